/*
 * Reports this device's local IPv4 address, the Wi-Fi gateway's address and the access point's
 * BSSID. Each method asks WifiManager first and returns "" when there is no answer, and getLocalIp
 * then falls back to walking the network interfaces. Wi-Fi addresses arrive as ints, and intToIp
 * turns them into dotted text.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * This device's addresses on the local network.
 */
public class NetUtil {

    /** This device's IPv4 address on the Wi-Fi it is on; off Wi-Fi its first non-loopback IPv4 address, or "". */
    public static String getLocalIp() {
        Context context = com.app.model.RuntimeData.getInstance().getContext();
        WifiManager wifi = context == null ? null : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // An address of 0 means the Wi-Fi has none, so the interfaces are tried instead.
        if (info != null && info.getIpAddress() != 0) {
            return intToIp(info.getIpAddress());
        }
        try {
            // Interfaces and their addresses are taken in enumeration order, and the first
            // non-loopback IPv4 address wins; IPv6 addresses are skipped. Any exception ends the
            // search, giving "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The Wi-Fi gateway's IPv4 address, or "". */
    public static String getGateIp(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        DhcpInfo dhcp = wifi.getDhcpInfo();
        // A gateway of 0 means DHCP gave none.
        return dhcp == null || dhcp.gateway == 0 ? "" : intToIp(dhcp.gateway);
    }

    /** The MAC address of the Wi-Fi the device is on (BSSID), or "". */
    @SuppressLint("MissingPermission")
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    private static String intToIp(int ip) {
        // The int holds the lowest octet first: 0x0100A8C0 gives 192.168.0.1. Masking with 0xff
        // drops the sign bits that the arithmetic shift brings in.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}
