// Stand-in for Create's DisplayTargetStats, which the real game provides.
package com.simibubi.create.content.redstone.displayLink.target;

public record DisplayTargetStats(int maxRows, int maxColumns) {}
