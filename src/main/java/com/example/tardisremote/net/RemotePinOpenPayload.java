/*
 * Defines the server-to-client prompt asking the player to set or enter a PIN, carrying the
 * mainHand flag, the Mode and an optional error text.
 */
package com.example.tardisremote.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RemotePinOpenPayload(boolean mainHand, Mode mode, String error) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RemotePinOpenPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tardisremote", "pin_open"));

    public static final StreamCodec<FriendlyByteBuf, RemotePinOpenPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeBoolean(p.mainHand());
                        // writeEnum sends the ordinal, so reordering SET and ENTER changes what
                        // peers decode.
                        buf.writeEnum(p.mode());
                        // A null error goes out as the empty string, so receivers see "" rather
                        // than null; text over 256 characters makes the encoder throw, and
                        // readUtf(256) enforces the same limit on decode.
                        buf.writeUtf(p.error() == null ? "" : p.error(), 256);
                    },
                    buf -> new RemotePinOpenPayload(buf.readBoolean(), buf.readEnum(Mode.class), buf.readUtf(256))
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public enum Mode { SET, ENTER }
}
