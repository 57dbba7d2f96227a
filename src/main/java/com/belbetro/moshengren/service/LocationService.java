/*
 * Runs a one-shot Baidu location lookup as a started service. onStartCommand registers with
 * EventBus, builds a LocationClient with this service as listener and starts it. The first
 * onReceiveLocation callback posts the BDLocation, or null for any failure type, under
 * TAG_LOCATION_CHANGE and stops the service. onDestroy undoes the listener, EventBus and client
 * setup, and a TAG_EXIT event also stops the service.
 */
package com.belbetro.moshengren.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belbetro.moshengren.utils.LogUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LocationService extends Service implements BDLocationListener {
    public LocationClient locationClient = null;
    private static String logTag = "LocationService";

    /**
     * Sets high-accuracy mode with bd09ll coordinates, GPS, address, POI list and location
     * description, then starts the client. The 1000 ms scan span would repeat results, but
     * onReceiveLocation stops the client after the first one.
     */
    private void startLocating() {
        LogUtils.logDebug(logTag, "11111111111111111111111111");

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        LogUtils.logDebug(logTag, "22222222222222222222222222");

        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedLocationDescribe(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        LogUtils.logDebug(logTag, "333333333333333333333333333");

        locationClient.start();
        LogUtils.logDebug(logTag, "4444444444444444444444444444");
    }

    /**
     * Subscribers to TAG_LOCATION_CHANGE receive the fix itself. Stopping the service right away
     * makes each start deliver a single result.
     */
    public void postLocation(BDLocation location) {
        LogUtils.logDebug(logTag, "deingweichenggong");
       EventBus.getDefault().post(location, "TAG_LOCATION_CHANGE");
        stopSelf();
    }

    public void postLocationFailed() {
        LogUtils.logDebug(logTag, "deingweishibai");
        // A null payload is how subscribers tell a failure apart from a fix.
        EventBus.getDefault().post(null, "TAG_LOCATION_CHANGE");
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebug(logTag, "LocationService   oncreate");

    }

    @Override
    public void onDestroy() {
        // Any exception here, such as a null locationClient when onStartCommand never ran, is
        // ignored so that super.onDestroy still runs.
        try {
            locationClient.unRegisterLocationListener(this);
        EventBus.getDefault().unregister(this);
            locationClient.stop();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        LogUtils.logDebug(logTag, "LocationService   onReceiveLocation");
        // GPS, network and offline types count as success. Server error, network exception and
        // criteria exception are failures that also show a toast. Any other type is a failure with
        // only a log line.
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
            LogUtils.logDebug(logTag, "GPS定位");
            postLocation(bdLocation);
        } else if (bdLocation.getLocType() ==BDLocation.TypeNetWorkLocation) {
            LogUtils.logDebug(logTag, "网络定位");
            postLocation(bdLocation);
        } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
            LogUtils.logDebug(logTag, "离线定位");
            postLocation(bdLocation);
        } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
            LogUtils.logDebug(logTag, "服务端网络定位失败");
            postLocationFailed();
            Toast.makeText(LocationService.this, "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因", Toast.LENGTH_SHORT).show();
        } else if (bdLocation.getLocType() ==BDLocation.TypeNetWorkException) {
            LogUtils.logDebug(logTag, "网络不通导致定位失败");
            postLocationFailed();
            Toast.makeText(LocationService.this, "网络不同导致定位失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
        } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
            LogUtils.logDebug(logTag, "无法获取有效定位失败");
            postLocationFailed();
            Toast.makeText(LocationService.this, "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机", Toast.LENGTH_SHORT).show();
        } else {
            postLocationFailed();
            LogUtils.logDebug(logTag, "莫名定位失败   " + bdLocation.getLocType());
        }
        // Halts the repeating scan so that later fixes are not posted after stopSelf has been
        // requested.
        locationClient.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logDebug(logTag, "LocationService   onStartCommand");
        // Registration is what lets onExitEvent receive TAG_EXIT; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(this);
        startLocating();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Any TAG_EXIT post, whatever its string, ends the service and with it the pending lookup.
     */
    @Subscriber(tag = "TAG_EXIT")
    private void onExitEvent(String k){
        stopSelf();
    }

}
