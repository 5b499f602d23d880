// Stand-in for the Doctor Who mod's TARDIS state manager: its owner, doors, handbrake, exterior place,
// destination and the X/Y/Z set on the console, and its systems.
package net.drgmes.dwm.common.tardis;

import java.util.Map;
import java.util.UUID;

import net.drgmes.dwm.common.tardis.systems.TardisSystemFlight;
import net.drgmes.dwm.common.tardis.systems.TardisSystemMaterialization;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class TardisStateManager {
    private final UUID owner;
    private final Map<Class<?>, Object> systems;
    private boolean doorsOpened;
    private boolean doorsLocked;
    private boolean handbrakeLocked;
    private ResourceKey<Level> exteriorDimension;
    private BlockPos exteriorPosition;
    private ResourceKey<Level> destinationDimension;
    private BlockPos destinationPosition;
    private int xSet;
    private int ySet;
    private int zSet;

    /** A landed, materialized TARDIS whose destination is where its exterior stands. */
    public TardisStateManager(UUID owner, ResourceKey<Level> exteriorDimension, BlockPos exteriorPosition) {
        this.owner = owner;
        this.exteriorDimension = this.destinationDimension = exteriorDimension;
        this.exteriorPosition = this.destinationPosition = exteriorPosition;
        this.systems = Map.of(
                TardisSystemMaterialization.class, new TardisSystemMaterialization(),
                TardisSystemFlight.class, new TardisSystemFlight(this));
    }

    public boolean checkAccess(ServerPlayer player, boolean sendMessage, boolean checkOwner) {
        return owner.equals(player.getUUID());
    }

    public <T> T getSystem(Class<T> type) {
        return type.cast(systems.get(type));
    }

    /** Nothing is saved to disk here. */
    public void setDirty() {
    }

    public boolean isDoorsOpened() {
        return doorsOpened;
    }

    public void setDoorsOpenState(boolean opened) {
        this.doorsOpened = opened;
    }

    public boolean isDoorsLocked() {
        return doorsLocked;
    }

    public void setDoorsLockState(boolean locked, ServerPlayer player) {
        this.doorsLocked = locked;
    }

    public boolean isHandbrakeLocked() {
        return handbrakeLocked;
    }

    public void setHandbrakeLockState(boolean locked, ServerPlayer player) {
        this.handbrakeLocked = locked;
    }

    public ResourceKey<Level> getCurrExteriorDimension() {
        return exteriorDimension;
    }

    public BlockPos getCurrExteriorPosition() {
        return exteriorPosition;
    }

    public void setDestinationDimension(ResourceKey<Level> dimension) {
        this.destinationDimension = dimension;
    }

    public void setDestinationPosition(BlockPos pos) {
        this.destinationPosition = pos;
    }

    public void setXSet(int x) {
        this.xSet = x;
    }

    public void setYSet(int y) {
        this.ySet = y;
    }

    public void setZSet(int z) {
        this.zSet = z;
    }

    /** The X/Y/Z set on the console become the destination's position. */
    public void applyDestinationSet() {
        this.destinationPosition = new BlockPos(xSet, ySet, zSet);
    }

    /** The exterior lands at the destination. */
    public void moveExteriorToDestination() {
        this.exteriorDimension = destinationDimension;
        this.exteriorPosition = destinationPosition;
    }
}
