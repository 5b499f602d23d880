/*
 * Defines the server-to-client payload that opens the GUI, registered under the tardisremote:open
 * id and carrying only the mainHand flag, which its codec encodes as a single boolean.
 */
package com.example.tardisremote.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RemoteOpenPayload(boolean mainHand) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RemoteOpenPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tardisremote", "open"));

    /**
     * Writes and reads exactly one boolean, so the two lambdas must change together.
     */
    public static final StreamCodec<FriendlyByteBuf, RemoteOpenPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> buf.writeBoolean(p.mainHand()), buf -> new RemoteOpenPayload(buf.readBoolean()));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
