/*
 * Stores and reads question detail rows through the ContentResolver at the URI built from
 * TABLES[2]. The most and least enum values are saved as their ordinals, and findByQuestionId
 * turns them back into QuestionDetail.DISC constants, so the order of that enum's constants is
 * part of the stored format. saveQuestionDetails moves each incoming id to ref_id and gives the
 * entity the id from the returned URI, the same swap the other adapters make.
 */
package com.rendario.ma.disc.database.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rendario.ma.disc.GlobalVariable;
import com.rendario.ma.disc.database.MidasContentProvider;
import com.rendario.ma.disc.entity.question.Question;
import com.rendario.ma.disc.entity.question.QuestionDetail;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailDbAdapter {
	private Context context;
	private Uri dbUriQuestionDetail = Uri.parse(MidasContentProvider.CONTENT_PATH + MidasContentProvider.TABLES[2]);

	public QuestionDetailDbAdapter(Context context) {
		this.context = context;
	}

	public void saveQuestionDetail(QuestionDetail questionDetail) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("_id", questionDetail.getId());
		contentValues.put("create_by", questionDetail
				.getLogInformation().getCreateBy());
		contentValues.put("create_date", questionDetail
				.getLogInformation().getCreateDate());
		contentValues.put("update_by", questionDetail
				.getLogInformation().getUpdateBy());
		contentValues.put("update_date", questionDetail
				.getLogInformation().getUpdateDate());
		contentValues.put("status_flag", GlobalVariable.ACTIVE);
		// These are ordinal positions, not names; reordering or inserting DISC constants would
		// change the meaning of rows already saved.
		contentValues.put("most", questionDetail.getMost().ordinal());
		contentValues.put("least", questionDetail.getLeast().ordinal());
		contentValues.put("question_id", questionDetail
				.getQuestion().getId());
		contentValues.put("description", questionDetail.getDescription());

		context.getContentResolver().insert(dbUriQuestionDetail, contentValues);
	}

	/**
	 * Every detail gets the same question_id, idQuestion, whatever question the entity itself
	 * holds; findByQuestionId later matches on that value as a string, so 12 stored here is found
	 * with "12".
	 */
	public void saveQuestionDetails(List<QuestionDetail> questionDetails,
			Integer idQuestion) {
		for (QuestionDetail questionDetail : questionDetails) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("create_by", questionDetail
					.getLogInformation().getCreateBy());
			contentValues.put("create_date", questionDetail
					.getLogInformation().getCreateDate());
			contentValues.put("update_by", questionDetail
					.getLogInformation().getUpdateBy());
			contentValues.put("update_date", questionDetail
					.getLogInformation().getUpdateDate());
			contentValues.put("status_flag", GlobalVariable.ACTIVE);
			contentValues.put("ref_id", questionDetail.getId());
			contentValues.put("most", questionDetail.getMost().ordinal());
			contentValues.put("least", questionDetail.getLeast().ordinal());
			contentValues.put("question_id", idQuestion);
			contentValues.put("description", questionDetail.getDescription());
			Uri uri = context.getContentResolver().insert(dbUriQuestionDetail,
					contentValues);
			// refId must take the old id before id is replaced by the URI's last segment, or the
			// incoming id would be lost.
			questionDetail.setRefId(questionDetail.getId());
			questionDetail.setId(uri.getLastPathSegment());
		}
	}

	public String findRefIdById(String idQuestionDetail) {
		String where = "_id = ?";
		String[] param = { idQuestionDetail };
		Cursor cursor = context.getContentResolver().query(dbUriQuestionDetail, null,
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
	 * Each row becomes a QuestionDetail whose question carries only the questionId passed in; when
	 * nothing matches, the result is an empty list, not null.
	 */
	public List<QuestionDetail> findByQuestionId(String questionId) {
		String where = "question_id = ?";
		String[] param = { questionId };
		Cursor cursor = context.getContentResolver().query(dbUriQuestionDetail, null,
				where, param, null);
		List<QuestionDetail> questionDetails = new ArrayList<QuestionDetail>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				QuestionDetail questionDetail = new QuestionDetail();
				Question question = new Question();
				// most and least are read as strings, parsed, and used as indexes into
				// DISC.values(), so a stored "2" yields the third constant; a value that is not a
				// number, or that lies past the last constant, throws.
				int most = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("most")));
				int least = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("least")));

				question.setId(questionId);
				questionDetail.setId(cursor.getString(cursor
						.getColumnIndex("_id")));
				questionDetail.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				questionDetail.setQuestion(question);
				questionDetail.setMost(QuestionDetail.DISC.values()[most]);
				questionDetail.setLeast(QuestionDetail.DISC.values()[least]);
				questionDetails.add(questionDetail);
			}
		}

		cursor.close();

		return questionDetails;
	}

	/**
	 * Marks each listed row VOID in place; findByQuestionId does not filter on status_flag, so
	 * voided details are still returned by it.
	 */
	public void voidQuestionDetails(List<String> questionDetails) {
		for (String questionDetailId : questionDetails) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("status_flag", GlobalVariable.VOID);

			String where = "_id = ? ";
	
			context.getContentResolver().update(dbUriQuestionDetail, contentValues, where, new String[]{questionDetailId});
		}
	}
}
