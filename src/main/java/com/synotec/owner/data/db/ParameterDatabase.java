/*
 * A lazily opened Room singleton for one table of parameters, stored in the file "parameters" and
 * reached through getParameterDao.
 */
package com.synotec.owner.data.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.synotec.owner.core.domain.parameters.Parameter;

import app.db.ParameterDao;

/**
 * The backend's configuration parameters (name and value), kept on the device. ParameterDatabase_Impl
 * holds the schema.
 */
@Database(entities = {Parameter.class}, version = 1, exportSchema = false)
public abstract class ParameterDatabase extends RoomDatabase {

    // volatile and the second null check inside the lock give one instance even when threads race
    // on first use.
    private static volatile ParameterDatabase instance;

    public abstract ParameterDao getParameterDao();

    public static ParameterDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (ParameterDatabase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an activity.
                    instance = Room.databaseBuilder(context.getApplicationContext(), ParameterDatabase.class, "parameters").build();
                }
            }
        }
        return instance;
    }
}
