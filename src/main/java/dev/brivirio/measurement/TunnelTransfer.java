/*
 * Maps fractional progress to the integer boundary entered: forward 2.5 gives 2, backward 2.5
 * gives 3, and backward 0 gives 0.
 */
package dev.brivirio.measurement;

public final class TunnelTransfer {
	public static float entryBoundary(boolean forward, float nextProgress) {
		int nextIndex = (int) nextProgress;
		if (!forward && nextProgress == 0) nextIndex = -1;
		return forward ? nextIndex : nextIndex + 1;
	}

	private TunnelTransfer() {}
}
