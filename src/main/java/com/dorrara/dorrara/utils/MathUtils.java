package com.dorrara.dorrara.utils;

import java.math.BigDecimal;

/**
 * Small number helpers of the market screens (credit-pack prices, the daily streak).
 */
public class MathUtils {

    private MathUtils() {
    }

    /**
     * True when value lies in [min, max], both bounds included (a streak of 1 to 8 days).
     */
    public static boolean isBetween(int value, int min, int max) {
        return value >= min && value <= max;
    }

    /**
     * The value rounded half up to two decimals, e.g. 0.796 gives 0.8 and 0.1649 gives 0.16.
     */
    public static float round(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
