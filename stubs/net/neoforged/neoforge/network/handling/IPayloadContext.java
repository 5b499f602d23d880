// Stand-in for NeoForge's IPayloadContext: the player a payload is from (on the server) or for
// (on the client), and work to run on the main thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
