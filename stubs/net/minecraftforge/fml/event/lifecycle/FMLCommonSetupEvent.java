// Stand-in for Forge's FMLCommonSetupEvent, which the real game provides.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {}
