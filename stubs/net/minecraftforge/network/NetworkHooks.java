// Stand-in for Forge's NetworkHooks, which the real game provides: the server opens the menu, the client rebuilds it from the buffer and shows its screen.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        player.closeContainer();
        int id = player.nextContainerId();
        AbstractContainerMenu menu = provider.m_7208_(id, player.getInventory(), player);
        player.f_36096_ = menu;
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        // Unless the local client is this player, the menu opens only on the server. Forge sends
        // the client an open-screen packet.
        if (client == null || client.server != player) return;
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130064_(pos);
        client.closeContainer();
        AbstractContainerMenu clientMenu = menu.getType().create(id, client.getInventory(), buffer);
        client.f_36096_ = clientMenu;
        MenuScreens.create(menu.getType(), clientMenu, client.getInventory(), provider.m_5446_());
    }
}
