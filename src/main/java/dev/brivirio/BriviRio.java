/*
 * Mod entry point: the constructor registers blocks, menus, networking and display sources on the
 * mod event bus, then hooks common setup.
 */
package dev.brivirio;

import dev.brivirio.integration.display.MeterDisplaySources;
import dev.brivirio.menu.ModMenus;
import dev.brivirio.network.ModNetworking;
import dev.brivirio.registry.ModRegistries;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(BriviRio.MOD_ID)
public final class BriviRio {
    public static final String MOD_ID = "brivirio";

    public BriviRio(FMLJavaModLoadingContext context) {
        IEventBus eventBus = context.getModEventBus();
        ModRegistries.register(eventBus);
        ModMenus.register(eventBus);
        ModNetworking.register();
        MeterDisplaySources.register(eventBus);
        eventBus.addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers bind to the main thread after parallel setup, so it runs after the
        // registrations made in the constructor.
        event.enqueueWork(MeterDisplaySources::bind);
    }
}
