// Stand-in for the game's API, written from the project's calls.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {

    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    void register(Object target);

    <T extends Event> T post(T event);
}
