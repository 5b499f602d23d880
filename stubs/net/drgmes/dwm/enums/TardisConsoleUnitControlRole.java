// Stand-in for the Doctor Who mod's TardisConsoleUnitControlRole: the console controls the remote presses.
package net.drgmes.dwm.enums;

public enum TardisConsoleUnitControlRole {
    MATERIALIZATION,
    STARTER,
    DOORS,
    DOORS_LOCK,
    HANDBRAKE,
    APPLY_DESTINATION
}
