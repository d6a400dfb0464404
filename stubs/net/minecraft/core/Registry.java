// Stand-in for Minecraft's Registry, which the real game provides: ids to values and back, in registration order.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = new HashMap<>();
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) { return (Registry<T>) BY_KEY.computeIfAbsent(key, ignored -> new Registry<>()); }

    public T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, value); ids.put(value, id); return value;
    }

    public ResourceLocation m_7981_(T value) { return ids.get(value); }
    public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    /**
     * An unknown id gives null here, while Minecraft's defaulted item registry gives air instead,
     * and air's id for an unregistered item.
     */
    public T m_7745_(ResourceLocation id) { return byId.get(id); }
    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
