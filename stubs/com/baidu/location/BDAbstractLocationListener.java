// Stand-in for the Baidu location SDK (com.baidu.location), which is not served and native; fixes come from the platform last known location; see stubs/README.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
