/*
 * Checks that one reported belt move reaches every meter whose plane it passes. Each meter counts
 * the stack's item count in the direction of travel. A belt whose speed is 0 reports nothing to
 * any meter.
 */
package dev.brivirio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import dev.brivirio.block.BriviRioBlockEntity;
import dev.brivirio.integration.MeterWatchers;
import dev.brivirio.model.MeterSnapshot;

import org.junit.jupiter.api.Test;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class MeterWatchersTest {
    @Test
    void oneMoveReachesEveryWatchedSegmentItCrosses() {
        MeterWorld w = new MeterWorld();
        w.placeAgainst(new BlockPos(3, 64, 0)); // the last segment, whose plane 3.75 is inside the belt
        BriviRioBlockEntity last = (BriviRioBlockEntity) w.host.level.m_7702_(new BlockPos(3, 64, 1));
        TransportedItemStack item = new TransportedItemStack(new ItemStack(Items.IRON_INGOT, 2));
        // Going forward from 0.2 to 3.9 passes both meters' planes, so each gains 2 forward: the
        // stack's size, not one per stack.
        MeterWatchers.positionChanged(w.belt, item, 0.2F, 3.9F);
        MeterWatchers.positionChanged(w.belt, item, 3.9F, 1.76F); // back over 3.75 and 2.75, not 1.75
        // A move that starts and ends at 1.5 passes no plane, so neither meter changes.
        MeterWatchers.positionChanged(w.belt, item, 1.5F, 1.5F);
        // The segment-1 meter saw only the forward pass, because the move back stopped at 1.76,
        // short of its plane.
        assertEquals(List.of(2L, 0L), counts(w.meter().snapshot()));
        assertEquals(List.of(2L, 2L), counts(last.snapshot()));
        w.belt.setSpeed(0); // the controller's speed: a stopped belt reports nothing
        MeterWatchers.positionChanged(w.belt, item, 0.2F, 3.9F);
        assertEquals(List.of(2L, 2L), counts(last.snapshot()));
    }

    /**
     * Pairs the global forward and reverse totals so one assertion checks both.
     */
    private static List<Long> counts(MeterSnapshot snapshot) {
        return List.of(snapshot.totalForward(), snapshot.totalReverse());
    }
}
