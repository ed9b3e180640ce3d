package com.ellator.videocalling;

import com.google.gson.annotations.SerializedName;

/**
 * The other side of a call, as the server gives it (a CALL push carries the caller in its data).
 */
public class CallParticipant {
    @SerializedName("UserID")
    private int id;
    @SerializedName("UserName")
    private String username;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("Occupation")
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
