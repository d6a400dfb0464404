// Stand-in for Minecraft's MenuScreens, which the real game provides.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() { }

    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        // A second registration for the same type silently replaces the first here, while
        // Minecraft throws IllegalStateException on a duplicate.
        SCREENS.put(type, factory);
    }

    /** Host-side: opens the screen registered for the type as Minecraft does, at 480 x 320. */
    @SuppressWarnings("unchecked")
    public static Screen create(MenuType<?> type, AbstractContainerMenu menu, Inventory inventory, Component title) {
        ScreenConstructor<AbstractContainerMenu, Screen> factory = (ScreenConstructor<AbstractContainerMenu, Screen>) SCREENS.get(type);
        if (factory == null) throw new IllegalStateException("No screen registered for menu type " + type);
        Screen screen = factory.create(menu, inventory, title);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.screen = screen;
        screen.m_6575_(minecraft, 480, 320);
        return screen;
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
