/*
 * One Room database for two tables, opened lazily as a process-wide singleton and reached through
 * the two DAO getters. Changing either entity needs a higher version and a migration, or Room
 * refuses the existing file.
 */
package com.synotec.owner.data.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperation;
import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperationMarquee;

import app.db.HourOfOperationDao;
import app.db.HourOfOperationMarqueeDao;

/**
 * The service's hours of operation by day and the marquee lines, kept on the device.
 * HoursOfOperationDatabase_Impl holds the schema.
 */
@Database(entities = {HourOfOperation.class, HourOfOperationMarquee.class}, version = 1, exportSchema = false)
public abstract class HoursOfOperationDatabase extends RoomDatabase {

    // volatile makes the unlocked null test see only a fully built instance from another thread.
    private static volatile HoursOfOperationDatabase instance;

    public abstract HourOfOperationDao getHoursOfOperationDao();

    public abstract HourOfOperationMarqueeDao getHoursOfOperationRangeDao();

    public static HoursOfOperationDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (HoursOfOperationDatabase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an activity; the
                    // second null check stops two threads from each building a database.
                    instance = Room.databaseBuilder(context.getApplicationContext(), HoursOfOperationDatabase.class, "hours_of_operation").build();
                }
            }
        }
        return instance;
    }
}
