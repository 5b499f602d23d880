// Stand-in for Minecraft's Blocks: the empty block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Block AIR = new Block(ResourceLocation.withDefaultNamespace("air"));

    private Blocks() {}
}
