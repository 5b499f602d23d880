/*
 * Registers the payload type under tardisremote:waypoint_list and encodes the list as a plain
 * collection of strings.
 */
package com.example.tardisremote.net;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> Client: the known places, each "id" or "id\0name". */
public record RemoteWaypointListPayload(List<String> waypointIds) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RemoteWaypointListPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tardisremote", "waypoint_list"));

    /**
     * Writes the count and then each string in order, and reading rebuilds the list in the same
     * order; splitting an entry at its NUL into id and name is left to the receiver.
     */
    public static final StreamCodec<FriendlyByteBuf, RemoteWaypointListPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> buf.writeCollection(p.waypointIds(), FriendlyByteBuf::writeUtf),
                    buf -> new RemoteWaypointListPayload(buf.readList(FriendlyByteBuf::readUtf))
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
