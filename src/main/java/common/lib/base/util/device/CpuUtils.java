package common.lib.base.util.device;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Facts about the device's processor.
 */
public class CpuUtils {

    /**
     * True when the CPU has NEON (ARM SIMD): always on 64-bit ARM, otherwise as /proc/cpuinfo
     * lists it among the features.
     */
    public static boolean isNeonSupported() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null) {
            for (String abi : abis) {
                if ("arm64-v8a".equals(abi)) {
                    return true;
                }
            }
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase();
                if (lower.startsWith("features") && (lower.contains(" neon") || lower.contains(" asimd"))) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }
}
