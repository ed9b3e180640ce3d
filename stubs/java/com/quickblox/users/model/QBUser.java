// Replacement of the QuickBlox SDK user (the SDK is not served): a chat user's id.
package com.quickblox.users.model;

public class QBUser {
    private final Integer id;

    public QBUser(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
