/*
 * Keeps interview sessions in the session table through the content resolver. It creates, ends,
 * links to a ref id, soft-deletes and reassigns sessions, and offers several readers. A session is
 * open while end_time is 0 and finished once endSession stamps the current time. status_flag
 * ACTIVE marks live rows and VOID marks deleted ones. Every reader builds Session objects the same
 * way, then swaps the user stub for a full record from UserDbAdapter and turns the question group
 * id into its ref id via QuestionGroupDbAdapter.
 */
package com.rendario.ma.disc.database.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rendario.ma.disc.GlobalVariable;
import com.rendario.ma.disc.database.MidasContentProvider;
import com.rendario.ma.disc.entity.response.Session;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SessionDbAdapter {

    private Context context;
    /**
     * Used by every reader: userDbAdapter expands user ids into full users and groupDbAdapter
     * translates question group ids into ref ids.
     */
    private UserDbAdapter userDbAdapter;
    private QuestionGroupDbAdapter groupDbAdapter;

    public SessionDbAdapter(Context context) {
        this.context = context;

        userDbAdapter = new UserDbAdapter(context);
        groupDbAdapter = new QuestionGroupDbAdapter(context);
    }

    /**
     * URI for the sixth entry of MidasContentProvider.TABLES, the session table used by every
     * method here.
     */
    private Uri dbUriSession = Uri.parse(MidasContentProvider.CONTENT_PATH + MidasContentProvider.TABLES[5]);

    /**
     * Returns the new row id from the last path segment of the inserted URI. Times are stored as
     * epoch milliseconds, and a null end time is written as 0, which the readers treat as an open
     * session.
     */
    public Integer createSession(Session session) {
        ContentValues values = new ContentValues();

        //create logs
        values.put("create_by", session.getLogInformation().getCreateBy());
        values.put("create_date", session.getLogInformation().getCreateDate());
        values.put("update_by", session.getLogInformation().getUpdateBy());
        values.put("update_date", session.getLogInformation().getUpdateDate());

        //set status_flag 1
        values.put("status_flag", GlobalVariable.ACTIVE);

        values.put("user_id", session.getUser().getId());
        values.put("mentor_id", session.getMentor().getId());
        values.put("start_time", session.getStartTime().getTime());
        values.put("end_time", session.getEndTime() == null ? 0 : session.getEndTime().getTime());
        values.put("question_group_id", session.getQuestionGroup().getId());

        Uri uri = context.getContentResolver().insert(dbUriSession, values);
        return Integer.parseInt(uri.getLastPathSegment());
    }

    /**
     * Marks the session finished by writing the current time in milliseconds, which makes it
     * visible to readers that require end_time above 0. Returns the number of rows updated, which
     * is 0 for an unknown id.
     */
    public Integer endSession(int id) {
        ContentValues values = new ContentValues();
        values.put("end_time", new Date().getTime());

        return context.getContentResolver().
                update(dbUriSession, values, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * getId() supplies the value written into ref_id, while getRefId() selects the row by its _id,
     * so the caller must fill the Session that way. Returns the count of updated rows.
     */
    public Integer updateRefIdBySessionId(Session session) {
        ContentValues values = new ContentValues();
        values.put("ref_id", session.getId());

        return context.getContentResolver().update(dbUriSession, values, "_id = ?", new String[]{session.getRefId()});
    }

    /**
     * Soft delete: the row stays, but status_flag becomes VOID, which drops it from every lister
     * that requires an active flag. findById and findRefIdById still find it.
     */
    public Integer deleteSession(String sessionId) {
        ContentValues values = new ContentValues();
        values.put("status_flag", GlobalVariable.VOID);
        return context.getContentResolver().update(dbUriSession, values, "_id = ?", new String[]{sessionId});
    }

    /**
     * Returns the number of rows changed, which is 0 when no session has that id.
     */
    public Integer updateUserId(int sessionId, int userId) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);

        return context.getContentResolver().
                update(dbUriSession, values, "_id=?", new String[]{String.valueOf(sessionId)});
    }

    /**
     * Returns null both when no row has this id and when the row's ref_id is null.
     */
    public String findRefIdById(String id) {
        String selection = "_id = ? ";
        String[] selectionArgs = new String[]{id};

        Cursor cursor = context.getContentResolver().query(dbUriSession, null, selection, selectionArgs, null);
        String refId = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                refId = cursor.getString(cursor.getColumnIndex("ref_id"));
            }
        }
        cursor.close();

        return refId;
    }


    /**
     * Never returns null: when no row matches, the result is a fresh Session with nothing copied
     * from the table. An open session comes back with an end time of Date(0) rather than null.
     */
    public Session findById(String id) {
        String selection = "_id = ? ";
        String[] selectionArgs = new String[]{id};

        Cursor cursor = context.getContentResolver().query(dbUriSession, null, selection, selectionArgs, null);
        Session session = new Session();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                session.setId(cursor.getString(cursor.getColumnIndex("_id")));
                session.getUser().setId(cursor.getString(cursor.getColumnIndex("user_id")));
                session.getMentor().setId(cursor.getString(cursor.getColumnIndex("mentor_id")));
                session.getQuestionGroup().setId(cursor.getString(cursor.getColumnIndex("question_group_id")));
                session.setStartTime(new Date(cursor.getLong(cursor.getColumnIndex("start_time"))));
                session.setEndTime(new Date(cursor.getLong(cursor.getColumnIndex("end_time"))));
                session.setRefId(cursor.getString(cursor.getColumnIndex("ref_id")));

                // The stub that holds only the user id is replaced by a full record. The question
                // group keeps its object, but its id becomes the group's ref id, so the returned
                // group id is no longer local.
                session.setUser(userDbAdapter.findById(session.getUser().getId()));

                session.getQuestionGroup().setId(groupDbAdapter.findRefIdById(session.getQuestionGroup().getId()));
            }
        }
        cursor.close();

        return session;
    }

    /**
     * Lists the mentor's active sessions with no limit. The selection does not test end_time, so
     * open sessions are dropped in Java by the check below.
     */
    public List<Session> getListSessionsByMentorId(String mentorId) {
        String selection = "status_flag = ? AND mentor_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(GlobalVariable.ACTIVE), mentorId};
        Cursor cursor = context.getContentResolver().query(dbUriSession, null, selection, selectionArgs, null);
        List<Session> sessions = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long endTime = cursor.getLong(cursor.getColumnIndex("end_time"));

                    if (endTime > 0) {
                        Session session = new Session();
                        session.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        session.getUser().setId(cursor.getString(cursor.getColumnIndex("user_id")));
                        session.getMentor().setId(cursor.getString(cursor.getColumnIndex("mentor_id")));
                        session.getQuestionGroup().setId(cursor.getString(cursor.getColumnIndex("question_group_id")));
                        session.setStartTime(new Date(cursor.getLong(cursor.getColumnIndex("start_time"))));
                        session.setEndTime(new Date(cursor.getLong(cursor.getColumnIndex("end_time"))));
                        session.setRefId(cursor.getString(cursor.getColumnIndex("ref_id")));

                        session.setUser(userDbAdapter.findById(session.getUser().getId()));

                        session.getQuestionGroup().setId(groupDbAdapter.findRefIdById(session.getQuestionGroup().getId()));

                        sessions.add(session);
                    }
                }
            }
        }
        cursor.close();
        return sessions;
    }

    /**
     * Returns the mentor's finished, active sessions that already have a non-empty ref_id, newest
     * first by _id and at most limit rows. The limit rides in the sort-order argument, so limit 10
     * gives _id DESC LIMIT 10.
     */
    public List<Session> getListSessionsWithRefs(int limit, String mentorId) {
        String selection = "(ref_id is not null AND ref_id != '')" +
                " AND status_flag = 1 AND end_time > 0" +
                " AND mentor_id = ?";
        String[] selectionArg = new String[]{mentorId};
        Cursor cursor = context.getContentResolver().query(dbUriSession, null, selection, selectionArg,
                "_id DESC LIMIT " + limit);
        List<Session> sessions = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long endTime = cursor.getLong(cursor.getColumnIndex("end_time"));

                    // Repeats the end_time test already in the selection, so no row is dropped
                    // here.
                    if (endTime > 0) {
                        Session session = new Session();
                        session.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        session.getUser().setId(cursor.getString(cursor.getColumnIndex("user_id")));
                        session.getMentor().setId(cursor.getString(cursor.getColumnIndex("mentor_id")));
                        session.getQuestionGroup().setId(cursor.getString(cursor.getColumnIndex("question_group_id")));
                        session.setStartTime(new Date(cursor.getLong(cursor.getColumnIndex("start_time"))));
                        session.setEndTime(new Date(cursor.getLong(cursor.getColumnIndex("end_time"))));
                        session.setRefId(cursor.getString(cursor.getColumnIndex("ref_id")));

                        session.setUser(userDbAdapter.findById(session.getUser().getId()));

                        session.getQuestionGroup().setId(groupDbAdapter.findRefIdById(session.getQuestionGroup().getId()));

                        sessions.add(session);
                    }
                }
            }
        }
        cursor.close();
        return sessions;
    }

    /**
     * Counterpart for sessions lacking a ref_id, sorted by the first result column rather than
     * newest first. ref_id is not copied onto these results.
     */
    public List<Session> getListSessionsRefsNull(int limit, String mentorId) {
        String selection = "(ref_id is null OR ref_id = '')" +
                " AND status_flag = 1 AND end_time > 0" +
                " AND mentor_id = ?";
        String[] selectionArg = new String[]{mentorId};
        Cursor cursor = context.getContentResolver().query(dbUriSession, null, selection, selectionArg, "1 LIMIT " + limit);
        List<Session> sessions = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long endTime = cursor.getLong(cursor.getColumnIndex("end_time"));

                    if (endTime > 0) {
                        Session session = new Session();
                        session.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        session.getUser().setId(cursor.getString(cursor.getColumnIndex("user_id")));
                        session.getMentor().setId(cursor.getString(cursor.getColumnIndex("mentor_id")));
                        session.getQuestionGroup().setId(cursor.getString(cursor.getColumnIndex("question_group_id")));
                        session.setStartTime(new Date(cursor.getLong(cursor.getColumnIndex("start_time"))));
                        session.setEndTime(new Date(cursor.getLong(cursor.getColumnIndex("end_time"))));

                        session.setUser(userDbAdapter.findById(session.getUser().getId()));

                        session.getQuestionGroup().setId(groupDbAdapter.findRefIdById(session.getQuestionGroup().getId()));

                        sessions.add(session);
                    }
                }
            }
        }
        cursor.close();
        return sessions;
    }
}
