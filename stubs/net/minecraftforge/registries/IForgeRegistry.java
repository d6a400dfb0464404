// Stand-in for Forge's IForgeRegistry, which the real game provides.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface IForgeRegistry<V> {
    /** Host-side: the registry this one fronts. */
    Registry<V> registry();
    default boolean containsKey(ResourceLocation key) { return registry().m_7804_(key); }
    default V getValue(ResourceLocation key) { return registry().m_7745_(key); }
}
