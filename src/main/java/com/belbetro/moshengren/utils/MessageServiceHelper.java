/*
 * Process-wide singleton that starts and binds MessageService and keeps its binder so other code
 * can reach the service. It notifies one ConnectionListener when binding completes. Call
 * setListener before start to hear onConnected. getBinder returns null until the connection
 * arrives and again after stop.
 */
package com.belbetro.moshengren.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belbetro.moshengren.service.MessageService;

/**
 * Service连接辅助
 */
public class MessageServiceHelper {

    private static MessageServiceHelper instance;

    private MessageService.MessageBinder binder;
    private Context context;
    public static final int MSG_TYPE_ONE = 1;
    public static final int MSG_TYPE_TWO = 2;
    public static final int MSG_TYPE_THREE = 3;
    public static final int MSG_TYPE_FOUR = 4;
    public static final int MSG_TYPE_FIVE = 5;
    public static final int MSG_TYPE_SIX = 6;
    public static final int MSG_TYPE_SEVEN = 7;
    public static final int MSG_TYPE_EIGHT = 8;
    public static final int MSG_TYPE_NINE = 9;

    public static final int MSG_CODE_70 = 70;
    public static final int MSG_CODE_71 = 71;
    public static final int MSG_CODE_73 = 73;
    public static final int MSG_CODE_28 = 28;
    public static final int MSG_CODE_29 = 29;
    public static final int MSG_CODE_30 = 30;
    public static final int MSG_CODE_31 = 31;
    public static final int MSG_CODE_62 = 62;
    public static final int MSG_CODE_65 = 65;
    public static final int MSG_CODE_51 = 51;
    public static final int MSG_CODE_52 = 52;
    public static final int MSG_CODE_67 = 67;

    private MessageServiceHelper() {
    }

    /**
     * Creates the instance on first call with no locking.
     */
    public static MessageServiceHelper getInstance(){
        if (instance == null) {
            instance = new MessageServiceHelper();
        }
        return instance;
    }


    /**
     * Binding is asynchronous, so the binder and onConnected arrive later through connection.
     */
    public void start(Context context){
        this.context = context;
        Intent intent = new Intent(context, MessageService.class);
        //不管绑定后是否解绑，Service都会常驻内存,因此需要在应用退出时关闭Service
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);



    }

    /**
     * Unbinds and stops the service. The binder is cleared at once, without waiting for any
     * callback.
     */
    public void stop(Context context){
        context.unbindService(connection);
        binder = null;
        context.stopService(new Intent(context, MessageService.class));
    }

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casts the returned IBinder to MessageService.MessageBinder.
            binder = (MessageService.MessageBinder) service;

            if (listener != null) {
                listener.onConnected();
            }
        }

        // Left empty, so the old binder stays set after an unexpected disconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public MessageService.MessageBinder getBinder(){
        // Returns the binder as is, and null when not connected.
        return binder == null ? null:binder;
    }

    private ConnectionListener listener;

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public interface ConnectionListener{
        void onConnected();
    }

}
