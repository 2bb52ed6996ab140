// Stand-in for the game's API, written from the project's calls.
package net.minecraft.util;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public interface RandomSource {

    /**
     * In this stub the seed comes from ThreadLocalRandom, unlike the game, which makes its own
     * unique seed.
     */
    static RandomSource create() { return create(ThreadLocalRandom.current().nextLong()); }

    static RandomSource create(long seed) {
        var random = new Random(seed);
        return new RandomSource() {
            @Override
            public double nextDouble() { return random.nextDouble(); }

            @Override
            public float nextFloat() { return random.nextFloat(); }

            @Override
            public int nextInt(int bound) { return random.nextInt(bound); }

            @Override
            public boolean nextBoolean() { return random.nextBoolean(); }
        };
    }

    double nextDouble();

    float nextFloat();

    int nextInt(int bound);

    boolean nextBoolean();
}
