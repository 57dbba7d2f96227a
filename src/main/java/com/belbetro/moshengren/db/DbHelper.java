/*
 * Names the database file, its version and the entity classes, and hands them to MyDBHelper; every
 * DAO shown builds one through the Context-only constructor.
 */
package com.belbetro.moshengren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tgb.lk.ahibernate.util.MyDBHelper;

public class DbHelper extends MyDBHelper{

    private static final String DB_NAME = "moshengren.db";

    private static final int DB_VERSION = 4;

    /**
     * Classes handed to MyDBHelper for this database: the two chat entities and ResourceKV.
     */
    private static final Class<?>[] ENTITY_CLASSES = {
            ChatMessage.class,
            ChatToUserRecorder.class,
            ResourceKV.class,
    };

    public DbHelper(Context context) {
        super(context,DB_NAME,null,DB_VERSION,ENTITY_CLASSES);
    }

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,Class<?>[] entityClasses){
        super(context,name,factory,version,entityClasses);
    }
}
