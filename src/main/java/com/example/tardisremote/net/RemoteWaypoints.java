package com.example.tardisremote.net;

import com.example.tardisremote.item.TardisRemoteItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server side of the waypoint screen: the places the server knows for a player
 * (world spawn, respawn point, last death), and sending the TARDIS to one of them.
 */
public final class RemoteWaypoints {
    private RemoteWaypoints() {}

    private record Waypoint(String id, String name, GlobalPos pos) {}

    private static List<Waypoint> knownPlaces(ServerPlayer sp) {
        List<Waypoint> places = new ArrayList<>();
        places.add(new Waypoint("spawn", "World spawn", GlobalPos.of(Level.OVERWORLD, sp.server.overworld().getSharedSpawnPos())));
        if (sp.getRespawnPosition() != null) {
            places.add(new Waypoint("respawn", "Respawn point", GlobalPos.of(sp.getRespawnDimension(), sp.getRespawnPosition())));
        }
        sp.getLastDeathLocation().ifPresent(death -> places.add(new Waypoint("death", "Last death", death)));
        return places;
    }

    private static ItemStack heldRemote(ServerPlayer sp, boolean mainHand) {
        ItemStack stack = sp.getItemInHand(mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        return stack.getItem() instanceof TardisRemoteItem ? stack : null;
    }

    public static void handleRequest(RemoteWaypointRequestPayload payload, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer sp) || heldRemote(sp, payload.mainHand()) == null) return;

        List<String> entries = new ArrayList<>();
        for (Waypoint w : knownPlaces(sp)) {
            entries.add(w.id() + "\u0000" + w.name());
        }
        RemotePayloads.sendToPlayer(sp, new RemoteWaypointListPayload(entries));
    }

    public static void handleSelect(RemoteWaypointSelectPayload payload, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer sp)) return;
        ItemStack stack = heldRemote(sp, payload.mainHand());
        TardisRemoteItem.BoundInfo bound = stack == null ? null : TardisRemoteItem.getBoundInfo(stack);
        ResourceLocation consoleDimLoc = bound == null ? null : ResourceLocation.tryParse(bound.dim());
        if (consoleDimLoc == null) return;

        ServerLevel consoleLevel = sp.server.getLevel(ResourceKey.create(Registries.DIMENSION, consoleDimLoc));
        if (consoleLevel == null) return;
        consoleLevel.getChunk(bound.pos());

        Object be = consoleLevel.getBlockEntity(bound.pos());
        Object stateManager = RemoteActionPayload.TardisCompat.isLikelyTardisBlockEntity(be)
                ? RemoteActionPayload.TardisCompat.getStateManagerFromAnyTardisBe(be) : null;
        if (stateManager == null) return;
        if (!RemoteActionPayload.TardisCompat.canAccess(stateManager, sp) && !sp.hasPermissions(2)) return;

        for (Waypoint w : knownPlaces(sp)) {
            if (w.id().equals(payload.waypointId())) {
                RemoteActionPayload.TardisCompat.setDestination(stateManager, w.pos().dimension(), w.pos().pos());
                RemoteActionPayload.TardisCompat.markChanged(stateManager);
                return;
            }
        }
    }
}
