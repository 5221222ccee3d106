// Stand-in for the VPN engine's start call (short build name a.a): the engine is a device-level tunnel that cannot run here.
package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.m;

public class a {
    /** Starts the tunnel: "CONNECTING" at once, then "CONNECTED" and byte counts on the main looper. */
    public static void a(Context ctx, String config, String name, String user, String password) throws RemoteException {
        if (config == null || config.isEmpty()) throw new RemoteException("No VPN configuration");
        if (user == null || user.isEmpty()) throw new RemoteException("No VPN user name");
        m.start();
    }
}
