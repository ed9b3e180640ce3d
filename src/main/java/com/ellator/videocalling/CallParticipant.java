package com.ellator.videocalling;

/**
 * The other side of a call.
 */
public class CallParticipant {
    private int id;
    private String username;
    private String firstName;
    private String lastName;
    private String occupation;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOccupation() {
        return occupation;
    }
}
