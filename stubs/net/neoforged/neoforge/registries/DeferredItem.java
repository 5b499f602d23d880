// Stand-in for NeoForge's DeferredItem: an item that its DeferredRegister creates when it is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public class DeferredItem<T extends Item> implements Supplier<T> {
    private final String name;
    private final Supplier<? extends T> factory;
    private T value;

    DeferredItem(String name, Supplier<? extends T> factory) {
        this.name = name;
        this.factory = factory;
    }

    void bind() {
        if (value == null) value = factory.get();
    }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("item " + name + " is not registered yet");
        return value;
    }
}
