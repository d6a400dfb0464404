// Stand-in for Forge's FMLClientSetupEvent, which the real game provides.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {}
