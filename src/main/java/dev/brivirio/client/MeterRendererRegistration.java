package dev.brivirio.client;

import dev.brivirio.BriviRio;
import dev.brivirio.registry.ModRegistries;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-only mod-bus event subscriber. */
@Mod.EventBusSubscriber(modid = BriviRio.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MeterRendererRegistration {
    /**
     * This runs only on the client, on the mod bus. It binds every METER_ENTITY block entity to
     * BriviRioRenderer.
     */
    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModRegistries.METER_ENTITY.get(), BriviRioRenderer::new);
    }

    private MeterRendererRegistration() {}
}
