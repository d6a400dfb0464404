/*
 * Feeds one meter reading into a Create display link as a single line that can carry a label. When
 * the link asks for text, it reads the linked block entity's current snapshot and formats it
 * through the source's DisplayMetric. It also asks for a passive refresh every 20 ticks.
 */
package dev.brivirio.integration.display;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.NumericSingleLineDisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import dev.brivirio.block.BriviRioBlockEntity;

import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class MeterNumericDisplaySource extends NumericSingleLineDisplaySource {
    private final DisplayMetric metric;
    /**
     * A null metric is refused here, so provideLine never switches on a null constant.
     */
    public MeterNumericDisplaySource(DisplayMetric metric) { this.metric = Objects.requireNonNull(metric); }

    @Override
    protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        // A source block entity that is not a meter gives the empty line instead of failing. For a
        // meter, the formatted string is wrapped in a component.
        return context.getSourceBlockEntity() instanceof BriviRioBlockEntity meter
            ? Component.m_237113_(metric.format(meter.snapshot())) : EMPTY_LINE;
    }

    /**
     * Returning true lets the link show a label before the value.
     */
    @Override protected boolean allowsLabeling(DisplayLinkContext context) { return true; }

    @Override public int getPassiveRefreshTicks() { return 20; }
}
