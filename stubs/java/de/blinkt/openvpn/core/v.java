// Stand-in for the VPN engine's status hub (short build name v): the engine is a device-level tunnel that cannot run here.
package de.blinkt.openvpn.core;

import android.content.Intent;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the current tunnel state and tells the state and byte-count listeners. */
public class v {
    /** State listener. */
    public interface e_2 {
        void i(String state, String logMessage, int resId, de.blinkt.openvpn.core.e_2 level, Intent intent);

        void n(String uuid);
    }

    /** Byte-count listener. */
    public interface b_2 {
        void e(long in, long out, long diffIn, long diffOut);
    }

    private static final List<e_2> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<b_2> byteListeners = new CopyOnWriteArrayList<>();
    static volatile String state = "DISCONNECTED";
    private static volatile de.blinkt.openvpn.core.e_2 level = de.blinkt.openvpn.core.e_2.LEVEL_NOTCONNECTED;
    private static File logDir;

    /** Adds a state listener and tells it the current state at once. */
    public static void b(e_2 listener) {
        if (stateListeners.contains(listener)) return;
        stateListeners.add(listener);
        listener.i(state, state, 0, level, null);
    }

    public static void A(e_2 listener) {
        stateListeners.remove(listener);
    }

    public static void a(b_2 listener) {
        if (!byteListeners.contains(listener)) byteListeners.add(listener);
    }

    public static void z(b_2 listener) {
        byteListeners.remove(listener);
    }

    /** Keeps the log-cache directory. */
    public static void h(File cacheDir) {
        logDir = cacheDir;
    }

    /** Sets the state (a literal) and tells every state listener on the calling thread. */
    static void setState(String newState, de.blinkt.openvpn.core.e_2 newLevel) {
        state = newState;
        level = newLevel;
        for (e_2 listener : stateListeners) listener.i(newState, newState, 0, newLevel, null);
    }

    static void reportBytes(long in, long out, long diffIn, long diffOut) {
        for (b_2 listener : byteListeners) listener.e(in, out, diffIn, diffOut);
    }
}
