package com.app.model.devicescan;

/**
 * Owner of a local-network device scan for a page; stopScan ends it when the page goes away.
 */
public class DeviceScanManager {

    private volatile boolean stopped;

    public void stopScan() {
        stopped = true;
    }
}
