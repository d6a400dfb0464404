// Stand-in for Minecraft's Connection, which the real game provides.
package net.minecraft.network;

public class Connection {}
