/*
 * Gives ResourceKV the BaseDaoImpl operations, with each DAO opening its own DbHelper on
 * moshengren.db.
 */
package com.belbetro.moshengren.db;

import android.content.Context;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

public class ResourceKVDao extends BaseDaoImpl<ResourceKV> {
    public ResourceKVDao(Context context) {
        super(new DbHelper(context));
    }
}
