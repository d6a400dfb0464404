/*
 * Each predicate takes plain values, so callers gather menu, level and player state first. matches
 * needs every identity, load, menu and 8-block range condition at once. peerInRange refuses a null
 * peer, the meter's own position and anything beyond 32 blocks. revisionMatches is exact equality.
 */
package dev.brivirio.network;

import net.minecraft.core.BlockPos;

/** Pure checks behind settings requests and peer choices. */
public final class MenuRequestPolicy {
    /** 8 blocks squared, as the menu's stillValid. */
    private static final double MENU_RANGE_SQR = 64.0;
    /** 32 blocks squared, as applySettings. */
    private static final double PEER_RANGE_SQR = 1_024.0;

    public static boolean matches(int menuId, BlockPos menuPos, int packetId, BlockPos packetPos, boolean loaded,
            boolean sameMeter, boolean currentMenu, double distanceSqr) {
        return menuId == packetId && menuPos.equals(packetPos) && loaded && sameMeter && currentMenu
                && distanceSqr <= MENU_RANGE_SQR;
    }

    public static boolean peerInRange(BlockPos meterPos, BlockPos peerPos) {
        return peerPos != null && !peerPos.equals(meterPos) && peerPos.m_123331_(meterPos) <= PEER_RANGE_SQR;
    }

    public static boolean revisionMatches(long current, long expected) {
        return current == expected;
    }

    private MenuRequestPolicy() {}
}
