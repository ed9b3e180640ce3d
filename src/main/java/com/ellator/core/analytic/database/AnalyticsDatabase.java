/*
 * Room database whose only table holds Event rows, reached through eventsDao; its schema is at
 * version 1 and no schema file is exported.
 */
package com.ellator.core.analytic.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.ellator.core.analytic.database.dao.EventsDao;
import com.ellator.core.analytic.database.entities.Event;

/**
 * The app's store of analytics events (table "events").
 */
@Database(entities = {Event.class}, version = 1, exportSchema = false)
public abstract class AnalyticsDatabase extends RoomDatabase {
    public abstract EventsDao eventsDao();
}
