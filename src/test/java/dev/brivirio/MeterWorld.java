package dev.brivirio;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import dev.brivirio.block.BriviRioBlockEntity;
import dev.brivirio.client.BriviRioScreen;
import dev.brivirio.integration.MeterWatchers;
import dev.brivirio.model.MeterSettings;
import dev.brivirio.registry.ModRegistries;

import host.GameHost;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/** As in Example: a running belt of four segments along east, a meter against the south face of segment 1. */
final class MeterWorld {
    static final BlockPos METER = new BlockPos(1, 64, 1);
    final GameHost host = new GameHost();
    BeltBlockEntity belt = host.belt(new BlockPos(0, 64, 0), Direction.EAST, 4, 32.0F);

    MeterWorld() {
        placeAgainst(new BlockPos(1, 64, 0));
        host.player.setPos(1.5, 64, 2.5);
        host.tick();
    }

    /** A meter one block south of the given belt segment, facing it. */
    void placeAgainst(BlockPos segment) {
        host.place((BlockItem) ModRegistries.METER_ITEM.get(), segment, Direction.SOUTH, Direction.NORTH);
    }

    BriviRioBlockEntity meter() {
        return (BriviRioBlockEntity) host.level.m_7702_(METER);
    }

    BriviRioBlockEntity clientMeter() {
        return (BriviRioBlockEntity) host.clientLevel.m_7702_(METER);
    }

    /** Each stack rides from `from` to `to` in quarter steps, a tick after each, as Create's belt reports it. */
    void move(ItemStack stack, int times, float from, float to) {
        float step = to > from ? 0.25F : -0.25F;
        for (int i = 0; i < times; i++) {
            TransportedItemStack item = new TransportedItemStack(stack);
            for (float position = from; position != to; position += step) {
                MeterWatchers.positionChanged(belt, item, position, position + step);
                host.tick();
            }
        }
    }

    /** What the server's settings handler does once a request passed its checks. */
    void apply(MeterSettings settings) {
        assertTrue(meter().applySettings(host.player, meter().snapshot().revision(), settings));
    }

    BriviRioScreen open() {
        host.use(host.player, METER);
        return assertInstanceOf(BriviRioScreen.class, Minecraft.m_91087_().screen);
    }

    /** Ticks every periodMs until done; the block entity and menu read System.nanoTime. */
    void await(BooleanSupplier done, long timeoutMs, long periodMs) throws InterruptedException {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue(System.nanoTime() < end, "timed out");
            Thread.sleep(periodMs);
            host.tick();
        }
    }

    void awaitSnapshot(BriviRioScreen screen) throws InterruptedException {
        long serial = screen.getMenu().clientUpdateSerial();
        await(() -> screen.getMenu().clientUpdateSerial() != serial, 1_500, 50);
    }

    static <T extends AbstractWidget> T widget(BriviRioScreen screen, Class<T> type, String message) {
        return screen.children().stream().filter(type::isInstance).map(type::cast)
                .filter(widget -> widget.m_6035_().getString().equals(message)).findFirst().orElseThrow();
    }

    static void press(BriviRioScreen screen, String message) {
        widget(screen, Button.class, message).m_5691_();
    }

    static GuiGraphics render(BriviRioScreen screen, int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, mouseX, mouseY, 0);
        return graphics;
    }
}
