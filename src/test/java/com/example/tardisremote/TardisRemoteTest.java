package com.example.tardisremote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tardisremote.client.RemoteClientState;
import com.example.tardisremote.net.RemotePayloads;
import com.example.tardisremote.net.RemotePinSetPayload;
import com.example.tardisremote.net.RemoteWaypointListPayload;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;

class TardisRemoteTest extends ExampleWorldTest {

    @Test
    void firstUseSetsAPinOfFourToSixteenCharactersThatCannotBeOverwritten() {
        run("use");
        assertShows("PinScreen", "text Set a new PIN");
        run("type 123", "key 257");
        assertShows("PinScreen", "text PIN must be 4-16 characters.");
        RemotePayloads.sendToServer(new RemotePinSetPayload(true, "12345678901234567"));
        assertShows("PinScreen", "text PIN must be 4-16 characters.");

        run("type 1234", "key 257");
        assertShows("RemoteScreen");

        RemotePayloads.sendToServer(new RemotePinSetPayload(true, "5678"));
        assertShows("PinScreen", "text Enter your PIN", "text PIN already set.");
        run("wait 6001", "type 5678", "key 257");
        assertShows("PinScreen", "text Wrong PIN.");
        run("type 1234", "key 257");
        assertShows("RemoteScreen");
    }

    @Test
    void afterFiveMinutesTheRemoteAsksForThePinOfItsOwner() {
        openWithNewPin("4321");
        run("key 256", "wait 6000", "use");
        assertShows("RemoteScreen");

        run("key 256", "wait 6001", "use");
        assertShows("PinScreen", "text Enter your PIN");
        run("type 1111", "key 257");
        assertShows("PinScreen", "text Wrong PIN.");
        run("type 4321", "key 257");
        assertShows("RemoteScreen");

        ServerPlayer alex = new ServerPlayer(world.server, world.overworld, new GameProfile(UUID.randomUUID(), "Alex"));
        alex.setItemInHand(InteractionHand.MAIN_HAND, world.player.getMainHandItem());
        world.minecraft.player = alex;
        run("key 256", "wait 6001");
        alex.getMainHandItem().getItem().use(world.overworld, alex, InteractionHand.MAIN_HAND);
        run("type 4321", "key 257");
        assertShows("PinScreen", "text Wrong PIN.");
    }

    @Test
    void tooltipTellsWhereTheRemoteIsBound() {
        run("tooltip");
        assertTrue(messages().contains("Not bound to a TARDIS console"));

        world.overworld.setBlock(new BlockPos(5, 64, 5),
                new Block(ResourceLocation.fromNamespaceAndPath("dwm", "tardis_console_unit_test")).defaultBlockState(), 3);
        run("sneak-use-on 5 64 5", "tooltip");
        String printed = messages();
        assertTrue(printed.contains("Remote bound to console at BlockPos{x=5, y=64, z=5}"), printed);
        assertTrue(printed.contains("Bound: minecraft:overworld @ BlockPos{x=5, y=64, z=5}"), printed);
        assertTrue(!printed.contains("Not bound"), printed);
    }

    @Test
    void waypointScreenListsThePlacesTheServerKnows() {
        openWithNewPin("1234");
        click("Waypoints");
        assertShows("WaypointScreen", "item World spawn", "item Respawn point", "item Last death", "item Back");

        world.player.setRespawnPosition(world.player.getRespawnDimension(), null, 0, false, false);
        world.player.setLastDeathLocation(Optional.empty());
        click("Back");
        click("Waypoints");
        List<String> lines = screen();
        assertTrue(lines.contains("item World spawn at 133 45"), lines.toString());
        assertTrue(lines.stream().noneMatch(l -> l.contains("Respawn point") || l.contains("Last death")), lines.toString());
    }

    @Test
    void waypointListSkipsBlankEntriesAndNamesUnnamedOnesAfterTheirId() {
        openWithNewPin("1234");
        click("Waypoints");
        RemotePayloads.sendToPlayer(world.player, new RemoteWaypointListPayload(
                List.of("", "  ", "home", "mine\u0000 ", "farm\u0000Wheat farm", "\u0000nameless")));
        assertEquals(List.of(new RemoteClientState.WaypointEntry("home", "home"),
                        new RemoteClientState.WaypointEntry("mine", "mine"),
                        new RemoteClientState.WaypointEntry("farm", "Wheat farm")),
                RemoteClientState.getWaypoints());
        assertShows("WaypointScreen", "item home", "item mine", "item Wheat farm");
    }

    @Test
    void actionFromAnUnboundRemoteStopsOnTheClient() {
        openWithNewPin("1234");
        messages();
        click("Takeoff");
        assertEquals("Not bound to a TARDIS console", messages().trim());
        assertShows("RemoteScreen", "text Unavailable");
    }

    @Test
    void coordinatesStepClampYAndResetToThePlayer() {
        openWithNewPin("1234");
        click("Waypoints");
        click("Coordinates");
        assertShows("CoordinatesScreen", "item X: 0", "item Y: 64", "item Z: 0");

        click("X +100");
        click("Z -10");
        click("Y +1000");
        assertShows("CoordinatesScreen", "item X: 100", "item Y: 320", "item Z: -10");
        click("Y -1000");
        click("Y -1000");
        assertShows("CoordinatesScreen", "item Y: -64");

        click("Back");
        click("Coordinates");
        assertShows("CoordinatesScreen", "item X: 100", "item Y: -64", "item Z: -10");

        world.player.setPos(7, 70, -3);
        click("Reset to your position");
        assertShows("CoordinatesScreen", "item X: 7", "item Y: 70", "item Z: -3");

        click("X +1000");
        click("Close");
        assertEquals(List.of("none"), screen());
        run("use");
        click("Waypoints");
        click("Coordinates");
        assertShows("CoordinatesScreen", "item X: 1007");
    }
}
