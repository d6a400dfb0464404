// Stand-in for Create's SimpleRegistry, which the real game provides; only its Multi form.
package com.simibubi.create.api.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface SimpleRegistry {
    final class Multi<K, V> {
        private final Map<K, List<V>> values = new HashMap<>();

        public void add(K key, V value) { values.computeIfAbsent(key, ignored -> new ArrayList<>()).add(value); }
        public List<V> get(K key) { return List.copyOf(values.getOrDefault(key, List.of())); }
    }
}
