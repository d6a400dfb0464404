/*
 * Chooses the entry edge: the larger of the two positions for insertion, the smaller otherwise.
 */
package dev.brivirio.measurement;

public final class ProcessingTransfer {
	public static float entryBoundary(float previousEdge, float center, boolean insertion) {
		return insertion ? Math.max(previousEdge, center) : Math.min(previousEdge, center);
	}

	private ProcessingTransfer() {}
}
