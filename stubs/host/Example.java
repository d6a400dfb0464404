// The one example, not part of the mod: the host's part of a short game, run with `mvn -q compile exec:java`.
package host;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import dev.brivirio.integration.MeterWatchers;
import dev.brivirio.registry.ModRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class Example {
    public static void main(String[] args) {
        GameHost host = new GameHost();
        // A running belt of four segments along east; the meter goes against the south face of segment 1.
        BeltBlockEntity controller = host.belt(new BlockPos(0, 64, 0), Direction.EAST, 4, 32.0F);
        BlockPos meter = new BlockPos(1, 64, 1);
        host.place((BlockItem) ModRegistries.METER_ITEM.get(), new BlockPos(1, 64, 0), Direction.SOUTH, Direction.NORTH);
        host.player.setPos(1.5, 64, 2.5);
        host.tick();
        // Twelve iron ingots ride from segment 0 to segment 2, moved a little each tick as Create's belt moves them.
        for (int item = 0; item < 12; item++) {
            TransportedItemStack stack = new TransportedItemStack(new ItemStack(Items.IRON_INGOT));
            for (float position = 0.5F; position < 2.5F; position += 0.25F) {
                MeterWatchers.positionChanged(controller, stack, position, position + 0.25F);
                host.tick();
            }
        }
        host.player.setShiftKeyDown(true);
        host.use(host.player, meter);
        Registry<DisplaySource> sources = Registry.byKey(CreateRegistries.DISPLAY_SOURCE);
        for (DisplaySource source : DisplaySource.BY_BLOCK_ENTITY.get(ModRegistries.METER_ENTITY.get())) {
            System.out.println("[display link] " + sources.m_7981_(source).m_135815_() + ": "
                    + source.provideText(new DisplayLinkContext(host.level, meter), new DisplayTargetStats(1, 20)).get(0).getString());
        }
    }
}
