package dev.brivirio.model;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/** A null filter counts every item; a null comparison position means no peer. */
public record MeterSettings(ResourceLocation filterItem, FlowView flowView, long targetPerMinute,
        int dropPercent, boolean alertsEnabled, BlockPos comparisonPos) {
    public static MeterSettings defaults() {
        return new MeterSettings(null, FlowView.TOTAL, 0L, 0, false, null);
    }

    /** The same bounds that MeterPersistence clamps saved values to. */
    public boolean validBounds() {
        return flowView != null && targetPerMinute >= 0 && targetPerMinute <= 1_000_000_000L
                && dropPercent >= 0 && dropPercent <= 100;
    }
}
