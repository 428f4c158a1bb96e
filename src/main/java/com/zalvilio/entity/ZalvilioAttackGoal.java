/*
 * Melee goal for the Zalvilio entity that layers timed extra attacks on top of the parent melee
 * logic. Each tick it advances attackTime. When the target is more than 10 blocks away and its
 * path is missing or incomplete, it teleports the entity near the target. It then picks one mode
 * from the entity's angry and challenging flags, and only after that runs the parent tick. The
 * angry mode teleports around the target every 20 ticks and may start a special attack. That
 * attack either runs one of four choreographed sequences or one of ten single attacks chosen by
 * distance. Player targets are handed to the entity's behavior object, while other entities get
 * local versions that spawn projectiles, lightning, blocks or copies of the entity.
 */
package com.zalvilio.entity;

import com.zalvilio.ZalvilioMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class ZalvilioAttackGoal extends MeleeAttackGoal {
    /**
     * The entity this goal drives; its target, mode flags, special-attack cooldown and behavior
     * object are all read through this reference.
     */
    private final ZalvilioEntity zalvilio;
    /**
     * Tick counter that is reset to 0 on start and incremented before the mode checks, so the
     * first mode action lands on tick 20, 30 or 60 rather than on the first tick.
     */
    private int attackTime;
    
    public ZalvilioAttackGoal(ZalvilioEntity zalvilio) {
        // 1.5 is the movement speed modifier the parent goal uses while chasing the target.
        super(zalvilio, 1.5D, true);
        this.zalvilio = zalvilio;
    }
    
    @Override
    public boolean m_8036_() {
        // Adds two checks on top of the parent's: a target must exist, and it must not be the
        // entity itself, so a self-target never starts this goal.
        return super.m_8036_() && this.zalvilio.m_5448_() != null && this.zalvilio.m_5448_() != this.zalvilio;
    }
    
    @Override
    public boolean m_8045_() {
        // Same guard while running, so clearing the target, as the challenge mode does for
        // weakened targets, ends the goal at the next check.
        return super.m_8045_() && this.zalvilio.m_5448_() != null && this.zalvilio.m_5448_() != this.zalvilio;
    }
    
    @Override
    public void m_8056_() {
        super.m_8056_();
        // Reset after the parent's setup so each engagement restarts the 20, 30 and 60-tick
        // cadences from zero.
        this.attackTime = 0;
    }
    
    @Override
    public void m_8037_() {
        LivingEntity target = this.zalvilio.m_5448_();
        // Returning here skips both the counter and the parent tick.
        if (target == null) return;
        
        this.attackTime++;
        
        // Check if target is too far away and needs teleporting
        double distanceToTarget = this.zalvilio.m_20280_(target);
        // The distance is squared, so a target 12 blocks off gives 144 and passes this check,
        // while 9 blocks gives 81 and does not.
        if (distanceToTarget > 100.0D) { // 10 blocks away
            // Teleport closer if there is no path, the path is already finished or it stops short
            Path path = zalvilio.m_21573_().m_6570_(target, 0);
            if (path == null || path.m_77392_() || !path.m_77403_()) {
                teleportToTarget(target);
            }
        }
        
        // Handle different attack modes
        if (this.zalvilio.isAngry()) {
            // Angry is checked first, so an entity that is both angry and challenging only ever
            // uses the angry mode; exactly one mode runs per tick.
            performAngryAttack(target);
        } else if (this.zalvilio.isChallenging()) {
            performChallengeAttack(target);
        } else {
            performNormalAttack(target);
        }
        
        // Runs after the mode action, so the parent's movement and its own melee timing start from
        // any position a teleport above has set, and the normal mode's strike comes on top of the
        // parent's.
        super.m_8037_();
    }

    private void teleportToTarget(LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            // Don't try to teleport to invalid targets
            return;
        }
        
        Vec3 targetPos = target.m_20182_();
        // Teleport to a random position near the target
        double x = targetPos.f_82479_ + (zalvilio.m_9236_().f_46441_.m_188500_() - 0.5) * 4.0;
        double y = targetPos.f_82480_;
        double z = targetPos.f_82481_ + (zalvilio.m_9236_().f_46441_.m_188500_() - 0.5) * 4.0;
        
        // Make sure the teleport position is valid
        BlockPos teleportPos = BlockPos.m_274561_(x, y, z);
        // The random spot is used only when both block-state checks, on that block and on the one
        // below it, pass; otherwise the fallback uses the target's exact coordinates, which are
        // not checked.
        if (zalvilio.m_9236_().m_8055_(teleportPos).m_60795_() && 
            zalvilio.m_9236_().m_8055_(teleportPos.m_7495_()).m_60804_(zalvilio.m_9236_(), teleportPos.m_7495_())) {
            zalvilio.m_6027_(x, y, z);
        } else {
            // Default to target's exact position if random fails
            zalvilio.m_6027_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
        }
    }
    
    private void performAngryAttack(LivingEntity target) {
        // Angry Zalvilio teleports around the target and strikes randomly
        if (this.attackTime % 20 == 0) {
            // Teleport to a random position around the target
            double angle = zalvilio.m_9236_().f_46441_.m_188500_() * 2 * Math.PI;
            double distance = 3.0 + zalvilio.m_9236_().f_46441_.m_188500_() * 5.0;
            
            double x = target.m_20185_() + Math.cos(angle) * distance;
            double z = target.m_20189_() + Math.sin(angle) * distance;
            double y = target.m_20186_();
            
            zalvilio.m_6021_(x, y, z);
            
            // Sometimes execute a choreographed attack
            if (zalvilio.m_9236_().f_46441_.m_188503_(3) == 0) {
                performChoreographedAttackOnEntity(target);
            }
        }
    }
    
    private void performChallengeAttack(LivingEntity target) {
        // Every 60 ticks, a target above 75% of its maximum health takes 2 damage; with a maximum
        // of 20 it needs more than 15 health. At or below that, the target is cleared, which ends
        // the goal through the continue check.
        if (this.attackTime % 60 == 0) {
            // Check if target is strong enough
            if (target.m_21223_() > target.m_21233_() * 0.75f) {
                // Deal a small amount of damage
                float basicDamage = 2.0F;
                target.m_6469_(zalvilio.m_9236_().m_269111_().m_269425_(), basicDamage);
                
                if (this.attackTime % 180 == 0) {
                    String[] hints = {
                        "Good form!",
                        "Keep it up!",
                        "You're learning!",
                        "Nice dodge!",
                        "Getting better!"
                    };
                    
                }
                
            } else {

                // Stop attacking a weakened target
                zalvilio.m_6710_(null);
            }
        }
    }
    
    private void performNormalAttack(LivingEntity target) {
        // Normal attack behavior: a strike every 30 ticks while the target is in melee reach
        if (this.attackTime % 30 == 0 && this.zalvilio.m_20280_(target) <= this.m_6639_(target)) {
            // Basic attack
            zalvilio.m_7327_(target);
        }
    }
    
    private void performSpecialAttack(LivingEntity target) {
        // Intentionally does nothing
    }
    
    private void performChoreographedAttackOnEntity(LivingEntity target) {
        // While the cooldown check fails, this returns before the cooldown is marked, so a blocked
        // attempt does not restart the cooldown.
        if (!zalvilio.canUseSpecialAttack()) {
            // If on cooldown, fall back to the (empty) special attack
            performSpecialAttack(target);
            return;
        }
        
        // 80% chance to use choreographed attack sequences
        if (zalvilio.m_9236_().f_46441_.m_188503_(10) < 8) {
            // Use quick attack sequences
            performChoreographedAttackSequence(target);
        } else {
            // Use individual powerful attack
            double distance = zalvilio.m_20270_(target);
            int attackType;
            
            // Distance bands map to attack types 0 to 3 under 5, 4 to 7 from 5 to under 15, and 8
            // or 9 beyond; at 10 the result is 4 plus a draw from 0 to 3.
            if (distance < 5) {
                // Close range - more direct attacks
                attackType = zalvilio.m_9236_().f_46441_.m_188503_(4);
            } else if (distance < 15) {
                // Mid range - various attacks
                attackType = 4 + zalvilio.m_9236_().f_46441_.m_188503_(4);
            } else {
                // Long range - lightning or clone army
                attackType = 8 + zalvilio.m_9236_().f_46441_.m_188503_(2);
            }
            
            // For player targets the chosen type is dropped, because the behavior object picks its
            // own attack from the distance it is given.
            performSpecialAttackByType(target, attackType);
        }
        
        // Mark the special attack as used
        zalvilio.markSpecialAttackUsed();
    }
    
    private void performChoreographedAttackSequence(LivingEntity target) {
        // Choose a choreographed attack sequence
        int sequenceType = zalvilio.m_9236_().f_46441_.m_188503_(4);
        
        // Each of the four values maps to one sequence; every sequence goes to the behavior object
        // for players and to a single matching local attack otherwise.
        switch (sequenceType) {
            case 0 -> performSonicWaveSynchronizedAttackOnEntity(target);
            case 1 -> performLightningStormSequenceOnEntity(target);
            case 2 -> performGuardianLaserBarrageOnEntity(target);
            case 3 -> performExplosionCascadeOnEntity(target);
        }
    }
    
    private void performSpecialAttackByType(LivingEntity target, int attackType) {
        // For players, use the entity's behavior
        if (target instanceof Player player) {
            zalvilio.getBehavior().performSpecialAttack(player, zalvilio.m_20270_(target));
        } else {
            // For non-players, use a simplified version
            performSimplifiedSpecialAttack(target, attackType);
        }
    }
    
    private void performSimplifiedSpecialAttack(LivingEntity target, int attackType) {
        Level level = zalvilio.m_9236_();
        // Non-server levels return before any attack, so nothing is spawned or damaged from here
        // on the client side.
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 targetPos = target.m_20182_();
        
        // Types outside 0 to 9 match no case and do nothing; type 1 explodes at the target with
        // power 4 in NONE interaction mode, so blocks are not broken.
        switch (attackType) {
            case 0 -> performTeleportAttackOnEntity(target);
            case 1 -> level.m_254849_(zalvilio, targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, 4.0f, Level.ExplosionInteraction.NONE);
            case 2 -> performObsidianTrapOnEntity(target);
            case 3 -> performSonicWaveOnEntity(target);
            case 4 -> performWitherSkullOnEntity(target);
            case 5 -> performFireballOnEntity(target);
            case 6 -> performArrowBarrageOnEntity(target);
            case 7 -> performGuardianLaserOnEntity(target);
            case 8 -> performLightningOnEntity(target);
            case 9 -> performZalvilioArmyOnEntity(target);
        }
    }
    
    /**
     * Deals 200 damage, strikes 10 bolts at random spots within ±10 blocks horizontally and up to
     * 10 above, then explodes with power 8 in block-breaking mode; player targets also get a
     * 200-tick effect at amplifier 5.
     */
    private void performBossKillerAttack(LivingEntity target) {
        // Powerful attack for boss entities
        Level level = zalvilio.m_9236_();
        
        // Deal massive damage
        target.m_6469_(level.m_269111_().m_269425_(), 200.0F);
        
        if (level instanceof ServerLevel serverLevel) {
            // Area lightning strikes
            for (int i = 0; i < 10; i++) {
                double x = target.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 20.0;
                double z = target.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 20.0;
                double y = target.m_20186_() + level.f_46441_.m_188500_() * 10.0;
                // Positions are floored to block coordinates before the bolt is placed, so each
                // strike sits on a block corner rather than the exact random point.
                BlockPos strikePos = BlockPos.m_274561_(x, y, z);
                LightningBolt lightning = new LightningBolt(EntityType.f_20465_, serverLevel);
                lightning.m_6034_(strikePos.m_123341_(), strikePos.m_123342_(), strikePos.m_123343_());
                serverLevel.m_7967_(lightning);
            }
        }
        
        // Massive explosion
        level.m_254849_(zalvilio, target.m_20185_(), target.m_20186_(), target.m_20189_(), 8.0f, Level.ExplosionInteraction.BLOCK);
        
        // Apply wither effect
        if (target instanceof Player player) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 5));
        }
    }
    
    /**
     * Sends a chat line, deals 500 damage, strikes 20 bolts within ±15 blocks horizontally and up
     * to 15 above, explodes with power 12 in block-breaking mode, then places fire in a circle at
     * the target's height.
     */
    private void performDragonSlayerAttack(LivingEntity target) {
        // Ender Dragon slayer attack
        Level level = zalvilio.m_9236_();
        
        // Dialogue
        zalvilio.m_213846_(Component.m_237113_("The Ender Dragon? A mere worm compared to my power!"));
        
        // Massive damage
        target.m_6469_(level.m_269111_().m_269425_(), 500.0F);
        
        if (level instanceof ServerLevel serverLevel) {
            // Area lightning strikes
            for (int i = 0; i < 20; i++) {
                double x = target.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 30.0;
                double z = target.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 30.0;
                double y = target.m_20186_() + level.f_46441_.m_188500_() * 15.0;
                BlockPos strikePos = BlockPos.m_274561_(x, y, z);
                LightningBolt lightning = new LightningBolt(EntityType.f_20465_, serverLevel);
                lightning.m_6034_(strikePos.m_123341_(), strikePos.m_123342_(), strikePos.m_123343_());
                serverLevel.m_7967_(lightning);
            }
        }
        
        // Massive explosion
        level.m_254849_(zalvilio, target.m_20185_(), target.m_20186_(), target.m_20189_(), 12.0f, Level.ExplosionInteraction.BLOCK);
        
        // Set fire to air blocks in a circle around the target
        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) {
                // Keeps offsets within radius 10: (6, 8) gives 100 and is included, (8, 8) gives
                // 128 and is skipped.
                if (x * x + z * z <= 100) { // Circle
                    BlockPos firePos = BlockPos.m_274561_(target.m_20185_() + x, target.m_20186_(), target.m_20189_() + z);
                    if (level.m_8055_(firePos).m_60795_()) {
                        // Only air cells are replaced; flag 3 both notifies neighbours and sends
                        // the change to clients.
                        level.m_7731_(firePos, Blocks.f_50083_.m_49966_(), 3);
                    }
                }
            }
        }
    }
    
    // Helper methods
    
    private void floodPlayerWithWater(Player player) {
        // Fills the air cells of a 3×3 footprint from the player's feet up two blocks, 27 cells at
        // most, then queues a task that clears them.
        Level level = zalvilio.m_9236_();
        BlockPos playerPos = player.m_20183_();
        
        // Create water around player
        for (int x = -1; x <= 1; x++) {
            for (int y = 0; y <= 2; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos waterPos = playerPos.m_7918_(x, y, z);
                    if (level.m_8055_(waterPos).m_60795_()) {
                        level.m_7731_(waterPos, Blocks.f_49990_.m_49966_(), 3);
                    }
                }
            }
        }
        
        // Schedule water removal
        if (level instanceof ServerLevel serverLevel) {
            // The task is stamped with the server's tick value plus 100, and it re-reads the
            // player's position when it runs, so it clears around wherever the player is at that
            // time.
            serverLevel.m_7654_().m_6937_(new TickTask(
                serverLevel.m_7654_().m_129921_() + 100,
                () -> clearWaterAroundPlayer(player)
            ));
        }
    }
    
    private void clearWaterAroundPlayer(Player player) {
        Level level = zalvilio.m_9236_();
        BlockPos playerPos = player.m_20183_();
        
        for (int x = -1; x <= 1; x++) {
            for (int y = 0; y <= 2; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos waterPos = playerPos.m_7918_(x, y, z);
                    // Only cells that hold water are set back to air; any other block placed there
                    // since is left alone.
                    if (level.m_8055_(waterPos).m_60713_(Blocks.f_49990_)) {
                        level.m_7731_(waterPos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }
    }
    
    /**
     * Teleports to a random point 3 to 8 blocks from the target, on the same circle scheme as the
     * angry-mode teleport, then deals 8 damage.
     */
    private void performTeleportAttackOnEntity(LivingEntity target) {
        Level level = zalvilio.m_9236_();
        Vec3 targetPos = target.m_20182_();
        
        // Teleport to random position around target
        double angle = level.f_46441_.m_188500_() * 2 * Math.PI;
        double distance = 3.0 + level.f_46441_.m_188500_() * 5.0;
        
        double x = targetPos.f_82479_ + Math.cos(angle) * distance;
        double z = targetPos.f_82481_ + Math.sin(angle) * distance;
        double y = targetPos.f_82480_;
        
        zalvilio.m_6021_(x, y, z);
        
        // Deal damage
        target.m_6469_(level.m_269111_().m_269425_(), 8.0F);
    }
    
    private void performObsidianTrapOnEntity(LivingEntity target) {
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 targetPos = target.m_20182_();
        // The center is the block that contains the target's feet.
        BlockPos center = BlockPos.m_274561_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
        List<BlockPos> placed = new ArrayList<>();
        
        // Create obsidian trap
        for (int x = -2; x <= 2; x++) {
            for (int y = 0; y <= 3; y++) {
                for (int z = -2; z <= 2; z++) {
                    // Selects the shell of a 5×5×4 box, made of the four side walls, the floor (y
                    // 0) and the roof (y 3), minus the center column; that leaves 80 cells, with
                    // the target's column open at both floor and roof.
                    if ((x == -2 || x == 2 || z == -2 || z == 2 || y == 0 || y == 3) && !(x == 0 && z == 0)) {
                        BlockPos pos = center.m_7918_(x, y, z);
                        if (level.m_8055_(pos).m_60795_()) {
                            level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3);
                            // Only air cells are filled and recorded, so the cleanup can tell trap
                            // blocks apart from obsidian that was already there.
                            placed.add(pos);
                        }
                    }
                }
            }
        }
        
        // Spawn lightning and deal damage
        LightningBolt lightning = new LightningBolt(EntityType.f_20465_, serverLevel);
        lightning.m_6034_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
        serverLevel.m_7967_(lightning);
        // This hit is added on top of the bolt and uses the same damage-source getter as the
        // single lightning attack.
        target.m_6469_(level.m_269111_().m_269548_(), 12.0F);
        
        // Remove trap after delay
        serverLevel.m_7654_().m_6937_(new TickTask(
            serverLevel.m_7654_().m_129921_() + 100,
            () -> {
                for (int x = -2; x <= 2; x++) {
                    for (int y = 0; y <= 3; y++) {
                        for (int z = -2; z <= 2; z++) {
                            BlockPos pos = center.m_7918_(x, y, z);
                            // Cleanup clears only the obsidian the trap placed.
                            if (placed.contains(pos) && level.m_8055_(pos).m_60713_(Blocks.f_50080_)) {
                                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                            }
                        }
                    }
                }
            }
        ));
    }
    
    private void performSonicWaveOnEntity(LivingEntity target) {
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 targetPos = target.m_20182_();
        
        // Create a ring of particles around the target
        for (int i = 0; i < 20; i++) {
            // Twenty points 18 degrees apart on a 5-block ring one block above the target's feet;
            // the particles are only visual, and the damage does not depend on them.
            double angle = i * Math.PI * 2 / 20;
            double radius = 5.0;
            double x = targetPos.f_82479_ + Math.cos(angle) * radius;
            double z = targetPos.f_82481_ + Math.sin(angle) * radius;
            double y = targetPos.f_82480_ + 1.0;
            
            serverLevel.m_8767_(ParticleTypes.f_123744_, x, y, z, 2, 0.1, 0.1, 0.1, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
        }
        
        // Deal damage
        target.m_6469_(level.m_269111_().m_269425_(), 10.0F);
        
        // Apply knockback
        double dx = target.m_20185_() - zalvilio.m_20185_();
        double dz = target.m_20189_() - zalvilio.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        // Pushes the target horizontally away from the entity at speed 2 with a lift of 0.5; dx 3
        // and dz 4 give a distance of 5 and a velocity of (1.2, 0.5, 1.6). A zero distance skips
        // the push to avoid dividing by zero.
        if (distance > 0) {
            target.m_20334_(dx / distance * 2.0, 0.5, dz / distance * 2.0);
        }
    }
    
    private void performWitherSkullOnEntity(LivingEntity target) {
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 targetPos = target.m_20182_();
        
        // Spawn multiple wither skulls aimed at target
        for (int i = 0; i < 8; i++) {
            // Eight skulls at 45-degree steps, 10 to 15 blocks out and 2 above the target's feet.
            double angle = i * Math.PI * 2 / 8;
            double distance = 10.0 + level.f_46441_.m_188500_() * 5.0;
            double x = targetPos.f_82479_ + Math.cos(angle) * distance;
            double z = targetPos.f_82481_ + Math.sin(angle) * distance;
            double y = targetPos.f_82480_ + 2.0;
            
            WitherSkull skull = new WitherSkull(EntityType.f_20498_, level);
            skull.m_6034_(x, y, z);
            
            // Aim at target
            skull.m_20334_(
                (targetPos.f_82479_ - x) * 0.1,
                (targetPos.f_82480_ - y) * 0.1,
                (targetPos.f_82481_ - z) * 0.1
            );
            
            // Each velocity is a tenth of the offset to the target, so a skull 10 blocks out
            // starts at 1 block per tick toward it plus -0.2 vertically, and farther skulls start
            // faster.
            serverLevel.m_7967_(skull);
        }
    }
    
    private void performFireballOnEntity(LivingEntity target) {
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 targetPos = target.m_20182_();
        
        // Spawn multiple fireballs
        for (int i = 0; i < 6; i++) {
            // Six fireballs 60 degrees apart, 8 to 12 blocks out and 3 above the target, aimed
            // with the same tenth-of-offset velocity as the skulls.
            double angle = i * Math.PI * 2 / 6;
            double distance = 8.0 + level.f_46441_.m_188500_() * 4.0;
            double x = targetPos.f_82479_ + Math.cos(angle) * distance;
            double z = targetPos.f_82481_ + Math.sin(angle) * distance;
            double y = targetPos.f_82480_ + 3.0;
            
            LargeFireball fireball = new LargeFireball(EntityType.f_20463_, level);
            fireball.m_6034_(x, y, z);
            
            // Aim at target
            fireball.m_20334_(
                (targetPos.f_82479_ - x) * 0.1,
                (targetPos.f_82480_ - y) * 0.1,
                (targetPos.f_82481_ - z) * 0.1
            );
            
            serverLevel.m_7967_(fireball);
        }
    }
    
    private void performArrowBarrageOnEntity(LivingEntity target) {
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 targetPos = target.m_20182_();
        
        // Spawn arrows from surrounding area
        for (int i = 0; i < 15; i++) {
            // Fifteen arrows at random angles, 12 to 20 blocks out and 2 to 5 above the target,
            // each aimed with the tenth-of-offset velocity.
            double angle = level.f_46441_.m_188500_() * 2 * Math.PI;
            double distance = 12.0 + level.f_46441_.m_188500_() * 8.0;
            double x = targetPos.f_82479_ + Math.cos(angle) * distance;
            double z = targetPos.f_82481_ + Math.sin(angle) * distance;
            double y = targetPos.f_82480_ + 2.0 + level.f_46441_.m_188500_() * 3.0;
            
            Arrow arrow = new Arrow(EntityType.f_20548_, level);
            arrow.m_6034_(x, y, z);
            
            // Aim at target
            arrow.m_20334_(
                (targetPos.f_82479_ - x) * 0.1,
                (targetPos.f_82480_ - y) * 0.1,
                (targetPos.f_82481_ - z) * 0.1
            );
            
            serverLevel.m_7967_(arrow);
        }
    }
    
    private void performGuardianLaserOnEntity(LivingEntity target) {
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 targetPos = target.m_20182_();
        
        // Spawn a guardian targeting the entity
        Guardian guardian = new Guardian(EntityType.f_20455_, level);
        // The guardian appears 2 blocks above the target and is given it as its target; the 15
        // damage below is dealt at once, whatever the guardian does.
        guardian.m_6027_(targetPos.f_82479_, targetPos.f_82480_ + 2.0, targetPos.f_82481_);
        guardian.m_6710_(target);
        
        serverLevel.m_7967_(guardian);
        
        // Remove guardian after delay
        serverLevel.m_7654_().m_6937_(new TickTask(
            serverLevel.m_7654_().m_129921_() + 100,
            () -> {
                // Discards the guardian only if it is still present when the queued task runs, so
                // one that has already been killed is left untouched.
                if (guardian.m_6084_()) {
                    guardian.m_142687_(Entity.RemovalReason.DISCARDED);
                }
            }
        ));
        
        // Deal damage
        target.m_6469_(level.m_269111_().m_269425_(), 15.0F);
    }
    
    private void performLightningOnEntity(LivingEntity target) {
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 targetPos = target.m_20182_();
        
        // Strike lightning on target
        LightningBolt lightning = new LightningBolt(EntityType.f_20465_, serverLevel);
        lightning.m_6034_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
        serverLevel.m_7967_(lightning);
        
        // Deal additional damage
        target.m_6469_(level.m_269111_().m_269548_(), 8.0F);
    }
    
    private void performZalvilioArmyOnEntity(LivingEntity target) {
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 targetPos = target.m_20182_();
        
        // Spawn clone Orekus around the target
        for (int i = 0; i < 10; i++) {
            // Ten copies of the main entity type, not the clone type, are placed 36 degrees apart,
            // 8 to 12 blocks out at the target's height; each gets its own removal task stamped 60
            // ahead instead of 100.
            double angle = i * Math.PI * 2 / 10;
            double distance = 8.0 + level.f_46441_.m_188500_() * 4.0;
            double x = targetPos.f_82479_ + Math.cos(angle) * distance;
            double z = targetPos.f_82481_ + Math.sin(angle) * distance;
            double y = targetPos.f_82480_;
            
            ZalvilioEntity clone = new ZalvilioEntity(ZalvilioMod.ZALVILIO_ENTITY.get(), level);
            clone.m_6027_(x, y, z);
            clone.m_6710_(target);
            clone.m_21557_(true);
            clone.m_20331_(true);
            
            serverLevel.m_7967_(clone);
            
            // Remove clone after delay
            serverLevel.m_7654_().m_6937_(new TickTask(
                serverLevel.m_7654_().m_129921_() + 60,
                () -> {
                    if (clone.m_6084_()) {
                        clone.m_142687_(Entity.RemovalReason.DISCARDED);
                    }
                }
            ));
        }
    }
    
    private void performSonicWaveSynchronizedAttackOnEntity(LivingEntity target) {
        // These four wrappers split by target kind: players get the behavior object's full
        // sequence, and other entities get the matching single local attack.
        if (target instanceof Player player) {
            zalvilio.getBehavior().sonicWaveSynchronizedAttack(player);
        } else {
            // For non-players, perform a simpler sonic wave
            performSonicWaveOnEntity(target);
        }
    }
    
    private void performLightningStormSequenceOnEntity(LivingEntity target) {
        if (target instanceof Player player) {
            zalvilio.getBehavior().lightningStormSequence(player);
        } else {
            // For non-players, perform a single lightning strike
            performLightningOnEntity(target);
        }
    }
    
    private void performGuardianLaserBarrageOnEntity(LivingEntity target) {
        if (target instanceof Player player) {
            zalvilio.getBehavior().guardianLaserBarrage(player);
        } else {
            // For non-players, perform a simpler guardian attack
            performGuardianLaserOnEntity(target);
        }
    }
    
    private void performExplosionCascadeOnEntity(LivingEntity target) {
        if (target instanceof Player player) {
            zalvilio.getBehavior().explosionCascade(player);
        } else {
            // For non-players, perform a simple explosion
            Level level = zalvilio.m_9236_();
            Vec3 targetPos = target.m_20182_();
            // Power 6 in NONE interaction mode, so the explosion hurts entities but leaves blocks
            // in place.
            level.m_254849_(zalvilio, targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, 6.0f, Level.ExplosionInteraction.NONE);
        }
    }
}
