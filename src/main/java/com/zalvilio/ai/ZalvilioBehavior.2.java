package com.zalvilio.ai;
import com.zalvilio.ZalvilioMod;
import com.zalvilio.entity.ZalvilioEntity;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ZalvilioBehavior {

    private final ZalvilioEntity zalvilio;
    /**
     * One Random is shared by the immediate effects and every scheduled lambda, so draw order
     * depends on when each task runs.
     */
    private final Random random = new Random();
    
    /**
     * Scatters 30 particle pairs in a 3×3 block area, up to 2 blocks high, then sets the entity's
     * flag to true. performTeleportImpact resets it to false.
     */
    private void performTeleportVanish(ServerLevel level, Vec3 position) {
        // Epic teleport vanish effect
        for (int i = 0; i < 30; i++) {
            double x = position.f_82479_ + (random.nextDouble() - 0.5) * 3;
            double z = position.f_82481_ + (random.nextDouble() - 0.5) * 3;
            double y = position.f_82480_ + random.nextDouble() * 2;
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123799_, x, y, z, 1, 0, 0, 0, 0);
        }
        // Vanish sound
        level.m_5594_(null, BlockPos.m_274446_(position), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 1.0f);
        zalvilio.m_6842_(true);
    }
    
    /**
     * Draws 21 points, at t = 0 through 1 inclusive, along a straight line. A sine lift lets the
     * path rise up to 2 blocks at the midpoint (t = 0.5) and return to the end height.
     */
    private void performTeleportTrail(ServerLevel level, Vec3 startPos, Vec3 endPos) {
        // Trail effect between positions
        int steps = 20;
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            double x = startPos.f_82479_ + (endPos.f_82479_ - startPos.f_82479_) * t;
            double y = startPos.f_82480_ + (endPos.f_82480_ - startPos.f_82480_) * t + Math.sin(t * Math.PI) * 2;
            double z = startPos.f_82481_ + (endPos.f_82481_ - startPos.f_82481_) * t;
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0, 0, 0, 0);
        }
    }
    
    /**
     * Draws concentric rings of radius 1 to 5, with 8·r points in each ring, so every ring has the
     * same spacing. That is 8·(1+2+3+4+5) = 120 particles, all at the target's height.
     */
    private void performReappearTelegraph(ServerLevel level, Vec3 position) {
        // Charging indicator before reappearing
        for (int radius = 1; radius <= 5; radius++) {
            for (int i = 0; i < radius * 8; i++) {
                double angle = (i * Math.PI * 2) / (radius * 8);
                double x = position.f_82479_ + Math.cos(angle) * radius;
                double z = position.f_82481_ + Math.sin(angle) * radius;
                double y = position.f_82480_;
                level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0, 0, 0, 0);
            }
        }
        level.m_5594_(null, BlockPos.m_274446_(position), SoundEvents.f_11736_, SoundSource.HOSTILE, 1.0f, 1.0f);
    }
    
    /**
     * The damage range of 6 is measured from the entity, but the knockback points away from the
     * given position; the two can differ if the entity is not at that position.
     */
    private void performTeleportImpact(ServerLevel level, Vec3 position, Player player) {
        // Reappear visually
        zalvilio.m_6842_(false);
        
        // Reappearance shockwave
        if (zalvilio.m_20270_(player) < 6f) {
            player.m_6469_(level.m_269111_().m_269425_(), 15f);
            // Only the horizontal direction is kept and then scaled to length 2, so the push is
            // always 2 blocks per tick of velocity whatever the distance. It is added to the
            // player's existing motion.
            Vec3 knockback = new Vec3(player.m_20182_().f_82479_ - position.f_82479_, 0, player.m_20182_().f_82481_ - position.f_82481_).m_82541_().m_82490_(2.0);
            player.m_20256_(player.m_20184_().m_82549_(knockback));
        }
        
        // Explosion at the reappearance point (no block damage)
        level.m_254849_(null, position.f_82479_, position.f_82480_, position.f_82481_, 4.0f, Level.ExplosionInteraction.NONE);
        
        // Reappearance effects
        for (int i = 0; i < 50; i++) {
            double x = position.f_82479_ + (random.nextDouble() - 0.5) * 8;
            double z = position.f_82481_ + (random.nextDouble() - 0.5) * 8;
            double y = position.f_82480_ + random.nextDouble() * 4;
            level.m_8767_(ParticleTypes.f_123777_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123797_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0, 0, 0, 0);
        }
        
        // Reappearance sound
        level.m_5594_(null, BlockPos.m_274446_(position), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0f, 0.5f);
        
        // The effect is applied only to server-side players. Damage and knockback above apply to
        // any Player.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 20, 0));
        }
    }
    
    /**
     * A lighter version of the vanish burst: 10 pairs instead of 30, in the same 3×3×2 area.
     */
    private void performTeleportFollowThrough(ServerLevel level, Vec3 position) {
        // Follow-through aftermath effects
        for (int i = 0; i < 10; i++) {
            double x = position.f_82479_ + (random.nextDouble() - 0.5) * 3;
            double z = position.f_82481_ + (random.nextDouble() - 0.5) * 3;
            double y = position.f_82480_ + random.nextDouble() * 2;
            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0, 0, 0, 0);
        }
    }
    
    /**
     * Only acts on a ServerLevel. On any other level nothing is summoned and no tasks are
     * scheduled.
     */
    private void spawnZalvilioArmy(Player player) {
        Level level = zalvilio.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            Vec3 zalvilioPos = zalvilio.m_20182_();
            Vec3 playerPos = player.m_20182_();
            
            // Phase 1: Zalvilio summons the army with ritual
            performZalvilioRitualSummon(serverLevel, zalvilioPos, playerPos);
            
            // Phase 2: Armies materialize around player
            level.m_7654_().m_6937_(new TickTask(16, () -> { // 0.8 seconds
                performZalvilioArmyMaterialization(serverLevel, playerPos, player);
            }));
            
            // Phase 3: Army converges around player
            level.m_7654_().m_6937_(new TickTask(24, () -> { // 1.2 seconds
                performZalvilioArmyRush(serverLevel, playerPos, player);
            }));
            
            // Phase 4: Clone army dissipates
            level.m_7654_().m_6937_(new TickTask(50, () -> { // 2.5 seconds
                performZalvilioArmyAftermath(serverLevel, playerPos);
            }));
        }
    }
    
    /**
     * All effects here are visual and audio; nothing is spawned or damaged.
     */
    private void performZalvilioRitualSummon(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        // Dark portals forming around Zalvilio
        for (int i = 0; i < 15; i++) {
            double x = zalvilioPos.f_82479_ + (random.nextDouble() - 0.5) * 3;
            double z = zalvilioPos.f_82481_ + (random.nextDouble() - 0.5) * 3;
            double y = zalvilioPos.f_82480_;
            
            // Dark summoning portals
            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 2, 0.1, 0.1, 0.1, 0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
        }
        
        // Ring of symbols around the player
        for (int i = 0; i < 24; i++) {
            double angle = i * Math.PI * 2 / 24;
            // 10–15 blocks matches the radius where performZalvilioArmyMaterialization places clones,
            // so the runes foreshadow the ring.
            double radius = 10 + random.nextDouble() * 5; // Center around player
            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_; // On the ground around player
            
            // Arcane rune particles
            level.m_8767_(ParticleTypes.f_123799_, x, y, z, 2, 0.1, 0.1, 0.1, 0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
        }
        
        // Silhouettes gathering in the sky, staggered over time
        for (int i = 0; i < 8; i++) {
            final int currentI = i;
            // Silhouette i is drawn i*2 ticks later, so the eight appear over ticks 0–14, each at
            // 45-degree spacing.
            level.m_7654_().m_6937_(new TickTask(i * 2, () -> {
                double angle = currentI * Math.PI * 2 / 8;
                double radius = 10 + random.nextDouble() * 5; // At clone spawn radius
                double x = playerPos.f_82479_ + Math.cos(angle) * radius;
                double z = playerPos.f_82481_ + Math.sin(angle) * radius;
                double y = playerPos.f_82480_ + 2 + random.nextDouble() * 3; // Higher in the sky
                
                // Faceless silhouettes gathering above
                for (int j = 0; j < 10; j++) {
                    double sx = x + (random.nextDouble() - 0.5) * 2;
                    double sz = z + (random.nextDouble() - 0.5) * 2;
                    double sy = y + random.nextDouble() * 2;
                    level.m_8767_(ParticleTypes.f_123762_, sx, sy, sz, 2, 0.2, 0.2, 0.2, 0);
                    level.m_8767_(ParticleTypes.f_123760_, sx, sy, sz, 1, 0.1, 0.1, 0.1, 0);
                }
            }));
        }
        
        // Scattered particles at random spots around the player
        for (int i = 0; i < 20; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            // A radius of 8–15 spreads these particles a little inside the clone ring as well as
            // across it.
            double radius = 8 + random.nextDouble() * 7;
            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_ + random.nextDouble() * 4;
            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 2, 0.1, 0.1, 0.1, 0);
            level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
        }
        
        // Layered unsettling sounds around player
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.8f, 0.2f);
        for (int i = 0; i < 5; i++) {
            final int currentI = i;
            // Five layered sounds, three ticks apart, with pitch rising 0.6, 0.7 … 1.0.
            level.m_7654_().m_6937_(new TickTask(i * 3, () -> {
                level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.4f, 0.6f + currentI * 0.1f);
            }));
        }
    }
    
    private void performZalvilioArmyMaterialization(ServerLevel level, Vec3 playerPos, Player player) {
        // Staggered flash-in of clones around player
        for (int i = 0; i < 25; i++) {
            final int currentI = i;
            // Clone i spawns i ticks after this phase starts, so the 25 clones appear over ticks
            // 0–24, spaced 14.4 degrees apart.
            level.m_7654_().m_6937_(new TickTask(i, () -> {
                double angle = currentI * Math.PI * 2 / 25;
                double radius = 10 + random.nextDouble() * 5; // Ring around player
                double x = playerPos.f_82479_ + Math.cos(angle) * radius;
                double z = playerPos.f_82481_ + Math.sin(angle) * radius;
                double y = playerPos.f_82480_;
                
                // Materialization particles
                for (int j = 0; j < 15; j++) {
                    double px = x + (random.nextDouble() - 0.5) * 3;
                    double pz = z + (random.nextDouble() - 0.5) * 3;
                    double py = y + random.nextDouble() * 2;
                    level.m_8767_(ParticleTypes.f_123762_, px, py, pz, 2, 0.2, 0.2, 0.2, 0);
                    level.m_8767_(ParticleTypes.f_123760_, px, py, pz, 1, 0.1, 0.1, 0.1, 0);
                    level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 1, 0.05, 0.05, 0.05, 0);
                }
                
                // Clones materialize without AI and cannot be hurt
                ZalvilioEntity clone = new ZalvilioEntity(ZalvilioMod.ZALVILIO_ENTITY.get(), level);
                clone.m_6027_(x, y, z);
                clone.m_6710_(player);
                clone.m_21557_(true);
                clone.m_20331_(true);
                
                // Status effect on each clone
                clone.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 200, 0));
                
                level.m_7967_(clone);
                
                // Discard clones after 5 seconds (100 ticks)
                level.m_7654_().m_6937_(new TickTask(100, () -> {
                    // The alive check stops a second discard when the rush has already removed the
                    // clone.
                    if (clone.m_6084_()) {
                        clone.m_142687_(Entity.RemovalReason.DISCARDED);
                    }
                }));
                
                // Unsettling materialization sound
                level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.6f, 0.8f + currentI * 0.02f);
                level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11668_, SoundSource.HOSTILE, 0.3f, 1.2f + currentI * 0.01f);
            }));
        }
    }
    
    /**
     * Pulls live ZalvilioEntity instances near the cast point one step toward it and damages the
     * player when a clone is already within 2 blocks.
     */
    private void performZalvilioArmyRush(ServerLevel level, Vec3 playerPos, Player player) {
        // Pull every clone near the player toward them
        List<ZalvilioEntity> clones = level.m_45976_(ZalvilioEntity.class, 
            new AABB(playerPos.f_82479_ - 20, playerPos.f_82480_ - 5, playerPos.f_82481_ - 20, 
                    playerPos.f_82479_ + 20, playerPos.f_82480_ + 5, playerPos.f_82481_ + 20));
        
        // Remove the original Zalvilio from the list
        clones.removeIf(zalvilioEntity -> zalvilioEntity == zalvilio);
        
        for (ZalvilioEntity clone : clones) {
            if (!clone.m_6084_()) continue;
            
            Vec3 clonePos = clone.m_20182_();
            // Distance is taken before the clone moves, so the eye-flash and hit checks use the
            // pre-move gap, not the new position.
            double distance = clone.m_20270_(player);
            
            // Calculate direction to player
            double dx = playerPos.f_82479_ - clonePos.f_82479_;
            double dz = playerPos.f_82481_ - clonePos.f_82481_;
            double distance2D = Math.sqrt(dx * dx + dz * dz);
            
            // Clones within 0.1 blocks of the cast point skip everything below, including the
            // damage check.
            if (distance2D > 0.1) { // Avoid division by zero
                dx /= distance2D;
                dz /= distance2D;
                
                // Move clone toward player
                double moveSpeed = 0.3;
                double newX = clonePos.f_82479_ + dx * moveSpeed;
                double newZ = clonePos.f_82481_ + dz * moveSpeed;
                double newY = clonePos.f_82480_;
                
                clone.m_6027_(newX, newY, newZ);
                
                // Trail particles at the clone's previous position
                for (int i = 0; i < 3; i++) {
                    double px = clonePos.f_82479_ + (random.nextDouble() - 0.5) * 1;
                    double pz = clonePos.f_82481_ + (random.nextDouble() - 0.5) * 1;
                    double py = clonePos.f_82480_ + random.nextDouble() * 1;
                    level.m_8767_(ParticleTypes.f_123762_, px, py, pz, 1, 0.05, 0.05, 0.05, 0);
                    level.m_8767_(ParticleTypes.f_123760_, px, py, pz, 1, 0.03, 0.03, 0.03, 0);
                }
                
                // Unnatural crawling motion - jerky, unsettling walk effect
                if (random.nextDouble() < 0.3) {
                    // Random jerk for unnatural crawling
                    double jerkAngle = random.nextDouble() * 2 * Math.PI;
                    double jerkDistance = 1 + random.nextDouble() * 2;
                    double jerkX = newX + Math.cos(jerkAngle) * jerkDistance;
                    double jerkZ = newZ + Math.sin(jerkAngle) * jerkDistance;
                    clone.m_6027_(jerkX, newY, jerkZ);
                }
                
                // Clone chest eye flashes
                if (distance < 5) { // When close to player
                    // Eye flash effect
                    for (int i = 0; i < 5; i++) {
                        double ex = newX + (random.nextDouble() - 0.5) * 1;
                        double ez = newZ + (random.nextDouble() - 0.5) * 1;
                        double ey = newY + 1 + random.nextDouble() * 1;
                        level.m_8767_(ParticleTypes.f_123744_, ex, ey, ez, 1, 0.1, 0.1, 0.1, 0);
                        level.m_8767_(ParticleTypes.f_123810_, ex, ey, ez, 1, 0.05, 0.05, 0.05, 0);
                    }
                }
                
                // Check if clone is close enough to damage player
                if (distance < 2) {
                    player.m_6469_(level.m_269111_().m_269425_(), 4.0f);
                    
                    // Clone "swallows" player with dark mist (visual only)
                    for (int i = 0; i < 20; i++) {
                        double px = newX + (random.nextDouble() - 0.5) * 3;
                        double pz = newZ + (random.nextDouble() - 0.5) * 3;
                        double py = newY + random.nextDouble() * 2;
                        level.m_8767_(ParticleTypes.f_123762_, px, py, pz, 2, 0.2, 0.2, 0.2, 0);
                        level.m_8767_(ParticleTypes.f_123760_, px, py, pz, 1, 0.1, 0.1, 0.1, 0);
                        level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 1, 0.05, 0.05, 0.05, 0);
                    }
                    
                    // Clone vanishes after hit (disintegrate into mist)
                    level.m_5594_(null, BlockPos.m_274561_(newX, newY, newZ), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.4f, 0.8f);
                    // A clone discarded here is skipped by the 100-tick cleanup, because that
                    // check only runs on clones that are still alive.
                    clone.m_142687_(Entity.RemovalReason.DISCARDED);
                }
            }
        }
        
        // World audio glitching
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11668_, SoundSource.HOSTILE, 0.5f, 0.8f);
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11899_, SoundSource.HOSTILE, 0.3f, 1.2f);
    }
    
    /**
     * Visual and audio only. Clones are removed by their own 100-tick tasks or on hit, not here.
     */
    private void performZalvilioArmyAftermath(ServerLevel level, Vec3 playerPos) {
        // Flicker and vanish - armies dissipate
        for (int i = 0; i < 30; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            // The radius is uniform in 0–15, so the particles cluster toward the centre rather
            // than being spread evenly by area.
            double radius = random.nextDouble() * 15;
            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_ + random.nextDouble() * 3;
            
            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.1, 0.1, 0.1, 0);
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
        }
        
        // Fading ring where the clones stood
        for (int i = 0; i < 16; i++) {
            double angle = i * Math.PI * 2 / 16;
            double radius = 10 + random.nextDouble() * 5;
            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_;
            
            level.m_8767_(ParticleTypes.f_123799_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.03, 0.03, 0.03, 0);
        }
        
        // Residual sound around player
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.3f, 0.1f);
    }
    
    /**
     * As with spawnZalvilioArmy, positions are captured once and nothing runs unless the level is a
     * ServerLevel; phase order follows the delays 14, 20, 70 and 82.
     */
    private void sonicWaveAttack(Player player) {
        Level level = zalvilio.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            Vec3 zalvilioPos = zalvilio.m_20182_();
            Vec3 playerPos = player.m_20182_();
            
            // Phase 1: 0s — power-up
            performSonicPowerUp(serverLevel, zalvilioPos);
            
            // Phase 2: 0.7s — clone manifestation
            level.m_7654_().m_6937_(new TickTask(14, () -> {
                performSonicCloneManifestation(serverLevel, zalvilioPos);
            }));
            
            // Phase 3: 1.0s — firing sequence
            level.m_7654_().m_6937_(new TickTask(20, () -> {
                performSonicFiringSequence(serverLevel, zalvilioPos, playerPos, player);
            }));
            
            // Phase 4: 3.5s — crescendo volley
            level.m_7654_().m_6937_(new TickTask(70, () -> {
                performSonicCrescendoVolley(serverLevel, zalvilioPos, playerPos, player);
            }));
            
            // Phase 5: 4.1s — dissolve and recovery
            level.m_7654_().m_6937_(new TickTask(82, () -> {
                performSonicDissolveRecovery(serverLevel, zalvilioPos);
            }));
        }
    }
    
    /**
     * Twenty random sparks 2–4 blocks out, plus six fixed anchors 60 degrees apart at radius 4.
     */
    private void performSonicPowerUp(ServerLevel level, Vec3 zalvilioPos) {
        // Charging particles scattered around Zalvilio
        for (int i = 0; i < 20; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double radius = 2 + random.nextDouble() * 2;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * radius;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * radius;
            double y = zalvilioPos.f_82480_ + random.nextDouble() * 2;
            
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0, 0, 0, 0);
        }
        
        // Anchor outlines glowing
        for (int i = 0; i < 6; i++) {
            // The anchors use a fixed angle and distance, so they land on the same six spots every
            // cast.
            double angle = i * Math.PI * 2 / 6;
            double distance = 4.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * distance;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * distance;
            double y = zalvilioPos.f_82480_;
            
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 3, 0.5, 0.5, 0.5, 0);
            level.m_8767_(ParticleTypes.f_123799_, x, y, z, 2, 0.3, 0.3, 0.3, 0);
        }
        
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.8f, 0.2f);
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.6f, 0.5f);
    }
    
}
