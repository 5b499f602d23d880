/*
 * Plays the remote against TARDIS consoles in the example world, which each test builds fresh. The
 * tests cover binding by shift-use on a block or in the air, the status lines, and the difference
 * between the owner, other players and operators. They run each action both through a console's
 * useControl and through the fallbacks on a block entity that has none. They also check that
 * confirmed coordinates and a selected waypoint become the place the TARDIS lands after takeoff
 * and landing.
 */
package com.example.tardisremote;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tardisremote.client.RemoteScreen;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.drgmes.dwm.blocks.tardis.consoleunits.BaseTardisConsoleUnitBlock;
import net.drgmes.dwm.common.tardis.TardisStateManager;
import net.drgmes.dwm.common.tardis.systems.TardisSystemFlight;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class TardisConsoleTest extends ExampleWorldTest {

    /** A console block entity with no useControl, whose state the remote reaches by its fallbacks. */
    static class DwmTardisConsoleWithoutControls extends BlockEntity {
        public final TardisStateManager tardisStateManager;

        DwmTardisConsoleWithoutControls(BlockPos pos, BlockState state, TardisStateManager tardisStateManager) {
            super(pos, state);
            this.tardisStateManager = tardisStateManager;
        }
    }

    /**
     * Binds to the example console at 5 64 5 and sets PIN 1234, which leaves RemoteScreen open.
     */
    private void bindAndOpen() {
        run("sneak-use-on 5 64 5");
        openWithNewPin("1234");
    }

    /** Opens the remote again, which reads the status afresh. */
    private void reopen() {
        // The tests call this after their clicks, before they check any status text.
        world.minecraft.setScreen(new RemoteScreen(true));
    }

    @Test
    void shiftUseOnAConsoleBindsTheRemoteAndItsStatusShowsTheTardis() {
        run("sneak-use-on 5 64 5");
        assertTrue(messages().contains("Remote bound to console at BlockPos{x=5, y=64, z=5}"));
        openWithNewPin("1234");
        // The expected values are the example TARDIS's exterior at 100 70 -200 and its starting
        // state: doors closed and locked, handbrake engaged, materialized.
        assertShows("RemoteScreen", "text minecraft:overworld", "text 100 70 -200", "text Closed", "text Locked",
                "text Engaged", "text Materialized");
    }

    @Test
    void shiftUseInTheAirBindsTheNearestConsoleOrSaysThereIsNone() {
        // From the player's start the console at 5 64 5 is nearer. At 30 64 30 the distances are
        // about 35 to the first console and 15 to the second, so the second is bound. At 300 64
        // 300 neither is found, and the tooltip shows that the earlier binding is kept.
        world.addConsole(new BlockPos(40, 60, 40), new TardisStateManager(UUID.randomUUID(), Level.OVERWORLD, new BlockPos(0, 70, 0)));
        run("sneak-use");
        assertTrue(messages().contains("Remote bound to nearest TARDIS console at BlockPos{x=5, y=64, z=5}"));
        world.player.setPos(30, 64, 30);
        run("sneak-use");
        assertTrue(messages().contains("Remote bound to nearest TARDIS console at BlockPos{x=40, y=60, z=40}"));

        world.player.setPos(300, 64, 300);
        run("sneak-use");
        assertTrue(messages().contains("No nearby TARDIS console found"));
        run("tooltip");
        assertTrue(messages().contains("Bound: minecraft:overworld @ BlockPos{x=40, y=60, z=40}"));
    }

    @Test
    void statusIsUnavailableWhereNoConsoleStandsAndForPlayersWithoutAccessButOps() {
        // A console block with no block entity behind it, so the status can only read Unavailable.
        world.overworld.setBlock(new BlockPos(9, 64, 9), new BaseTardisConsoleUnitBlock().defaultBlockState(), 3);
        run("sneak-use-on 9 64 9");
        openWithNewPin("1234");
        assertShows("RemoteScreen", "text Unavailable");

        // Alex is not the owner, so even after binding and setting PIN 9876 the status stays
        // Unavailable and Toggle Doors changes nothing.
        ServerPlayer alex = new ServerPlayer(world.server, world.overworld, new GameProfile(UUID.randomUUID(), "Alex"));
        alex.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TardisRemote.TARDIS_REMOTE.get()));
        world.minecraft.player = alex;
        alex.setShiftKeyDown(true);
        alex.getMainHandItem().getItem().useOn(new UseOnContext(alex, InteractionHand.MAIN_HAND, new BlockPos(5, 64, 5)));
        alex.setShiftKeyDown(false);
        alex.getMainHandItem().getItem().use(world.overworld, alex, InteractionHand.MAIN_HAND);
        run("type 9876", "key 257");
        assertShows("RemoteScreen", "text Unavailable");
        click("Toggle Doors");
        assertFalse(world.tardis.isDoorsOpened());

        // Permission level 2 lets Alex through without owner access.
        alex.setPermissionLevel(2);
        reopen();
        assertShows("RemoteScreen", "text 100 70 -200");
        click("Toggle Doors");
        assertTrue(world.tardis.isDoorsOpened());
    }

    @Test
    void eachActionWorksTheTardisThroughItsConsole() {
        bindAndOpen();
        // Each click flips one part of the starting state, so all four status lines change.
        click("Dematerialize");
        click("Toggle Doors");
        click("Toggle Door Lock");
        click("Toggle Handbrake");
        reopen();
        assertShows("RemoteScreen", "text Dematerialized", "text Open", "text Unlocked", "text Off");

        click("Materialize");
        click("Toggle Doors");
        click("Toggle Door Lock");
        click("Toggle Handbrake");
        reopen();
        assertShows("RemoteScreen", "text Materialized", "text Closed", "text Locked", "text Engaged");

        TardisSystemFlight flight = world.tardis.getSystem(TardisSystemFlight.class);
        // Takeoff and Land both go through the STARTER control, which lands when in flight and
        // takes off otherwise.
        click("Takeoff");
        assertTrue(flight.isInFlight());
        click("Land");
        assertFalse(flight.isInFlight());
    }

    @Test
    void withoutUseControlTheActionsFallBackToTheSystemsAndTheState() {
        // The test player owns this TARDIS so the access check passes; its exterior is at 1 2 3,
        // and its fields start with doors closed, unlocked and handbrake off.
        TardisStateManager other = new TardisStateManager(world.player.getUUID(), Level.OVERWORLD, new BlockPos(1, 2, 3));
        BlockPos pos = new BlockPos(8, 64, 8);
        BlockState console = new BaseTardisConsoleUnitBlock().defaultBlockState();
        world.overworld.setBlock(pos, console, 3);
        world.overworld.setBlockEntity(new DwmTardisConsoleWithoutControls(pos, console, other));
        run("sneak-use-on 8 64 8");
        openWithNewPin("1234");
        assertShows("RemoteScreen", "text 1 2 3", "text Closed", "text Unlocked", "text Off", "text Materialized");

        click("Dematerialize");
        click("Toggle Doors");
        click("Toggle Door Lock");
        click("Toggle Handbrake");
        reopen();
        assertShows("RemoteScreen", "text Dematerialized", "text Open", "text Locked", "text Engaged");

        // The destination is set before takeoff, so landing shows 4 5 6 as the new exterior.
        other.setDestinationPosition(new BlockPos(4, 5, 6));
        click("Takeoff");
        assertTrue(other.getSystem(TardisSystemFlight.class).isInFlight());
        click("Land");
        reopen();
        assertShows("RemoteScreen", "text 4 5 6");
    }

    @Test
    void confirmedCoordinatesBecomeTheDestinationThatTheTardisLandsAt() {
        bindAndOpen();
        click("Waypoints");
        // The coordinates screen starts at the player's 0 64 0, so X +100 and Z -10 give 100 64
        // -10, and landing moves the exterior there.
        click("Coordinates");
        click("X +100");
        click("Z -10");
        click("Confirm destination");
        click("Back");
        click("Takeoff");
        click("Land");
        reopen();
        assertShows("RemoteScreen", "text minecraft:overworld", "text 100 64 -10");
    }

    @Test
    void selectingAWaypointSendsTheTardisThere() {
        bindAndOpen();
        click("Waypoints");
        // Selecting a waypoint returns to the parent RemoteScreen; the example world puts the last
        // death at -30 40 15 in the Nether.
        click("Last death");
        assertShows("RemoteScreen");
        click("Takeoff");
        click("Land");
        reopen();
        assertShows("RemoteScreen", "text minecraft:the_nether", "text -30 40 15");
    }
}
