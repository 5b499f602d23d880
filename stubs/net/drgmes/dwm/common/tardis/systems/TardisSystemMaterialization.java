// Stand-in for the Doctor Who mod's materialization system: whether the exterior is materialized.
package net.drgmes.dwm.common.tardis.systems;

public class TardisSystemMaterialization {
    private boolean materialized = true;

    public boolean isMaterialized() {
        return materialized;
    }

    public void initDemat() {
        materialized = false;
    }

    public void initRemat() {
        materialized = true;
    }
}
