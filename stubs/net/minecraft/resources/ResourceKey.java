// Stand-in for Minecraft's ResourceKey, which the real game provides; here only registry keys.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
    public static <T> ResourceKey<T> registry(String path) { return new ResourceKey<>(new ResourceLocation("minecraft", path)); }
}
