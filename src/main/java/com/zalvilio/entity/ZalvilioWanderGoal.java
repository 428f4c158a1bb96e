/*
 * Random stroll at speed 1.0 that starts only when Zalvilio has no m_5448_ result, is not angry
 * and m_45930_ finds no player within 20 blocks.
 */
package com.zalvilio.entity;

import net.minecraft.world.entity.ai.goal.RandomStrollGoal;

public class ZalvilioWanderGoal extends RandomStrollGoal
{
    private final ZalvilioEntity zalvilio;

    public ZalvilioWanderGoal(ZalvilioEntity zalvilio)
    {
        super(zalvilio, 1.0);
        this.zalvilio = zalvilio;
    }

    @Override
    public boolean m_8036_()
    {
        return (
            super.m_8036_() &&
            this.zalvilio.m_5448_() == null &&
            !this.zalvilio.isAngry() &&
            this.zalvilio.m_9236_().m_45930_(this.zalvilio, 20.0) == null
        );
    }

    @Override
    public boolean m_8045_()
    {
        // The player check is not repeated here, so a stroll under way continues when a player
        // comes near.
        return (
            super.m_8045_() &&
            this.zalvilio.m_5448_() == null &&
            !this.zalvilio.isAngry()
        );
    }
}
