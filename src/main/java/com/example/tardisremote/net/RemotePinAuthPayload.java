/*
 * Handles a client's PIN entry for a remote held in one hand. The record carries a hand flag and
 * the typed PIN. On the server the handler looks up the stack in that hand and replies with one of
 * three payloads: the PIN screen in SET mode if the stack has no PIN, the remote's open payload if
 * the PIN checks out, or the PIN screen in ENTER mode with an error otherwise.
 */
package com.example.tardisremote.net;

import com.example.tardisremote.item.TardisRemoteItem;
import com.example.tardisremote.security.RemotePin;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RemotePinAuthPayload(boolean mainHand, String pin) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RemotePinAuthPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tardisremote", "pin_auth"));

    /**
     * The wire format is the hand flag, then the PIN as a UTF string capped at 64 characters; the
     * reader must take fields in the writer's order, and a longer string fails to encode or
     * decode.
     */
    public static final StreamCodec<FriendlyByteBuf, RemotePinAuthPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeBoolean(p.mainHand());
                        buf.writeUtf(p.pin(), 64);
                    },
                    buf -> new RemotePinAuthPayload(buf.readBoolean(), buf.readUtf(64))
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RemotePinAuthPayload payload, IPayloadContext ctx) {
        // enqueueWork moves the body onto the main game thread, so the inventory and item data are
        // read there rather than on the network thread.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;

            InteractionHand hand = payload.mainHand() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            ItemStack stack = sp.getItemInHand(hand);
            // Checks what is in that hand now; if the player has switched to another item, the
            // packet is dropped and no reply is sent.
            if (!(stack.getItem() instanceof TardisRemoteItem)) return;

            if (!RemotePin.hasPin(stack)) {
                RemotePayloads.sendToPlayer(sp, new RemotePinOpenPayload(payload.mainHand(), RemotePinOpenPayload.Mode.SET, "No PIN set."));
                return;
            }

            // A null PIN becomes empty and whitespace is trimmed, so " 1234 " is checked as
            // "1234", the same normalisation the set handler applies before storing.
            String pin = payload.pin() == null ? "" : payload.pin().trim();
            boolean ok = RemotePin.verify(stack, sp.getUUID(), pin, sp.level().getGameTime());
            if (ok) {
                RemotePayloads.sendToPlayer(sp, new RemoteOpenPayload(payload.mainHand()));
            } else {
                // The reply keeps the sender's hand flag, so a retry targets the same stack.
                RemotePayloads.sendToPlayer(sp, new RemotePinOpenPayload(payload.mainHand(), RemotePinOpenPayload.Mode.ENTER, "Wrong PIN."));
            }
        });
    }
}
