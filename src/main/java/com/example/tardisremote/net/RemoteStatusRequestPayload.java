/*
 * Answers a client's request for the status of the TARDIS console bound to the remote in one hand.
 * STREAM_CODEC carries only the hand flag. On the server, handle re-reads the held stack, resolves
 * the bound dimension, position and block entity, and reads door, handbrake, materialization and
 * exterior data through RemoteActionPayload.TardisCompat. Every failure after the item check
 * replies with RemoteStatusPayload.unavailable(); a non-server player or a non-remote stack gets
 * no reply.
 */
package com.example.tardisremote.net;

import com.example.tardisremote.item.TardisRemoteItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server: "Please send me the current status of the bound interior console".
 * The server uses the remote ItemStack's BoundInfo to read the TARDIS console controls.
 *
 * The payload carries which hand holds the remote.
 */
public record RemoteStatusRequestPayload(boolean mainHand) implements CustomPacketPayload {

    /**
     * The id tardisremote:status_request is the key that routes this payload to its codec and
     * handler.
     */
    public static final Type<RemoteStatusRequestPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("tardisremote", "status_request"));

    /**
     * Exactly one boolean is written and read, so both lambdas must keep the same order if fields
     * are added.
     */
    public static final StreamCodec<FriendlyByteBuf, RemoteStatusRequestPayload> STREAM_CODEC =
        StreamCodec.of(
            (buf, v) -> buf.writeBoolean(v.mainHand),
            (buf) -> new RemoteStatusRequestPayload(buf.readBoolean())
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RemoteStatusRequestPayload payload, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer sp)) return;

        // The hand comes from the client, but the stack is read from the server's own inventory
        // state.
        InteractionHand hand = payload.mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        ItemStack stack = sp.getItemInHand(hand);

        // Returning here sends nothing, so a client that switched items before the packet arrived
        // gets no response.
        if (!(stack.getItem() instanceof TardisRemoteItem)) return;

        TardisRemoteItem.BoundInfo bound = TardisRemoteItem.getBoundInfo(stack);
        if (bound == null) {
            RemotePayloads.sendToPlayer(sp, RemoteStatusPayload.unavailable());
            return;
        }

        // Resolve console level and BE
        ResourceLocation consoleDimLoc = ResourceLocation.tryParse(bound.dim());
        // tryParse yields null for a malformed id such as one with spaces or uppercase letters,
        // instead of throwing.
        if (consoleDimLoc == null) {
            RemotePayloads.sendToPlayer(sp, RemoteStatusPayload.unavailable());
            return;
        }

        ResourceKey<Level> consoleDim = ResourceKey.create(Registries.DIMENSION, consoleDimLoc);
        ServerLevel consoleLevel = sp.server.getLevel(consoleDim);
        if (consoleLevel == null) {
            RemotePayloads.sendToPlayer(sp, RemoteStatusPayload.unavailable());
            return;
        }

        // Make sure the chunk is loaded
        consoleLevel.getChunk(bound.pos());

        // The chunk load just above lets this lookup find the console even when nobody is near the
        // interior.
        Object be = consoleLevel.getBlockEntity(bound.pos());
        if (!RemoteActionPayload.TardisCompat.isLikelyTardisBlockEntity(be)) {
            RemotePayloads.sendToPlayer(sp, RemoteStatusPayload.unavailable());
            return;
        }

        Object state = RemoteActionPayload.TardisCompat.getStateManagerFromAnyTardisBe(be);
        if (state == null) {
            RemotePayloads.sendToPlayer(sp, RemoteStatusPayload.unavailable());
            return;
        }

        // Ops (permission level 2) bypass the access check
        if (!RemoteActionPayload.TardisCompat.canAccess(state, sp) && !sp.hasPermissions(2)) {
            // A denied player gets the same reply as a missing console, so the client cannot tell
            // the two cases apart.
            RemotePayloads.sendToPlayer(sp, RemoteStatusPayload.unavailable());
            return;
        }

        boolean open = RemoteActionPayload.TardisCompat.isDoorsOpened(state);
        boolean locked = RemoteActionPayload.TardisCompat.isDoorsLocked(state);
        boolean handbrake = RemoteActionPayload.TardisCompat.isHandbrakeEngaged(state);
        String matState = RemoteActionPayload.TardisCompat.getMaterializationState(state);

        String exteriorDim = RemoteActionPayload.TardisCompat.getCurrentExteriorDimensionString(state);
        int[] xyz = RemoteActionPayload.TardisCompat.getCurrentExteriorXYZ(state);

        // Any array that is not exactly three long is treated as absent, sending zeros with the
        // flag false so the client can ignore them.
        boolean hasExteriorPos = xyz != null && xyz.length == 3;
        int ex = hasExteriorPos ? xyz[0] : 0;
        int ey = hasExteriorPos ? xyz[1] : 0;
        int ez = hasExteriorPos ? xyz[2] : 0;

        // The leading true marks the status as available, as opposed to the unavailable() replies
        // above.
        RemotePayloads.sendToPlayer(sp, new RemoteStatusPayload(
            true,
            exteriorDim,
            hasExteriorPos,
            ex, ey, ez,
            open,
            locked,
            handbrake,
            matState
        ));
    }
}
