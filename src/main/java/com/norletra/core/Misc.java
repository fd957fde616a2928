/*
 * Static helpers that draw random values from one Random instance shared by all callers.
 */
package com.norletra.core;

import java.util.Random;

/**
 * This class is part of the NorletraCore package. It encapsulates some common methods.
 *
 */
public class Misc {
    private static final Random mRandom = new Random();

    public static final int nextIntMinMax(int min, int max) {
        // The result lies in [min, max); max must be greater than min, or Random.nextInt throws.
        // Example: min 3, max 7 gives 3 to 6.
        return min + mRandom.nextInt(max - min);
    }

    public static final int nextInt(int max) {
        return mRandom.nextInt(max);
    }

    public static final float nextFloatMinMax(float min, float max) {
        return min + (mRandom.nextFloat() * ((max - min)));
    }

    public static final float nextFloat() {
        return mRandom.nextFloat();
    }

    public static final boolean nextBoolean() {
        return mRandom.nextBoolean();
    }
}
