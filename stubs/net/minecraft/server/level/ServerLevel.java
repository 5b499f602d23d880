// Stand-in for Minecraft's ServerLevel: a dimension on the server, with its spawn point; a tick moves
// its game time on.
package net.minecraft.server.level;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private BlockPos spawnPos = new BlockPos(0, 64, 0);

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    public BlockPos getSharedSpawnPos() {
        return spawnPos;
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        this.spawnPos = pos;
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
    }
}
