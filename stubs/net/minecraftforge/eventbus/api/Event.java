// Stand-in for Forge's Event, which the real game provides.
package net.minecraftforge.eventbus.api;

public class Event {}
