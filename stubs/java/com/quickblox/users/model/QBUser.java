// Replacement of the QuickBlox SDK user (the SDK is not served): a chat user's id and the password
// (the session token) it logs in to the local chat service with.
package com.quickblox.users.model;

public class QBUser {
    private Integer id;
    private String password;

    public QBUser(Integer id, String password) {
        this.id = id;
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
