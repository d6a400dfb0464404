/*
 * Registers four numeric display sources with Create, one for each DisplayMetric reading, and ties
 * them to the meter block entity type. register must be called with an event bus so that the
 * deferred entries get created. bind has to run later, because it calls get() on each registry
 * object and on the meter entity type, and that needs the entries to exist already.
 */
package dev.brivirio.integration.display;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;

import dev.brivirio.BriviRio;
import dev.brivirio.registry.ModRegistries;

import java.util.List;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Create display source registrations and their binding to the meter block entity. */
public final class MeterDisplaySources {
    /**
     * Every source registered here lives under the "brivirio" namespace in Create's display
     * source registry.
     */
    private static final DeferredRegister<DisplaySource> SOURCES =
        DeferredRegister.create(CreateRegistries.DISPLAY_SOURCE, BriviRio.MOD_ID);

    /**
     * The four sources differ only in the metric they format. Each string becomes a registry path
     * under the mod's namespace.
     */
    public static final RegistryObject<MeterNumericDisplaySource> CURRENT =
        SOURCES.register("current_rate", () -> new MeterNumericDisplaySource(DisplayMetric.CURRENT_RATE));
    public static final RegistryObject<MeterNumericDisplaySource> AVERAGE =
        SOURCES.register("average_5min", () -> new MeterNumericDisplaySource(DisplayMetric.AVERAGE_FIVE_MINUTES));
    public static final RegistryObject<MeterNumericDisplaySource> TOTAL =
        SOURCES.register("profile_total", () -> new MeterNumericDisplaySource(DisplayMetric.PROFILE_TOTAL));
    public static final RegistryObject<MeterNumericDisplaySource> PEAK =
        SOURCES.register("profile_peak", () -> new MeterNumericDisplaySource(DisplayMetric.PROFILE_PEAK));

    /**
     * Hooks the deferred register to the bus, so that the four suppliers above run when the
     * registry is filled.
     */
    public static void register(IEventBus bus) { SOURCES.register(bus); }

    /**
     * Adds every source to Create's BY_BLOCK_ENTITY lookup for the meter block entity type, so a
     * display link on a meter can offer these four readings.
     */
    public static void bind() {
        List.of(CURRENT, AVERAGE, TOTAL, PEAK).forEach(source ->
            DisplaySource.BY_BLOCK_ENTITY.add(ModRegistries.METER_ENTITY.get(), source.get()));
    }

    private MeterDisplaySources() {}
}
