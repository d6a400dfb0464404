/*
 * Registers the meter menu type under the name "throughput_meter" through a deferred register.
 * register must receive the mod event bus before that type exists.
 */
package dev.brivirio.menu;

import dev.brivirio.BriviRio;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
	private static final DeferredRegister<MenuType<?>> MENUS =
			DeferredRegister.create(ForgeRegistries.MENU_TYPES, BriviRio.MOD_ID);
	public static final RegistryObject<MenuType<BriviRioMenu>> METER = MENUS.register(
			"throughput_meter", () -> IForgeMenuType.create(BriviRioMenu::new)
	);

	public static void register(IEventBus bus) {
		MENUS.register(bus);
	}

	private ModMenus() {}
}
