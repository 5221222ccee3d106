// Stand-in for the VPN engine's profile manager (short build name r): the engine is a device-level tunnel that cannot run here.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.d_2;

import java.util.HashMap;
import java.util.Map;

public class r {
    private static r instance;
    private final Map<String, d_2> profiles = new HashMap<>();

    public static synchronized r f(Context context) {
        if (instance == null) instance = new r();
        return instance;
    }

    /** The profile of that name (one object per name). */
    public synchronized d_2 i(String name) {
        d_2 profile = profiles.get(name);
        if (profile == null) profiles.put(name, profile = new d_2(name));
        return profile;
    }

    /** Marks the connected profile disconnected: stops the tunnel. */
    public static void m(Context context) {
        de.blinkt.openvpn.core.m.d();
    }
}
