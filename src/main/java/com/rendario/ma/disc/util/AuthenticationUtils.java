/*
 * Builds a new User on each call from the default shared preferences. No signed-in object is
 * cached, so a change to the preferences shows at the next call.
 */
package com.rendario.ma.disc.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rendario.ma.disc.DiscApplication;
import com.rendario.ma.disc.entity.Authentication;
import com.rendario.ma.disc.entity.user.Role;
import com.rendario.ma.disc.entity.user.User;

import org.valteno.midas.social.mervid.RequestMeMervID;

/**
 * The signed-in user, as RequestMeMervID stored it in the default preferences.
 */
public class AuthenticationUtils {

    public static Authentication getCurrentAuthentication() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(DiscApplication.getInstance());
        User user = new User();
        user.setId(preferences.getString(RequestMeMervID.USER_ID, null));
        user.setUsername(preferences.getString("mervid_user_username", null));
        user.setEmail(preferences.getString("mervid_user_email", null));
        String role = preferences.getString(RequestMeMervID.ROLE_USER, null);
        // At most one role is read; with no stored role the list stays empty.
        if (role != null) {
            user.getRoles().add(new Role(role));
        }
        return new Authentication(user);
    }

    public static void logout() {
        // Clears every key in the default preferences, not only the user's, and commit writes them
        // synchronously. The separate APP_SERVER file read by LoginManualActivity is left as it
        // is.
        PreferenceManager.getDefaultSharedPreferences(DiscApplication.getInstance()).edit().clear().commit();
    }
}
