/*
 * Shows a local network check screen that scans for devices and reports how many were found.
 * onCreateView inflates the layout, and onActivityCreated binds the views, registers with EventBus
 * and builds a main-looper handler; those fields must exist before any click. checkState moves
 * from 0 to 1 once the tip dialog is confirmed, and state 1 clears old results, schedules an
 * IpScanner scan two seconds later and requests a device list. The scan callback adds devices and
 * messages the handler, and a "scan_end" event also completes the check; either path switches to
 * state 2, which shows the count. The all-devices button hands the list to DeviceScanActivity
 * through temporary controller data.
 */
package app.base;

import com.app.controller.BaseController;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.controller.AppController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.devicescan.DeviceScanManager;
import com.app.model.devicescan.IP_MAC;
import com.app.ui.DeviceScanActivity;
import com.app.util.NetUtil;
import com.example.wificheck.R;

import detector.core.scan.IpScanner;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WifiCheckFragment extends ProgressDialogFragment implements View.OnClickListener {

    private View contentView;
    private TextView checkButton;
    private TextView resultText;
    AnimationDrawable loadingAnimation;
    private ImageView loadingImage;
    private TextView ipText;
    private TextView allDeviceButton;
    private int checkState = 0;//0:未开始,1:检测中,2:检测完成
    private DeviceScanManager scanManager;
    /**
     * Filled by the scan callback and cleared at each new check; its size is the count shown in
     * the result text.
     */
    private List<IP_MAC> scannedDevices = new ArrayList<>();
    private IpScanner ipScanner;
    /**
     * Created in onActivityCreated on the main looper, so the messages it handles run on the main
     * thread.
     */
    private Handler uiHandler;

    /**
     * State 1 starts the animation, hides both buttons and starts the scan; any other value shows
     * results. Example: with three devices found, the text reports 3.
     */
    private void updateCheckState(int state) {
        if (state == 1) {
            loadingAnimation.start();
            resultText.setText("当前状态：正在检测");
            checkButton.setText("停止检测");
            // The button stays hidden and unclickable while checking, and it returns only when
            // state 2 is reached through the scan message or the scan_end event.
            checkButton.setVisibility(View.INVISIBLE);
            checkButton.setClickable(false);
            allDeviceButton.setVisibility(View.INVISIBLE);
            allDeviceButton.setClickable(false);
            checkButton.setBackgroundResource(R.drawable.btn_camera_check_normal_press);
            checkButton.setTextColor(0xff769ff5);
            // Cleared before scanning, so a re-check does not add to the previous count.
            scannedDevices.clear();
            startDelayedScan();
            requestDeviceList();
        } else {
            checkButton.setVisibility(View.VISIBLE);
            checkButton.setClickable(true);
            checkButton.setText("重新检测");
            checkButton.setBackgroundResource(R.drawable.btn_camera_check_normal);
            checkButton.setTextColor(0xffffffff);
            loadingAnimation.stop();
            allDeviceButton.setVisibility(View.VISIBLE);
            allDeviceButton.setClickable(true);
            resultText.setText("当前状态：检测完成（" + scannedDevices.size() + "个设备)");
        }
    }

    private void requestDeviceList() {
        // The callback passed here is a plain DataCallback with nothing overridden in this class.
        ControllerFacade.getFansController().getDeviceList("wifi", new DataCallback<>());
    }

    /**
     * 扫描检测相关dialog
     */
    private void showScanTipDialog() {
        // Confirming the dialog starts the check by setting state 1 before calling
        // updateCheckState.
        final Dialog dialog = new Dialog(getActivity(), R.style.myDialogTheme);
        dialog.setContentView(R.layout.dialog_camera_check_tip);
        View okButton = dialog.findViewById(R.id.tv_ok);
        TextView tv_1 = (TextView) dialog.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) dialog.findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) dialog.findViewById(R.id.tv_3);
        // Only the first text line is used; the other two are hidden.
        tv_2.setVisibility(View.GONE);
        tv_3.setVisibility(View.GONE);
        tv_1.setText("wifi扫描基于局域网IP地址扫描,可以获取连接相同wifi下其它设备信息，用于检测是否网络被占用");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkState = 1;
                checkButton.setText("停止检测");
                updateCheckState(checkState);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void startDelayedScan() {
        // The scan starts two seconds after the check begins; posting it through uiHandler lets
        // onDestroyView cancel it if it has not yet run.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ipScanner.scan(new IpScanner.ScanCallback() {
                    @Override
                    public void onDevicesFound(List<IP_MAC> dataList) {
                        // Results are appended, then message 0 moves the screen to state 2.
                        scannedDevices.addAll(dataList);
                        uiHandler.sendEmptyMessage(0);
                    }
                });
            }
        }, 2000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here so onEventMainThread receives "scan_end". contentView must already be set
        // by onCreateView.
        EventBus.getDefault().register(this);
        loadingImage = (ImageView) contentView.findViewById(R.id.img_gif_wifi_check);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        checkButton = (TextView) contentView.findViewById(R.id.tv_check);
        resultText = (TextView) contentView.findViewById(R.id.tv_check_result);
        ipText = (TextView) contentView.findViewById(R.id.tv_user_ip);
        allDeviceButton = (TextView) contentView.findViewById(R.id.tv_check_all_device);
        String localIp = NetUtil.getLocalIp();
        scanManager = new DeviceScanManager();
        ipScanner = new IpScanner();
        if (localIp != null) {
            ipText.setText("本机IP：" + localIp);
        }
        allDeviceButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 0 is the only one handled, and the getView check skips UI updates once
                // the view is gone.
                if (msg.what == 0 && getView() != null) {
                    checkState = 2;
                    updateCheckState(checkState);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_check) {
            // State 0 shows the tip first, state 1 stops by jumping to 2, and state 2 restarts
            // with a fresh scan.
            if (checkState == 0) {
                showScanTipDialog();
            } else if (checkState == 1) {
                checkState = 2;
                updateCheckState(checkState);
            } else {
                checkState = 1;
                updateCheckState(checkState);
            }
        } else if (v.getId() == R.id.tv_check_all_device) {
            // The scan manager is stopped before leaving, and scannedDevices itself is handed over
            // under the key "devices".
            scanManager.stopScan();
            BaseController.getAppController().putTempData("devices", scannedDevices);
            WifiCheckFragment.this.goToActivity(DeviceScanActivity.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_wificheck, container, false);
        return contentView;
    }

    /**
     * 收到消息后处理
     */
    @Subscribe
    public void onEventMainThread(final String event) {
        // Null posts are ignored; other strings are delayed by one second, but only "scan_end"
        // acts.
        if (event == null) {
            return;
        }
        // Posted on uiHandler, so onDestroyView drops it with the views.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sets state 2 the same way the scan message does, then writes the same result
                // text again.
                if (event.equals("scan_end")){
                    allDeviceButton.setVisibility(View.VISIBLE);
                    allDeviceButton.setClickable(true);
                    checkState = 2;
                    updateCheckState(checkState);
                    resultText.setText("当前状态：检测完成（" + scannedDevices.size() + "个设备)");
                }
            }
        }, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the scan manager each time the fragment stops.
        scanManager.stopScan();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views go away, pairing the register in onActivityCreated.
        EventBus.getDefault().unregister(this);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter is used by this screen.
        return null;
    }
}
