package detector.core.scan;

import com.app.model.devicescan.IP_MAC;
import com.app.util.NetUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the devices on the local network: a small UDP packet to every address of the phone's /24
 * subnet makes the system learn their MAC addresses, which are then read from the ARP table
 * (/proc/net/arp). The callback gets the found devices on the scanning thread.
 */
public class IpScanner {

    /**
     * Gets the devices found; override onResult or onDevicesFound.
     */
    public abstract static class ScanCallback {
        public void onResult(List<IP_MAC> devices) {
            onDevicesFound(devices);
        }

        public void onDevicesFound(List<IP_MAC> devices) {
        }
    }

    private static final int PROBE_PORT = 137;

    public void scan(final ScanCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                probeSubnet(NetUtil.getLocalIp());
                List<IP_MAC> devices = readArpTable();
                if (callback != null) {
                    callback.onResult(devices);
                }
            }
        }, "IpScanner").start();
    }

    private void probeSubnet(String localIp) {
        if (localIp == null || localIp.lastIndexOf('.') < 0) {
            return;
        }
        String prefix = localIp.substring(0, localIp.lastIndexOf('.') + 1);
        byte[] payload = new byte[1];
        try (DatagramSocket socket = new DatagramSocket()) {
            for (int i = 1; i < 255; i++) {
                String ip = prefix + i;
                if (ip.equals(localIp)) {
                    continue;
                }
                try {
                    socket.send(new DatagramPacket(payload, payload.length, InetAddress.getByName(ip), PROBE_PORT));
                } catch (Exception e) {
                    // unreachable address: skipped
                }
            }
            Thread.sleep(1000);
        } catch (Exception e) {
            // no socket: only devices already in the table are found
        }
    }

    /**
     * Entries of the ARP table that have a MAC address.
     */
    private List<IP_MAC> readArpTable() {
        List<IP_MAC> devices = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line = reader.readLine(); // header
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 4) {
                    continue;
                }
                String mac = parts[3];
                if ("00:00:00:00:00:00".equals(mac) || !mac.matches("..:..:..:..:..:..")) {
                    continue;
                }
                devices.add(new IP_MAC(parts[0], mac));
            }
        } catch (Exception e) {
            // table not readable: nothing found
        }
        return devices;
    }
}
