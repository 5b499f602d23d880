// Stand-in for NeoForge's PacketDistributor, for the one client of single-player: to the server the
// sender is the client's player; toward a player, only the client's player has a client to receive it.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.deliver(NetworkRegistry.TO_SERVER, payload, Minecraft.getInstance().player);
        for (CustomPacketPayload next : payloads) {
            NetworkRegistry.deliver(NetworkRegistry.TO_SERVER, next, Minecraft.getInstance().player);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (player != Minecraft.getInstance().player) return;
        NetworkRegistry.deliver(NetworkRegistry.TO_CLIENT, payload, player);
        for (CustomPacketPayload next : payloads) {
            NetworkRegistry.deliver(NetworkRegistry.TO_CLIENT, next, player);
        }
    }
}
