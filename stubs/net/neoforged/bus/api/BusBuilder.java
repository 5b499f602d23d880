// Stand-in for NeoForge's BusBuilder: builds an event bus that calls, in order, each listener of
// the posted event's class or a superclass of it.
package net.neoforged.bus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class BusBuilder {
    private BusBuilder() {}

    public static BusBuilder builder() {
        return new BusBuilder();
    }

    public IEventBus build() {
        return new IEventBus() {
            private final List<Consumer<Event>> listeners = new ArrayList<>();

            @Override
            public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
                listeners.add(event -> {
                    if (eventType.isInstance(event)) listener.accept(eventType.cast(event));
                });
            }

            @Override
            public <T extends Event> T post(T event) {
                for (Consumer<Event> listener : listeners) {
                    listener.accept(event);
                }
                return event;
            }
        };
    }
}
