/*
 * Finishes a theme zip download started by ThemeFetchCallback. On completion it stores the new
 * theme version. When the owner's flag is set, it also deletes the file named by the app config's
 * xCode in the unzipped directory and reloads dynamic tabs if enabled. It then reports true to the
 * owner's callback or, when there is no callback, calls submit on the controller to refresh pages.
 * An error reports false.
 */
package com.app.controller.api;

import android.os.Looper;

import com.app.model.RuntimeData;
import com.app.model.protocol.ClientThemesP;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.util.ZipUtils;

import java.io.File;

class ThemeDownloadCallback implements ZipUtils.DownloadCallback {
    final ThemeFetchCallback owner;
    final ClientThemesP themes;

    ThemeDownloadCallback(ThemeFetchCallback owner, ClientThemesP themes) {
        this.owner = owner;
        this.themes = themes;
    }

    @Override
    public void onComplete(String path) {
        Logger.debugTag("mira", "success " + path);
        RuntimeData.getInstance().setThemeVersion("" + themes.getClient_theme().getVersion_code());
        if (owner.flag) {
            File sf = new File(path, RuntimeData.getInstance().getAppConfig().xCode);
            if (sf.exists()) {
                sf.delete();
            }

            if (RuntimeData.getInstance().getAppConfig().isDynamicTab()) {
                ScreenUtil.reloadDynamicTabs();
            }
            if (owner.callback != null) {
                // Prepares a looper when the calling thread has none and runs the callback. It
                // then calls quitSafely followed by loop, which delivers messages already queued
                // on that looper before loop returns.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                owner.callback.dataCallback(true);
                Looper.myLooper().quitSafely();
                Looper.loop();
            } else {
                owner.controller.submit(null);
            }

        } else if (owner.callback != null) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            owner.callback.dataCallback(true);
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    @Override
    public void onError() {
        if (owner.callback != null) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            owner.callback.dataCallback(false);
            if (Looper.myLooper() != null) {
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }
    }
}
