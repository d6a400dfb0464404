// Stand-in for Create's NumericSingleLineDisplaySource, which the real game provides.
package com.simibubi.create.content.redstone.displayLink.source;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;

import net.minecraft.network.chat.MutableComponent;

public abstract class NumericSingleLineDisplaySource extends DisplaySource {
    protected abstract MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats);
    protected abstract boolean allowsLabeling(DisplayLinkContext context);
    /**
     * Returns the bare line; Create's can prefix a configured label when labeling is allowed.
     */
    @Override public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats) { return List.of(provideLine(context, stats)); }
}
