// Stand-in for Minecraft's Block: a block type and its registry id.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Holder.Reference<Block> holder;
    private final BlockState defaultState = new BlockState(this);

    /**
     * Takes its id here; Minecraft's Block takes properties and gets its id on registration.
     */
    public Block(ResourceLocation id) {
        this.holder = new Holder.Reference<>(ResourceKey.create(Registries.BLOCK, id));
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        return holder;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
