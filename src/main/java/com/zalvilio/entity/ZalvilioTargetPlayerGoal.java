/*
 * Gives Zalvilio a player as its m_6710_ target while it is angry or challenging. m_8036_ stores
 * the player that m_45930_ finds within 50 blocks in targetPlayer. m_8045_ rechecks life, mood and
 * a squared distance of at most 2500, m_8056_ passes the player to m_6710_, and m_8041_ clears
 * both the field and m_6710_.
 */
package com.zalvilio.entity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.player.Player;

/**
 * Targets the nearest player within 50 blocks while Zalvilio is angry or challenging; it picks
 * whoever is closest, not the summoner in particular.
 */
public class ZalvilioTargetPlayerGoal extends TargetGoal
{
    private final ZalvilioEntity zalvilio;
    private Player targetPlayer;
    private final float maxDistance;

    public ZalvilioTargetPlayerGoal(ZalvilioEntity zalvilio)
    {
        super(zalvilio, false);
        this.zalvilio = zalvilio;
        this.maxDistance = 50.0F;

        this.m_7021_(
            EnumSet.of(Goal.Flag.TARGET)
        );
    }

    @Override
    public boolean m_8036_()
    {
        // Either state is enough; the goal declines only when isAngry and isChallenging are both
        // false.
        if (!this.zalvilio.isAngry() && !this.zalvilio.isChallenging())
        {
            return false;
        }

        this.targetPlayer = this.zalvilio
            .m_9236_()
            .m_45930_(this.zalvilio, this.maxDistance);
        return this.targetPlayer != null && this.targetPlayer.m_6084_();
    }

    @Override
    public boolean m_8045_()
    {
        if (
            this.targetPlayer == null ||
            !this.targetPlayer.m_6084_()
        )
        {
            return false;
        } else if (!this.zalvilio.isAngry() && !this.zalvilio.isChallenging())
        {
            return false;
        } else
        {
            // The 50-block limit is squared to 2500, so a player exactly 50 blocks away still
            // passes.
            return (
                this.zalvilio.m_20280_(this.targetPlayer) <=
                this.maxDistance * this.maxDistance
            );
        }
    }

    @Override
    public void m_8056_()
    {
        if (this.targetPlayer != null)
        {
            this.zalvilio.m_6710_(this.targetPlayer);
        }
    }

    @Override
    public void m_8041_()
    {
        this.targetPlayer = null;
        this.zalvilio.m_6710_(null);
    }
}
