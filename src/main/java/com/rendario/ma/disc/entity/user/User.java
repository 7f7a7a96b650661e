/*
 * Plain record filled by Jackson from the DISC API and by AuthenticationUtils from the
 * preferences.
 */
package com.rendario.ma.disc.entity.user;

import com.rendario.ma.disc.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A signed-in account or a test participant. Participants keep their telephone in password.
 */
public class User extends BaseEntity {
    private String username;
    private String email;
    private String password;
    /**
     * roles starts as an empty mutable list, and getRoles returns that live list, so callers add
     * to it directly as AuthenticationUtils does.
     */
    private List<Role> roles = new ArrayList<>();

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<Role> getRoles() {
        return roles;
    }
}
