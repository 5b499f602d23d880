// Stand-in for Minecraft's Registries: the registry keys the mod and the stand-ins use.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Declares only the dimension and block keys of the many in Minecraft's Registries.
 */
public final class Registries {
    public static final ResourceKey<Registry<Level>> DIMENSION = registryKey("dimension");
    public static final ResourceKey<Registry<Block>> BLOCK = registryKey("block");

    private Registries() {}

    private static <T> ResourceKey<Registry<T>> registryKey(String name) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), ResourceLocation.withDefaultNamespace(name));
    }
}
