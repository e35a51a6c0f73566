// Stand-in for Forge's IEventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the static @SubscribeEvent methods of a class. */
    void register(Object target);

    /** Registers a listener for the event type of its argument. */
    <T extends Event> void addListener(Consumer<T> listener);

    void post(Event event);
}
