/*
 * Receives the theme metadata requested by loadFlag. With zip themes disabled it reports true. If
 * the response, its theme or the file URL is missing, it reports the response's error status, or
 * true when the response is null. Otherwise it downloads and unzips the file into the theme
 * directory, and ThemeDownloadCallback completes the work.
 */
package com.app.controller.api;

import android.text.TextUtils;

import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.util.UrlUtils;
import com.app.util.ZipUtils;

class ThemeFetchCallback extends DataCallback<ClientThemesP> {
    final DataCallback callback;
    final boolean flag;
    final BaseUrlController controller;

    ThemeFetchCallback(BaseUrlController controller, DataCallback callback, boolean flag) {
        this.controller = controller;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void dataCallback(ClientThemesP clientThemesP) {
        boolean useZip = BaseController.getAppController().getAppConfig().isUseZip();
        // With zip disabled and no callback, execution falls through; the download at the end is
        // still skipped because useZip is checked again.
        if (!useZip) {
            if (callback != null) {
                callback.dataCallback(true);
                return;
            }
        }
        if (clientThemesP == null || clientThemesP.getClient_theme() == null ||
                TextUtils.isEmpty(clientThemesP.getClient_theme().getFile_url())) {
            boolean state = true;
            if (clientThemesP != null) {
                state = clientThemesP.isErrorNone();
            }
            if (callback != null) {
                callback.dataCallback(state);
            }
            return;
        }

        if (useZip && clientThemesP.getClient_theme().getFile_url() != null) {
            if (!clientThemesP.getClient_theme().getFile_url().isEmpty()) {
                ZipUtils.downloadAndUnzip(flag, clientThemesP.getClient_theme().getFile_url(), UrlUtils.getThemeDir(), new ThemeDownloadCallback(this, clientThemesP));
            }
        }
    }
}
