// Stand-in for AHibernate (com.tgb.lk.ahibernate), written for this app: an SQLiteOpenHelper
// that creates one table per entity class (@Table, @Column, @Id) and, on a version change, drops
// and recreates them.
package com.tgb.lk.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyDBHelper extends SQLiteOpenHelper {

    private final Class<?>[] modelClasses;

    public MyDBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                      int databaseVersion, Class<?>[] modelClasses) {
        super(context, databaseName, factory, databaseVersion);
        this.modelClasses = modelClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> c : modelClasses) {
            db.execSQL(createTableSql(c));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> c : modelClasses) {
            db.execSQL("DROP TABLE IF EXISTS " + c.getAnnotation(Table.class).name());
        }
        onCreate(db);
    }

    /**
     * Android's SQLiteOpenHelper throws on a version downgrade by default. Here a lower version
     * drops and recreates every entity table, as an upgrade does, so all stored rows are lost.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    static String createTableSql(Class<?> c) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(c.getAnnotation(Table.class).name()).append(" (");
        boolean first = true;
        for (Field f : columnFields(c)) {
            Column column = f.getAnnotation(Column.class);
            if (!first) sql.append(", ");
            first = false;
            sql.append(column.name()).append(' ');
            if (f.isAnnotationPresent(Id.class)) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (column.type().length() > 0) {
                sql.append(column.type());
            } else {
                sql.append(sqlType(f.getType()));
            }
        }
        return sql.append(")").toString();
    }

    /** The @Column fields of the class and its superclasses. */
    public static List<Field> columnFields(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }
}
