/*
 * Runtime service set as config.service; it only adds a debug log after the inherited onCreate.
 */
package com.ixbevan.app.oledu;

import com.app.service.YYService;
import com.app.util.Logger;

public class MainService extends YYService {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debugTag("ljx", "MainService oncreate");
    }
}
