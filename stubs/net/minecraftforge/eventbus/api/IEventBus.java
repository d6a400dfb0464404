// Stand-in for Forge's IEventBus, which the real game provides: listeners get each posted event of their type.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);
    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);
    void register(Object target);
    void post(Event event);

    static IEventBus create() { return new Bus(); }

    final class Bus implements IEventBus {
        private record Listener(Class<?> type, Consumer<Object> consumer) {}
        private final List<Listener> listeners = new ArrayList<>();

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public <T extends Event> void addListener(Consumer<T> listener) { listeners.add(new Listener(null, (Consumer) listener)); }
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) { listeners.add(new Listener(type, (Consumer) listener)); }

        /** A class registers its static @SubscribeEvent methods, an object its instance ones; each takes the event type it declares. */
        @Override public void register(Object target) {
            Class<?> owner = target instanceof Class<?> type ? type : target.getClass();
            for (Method method : owner.getMethods()) {
                if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != target instanceof Class<?>) continue;
                listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                    try { method.invoke(target instanceof Class<?> ? null : target, event); }
                    catch (ReflectiveOperationException exception) { throw new IllegalStateException(exception); }
                }));
            }
        }

        @Override public void post(Event event) {
            for (Listener listener : List.copyOf(listeners)) {
                if (listener.type() != null) { if (listener.type().isInstance(event)) listener.consumer().accept(event); continue; }
                // A method reference hides its event type; a cast failing right at the call means it takes another event.
                try { listener.consumer().accept(event); }
                catch (ClassCastException other) { if (!other.getStackTrace()[0].getClassName().startsWith(Bus.class.getName()) && !other.getStackTrace()[0].getClassName().contains("$$Lambda")) throw other; }
            }
        }
    }
}
