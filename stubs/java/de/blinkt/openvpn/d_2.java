// Stand-in for the VPN engine's profile (short build name d_2): the engine is a device-level tunnel that cannot run here.
package de.blinkt.openvpn;

/** A VPN profile: a name. */
public class d_2 {
    public final String name;

    public d_2(String name) {
        this.name = name;
    }
}
