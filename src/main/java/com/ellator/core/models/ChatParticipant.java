/*
 * Holds one chat participant's identity, name parts, avatar, type and online status as plain
 * fields with getters and setters; idWL and occupation can be set but have no getter here.
 */
package com.ellator.core.models;

/**
 * A person in the chat: the user or a coach, with the online status (1 online, 2 offline).
 */
public class ChatParticipant {
    private int id;
    /**
     * userName is kept apart from firstName and lastName, and nothing here joins them into a
     * display name.
     */
    private String userName;
    private String firstName;
    private String lastName;
    private String avatarUrl;
    /**
     * type and chatStatus are raw ints with no checks, so their setters accept any value,
     * including ones outside the documented codes.
     */
    private int type;
    private int chatStatus;
    private int idWL;
    private String occupation;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(int chatStatus) {
        this.chatStatus = chatStatus;
    }

    /** The participant's user id on the coaching server (the chat id is getId). */
    public void setIdWL(int idWL) {
        this.idWL = idWL;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }
}
