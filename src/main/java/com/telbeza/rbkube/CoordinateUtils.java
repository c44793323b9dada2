package com.telbeza.rbkube;

public final class CoordinateUtils {

    /**
     * Normalize a coordinate relative to the size of the area.
     *
     * @param c    the coordinate to normalize
     * @param size the size of the area
     * @return the normalized coordinate
     */
    public static float normalizeCoordinate(float c, int size) {
        // For example, c = 5 and size = 10 gives (10 - 1) / 20 = 0.45. A size of 0 gives an
        // infinite or NaN float rather than an exception.
        return (2 * c - 1) / (size * 2.0f);
    }
}
