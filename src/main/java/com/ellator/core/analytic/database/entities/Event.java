package com.ellator.core.analytic.database.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One user action kept until its session is uploaded: when (epoch milliseconds), what (action) and
 * the value that goes with it.
 */
@Entity(tableName = "events")
public class Event {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long date;
    private int action;
    private int value;

    public Event(long date, int action, int value) {
        this.date = date;
        this.action = action;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public int getAction() {
        return action;
    }

    public int getValue() {
        return value;
    }
}
