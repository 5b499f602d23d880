// Stand-in for NeoForge's NetworkRegistry: the registered payloads of each direction, and their
// delivery: a payload is encoded with its codec into a buffer, decoded, and handed to its handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    public static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();
    public static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void register(Map<ResourceLocation, Registration<?>> direction,
            CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        direction.put(type.id(), new Registration<>(codec, handler));
    }

    /** Sends the payload through its codec to the handler registered for that direction. */
    public static void deliver(Map<ResourceLocation, Registration<?>> direction, CustomPacketPayload payload, Player player) {
        Registration<?> registration = direction.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("payload " + payload.type().id() + " is not registered for this direction");
        }
        registration.deliver(payload, player);
    }

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        private void deliver(CustomPacketPayload payload, Player player) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            codec.encode(buf, (T) payload);
            T received = codec.decode(buf);
            handler.handle(received, new IPayloadContext() {
                @Override
                public Player player() {
                    return player;
                }

                @Override
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    // The task runs at once, on the caller's thread, before the handler returns;
                    // NeoForge instead queues it for the main thread. So here a handler's effects
                    // are visible as soon as the send call returns.
                    task.run();
                    return CompletableFuture.completedFuture(null);
                }
            });
        }
    }
}
