// Stand-in for NeoForge's DeferredRegister: a mod's entries, created when the register is registered
// on the mod's event bus.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    protected final String namespace;

    protected DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    public static Items createItems(String modid) {
        return new Items(modid);
    }

    public static class Items extends DeferredRegister<Item> {
        private final List<DeferredItem<?>> entries = new ArrayList<>();

        protected Items(String namespace) {
            super(namespace);
        }

        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> factory) {
            DeferredItem<I> item = new DeferredItem<>(namespace + ":" + name, factory);
            entries.add(item);
            return item;
        }

        /**
         * Binds entries at once, ignoring the bus; NeoForge instead creates them when the registry
         * event fires.
         */
        public void register(IEventBus bus) {
            entries.forEach(DeferredItem::bind);
        }
    }
}
