/*
 * Stores and reads answers to questionnaire items through the content resolver, one row per
 * answered question in the response table. saveQuestionResponse writes local ids and stores the
 * most and least choices as enum ordinals. The two readers turn rows back into QuestionResponse
 * objects. Each row's local question id and detail ids are replaced with ref ids looked up through
 * the question and detail adapters. getListQResponses picks responses whose session is finished,
 * active and has no ref id yet, while findBySessionId reads every response of one session.
 */
package com.rendario.ma.disc.database.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rendario.ma.disc.GlobalVariable;
import com.rendario.ma.disc.database.MidasContentProvider;
import com.rendario.ma.disc.database.MidasDatabase;
import com.rendario.ma.disc.entity.question.QuestionDetail;
import com.rendario.ma.disc.entity.response.QuestionResponse;

import java.util.ArrayList;
import java.util.List;

public class QuestionResponseDbAdapter {

    private Context context;

    /**
     * Built in the constructor from the same context; the readers use questionDbAdapter and
     * detailDbAdapter to map each local id to its ref id.
     */
    private QuestionDbAdapter questionDbAdapter;
    private QuestionDetailDbAdapter detailDbAdapter;
    private SessionDbAdapter sessionDbAdapter;

    public QuestionResponseDbAdapter(Context context) {
        this.context = context;

        questionDbAdapter = new QuestionDbAdapter(context);
        detailDbAdapter = new QuestionDetailDbAdapter(context);
        sessionDbAdapter = new SessionDbAdapter(context);

    }

    /**
     * Provider URI for the fourth entry of MidasContentProvider.TABLES, the response table; every
     * insert and query here goes through it.
     */
    private Uri dbUriQuestionResponse = Uri.parse(MidasContentProvider.CONTENT_PATH + MidasContentProvider.TABLES[3]);

    /**
     * Returns the new row id, parsed from the last path segment of the URI the provider returns,
     * so a URI ending in /42 yields 42. Log information, session, question, both detail objects
     * and both choices must be non-null, since every getter result is dereferenced.
     */
    public Integer saveQuestionResponse(QuestionResponse questionResponse) {
        ContentValues values = new ContentValues();

        //create log
        values.put("create_by", questionResponse.getLogInformation().getCreateBy());
        values.put("create_date", questionResponse.getLogInformation().getCreateDate());
        values.put("update_by", questionResponse.getLogInformation().getUpdateBy());
        values.put("update_date", questionResponse.getLogInformation().getUpdateDate());

        //set status_flag 1
        values.put("status_flag", GlobalVariable.ACTIVE);

        //create question response
        values.put("session_id", questionResponse.getSession().getId());
        values.put("question_id", questionResponse.getQuestion().getId());
        values.put("most_question_detail_id", questionResponse.getQMost().getId());
        values.put("least_question_detail_id", questionResponse.getQLeast().getId());
        // Choices are stored as enum ordinals, so reordering the DISC constants would change the
        // meaning of rows already saved; the readers map them back with values()[ordinal].
        values.put("most", questionResponse.getMost().ordinal());
        values.put("least", questionResponse.getLeast().ordinal());

        Uri uri = context.getContentResolver().insert(dbUriQuestionResponse, values);
        return Integer.parseInt(uri.getLastPathSegment());
    }

    /**
     * The subquery keeps only sessions of this mentor that are active (status_flag 1), ended
     * (end_time above 0) and have a null or empty ref_id. limit caps response rows, not sessions,
     * and travels in the sort-order argument: limit 50 makes the order text 1 LIMIT 50, which
     * sorts by the first result column.
     */
    public List<QuestionResponse> getListQResponses(int limit, String mentorId) {
        String selection = "session_id IN (SELECT _id FROM " + MidasDatabase.SESSION_TABLE
                + " WHERE (ref_id is null OR ref_id = '') AND "
                + "status_flag = 1 AND end_time > 0" +
                " AND mentor_id = ?)";
        String[] selectionArg = new String[]{mentorId};
        Cursor cursor = context.getContentResolver().query(dbUriQuestionResponse,
                null, selection, selectionArg, "1 LIMIT " + limit);
        List<QuestionResponse> responses = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    QuestionResponse response = new QuestionResponse();

                    String qId = cursor.getString(cursor.getColumnIndex("question_id"));
                    String qDetailMostId = cursor.getString(cursor.getColumnIndex("most_question_detail_id"));
                    String qDetailLeastId = cursor.getString(cursor.getColumnIndex("least_question_detail_id"));

                    // Each row costs three extra lookups. The result carries ref ids for the
                    // question and both details, while the response id and session id stay local.
                    String qRefId = questionDbAdapter.findRefIdById(qId);
                    String qDetailMostRefId = detailDbAdapter.findRefIdById(qDetailMostId);
                    String qDetailLeastRefId = detailDbAdapter.findRefIdById(qDetailLeastId);

                    // Stored ordinals come back as text and are parsed; a value outside the DISC
                    // range makes values()[most] throw ArrayIndexOutOfBoundsException.
                    int most = Integer.parseInt(cursor.getString(cursor.getColumnIndex("most")));
                    int least = Integer.parseInt(cursor.getString(cursor.getColumnIndex("least")));

                    response.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    response.getSession().setId(cursor.getString(cursor.getColumnIndex("session_id")));
                    response.getQuestion().setId(qRefId);
                    response.getQMost().setId(qDetailMostRefId);
                    response.getQLeast().setId(qDetailLeastRefId);
                    response.setMost(QuestionDetail.DISC.values()[most]);
                    response.setLeast(QuestionDetail.DISC.values()[least]);
                    responses.add(response);
                }
            }
        }
        cursor.close();
        return responses;
    }

    /**
     * Reads all responses of one local session id, with no status or end-time filter and no limit,
     * in provider order. The mapping matches getListQResponses, except that the session id comes
     * from the argument. Returns an empty list when nothing matches.
     */
    public List<QuestionResponse> findBySessionId(String sessionId) {
        String selection = "session_id = ?";
        String[] selectionArg = new String[]{sessionId};
        Cursor cursor = context.getContentResolver().query(dbUriQuestionResponse,
                null, selection, selectionArg, null);
        List<QuestionResponse> responses = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    QuestionResponse response = new QuestionResponse();

                    String qId = cursor.getString(cursor.getColumnIndex("question_id"));
                    String qDetailMostId = cursor.getString(cursor.getColumnIndex("most_question_detail_id"));
                    String qDetailLeastId = cursor.getString(cursor.getColumnIndex("least_question_detail_id"));

                    String qRefId = questionDbAdapter.findRefIdById(qId);
                    String qDetailMostRefId = detailDbAdapter.findRefIdById(qDetailMostId);
                    String qDetailLeastRefId = detailDbAdapter.findRefIdById(qDetailLeastId);

                    int most = Integer.parseInt(cursor.getString(cursor.getColumnIndex("most")));
                    int least = Integer.parseInt(cursor.getString(cursor.getColumnIndex("least")));

                    response.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    response.getSession().setId(sessionId);
                    response.getQuestion().setId(qRefId);
                    response.getQMost().setId(qDetailMostRefId);
                    response.getQLeast().setId(qDetailLeastRefId);
                    response.setMost(QuestionDetail.DISC.values()[most]);
                    response.setLeast(QuestionDetail.DISC.values()[least]);
                    responses.add(response);
                }
            }
        }
        cursor.close();
        return responses;
    }
}
