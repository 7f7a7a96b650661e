/*
 * Writes and reads user records in the user table through the content resolver. saveUser inserts a
 * user with log fields and an active flag. findById and findByMentorId map rows back to User
 * objects with the same column-to-field mapping. SessionDbAdapter relies on findById to expand
 * session users.
 */
package com.rendario.ma.disc.database.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rendario.ma.disc.GlobalVariable;
import com.rendario.ma.disc.database.MidasContentProvider;
import com.rendario.ma.disc.entity.user.User;

import java.util.ArrayList;
import java.util.List;

public class UserDbAdapter {

    private Context context;

    public UserDbAdapter(Context context) {
        this.context = context;
    }

    /**
     * URI for the fifth entry of MidasContentProvider.TABLES, the user table.
     */
    private Uri dbUriUser = Uri.parse(MidasContentProvider.CONTENT_PATH + MidasContentProvider.TABLES[4]);

    /**
     * Returns the new row id from the last path segment of the inserted URI. Log information must
     * be non-null, since its getters are dereferenced.
     */
    public Integer saveUser(User user) {
        ContentValues values = new ContentValues();

        //create logs
        values.put("create_by", user.getLogInformation().getCreateBy());
        values.put("create_date", user.getLogInformation().getCreateDate());
        values.put("update_by", user.getLogInformation().getUpdateBy());
        values.put("update_date", user.getLogInformation().getUpdateDate());

        //set status_flag 1
        values.put("status_flag", GlobalVariable.ACTIVE);

        //create user
        values.put("name", user.getUsername());
        values.put("email", user.getEmail());
        // getPassword is written into the telephone column, and both readers read telephone back
        // through setPassword, so the two directions stay consistent.
        values.put("telephone", user.getPassword());

        Uri uri = context.getContentResolver().insert(dbUriUser, values);
        return Integer.parseInt(uri.getLastPathSegment());
    }

    /**
     * Never returns null: an unknown id yields an empty User with no fields set, which callers
     * such as SessionDbAdapter then place on the session.
     */
    public User findById(String userId) {
        String selection = "_id = ? ";
        String[] selectionArgs = new String[]{userId};

        Cursor cursor = context.getContentResolver().query(dbUriUser, null, selection, selectionArgs, null);
        User user = new User();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                user.setId(cursor.getString(cursor.getColumnIndex("_id")));
                user.setUsername(cursor.getString(cursor.getColumnIndex("name")));
                user.setPassword(cursor.getString(cursor.getColumnIndex("telephone")));
                user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            }
        }
        cursor.close();

        return user;
    }

    /**
     * Returns every user row whose mentor_id matches, with no status_flag filter, so rows of any
     * status are included; returns an empty list when none match.
     */
    public List<User> findByMentorId(String mentorId) {
        String selection = "mentor_id = ? ";
        String[] selectionArgs = new String[]{mentorId};

        Cursor cursor = context.getContentResolver().query(dbUriUser, null, selection, selectionArgs, null);
        List<User> users = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    User user = new User();
                    user.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    user.setUsername(cursor.getString(cursor.getColumnIndex("name")));
                    user.setPassword(cursor.getString(cursor.getColumnIndex("telephone")));
                    user.setEmail(cursor.getString(cursor.getColumnIndex("email")));

                    users.add(user);
                }
            }
        }
        cursor.close();

        return users;
    }
}
