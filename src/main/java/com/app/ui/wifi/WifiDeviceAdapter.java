/*
 * Shows one scanned network device per row of a RecyclerView, taking each row's data from an
 * IP_MAC entry in the list passed to the constructor. The adapter keeps that list by reference and
 * reads it in getItemCount and onBindViewHolder. The local and gateway addresses given at
 * construction decide how each row is labelled.
 */
package com.app.ui.wifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.devicescan.IP_MAC;
import com.example.wificheck.R;

import java.util.List;

/**
 * wifi设备列表的-Adapter
 */

public class WifiDeviceAdapter extends RecyclerView.Adapter<WifiDeviceAdapter.DeviceViewHolder> {
    /**
     * Used both to inflate rows and to load the format strings and labels.
     */
    private Context context;
    private List<IP_MAC> devices;
    /**
     * Compared with each entry's mIp so the row for this phone gets its own address label and name
     * prefix.
     */
    private String localIp;
    /**
     * Compared with each entry's mIp so the gateway row shows a fixed gateway label in place of a
     * device name.
     */
    private String gateIp;

    public WifiDeviceAdapter(Context context, List<IP_MAC> deviceList, String localIp, String gateIp) {
        this.context = context;
        this.devices = deviceList;
        this.localIp = localIp;
        this.gateIp = gateIp;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        // A null entry skips all binding, so a recycled holder keeps whatever text it last showed.
        final IP_MAC ip_mac = devices.get(position);
        if (ip_mac != null) {
            holder.ipText.setText(String.format(context.getResources().getString(R.string.ip_address), ip_mac.mIp));
            holder.macText.setText(String.format(context.getResources().getString(R.string.mac_address), ip_mac.mMac));

            // The generic IP text set just above is overwritten here, so for the local device the
            // phone-address format wins; the local check comes first, so an address equal to both
            // localIp and gateIp is labelled as the phone.
            if (ip_mac.mIp.equals(localIp)) {
                holder.ipText.setText(String.format(context.getResources().getString(R.string.user_phone_ip), ip_mac.mIp));
                holder.nameText.setText(context.getString(R.string.your_phone) + " " + ip_mac.mDeviceName);
            }else if (ip_mac.mIp.equals(gateIp)) {
                holder.nameText.setText(context.getString(R.string.gate_net));
            }else {
                holder.nameText.setText(ip_mac.mDeviceName);
            }

            holder.manufactureText.setText(ip_mac.mManufacture);
        }
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself while still
        // applying the parent's layout params.
        return new DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wifi_device, parent, false));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Looks up the four text views once per inflated row, so binding only sets text.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView ipText;
        TextView macText;
        TextView nameText;
        TextView manufactureText;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            ipText = (TextView) itemView.findViewById(R.id.device_ip);
            macText = (TextView) itemView.findViewById(R.id.device_mac);
            nameText = (TextView) itemView.findViewById(R.id.device_name);
            manufactureText = (TextView) itemView.findViewById(R.id.device_manufacture);
        }
    }
}
