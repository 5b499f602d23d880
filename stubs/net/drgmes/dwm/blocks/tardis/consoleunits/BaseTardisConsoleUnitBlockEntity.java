// Stand-in for the Doctor Who mod's console unit block entity: its TARDIS, and what each control does
// when used with a hand.
package net.drgmes.dwm.blocks.tardis.consoleunits;

import net.drgmes.dwm.common.tardis.TardisStateManager;
import net.drgmes.dwm.common.tardis.systems.TardisSystemFlight;
import net.drgmes.dwm.common.tardis.systems.TardisSystemMaterialization;
import net.drgmes.dwm.enums.TardisConsoleUnitControlRole;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BaseTardisConsoleUnitBlockEntity extends BlockEntity {
    public final TardisStateManager tardisStateManager;

    public BaseTardisConsoleUnitBlockEntity(BlockPos pos, BlockState state, TardisStateManager tardisStateManager) {
        super(pos, state);
        this.tardisStateManager = tardisStateManager;
    }

    public void useControl(TardisConsoleUnitControlRole role, InteractionHand hand, Entity entity) {
        TardisStateManager tardis = tardisStateManager;
        TardisSystemFlight flight = tardis.getSystem(TardisSystemFlight.class);
        ServerPlayer player = entity instanceof ServerPlayer sp ? sp : null;
        boolean mainHand = hand == InteractionHand.MAIN_HAND;

        switch (role) {
            case MATERIALIZATION -> {
                TardisSystemMaterialization materialization = tardis.getSystem(TardisSystemMaterialization.class);
                if (mainHand) materialization.initRemat();
                else materialization.initDemat();
            }
            case STARTER -> {
                if (flight.isInFlight()) flight.land();
                else flight.takeoff();
            }
            case DOORS -> tardis.setDoorsOpenState(!tardis.isDoorsOpened());
            case DOORS_LOCK -> tardis.setDoorsLockState(!tardis.isDoorsLocked(), player);
            case HANDBRAKE -> tardis.setHandbrakeLockState(mainHand, player);
            case APPLY_DESTINATION -> tardis.applyDestinationSet();
        }
    }
}
