// Stand-in for the Doctor Who mod's flight system: take-off, and landing at the destination.
package net.drgmes.dwm.common.tardis.systems;

import net.drgmes.dwm.common.tardis.TardisStateManager;

public class TardisSystemFlight {
    private final TardisStateManager tardis;
    private boolean inFlight;

    public TardisSystemFlight(TardisStateManager tardis) {
        this.tardis = tardis;
    }

    public boolean isInFlight() {
        return inFlight;
    }

    public void takeoff() {
        inFlight = true;
    }

    public void land() {
        inFlight = false;
        tardis.moveExteriorToDestination();
    }
}
