/*
 * Defines the selection payload keyed by tardisremote:waypoint_select, which carries the hand flag
 * and the chosen waypoint's id.
 */
package com.example.tardisremote.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> Server: set the chosen place as the bound TARDIS's destination. */
public record RemoteWaypointSelectPayload(boolean mainHand, String waypointId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RemoteWaypointSelectPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tardisremote", "waypoint_select"));

    public static final StreamCodec<FriendlyByteBuf, RemoteWaypointSelectPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeBoolean(p.mainHand());
                        // The id is limited to 64 characters: a longer one fails on write, and
                        // readUtf(64) rejects one on read. The decoder must read the fields in the
                        // order they were written, boolean first.
                        buf.writeUtf(p.waypointId(), 64);
                    },
                    buf -> new RemoteWaypointSelectPayload(buf.readBoolean(), buf.readUtf(64))
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
