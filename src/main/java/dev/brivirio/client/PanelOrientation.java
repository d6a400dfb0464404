package dev.brivirio.client;

import net.minecraft.core.Direction;

/**
 * Pure client orientation contract for sensor-local text.
 */
public final class PanelOrientation {
    /** Yaw whose +Z vector is the supplied inward block-space facing. */
    public static float yawDegrees(Direction inward) {
        // Only facings that pass the horizontal-axis check are accepted. The yaw is the negated
        // angle of the opposite facing.
        if (!inward.m_122434_().m_122479_()) throw new IllegalArgumentException("Horizontal sensor facing required");
        return -inward.m_122424_().m_122435_();
    }

    private PanelOrientation() {}
}
