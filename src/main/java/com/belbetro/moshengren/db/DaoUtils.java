/*
 * Static helpers that forward each call to the BaseDaoImpl passed in, returning its result where
 * there is one.
 */
package com.belbetro.moshengren.db;

import android.content.Context;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

import java.util.List;

public class DaoUtils {

    /**
     * The statement has no WHERE clause, so every row of tableName is removed; tableName is
     * concatenated into the SQL rather than bound, and args go to execSql unchanged.
     */
    public static void deleteBySql(Context context,BaseDaoImpl dao, String tableName, String[] args)
    {
        dao.execSql("delete from " + tableName, args);
    }

    public static <T> List<T> findAll(Context context,BaseDaoImpl<T> dao)
    {
        List<T> list = dao.find();
        list.size();
        return list;
    }

    public static <T> List<T> rawQuery(Context context,BaseDaoImpl<T> dao,String sql, String[] args)
    {
        return dao.rawQuery(sql, args);
    }

    public static  <T> long insertEntity(Context context,BaseDaoImpl<T> dao, T entity)
    {
        return (int) dao.insert(entity);
    }

    public static <T> void updateEntity(Context context,BaseDaoImpl dao, T entity)
    {
        dao.update(entity);
    }

}
