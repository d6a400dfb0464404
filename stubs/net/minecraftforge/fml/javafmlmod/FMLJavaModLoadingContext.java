// Stand-in for Forge's FMLJavaModLoadingContext, which the real game provides.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private final IEventBus modEventBus = IEventBus.create();

    public IEventBus getModEventBus() { return modEventBus; }
}
