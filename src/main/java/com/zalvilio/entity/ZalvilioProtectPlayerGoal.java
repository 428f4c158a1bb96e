package com.zalvilio.entity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * Defends the summoner: picks a recent or apparent attacker, chases it, hits in melee and fires
 * the berserker attack on a timer.
 */
public class ZalvilioProtectPlayerGoal extends Goal
{
    private final ZalvilioEntity zalvilio;
    private LivingEntity attacker;
    /**
     * Ticks left before the next berserker attack; 0 means the next tick fires it.
     */
    private int protectionCooldown = 0;

    public ZalvilioProtectPlayerGoal(ZalvilioEntity zalvilio)
    {
        this.zalvilio = zalvilio;
        this.m_7021_(
            EnumSet.of(
                Goal.Flag.MOVE,
                Goal.Flag.LOOK,
                Goal.Flag.TARGET
            )
        );
    }

    @Override
    public boolean m_8036_()
    {
        // Without a living summoner there is nothing to protect.
        if (
            zalvilio.getSummoner() == null ||
            !zalvilio.getSummoner().m_6084_()
        )
        {
            return false;
        }

        // Check if already angry and targeting summoner
        if (zalvilio.isAngry() && zalvilio.m_5448_() != null && zalvilio.m_5448_().equals(zalvilio.getSummoner()))
        {
            return false;
        }

        // Check if the summoner has recently been attacked by a living entity within range
        LivingEntity lastHurtBy =
            zalvilio.getSummoner().m_21188_();
        // Distance is squared, so 64.0 means the attacker is within 8 blocks of the summoner.
        if (
            lastHurtBy != null &&
                lastHurtBy != zalvilio &&
                lastHurtBy.m_6084_() &&
                zalvilio.getSummoner().m_20280_(lastHurtBy) < 64.0
        )
        {
            // Check if this was a recent attack (within 5 seconds)
            int lastHurtTime = zalvilio.getSummoner().m_21213_();
            // 100 ticks is about 5 seconds at 20 ticks per second; a hurt time of 0 is treated as
            // never hurt.
            if (
                lastHurtTime > 0 &&
                    zalvilio.getSummoner().f_19797_ - lastHurtTime < 100
            )
            {
                this.attacker = lastHurtBy;
                return true;
            }
        }

        // Also check if any nearby entities are targeting the summoner
        LivingEntity nearbyAttacker =
            findEntityTargetingSummoner();
        if (nearbyAttacker != null && isEntityThreatening(nearbyAttacker, zalvilio.getSummoner()))
        {
            this.attacker = nearbyAttacker;
            return true;
        }

        return false;
    }

    /**
     * Returns the first entity in the 20-block box around the summoner that both targets and
     * threatens him, so list order decides ties.
     */
    private LivingEntity findEntityTargetingSummoner()
    {
        // Look for entities within 20 blocks that might be targeting the summoner
        List<LivingEntity> nearbyEntities =
            zalvilio.m_9236_().m_45976_(
                LivingEntity.class,
                zalvilio
                    .getSummoner()
                    .m_20191_()
                    .m_82400_(20.0)
            );

        for (LivingEntity entity : nearbyEntities)
        {
            if (
                entity != zalvilio &&
                entity != zalvilio.getSummoner() &&
                entity.m_6084_() &&
                isEntityTargetingSummoner(entity) &&
                isEntityThreatening(entity, zalvilio.getSummoner())
            )
            {
                return entity;
            }
        }

        return null;
    }

    private boolean isEntityTargetingSummoner(LivingEntity entity)
    {
        // Check if entity has the summoner as a target (for mobs)
        if (
            entity instanceof Mob mob &&
            mob.m_5448_() == zalvilio.getSummoner()
        )
        {
            return true;
        }

        // Check if entity is close to summoner
        if (
            entity.m_20280_(zalvilio.getSummoner()) < 25.0
        )
        {
            // Check if entity is facing the summoner using simple angle calculation
            double dx = zalvilio.getSummoner().m_20185_() - entity.m_20185_();
            double dz = zalvilio.getSummoner().m_20189_() - entity.m_20189_();
            // The atan2 result is measured from the +x axis; less 90 it is a yaw, which counts from +z.
            double angle = Math.atan2(dz, dx) * 180.0 / Math.PI - 90.0;
            double entityYaw = entity.m_146908_();
            double angleDiff = Math.abs(angle - entityYaw) % 360.0;
            // Folds the difference into 0 to 180 so 350 and 10 degrees count as 20 apart.
            if (angleDiff > 180.0) angleDiff = 360.0 - angleDiff;
            if (angleDiff < 90.0)
            {
                return true;
            }
        }

        return false;
    }

    private boolean isEntityThreatening(
        LivingEntity entity,
        Player summoner
    )
    {
        // Check if entity is actively targeting the summoner
        if (
            entity instanceof Mob mob &&
            mob.m_5448_() == summoner
        )
        {
            return true;
        }

        // Check if entity recently attacked the summoner
        if (summoner.m_21188_() == entity)
        {
            return true;
        }

        // Check if entity is hostile and very close
        if (
            entity instanceof Enemy &&
            entity.m_20280_(summoner) < 9.0
        )
        {
            // Check if entity is moving towards the summoner
            double dx = summoner.m_20185_() - entity.m_20185_();
            double dz = summoner.m_20189_() - entity.m_20189_();
            double distance = Math.sqrt(dx * dx + dz * dz);

            if (distance > 0)
            {
                double entityDx = entity.m_20184_().f_82479_;
                double entityDz = entity.m_20184_().f_82481_;

                // Check if entity is moving towards summoner
                if (
                    entityDx * dx + entityDz * dz > 0 &&
                    Math.sqrt(entityDx * entityDx + entityDz * entityDz) >
                    0.1
                )
                {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean m_8045_()
    {
        // Squared 100.0 gives up the chase once the attacker is 10 or more blocks away.
        return (
            this.attacker != null &&
            this.attacker.m_6084_() &&
            this.zalvilio.getSummoner() != null &&
            this.zalvilio.getSummoner().m_6084_() &&
            this.zalvilio.m_20280_(this.attacker) < 100.0
        ); // Max distance to continue protecting
    }

    @Override
    public void m_8056_()
    {
        if (this.attacker != null)
        {
            this.zalvilio.m_6710_(this.attacker);
        }
    }

    @Override
    public void m_8041_()
    {
        // Only clear the target this goal set, so a target chosen elsewhere survives.
        if (this.zalvilio.m_5448_() == this.attacker)
        {
            this.zalvilio.m_6710_(null);
        }
        this.attacker = null;
    }

    @Override
    public void m_8037_()
    {
        if (this.attacker != null && this.attacker.m_6084_())
        {
            this.zalvilio.m_21563_()
                .m_24960_(
                    this.attacker,
                    10.0F,
                    this.zalvilio.m_8132_()
                );
            this.zalvilio.m_21573_()
                .m_5624_(
                    this.attacker,
                    1.0
                );

            // Attack the attacker if close enough
            if (this.zalvilio.m_20280_(this.attacker) < 4.0)
            {
                this.zalvilio.m_7327_(this.attacker);
            }

            // Use special abilities if cooldown is ready
            if (this.protectionCooldown <= 0)
            {
                this.zalvilio.performBerserkerAttack(this.attacker);
                // 60 ticks is about 3 seconds at 20 ticks per second.
                this.protectionCooldown = 60; // 3 seconds cooldown
            } else
            {
                this.protectionCooldown--;
            }
        }
    }
}
