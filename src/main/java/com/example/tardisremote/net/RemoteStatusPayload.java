/*
 * Defines the server-to-client status snapshot: availability, dimension, an optional position,
 * door open and locked flags, handbrake and material state, plus a factory for the unavailable
 * case.
 */
package com.example.tardisremote.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RemoteStatusPayload(boolean available, String dimension, boolean posKnown, int x, int y, int z,
                                 boolean doorOpen, boolean doorLocked, boolean handbrake, String materialState) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RemoteStatusPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tardisremote", "status"));

    public static final StreamCodec<FriendlyByteBuf, RemoteStatusPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // Field order here must match the decoder's constructor argument order
                        // exactly; both strings use the default 32767-character limit, and null
                        // strings are sent as the empty string.
                        buf.writeBoolean(p.available());
                        buf.writeUtf(p.dimension() == null ? "" : p.dimension());
                        buf.writeBoolean(p.posKnown());
                        // Coordinates are written as fixed four-byte ints whatever posKnown says,
                        // so x, y and z are always present on the wire.
                        buf.writeInt(p.x());
                        buf.writeInt(p.y());
                        buf.writeInt(p.z());
                        buf.writeBoolean(p.doorOpen());
                        buf.writeBoolean(p.doorLocked());
                        buf.writeBoolean(p.handbrake());
                        buf.writeUtf(p.materialState() == null ? "" : p.materialState());
                    },
                    buf -> new RemoteStatusPayload(
                            buf.readBoolean(),
                            buf.readUtf(),
                            buf.readBoolean(),
                            buf.readInt(),
                            buf.readInt(),
                            buf.readInt(),
                            buf.readBoolean(),
                            buf.readBoolean(),
                            buf.readBoolean(),
                            buf.readUtf()
                    )
            );

    /**
     * Returns a placeholder with available and posKnown false, coordinates 0,0,0, every door and
     * handbrake flag false, an empty dimension and material state "Unknown".
     */
    public static RemoteStatusPayload unavailable() {
        return new RemoteStatusPayload(false, "", false, 0, 0, 0, false, false, false, "Unknown");
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
