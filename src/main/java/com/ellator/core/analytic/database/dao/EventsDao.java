/*
 * Room data-access interface for the events table: it inserts single rows, deletes a given list,
 * reads rows inside a time window as LiveData, and removes every row.
 */
package com.ellator.core.analytic.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ellator.core.analytic.database.entities.Event;

import java.util.List;

@Dao
public interface EventsDao {

    /**
     * With REPLACE, inserting an event whose primary key already exists overwrites that row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEvent(Event event);

    @Delete
    void delete(List<Event> events);

    /**
     * Both bounds are exclusive, so an event dated exactly at from or to is not returned; Room
     * re-runs the query and emits again whenever the table changes while the result is observed.
     */
    @Query("SELECT * FROM events WHERE date < :to and date > :from")
    LiveData<List<Event>> loadSessionEvents(long from, long to);

    @Query("DELETE FROM events")
    public abstract void deleteAll();

}
