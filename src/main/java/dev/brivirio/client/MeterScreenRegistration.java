/*
 * During client setup, binds the meter menu type to BriviRioScreen and installs
 * MeterClientPacketHandler.receive as the client handler for meter snapshots.
 */
package dev.brivirio.client;

import dev.brivirio.BriviRio;
import dev.brivirio.menu.ModMenus;
import dev.brivirio.network.ModNetworking;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Client-only mod-bus lifecycle subscriber.
 */
@Mod.EventBusSubscriber(modid = BriviRio.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MeterScreenRegistration {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // Both steps go through enqueueWork so they run on the main thread rather than during the
        // parallel setup dispatch.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.METER.get(), BriviRioScreen::new);
            ModNetworking.setClientSnapshotHandler(MeterClientPacketHandler::receive);
        });
    }

    private MeterScreenRegistration() {}
}
