// Stand-in for Minecraft's RandomSource: a level's random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double m_188500_();

    int m_188503_(int bound);

    float m_188501_();

    /**
     * Backed by java.util.Random; Minecraft's create returns its own LegacyRandomSource.
     */
    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            @Override
            public double m_188500_() {
                return random.nextDouble();
            }

            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float m_188501_() {
                return random.nextFloat();
            }
        };
    }
}
