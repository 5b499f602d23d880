/*
 * Defines the client's waypoint request as a payload keyed by tardisremote:waypoint_request, whose
 * codec carries nothing but the hand flag.
 */
package com.example.tardisremote.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> Server: "Which places can the remote in this hand send the TARDIS to?" */
public record RemoteWaypointRequestPayload(boolean mainHand) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RemoteWaypointRequestPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tardisremote", "waypoint_request"));

    public static final StreamCodec<FriendlyByteBuf, RemoteWaypointRequestPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> buf.writeBoolean(p.mainHand()), buf -> new RemoteWaypointRequestPayload(buf.readBoolean()));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
