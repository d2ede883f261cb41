package com.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch page base. checkPermissions asks for the phone-state and storage permissions (if not
 * yet granted) and then runs appStart: the app config is restored if the process lost it, the
 * third-party SDKs start, and with a usable network netCallback finishes the start
 * (startFinish(false)); without one error(...) reports it.
 */
public abstract class CoreLaunchActivity extends BaseActivity {

    private static final int PERMISSION_REQUEST = 0x65;

    private final String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            appStart();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            appStart();
            return;
        }
        setOnRequestPermissionInterface(new onRequestPermissionsResult() {
            @Override
            public void storageAccepted() {
                appStart();
            }

            @Override
            public void storageRefuse() {
                // the app also runs without these permissions
                appStart();
            }
        });
        requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    protected void appStart() {
        if (isFinishing()) {
            return;
        }
        if (RuntimeData.getInstance().getAppConfig() == null) {
            restrtAppConfig();
        }
        initThirdSdk();
        registerSDK();
        RuntimeData.getInstance().checkNetUsable();
        if (RuntimeData.getInstance().isNetUsable) {
            netCallback();
        } else {
            error(getString(com.app.baseproduct.R.string.net_unable_prompt));
            startFinish(true);
        }
    }

    /**
     * The network is usable: the start is done.
     */
    public void netCallback() {
        startFinish(false);
    }

    /**
     * End of the start; timeout is true when it ended without the network.
     */
    protected void startFinish(boolean timeout) {
    }

    protected void initThirdSdk() {
    }

    public void registerSDK() {
    }

    /**
     * Sets the app config up again when the process was restarted without it.
     */
    public void restrtAppConfig() {
    }

    protected void error(String errorMsg) {
    }
}
