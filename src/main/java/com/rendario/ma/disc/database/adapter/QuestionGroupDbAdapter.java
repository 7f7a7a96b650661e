/*
 * Writes question group rows through the ContentResolver at the URI built from TABLES[0], marks
 * them VOID, and maps their local _id back to ref_id. saveQuestionGroup keeps the group's own id
 * as _id, while saveQuestionGroups stores that id as ref_id and replaces the entity's id with the
 * last segment of the URI the insert returns, so callers holding the list afterwards see local
 * ids.
 */
package com.rendario.ma.disc.database.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rendario.ma.disc.GlobalVariable;
import com.rendario.ma.disc.database.MidasContentProvider;
import com.rendario.ma.disc.entity.question.Question;
import com.rendario.ma.disc.entity.question.QuestionGroup;

import java.util.ArrayList;
import java.util.List;

public class QuestionGroupDbAdapter {

	private Context context;
	private Uri dbUriQuestionGroup = Uri.parse(MidasContentProvider.CONTENT_PATH + MidasContentProvider.TABLES[0]);

	public QuestionGroupDbAdapter(Context context) {
		this.context = context;
	}

	/**
	 * status_flag always starts as ACTIVE here, and ref_id is not written.
	 */
	public void saveQuestionGroup(QuestionGroup questionGroup) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("_id", questionGroup.getId());
		contentValues.put("create_by", questionGroup
				.getLogInformation().getCreateBy());
		contentValues.put("create_date", questionGroup
				.getLogInformation().getCreateDate());
		contentValues.put("update_by", questionGroup
				.getLogInformation().getUpdateBy());
		contentValues.put("update_date", questionGroup
				.getLogInformation().getUpdateDate());
		contentValues.put("status_flag", GlobalVariable.ACTIVE);
		contentValues.put("name", questionGroup.getName());
		contentValues.put("rank", questionGroup.getRank());
		contentValues.put("description", questionGroup.getDescription());

		context.getContentResolver().insert(dbUriQuestionGroup, contentValues);
	}

	public void saveQuestionGroups(List<QuestionGroup> questionGroups) {
		for (QuestionGroup questionGroup : questionGroups) {
			ContentValues contentValues = new ContentValues();

			contentValues.put("create_by", questionGroup
					.getLogInformation().getCreateBy());
			contentValues.put("create_date", questionGroup
					.getLogInformation().getCreateDate());
			contentValues.put("update_by", questionGroup
					.getLogInformation().getUpdateBy());
			contentValues.put("update_date", questionGroup
					.getLogInformation().getUpdateDate());
			contentValues.put("status_flag", GlobalVariable.ACTIVE);
			contentValues.put("ref_id", questionGroup.getId());
			contentValues.put("name", questionGroup.getName());
			contentValues.put("rank", questionGroup.getRank());
			contentValues.put("description", questionGroup.getDescription());
			Uri uri = context.getContentResolver().insert(dbUriQuestionGroup,
					contentValues);
			// Order matters: refId takes the incoming id before id is replaced; a group with id
			// "G3" inserted at a URI ending in "4" ends with refId "G3" and id "4".
			questionGroup.setRefId(questionGroup.getId());
			questionGroup.setId(uri.getLastPathSegment());
		}
	}

	public List<Question> findByQuestionGroupId(String id) {
		String where = "_id = ?";
		String[] param = { id };
		List<Question> list = new ArrayList<Question>();
		Cursor cursor = context.getContentResolver().query(dbUriQuestionGroup,
				null, where, param, null);

		cursor.close();

		return null;
	}

	/**
	 * A soft delete: rows remain with status_flag set to VOID, with one update per id; unknown ids
	 * update nothing.
	 */
	public void voidQuestionGroup(List<String> questionGroups) {
		for (String questionGroupId : questionGroups) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("status_flag", GlobalVariable.VOID);

			String where = "_id = ? ";
	
			context.getContentResolver().update(dbUriQuestionGroup, contentValues, where, new String[]{questionGroupId});
		}
	}

	/**
	 * Returns the ref_id of the row whose _id matches, or null when there is no such row; for a
	 * group saved by saveQuestionGroup, ref_id was never written, so the result is null.
	 */
	public String findRefIdById(String idQuestionGroup) {
		String where = "_id = ?";
		String[] param = { idQuestionGroup };
		Cursor cursor = context.getContentResolver().query(dbUriQuestionGroup, null,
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
}
