// Stand-in for the VPN engine's connection levels (short build name e_2): the engine is a device-level tunnel that cannot run here.
package de.blinkt.openvpn.core;

public enum e_2 {
    LEVEL_CONNECTED, LEVEL_CONNECTING, LEVEL_NOTCONNECTED
}
