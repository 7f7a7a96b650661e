/*
 * Holds one role name; AuthenticationUtils builds it from the stored ROLE_USER value.
 */
package com.rendario.ma.disc.entity.user;

public class Role {
    private String name;

    public Role(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
