/*
 * Keeps two indexes per server level: belt controller position to segment index to meter
 * positions, and chunk key to loaded meter positions. Belt hooks call positionChanged or either
 * confirmedTransfer overload, and all three funnel into observePassage, which finds segments whose
 * crossing plane lies between the previous and current positions and forwards a direction and
 * count to each loaded, matching meter. nearbyMeters reads the chunk index to find close loaded
 * meters. Each unregister must repeat the arguments of its register call, since removal prunes
 * emptied sets and maps up to the level entry.
 */
package dev.brivirio.integration;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import dev.brivirio.block.BriviRioBlockEntity;
import dev.brivirio.measurement.Crossing;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Weak-level index from controller/segment to attached meters.
 * Only server-side levels are indexed.
 */
public final class MeterWatchers {
    /**
     * Level to controller position to segment index to meter positions; the TreeMap lets
     * observePassage take a segment range with subMap.
     */
    private static final Map<Level, Map<BlockPos, NavigableMap<Integer, Set<BlockPos>>>> WATCHERS =
        new WeakHashMap<>();
    /**
     * Level to chunk key to meter positions, used only by nearbyMeters.
     */
    private static final Map<Level, Map<Long, Set<BlockPos>>> LOADED_METERS = new WeakHashMap<>();

    private static long chunkKey(int chunkX, int chunkZ) {
        // Chunk X fills the low 32 bits, masked so a negative X cannot spill into the Z half: X =
        // -1 gives 0xFFFFFFFF there, and Z = 1 sets bit 32, so the two stay distinct.
        return ((long) chunkX & 0xFFFF_FFFFL) | ((long) chunkZ << 32);
    }

    /** Indexes a loaded meter by chunk for nearby-meter discovery. */
    public static void registerMeter(Level level, BlockPos meter) {
        if (level.f_46443_) return;
        // Shifting a block coordinate right by 4 gives its chunk coordinate, flooring negatives: X
        // = -1 lands in chunk -1, X = 15 in chunk 0.
        LOADED_METERS.computeIfAbsent(level, ignored -> new HashMap<>())
            .computeIfAbsent(chunkKey(meter.m_123341_() >> 4, meter.m_123343_() >> 4), ignored -> new HashSet<>())
            .add(meter.m_7949_());
    }

    public static void unregisterMeter(Level level, BlockPos meter) {
        Map<Long, Set<BlockPos>> byChunk = LOADED_METERS.get(level);
        if (byChunk == null) return;
        long key = chunkKey(meter.m_123341_() >> 4, meter.m_123343_() >> 4);
        Set<BlockPos> exact = byChunk.get(key);
        // Emptied chunk sets and level maps are removed so these indexes hold only live entries.
        if (exact != null) { exact.remove(meter); if (exact.isEmpty()) byChunk.remove(key); }
        if (byChunk.isEmpty()) LOADED_METERS.remove(level);
    }

    /** Deterministic, allocation-bounded discovery; never loads or ticks chunks. */
    public static List<BlockPos> nearbyMeters(Level level, BlockPos origin, int radius, int limit) {
        Map<Long, Set<BlockPos>> byChunk = LOADED_METERS.get(level);
        // Radius is clamped to 0..32 and limit to 0..16 whatever the caller passes.
        int boundedRadius = Math.max(0, Math.min(32, radius));
        int boundedLimit = Math.max(0, Math.min(16, limit));
        if (byChunk == null || boundedLimit == 0 || level.f_46443_) return List.of();
        // Sorted by m_123331_ to origin with m_121878_ breaking ties, so meters at equal distance
        // keep a fixed order and pollLast always drops the same one.
        TreeSet<BlockPos> nearest = new TreeSet<>(Comparator
            .comparingDouble((BlockPos pos) -> pos.m_123331_(origin))
            .thenComparingLong(BlockPos::m_121878_));
        // The chunk range covers the square around origin: origin X 20 with radius 8 spans chunk X
        // 0 to 1.
        int minChunkX = (origin.m_123341_() - boundedRadius) >> 4;
        int maxChunkX = (origin.m_123341_() + boundedRadius) >> 4;
        int minChunkZ = (origin.m_123343_() - boundedRadius) >> 4;
        int maxChunkZ = (origin.m_123343_() + boundedRadius) >> 4;
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                Set<BlockPos> candidates = byChunk.get(chunkKey(chunkX, chunkZ));
                if (candidates == null) continue;
                for (BlockPos candidate : candidates) {
                    // Skips the origin itself, meters beyond the squared radius, and positions for
                    // which m_46805_ is false.
                    if (candidate.equals(origin) || candidate.m_123331_(origin) > boundedRadius * boundedRadius
                        || !level.m_46805_(candidate)) continue;
                    if (!(level.m_7702_(candidate) instanceof BriviRioBlockEntity meter)
                        || meter.m_58901_()) continue;
                    nearest.add(candidate);
                    // Dropping the last entry after each add caps the set at limit + 1 entries and
                    // leaves the nearest ones.
                    if (nearest.size() > boundedLimit) nearest.pollLast();
                }
            }
        }
        // Returned in the TreeSet's nearest-first order.
        return List.copyOf(nearest);
    }

    /**
     * Each level of the nesting is created on demand; a meter may watch several segments and a
     * segment may have several meters.
     */
    public static void register(Level level, BlockPos controller, int segment, BlockPos meter) {
        if (level.f_46443_) return;
        WATCHERS.computeIfAbsent(level, ignored -> new HashMap<>())
            .computeIfAbsent(controller.m_7949_(), ignored -> new TreeMap<>())
            .computeIfAbsent(segment, ignored -> new HashSet<>())
            .add(meter.m_7949_());
    }

    public static void unregister(Level level, BlockPos controller, int segment, BlockPos meter) {
        Map<BlockPos, NavigableMap<Integer, Set<BlockPos>>> levelWatchers = WATCHERS.get(level);
        if (levelWatchers == null) return;
        NavigableMap<Integer, Set<BlockPos>> segments = levelWatchers.get(controller);
        if (segments == null) return;
        Set<BlockPos> meters = segments.get(segment);
        if (meters == null) return;
        meters.remove(meter);
        if (meters.isEmpty()) segments.remove(segment);
        if (segments.isEmpty()) levelWatchers.remove(controller);
        // Pruning runs inward to outward, so an emptied segment can take its controller and then
        // its level entry with it.
        if (levelWatchers.isEmpty()) WATCHERS.remove(level);
    }

    /** Vanilla/general-item observation path. */
    public static void positionChanged(BeltBlockEntity belt, TransportedItemStack item,
                                       float previous, float current) {
        // The count is taken from the stack itself, unlike the confirmedTransfer overloads, which
        // pass an explicit count.
        observePassage(belt, item.stack, item.stack.m_41613_(), previous, current);
    }

    /** Confirmed transfer observation carrying an item identity. */
    public static void confirmedTransfer(BeltBlockEntity belt, ItemStack identity, int count,
                                         float previous, float current) {
        observePassage(belt, identity, count, previous, current);
    }

    /** Identity-free aggregate/token observation. */
    public static void confirmedTransfer(BeltBlockEntity belt, int count, float previous, float current) {
        observePassage(belt, null, count, previous, current);
    }

    private static void observePassage(BeltBlockEntity belt, ItemStack identity, int count,
                                       float previous, float current) {
        Level level = belt.m_58904_();
        // Client levels, removed or stopped belts, empty counts, zero movement and non-finite
        // positions all end here without touching any meter.
        if (level == null || level.f_46443_ || belt.m_58901_() || belt.getSpeed() == 0.0F
            || count <= 0 || previous == current || !Float.isFinite(previous) || !Float.isFinite(current)) return;
        Map<BlockPos, NavigableMap<Integer, Set<BlockPos>>> levelWatchers = WATCHERS.get(level);
        if (levelWatchers == null) return;
        NavigableMap<Integer, Set<BlockPos>> segments = levelWatchers.get(belt.m_58899_());
        if (segments == null) return;
        // A plane at segment k + PLANE_OFFSET lies between the two positions exactly when k lies
        // between min - PLANE_OFFSET and max - PLANE_OFFSET, so ceil and floor give the covered
        // segment indexes, clamped to the belt.
        int low = Math.max(0, (int) Math.ceil(Math.min(previous, current) - Crossing.PLANE_OFFSET));
        int high = Math.min(belt.beltLength - 1, (int) Math.floor(Math.max(previous, current) - Crossing.PLANE_OFFSET));
        // low exceeds high when the move crosses no plane, for example a short step inside one
        // segment.
        if (low > high) return;
        for (Map.Entry<Integer, Set<BlockPos>> segment : segments.subMap(low, true, high, true).entrySet()) {
            Crossing.Direction direction = Crossing.direction(previous, current,
                segment.getKey() + Crossing.PLANE_OFFSET);
            if (direction == Crossing.Direction.NONE) continue;
            for (BlockPos watcherPos : segment.getValue()) {
                // Meters in positions where m_46805_ is false are passed over but stay registered.
                if (!level.m_46805_(watcherPos)) continue;
                if (!(level.m_7702_(watcherPos) instanceof BriviRioBlockEntity meter)
                    || meter.m_58901_() || !meter.matches(belt, segment.getKey())) continue;
                // A null identity, from the identity-free overload, selects the count-only
                // recordPassage.
                if (identity == null) meter.recordPassage(direction, count); else meter.recordPassage(identity, direction, count);
            }
        }
    }

    private MeterWatchers() {}
}
