// Stand-in for Forge's Dist, which the real game provides.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
