/*
 * Moves Zalvilio toward a nearby player while it has no m_5448_ result and is not angry. m_8036_
 * stores the player that m_45930_ finds within startDistance in targetPlayer, which m_8045_,
 * m_8056_ and m_8037_ then read and m_8041_ clears. Every distance rule compares m_20280_ with a
 * squared threshold, so the 4 and 20 block limits become 16 and 400.
 */
package com.zalvilio.entity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Keeps Zalvilio trailing its nearest player while it is calm, holding between 4 and 20 blocks away.
 */
public class ZalvilioFollowPlayerGoal extends Goal
{
    private final ZalvilioEntity zalvilio;
    /**
     * Set only by m_8036_ and reset to null by m_8041_; the other methods null-check it before
     * using it.
     */
    private Player targetPlayer;
    private final double speedModifier;
    private final float stopDistance;
    private final float startDistance;

    public ZalvilioFollowPlayerGoal(ZalvilioEntity zalvilio)
    {
        this.zalvilio = zalvilio;
        // Path speed multiplier, above walking speed so Zalvilio can catch up.
        this.speedModifier = 1.2;
        // Inner bound: closer than this, m_8036_ refuses the player and m_8037_ calls m_26573_
        // instead of pathing.
        this.stopDistance = 4.0F;
        this.startDistance = 20.0F;

        this.m_7021_(
            EnumSet.of(
                Goal.Flag.MOVE,
                Goal.Flag.LOOK
            )
        );
    }

    @Override
    public boolean m_8036_()
    {
        // Only follow if not targeting or angry
        if (zalvilio.m_5448_() != null || zalvilio.isAngry())
        {
            return false;
        }

        // Look for nearby players
        Player nearestPlayer =
            this.zalvilio.m_9236_().m_45930_(this.zalvilio, this.startDistance);
        if (nearestPlayer == null)
        {
            return false;
        } else
        {
            // Don't follow if too close
            double distanceToPlayer = this.zalvilio.m_20280_(nearestPlayer);
            // A player 3 blocks away gives 9, below 16, so nothing is stored and the method
            // returns false.
            if (distanceToPlayer < this.stopDistance * this.stopDistance)
            {
                return false;
            }

            this.targetPlayer = nearestPlayer;
            return true;
        }
    }

    @Override
    public boolean m_8045_()
    {
        // Holds only inside the closed window 16 to 400. A player at 20 blocks gives 400 and
        // passes, while one at 20.1 gives 404.01 and fails; a m_5448_ result or anger also ends
        // it.
        return this.targetPlayer != null &&
            this.targetPlayer.m_6084_() &&
            this.zalvilio.m_5448_() == null &&
            !this.zalvilio.isAngry() &&
            this.zalvilio.m_20280_(this.targetPlayer) >=
            this.stopDistance * this.stopDistance &&
            this.zalvilio.m_20280_(this.targetPlayer) <=
            this.startDistance * this.startDistance;
    }

    @Override
    public void m_8056_()
    {
        if (this.targetPlayer != null)
        {
            this.zalvilio.m_21573_()
                .m_5624_(this.targetPlayer, this.speedModifier);
        }
    }

    @Override
    public void m_8041_()
    {
        this.targetPlayer = null;
        this.zalvilio.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_()
    {
        if (this.targetPlayer != null && this.targetPlayer.m_6084_())
        {
            this.zalvilio.m_21563_()
                .m_24960_(
                    this.targetPlayer,
                    10.0F,
                    this.zalvilio.m_8132_()
                );

            // Only move if too far away
            double distanceToPlayer = this.zalvilio.m_20280_(
                this.targetPlayer
            );
            // Strictly greater than 16, so at exactly 4 blocks m_8045_ still holds but this takes
            // the else branch and stops.
            if (distanceToPlayer > this.stopDistance * this.stopDistance)
            {
                this.zalvilio.m_21573_()
                    .m_5624_(this.targetPlayer, this.speedModifier);

                // Nudge towards the player if navigation has finished
                if (
                    this.zalvilio.m_21573_().m_26571_() &&
                    distanceToPlayer > this.stopDistance * this.stopDistance
                )
                {
                    // Move towards player with smaller steps
                    double dx =
                        this.targetPlayer.m_20185_() - this.zalvilio.m_20185_();
                    double dz =
                        this.targetPlayer.m_20189_() - this.zalvilio.m_20189_();
                    // Horizontal only: dx 3 and dz 4 give a distance of 5, so the step adds 0.06
                    // on x and 0.08 on z to the m_20184_ vector and leaves y unchanged.
                    double distance = Math.sqrt(dx * dx + dz * dz);

                    // Guards the division when Zalvilio and the player share the same x and z.
                    if (distance > 0)
                    {
                        double moveSpeed = 0.1; // Smaller movement steps
                        double moveX = (dx / distance) * moveSpeed;
                        double moveZ = (dz / distance) * moveSpeed;

                        this.zalvilio.m_20256_(
                            this.zalvilio.m_20184_().m_82520_(moveX, 0, moveZ)
                        );
                    }
                }
            } else
            {
                // Within 4 blocks the path is stopped so Zalvilio does not crowd the player.
                this.zalvilio.m_21573_().m_26573_();
            }
        }
    }
}
