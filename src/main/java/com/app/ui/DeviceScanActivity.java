/*
 * Lists devices on the local network. The first row describes this phone, and the rest come either
 * from a list cached under "devices" in the app controller or from a fresh IpScanner run whose
 * results are appended on the UI thread. A number progress bar hides itself when its progress
 * reaches its maximum.
 */
package com.app.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseController;
import com.app.model.devicescan.DeviceScanManager;
import com.app.model.devicescan.IP_MAC;
import com.app.ui.wifi.WifiDeviceAdapter;
import com.app.util.NetUtil;
import com.app.views.NumberProgressBar;
import com.app.views.OnProgressBarListener;
import com.example.wificheck.R;

import detector.core.scan.IpScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 局域网设备扫描
 */
public class DeviceScanActivity extends BaseActivity implements OnProgressBarListener {

  /**
   * Backs the adapter directly, so every change to it must be followed by notifyDataSetChanged.
   */
  private List<IP_MAC> devices = new ArrayList<>();
  private DeviceScanManager scanManager;
  private WifiDeviceAdapter adapter;
  private NumberProgressBar progressBar;
  private RecyclerView recyclerView;

  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    setContentView(R.layout.activity_device_scan);
    super.onCreateContent(savedInstanceState);

    recyclerView = findViewById(R.id.recycle_device_scan);
    scanManager = new DeviceScanManager();

    String deviceIP = NetUtil.getLocalIp();
    String gateIP = NetUtil.getGateIp(this);
    String gateMac = NetUtil.getMacAddress(this);
    // The first row pairs this phone's local IP with the MAC from NetUtil.getMacAddress and is
    // labelled with the build's manufacturer and model; the adapter also receives the local and
    // gateway IPs.
    IP_MAC gate = new IP_MAC(deviceIP, gateMac);
    gate.mManufacture = Build.MANUFACTURER;
    gate.mDeviceName = Build.MODEL;
    devices.add(gate);

    adapter = new WifiDeviceAdapter(this, devices, deviceIP, gateIP);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    // A cached list skips the scan and is appended after the phone's row; with nothing cached, a
    // new scan fills the list.
    if (BaseController.getAppController().getTempData("devices", false) != null) {
      List<IP_MAC> cachedDevices = (List<IP_MAC>) BaseController.getAppController().getTempData("devices", false);
      if (cachedDevices == null) {
        startScan();
      } else {
        devices.addAll(cachedDevices);
        adapter.notifyDataSetChanged();
      }
    } else {
      startScan();
    }

    setTitle("局域网设备扫描");
    setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    progressBar = (NumberProgressBar) findViewById(R.id.numberbar);
    progressBar.setOnProgressBarListener(this);
    progressBar.setProgress(0);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (scanManager != null) {
      scanManager.stopScan();
    }
  }

  private void startScan() {
    new IpScanner().scan(new IpScanner.ScanCallback() {
      @Override
      public void onResult(final List<IP_MAC> ipMacs) {
        // Results are posted to the UI thread before the list and adapter are touched. Each
        // callback appends, so rows accumulate. A screen already left drops them.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (isDestroyed()) {
              return;
            }
            devices.addAll(ipMacs);
            adapter.notifyDataSetChanged();
          }
        });
      }
    });
  }

  @Override
  public void onProgressComplete(int current, int max) {
    // Only an exact match hides the bar; progress below max leaves it visible.
    if (current == max) {
      progressBar.setVisibility(View.GONE);
    }
  }
}
