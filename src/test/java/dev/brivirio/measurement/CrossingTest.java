/*
 * Checks Crossing.direction, which compares the old and new position with a plane and reports
 * FORWARD, REVERSE or NONE. A NaN or infinite position or plane always gives NONE.
 */
package dev.brivirio.measurement;

import static dev.brivirio.measurement.Crossing.Direction.*;
import static dev.brivirio.measurement.Crossing.direction;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CrossingTest {
    @Test
    void detectsEachPassOfThePlaneOnce() {
        assertEquals(FORWARD, direction(0.5f, 0.8f, 0.75f));
        assertEquals(REVERSE, direction(0.8f, 0.5f, 0.75f));
        assertEquals(NONE, direction(0.1f, 0.2f, 0.75f));
        // Landing on the plane then moving on is one crossing in either direction.
        assertEquals(FORWARD, direction(0.5f, 0.75f, 0.75f));
        // Moving off the plane after landing on it is not counted again, so the pass counts once.
        assertEquals(NONE, direction(0.75f, 0.9f, 0.75f));
        assertEquals(REVERSE, direction(0.9f, 0.75f, 0.75f));
        assertEquals(NONE, direction(0.75f, 0.5f, 0.75f));
        assertEquals(NONE, direction(Float.NaN, 0.8f, 0.75f));
        assertEquals(NONE, direction(0.5f, Float.POSITIVE_INFINITY, 0.75f));
        assertEquals(NONE, direction(0.5f, 0.8f, Float.NaN));
    }
}
