/*
 * Creates the local SQLite schema named "disc" through SQLiteOpenHelper: onCreate builds six
 * tables for question groups, question details, questions, users, sessions and question responses.
 * Every table begins with the same columns: an autoincrementing _id, creator and updater with
 * their dates stored as INTEGER, ref_id, status_flag, site_id and sync_status. Links between
 * tables, such as question_group_id or session_id, are plain TEXT columns with no foreign key
 * constraint, so the adapters that write them decide what they hold.
 */
package com.rendario.ma.disc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MidasDatabase extends SQLiteOpenHelper {
    public static final String DATABASE = "disc";
    public static final String QUESTION_GROUP_TABLE = "disc_question_group";
    public static final String QUESTION_DETAIL_TABLE = "disc_question_detail";
    public static final String QUESTION_TABLE = "disc_question";
    public static final String PROFILE_TABLE = "disc_profile";
    public static final String USER_TABLE = "disc_user";
    public static final String SESSION_TABLE = "disc_session";
    public static final String QUESTION_RESPONSE_TABLE = "disc_question_response";

    /**
     * SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so a change
     * to the statements below reaches installed copies only if this number is raised and onUpgrade
     * handles the change.
     */
    private static final int VERSION = 1;

    public MidasDatabase(Context context) {
        super(context, DATABASE, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE "
                + QUESTION_GROUP_TABLE
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_by TEXT, "
                + "create_date INTEGER, update_by TEXT, update_date INTEGER, ref_id TEXT, "
                + "status_flag INTEGER, site_id TEXT, sync_status INTEGER, "
                + "name TEXT, rank TEXT, description TEXT)");

        db.execSQL("CREATE TABLE "
                + QUESTION_DETAIL_TABLE
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_by TEXT, "
                + "create_date INTEGER, update_by TEXT, update_date INTEGER, "
                + "ref_id TEXT, status_flag INTEGER, site_id TEXT, sync_status INTEGER, "
                + "question_id TEXT, most TEXT, least TEXT, description "
                + "TEXT)");

        // rank is TEXT here and in the group table, so SQLite compares it as a string; findByRank
        // in QuestionDbAdapter matches it by exact string equality.
        db.execSQL("CREATE TABLE "
                + QUESTION_TABLE
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_by TEXT, "
                + "create_date INTEGER, update_by TEXT, update_date INTEGER, "
                + "ref_id TEXT, status_flag INTEGER, site_id TEXT, sync_status INTEGER, "
                + "form_type TEXT, question TEXT, rank TEXT, question_group_id TEXT)");

        db.execSQL("CREATE TABLE "
                + USER_TABLE
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_by TEXT, "
                + "create_date INTEGER, update_by TEXT, update_date INTEGER, ref_id TEXT, "
                + "status_flag INTEGER, site_id TEXT, sync_status INTEGER, "
                + "name TEXT, email TEXT, mentor_id TEXT, telephone TEXT)");

        db.execSQL("CREATE TABLE "
                + SESSION_TABLE
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_by TEXT, "
                + "create_date INTEGER, update_by TEXT, update_date INTEGER, ref_id TEXT, "
                + "status_flag INTEGER, site_id TEXT, sync_status INTEGER, user_id TEXT, "
                + "mentor_id TEXT, start_time INTEGER, end_time INTEGER, question_group_id TEXT)");

        // Each response row links to a session and a question, and keeps both the most and least
        // choice next to the ids of the matching question details.
        db.execSQL("CREATE TABLE "
                + QUESTION_RESPONSE_TABLE
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_by TEXT, "
                + "create_date INTEGER, update_by TEXT, update_date INTEGER, "
                + "ref_id TEXT, status_flag INTEGER, site_id TEXT, sync_status INTEGER, "
                + "session_id TEXT, question_id TEXT, least TEXT, most TEXT, "
                + "least_question_detail_id TEXT, most_question_detail_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
