// Stand-in for the game's API, written from the project's calls.
package net.neoforged.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

public class EventBus implements IEventBus {

    private record Listener(Class<? extends Event> type, Consumer<Event> action) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, event -> listener.accept(type.cast(event))));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            // Unlike the real bus, which rejects a @SubscribeEvent method that does not take
            // exactly one event parameter, this stub checks neither the count nor the type, so a
            // method with no parameters fails at getParameterTypes()[0].
            if (method.isAnnotationPresent(SubscribeEvent.class)
                    && Modifier.isStatic(method.getModifiers()) == statics) {
                method.setAccessible(true);
                addListener((Class<Event>) method.getParameterTypes()[0],
                        event -> call(method, statics ? null : target, event));
            }
        }
    }

    @Override
    public <T extends Event> T post(T event) {
        for (var listener : List.copyOf(listeners)) {
            if (listener.type().isInstance(event)) listener.action().accept(event);
        }
        return event;
    }

    /** Stand-in: the event types listened to, in order, for the game to post. */
    public List<Class<? extends Event>> listened() {
        return listeners.stream().<Class<? extends Event>>map(Listener::type).distinct().toList();
    }

    private static void call(Method method, Object target, Event event) {
        try {
            method.invoke(target, event);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
