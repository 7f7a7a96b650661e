/*
 * Reads and writes question rows through the ContentResolver at a URI built from
 * MidasContentProvider.CONTENT_PATH and TABLES[1]. saveQuestions keeps each incoming id in ref_id
 * and rewrites each Question's id to the last segment of the URI the insert returns, so later
 * lookups by _id use that local id and findRefIdById maps it back. voidQuestions marks rows with
 * GlobalVariable.VOID instead of deleting them.
 */
package com.rendario.ma.disc.database.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rendario.ma.disc.GlobalVariable;
import com.rendario.ma.disc.database.MidasContentProvider;
import com.rendario.ma.disc.entity.question.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionDbAdapter {
	private Context context;
	private Uri dbUriQuestion = Uri.parse(MidasContentProvider.CONTENT_PATH + MidasContentProvider.TABLES[1]);

	public QuestionDbAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Unlike saveQuestions, this writes the question's own id into _id and leaves ref_id unset, so
	 * the row keeps the id the Question already had.
	 */
	public void saveQuestion(Question question) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("_id", question.getId());
		contentValues.put("create_by", question
				.getLogInformation().getCreateBy());
		contentValues.put("create_date", question
				.getLogInformation().getCreateDate());
		contentValues.put("update_by", question
				.getLogInformation().getUpdateBy());
		contentValues.put("update_date", question
				.getLogInformation().getUpdateDate());
		contentValues.put("status_flag", GlobalVariable.ACTIVE);
		contentValues.put("form_type", question.getFormType());
		contentValues.put("question", question.getQuestion());
		contentValues.put("rank", question.getRank());
		contentValues.put("question_group_id", question
				.getQuestionGroup().getId());

		context.getContentResolver().insert(dbUriQuestion, contentValues);
	}

	public void saveQuestions(List<Question> questions, String groupId) {
		for (Question question : questions) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("create_by", question
					.getLogInformation().getCreateBy());
			contentValues.put("create_date", question
					.getLogInformation().getCreateDate());
			contentValues.put("update_by", question
					.getLogInformation().getUpdateBy());
			contentValues.put("update_date", question
					.getLogInformation().getUpdateDate());
			contentValues.put("status_flag", GlobalVariable.ACTIVE);
			contentValues.put("ref_id", question.getId());
			contentValues.put("form_type", question.getFormType());
			contentValues.put("question", question.getQuestion());
			contentValues.put("rank", question.getRank());
			contentValues.put("question_group_id", groupId);
			// refId is set before id is overwritten; in the reverse order both would hold the new
			// value. For a question with id "Q5" whose insert URI ends in "12", refId becomes "Q5"
			// and id becomes "12".
			Uri uri = context.getContentResolver().insert(dbUriQuestion,
					contentValues);
			question.setRefId(question.getId());
			question.setId(uri.getLastPathSegment());
		}
	}

	/**
	 * Returns null when no row has that _id.
	 */
	public String findRefIdById(String idQuestion) {
		String where = "_id = ?";
		String[] param = { idQuestion };
		Cursor cursor = context.getContentResolver().query(dbUriQuestion, null,
				where, param, null);
		String refId = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			refId = cursor.getString(cursor
					.getColumnIndex("ref_id"));
		}

		cursor.close();

		return refId;
	}

	/**
	 * Only the first row whose rank string is exactly equal is used, and the returned Question
	 * carries nothing but its _id; the result is null when none match.
	 */
	public Question findByRank(String rank) {
		String where = "rank = ?";
		String[] param = { rank };
		Cursor cursor = context.getContentResolver().query(dbUriQuestion, null,
				where, param, null);

		Question question = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			question = new Question();
			question.setId(cursor.getString(cursor
					.getColumnIndex("_id")));
		}

		cursor.close();

		return question;
	}

	/**
	 * No selection is passed, so voided rows are included along with active ones.
	 */
	public List<Integer> getAllId() {
		Cursor cursor = context.getContentResolver().query(dbUriQuestion, null,
				null, null, null);
		List<Integer> listQuestion = new ArrayList<Integer>();

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				listQuestion.add(cursor.getInt(cursor
						.getColumnIndex("_id")));
			}
		}

		cursor.close();

		return listQuestion;
	}

	/**
	 * Each id gets its own update; an id with no matching row changes nothing, and the voided rows
	 * stay in the table.
	 */
	public void voidQuestions(List<String> questions) {
		for (String questionId : questions) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("status_flag", GlobalVariable.VOID);

			String where = "_id = ? ";
	
			context.getContentResolver().update(dbUriQuestion, contentValues, where, new String[]{questionId});
		}
	}

}
