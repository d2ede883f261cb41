package com.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.download.DownloadInfo;
import com.app.model.protocol.UpdateP;

/**
 * Asks whether to install a new version. "Update" hands the package URL to the app's downloader,
 * which shows its progress as a notification and installs when done; "Later" closes the dialog
 * and calls the given listener, if any.
 */
public class UpdateDialogHelper {

    private static UpdateDialogHelper instance;
    private AlertDialog dialog;

    public static synchronized UpdateDialogHelper getInstance() {
        if (instance == null) {
            instance = new UpdateDialogHelper();
        }
        return instance;
    }

    public void show(final AppController controller, final UpdateP update, final DialogInterface.OnClickListener laterListener) {
        Activity activity = controller.getActivity();
        if (activity == null || activity.isFinishing() || update == null || TextUtils.isEmpty(update.file_url)) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(TextUtils.isEmpty(update.getError_reason()) ? "是否立即更新？" : update.getError_reason())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        DownloadInfo di = new DownloadInfo();
                        di.setUrl(update.file_url);
                        di.setName("");
                        di.setPaused(true);
                        di.setResumable(true);
                        controller.addDownloadTask(di);
                    }
                })
                .setNegativeButton("以后再说", laterListener)
                .create();
        dialog.show();
    }
}
