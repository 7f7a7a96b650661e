/*
 * Wraps the signed-in User that AuthenticationUtils builds from the stored preferences.
 */
package com.rendario.ma.disc.entity;

import com.rendario.ma.disc.entity.user.User;

public class Authentication {
    private User user;

    public Authentication(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
