/*
 * Maps each content URI straight onto a SQLite call on one MidasDatabase, with the URI's last path
 * segment used as the table name. Results, row counts and ids come back unchanged.
 */
package com.rendario.ma.disc.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Gives the DbAdapters the tables of MidasDatabase at CONTENT_PATH + table name. Selection,
 * arguments and sort order pass through as they come (a sort order may carry "LIMIT n").
 */
public class MidasContentProvider extends ContentProvider {
    public static final String CONTENT_PATH = "content://com.rendario.ma.disc.provider/";
    /**
     * The adapters pick their table by index: keep this order.
     */
    public static final String[] TABLES = {
            MidasDatabase.QUESTION_GROUP_TABLE,
            MidasDatabase.QUESTION_TABLE,
            MidasDatabase.QUESTION_DETAIL_TABLE,
            MidasDatabase.QUESTION_RESPONSE_TABLE,
            MidasDatabase.USER_TABLE,
            MidasDatabase.SESSION_TABLE
    };

    private MidasDatabase database;

    @Override
    public boolean onCreate() {
        database = new MidasDatabase(getContext());
        // Returning true reports the provider as ready; no table is touched here.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The segment is not checked against TABLES, so any name reaches SQLite. Group-by and
        // having are always null, and only sortOrder can shape the result.
        return database.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 when no row is stored, and that value is appended like
        // any other id.
        long id = database.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
