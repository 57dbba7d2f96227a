// Stand-in for the Baidu location SDK (com.baidu.location), written for this app: receives fixes
// from LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
