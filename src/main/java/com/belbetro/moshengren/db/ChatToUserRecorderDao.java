/*
 * Exposes ChatToUserRecorder rows through BaseDaoImpl, with each DAO opening its own new DbHelper.
 */
package com.belbetro.moshengren.db;

import android.content.Context;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

public class ChatToUserRecorderDao extends BaseDaoImpl<ChatToUserRecorder> {
    public ChatToUserRecorderDao(Context context) {
        super(new DbHelper(context));
    }
}
