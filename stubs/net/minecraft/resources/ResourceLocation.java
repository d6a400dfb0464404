// Stand-in for Minecraft's ResourceLocation, which the real game provides.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace, path;

    public ResourceLocation(String namespace, String path) {
        // This throws IllegalArgumentException, where Minecraft throws its own
        // ResourceLocationException, so a catch written for one misses the other.
        if (!namespace.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9_./-]*")) throw new IllegalArgumentException("Non [a-z0-9_.-] character in " + namespace + ":" + path);
        this.namespace = namespace; this.path = path;
    }

    /** Without a colon the namespace is minecraft; invalid text gives null. */
    public static ResourceLocation m_135820_(String text) {
        int colon = text.indexOf(':');
        try { return colon < 0 ? new ResourceLocation("minecraft", text) : new ResourceLocation(colon == 0 ? "minecraft" : text.substring(0, colon), text.substring(colon + 1)); }
        catch (IllegalArgumentException invalid) { return null; }
    }

    public String m_135815_() { return path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
}
