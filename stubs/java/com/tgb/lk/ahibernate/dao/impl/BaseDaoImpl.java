// Stand-in for AHibernate (com.tgb.lk.ahibernate), written for this app: a DAO over one entity
// class T (read off the subclass's type argument) with insert, update, delete by id, find,
// rawQuery and execSql. Rows map to T through the @Column names; values go in as parameters.
// Each call opens the database and closes it again.
package com.tgb.lk.ahibernate.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;
import com.tgb.lk.ahibernate.util.MyDBHelper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class BaseDaoImpl<T> {

    private final SQLiteOpenHelper dbHelper;
    private final Class<T> clazz;
    private final String tableName;
    private final List<Field> fields;
    private Field idField;

    @SuppressWarnings("unchecked")
    public BaseDaoImpl(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
        this.clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Table table = clazz.getAnnotation(Table.class);
        this.tableName = table != null ? table.name() : clazz.getSimpleName();
        this.fields = MyDBHelper.columnFields(clazz);
        for (Field f : fields) {
            if (f.isAnnotationPresent(Id.class)) {
                idField = f;
            }
        }
    }

    /** Stores the entity without its id column; returns the new row id (-1 on failure). */
    public long insert(T entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            return db.insert(tableName, null, toValues(entity));
        } finally {
            db.close();
        }
    }

    /** Rewrites every column but the id of the row whose id equals the entity's id. */
    public void update(T entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String id = String.valueOf(get(idField, entity));
        try {
            db.update(tableName, toValues(entity), idColumn() + " = ?", new String[]{id});
        } finally {
            db.close();
        }
    }

    public void delete(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete(tableName, idColumn() + " = ?", new String[]{String.valueOf(id)});
        } finally {
            db.close();
        }
    }

    public List<T> find() {
        return rawQuery("SELECT * FROM " + tableName, null);
    }

    /** Runs the SQL and maps each row to T. A statement without rows (e.g. DELETE) runs too. */
    public List<T> rawQuery(String sql, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<T> list = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            try {
                while (cursor.moveToNext()) {
                    list.add(fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return list;
    }

    public void execSql(String sql, Object[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (selectionArgs == null) {
                db.execSQL(sql);
            } else {
                db.execSQL(sql, selectionArgs);
            }
        } finally {
            db.close();
        }
    }

    private String idColumn() {
        return idField.getAnnotation(Column.class).name();
    }

    private ContentValues toValues(T entity) {
        ContentValues cv = new ContentValues();
        for (Field f : fields) {
            if (f == idField) {
                continue;
            }
            String name = f.getAnnotation(Column.class).name();
            Object v = get(f, entity);
            if (v == null) {
                cv.putNull(name);
            } else if (v instanceof Integer) {
                cv.put(name, (Integer) v);
            } else if (v instanceof Long) {
                cv.put(name, (Long) v);
            } else if (v instanceof Short) {
                cv.put(name, (Short) v);
            } else if (v instanceof Float) {
                cv.put(name, (Float) v);
            } else if (v instanceof Double) {
                cv.put(name, (Double) v);
            } else if (v instanceof Boolean) {
                cv.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof byte[]) {
                cv.put(name, (byte[]) v);
            } else {
                cv.put(name, v.toString());
            }
        }
        return cv;
    }

    private T fromCursor(Cursor cursor) {
        T entity;
        try {
            java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + clazz.getName(), e);
        }
        for (Field f : fields) {
            int index = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> t = f.getType();
            Object v;
            if (t == int.class || t == Integer.class) {
                v = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                v = cursor.getLong(index);
            } else if (t == short.class || t == Short.class) {
                v = cursor.getShort(index);
            } else if (t == float.class || t == Float.class) {
                v = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                v = cursor.getDouble(index);
            } else if (t == boolean.class || t == Boolean.class) {
                v = cursor.getInt(index) != 0;
            } else if (t == byte[].class) {
                v = cursor.getBlob(index);
            } else {
                v = cursor.getString(index);
            }
            try {
                f.set(entity, v);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return entity;
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
