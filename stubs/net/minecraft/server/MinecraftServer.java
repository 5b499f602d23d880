// Stand-in for Minecraft's integrated server: its levels, which tick together.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer() {
        // Only the overworld is made, so getLevel(NETHER) gives null, unlike in Minecraft.
        levels.put(Level.OVERWORLD, new ServerLevel(Level.OVERWORLD));
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
    }
}
