// Stand-in for the VPN engine's service (state and byte-count formatting): the engine is a device-level tunnel that cannot run here.
package de.blinkt.openvpn.core;

import android.content.res.Resources;

import java.util.Locale;

public class OpenVPNService {
    public OpenVPNService() {
    }

    /** The current state: one of the literals "DISCONNECTED", "CONNECTING", "CONNECTED". */
    public static String I0() {
        return v.state;
    }

    /** Formats a byte count: "0 B", "1.5 kB", "12.0 MB"; perSecond appends "/s". */
    public static String L0(long bytes, boolean perSecond, Resources res) {
        String suffix = perSecond ? "/s" : "";
        long abs = Math.abs(bytes);
        if (abs < 1024) return bytes + " B" + suffix;
        int exp = Math.min(6, (int) (Math.log(abs) / Math.log(1024)));
        return String.format(Locale.US, "%.1f %sB%s", bytes / Math.pow(1024, exp), "kMGTPE".charAt(exp - 1), suffix);
    }
}
