// Stand-in for the VPN engine's connection manager (short build name m): the engine is a device-level tunnel that cannot run here.
package de.blinkt.openvpn.core;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs the stood-in tunnel: state changes and a byte-count report every 2 s while connected: the
 * bytes in and out since the tunnel started, then those since the last report. The device's
 * traffic counters stand for the tunnel's, as all traffic goes through it.
 */
public class m {
    private static final long REPORT_MS = 2000;
    private static Handler handler;
    private static long startIn, startOut, lastIn, lastOut;

    public m() {
    }

    /** Starts the tunnel (used by de.blinkt.openvpn.a). */
    public static void start() {
        final Handler h = new Handler(Looper.getMainLooper());
        synchronized (m.class) {
            if (handler != null) handler.removeCallbacksAndMessages(null);
            handler = h;
        }
        v.setState("CONNECTING", e_2.LEVEL_CONNECTING);
        h.post(new Runnable() {
            @Override
            public void run() {
                synchronized (m.class) {
                    if (handler != h) return;
                    lastIn = startIn = received();
                    lastOut = startOut = sent();
                }
                v.setState("CONNECTED", e_2.LEVEL_CONNECTED);
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long in = received(), out = sent(), diffIn, diffOut, sinceIn, sinceOut;
                        synchronized (m.class) {
                            if (handler != h) return;
                            diffIn = in - lastIn;
                            diffOut = out - lastOut;
                            sinceIn = in - startIn;
                            sinceOut = out - startOut;
                            lastIn = in;
                            lastOut = out;
                        }
                        v.reportBytes(sinceIn, sinceOut, diffIn, diffOut);
                        h.postDelayed(this, REPORT_MS);
                    }
                }, REPORT_MS);
            }
        });
    }

    /** Stops the tunnel: byte reports end and the state becomes "DISCONNECTED". */
    public static void d() {
        synchronized (m.class) {
            if (handler == null) return;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        v.setState("DISCONNECTED", e_2.LEVEL_NOTCONNECTED);
    }

    private static long received() {
        return Math.max(0, TrafficStats.getTotalRxBytes());
    }

    private static long sent() {
        return Math.max(0, TrafficStats.getTotalTxBytes());
    }
}
