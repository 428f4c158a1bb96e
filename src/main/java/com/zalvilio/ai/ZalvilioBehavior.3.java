package com.zalvilio.ai;
import com.zalvilio.entity.ZalvilioEntity;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Drives Zalvilio's scripted sonic and guardian attacks as particle and sound bursts plus some player
 * damage. Every method takes positions as Vec3 snapshots, so anything scheduled for later still
 * uses the coordinates from when the attack began.
 */
public class ZalvilioBehavior {
    
    /**
     * Only read by guardianLaserAttack, which takes the level and Zalvilio's position from it.
     */
    private final ZalvilioEntity zalvilio;
    /**
     * Shared by every scheduled lambda in this class to scatter particle positions and radii;
     * nothing depends on a particular sequence.
     */
    private final Random random = new Random();
    
    // === SONIC ATTACK: CLONE MANIFESTATION + MULTI-VOLLEY ===
    private void performSonicCloneManifestation(ServerLevel level, Vec3 zalvilioPos) {
        // Create 6 clone images/echoes around Zalvilio
        for (int i = 0; i < 6; i++) {
            // Six evenly spaced clone points 60 degrees apart. The volley, crescendo and dissolve
            // methods repeat the same 6-point, 4-block layout so their effects line up with these
            // echoes.
            double angle = i * Math.PI * 2 / 6;
            double distance = 4.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * distance;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * distance;
            // The clones sit at Zalvilio's feet height; there is no vertical offset.
            double y = zalvilioPos.f_82480_;
            
            // Spawn clone echo particles
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 5, 0.8, 0.8, 0.8, 0);
            // Each clone gets two particle kinds: 5 widely spread and 3 tighter ones.
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 3, 0.3, 0.3, 0.3, 0);
        }
        
        // Create sound wave ring around Zalvilio
        for (int i = 0; i < 24; i++) {
            // 24 points on the same 4-block radius, 15 degrees apart, so the ring passes through
            // all six clone points.
            double angle = i * Math.PI * 2 / 24;
            double radius = 4.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * radius;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * radius;
            double y = zalvilioPos.f_82480_;
            
            // Count 1 with zero spread puts each particle exactly on the ring.
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0, 0, 0, 0);
        }
        
        // Play manifestation sound
        for (int i = 0; i < 6; i++) {
            // The loop variable is copied into a final local because the lambda can only capture
            // effectively final values.
            final int currentI = i;
            // The six sounds are queued with tick values 0, 2, ..., 10. The pitch rises 0.8, 0.9,
            // ... up to 1.3 across them.
            level.m_7654_().m_6937_(new net.minecraft.server.TickTask(i * 2, () -> {
                level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11852_,
                    SoundSource.HOSTILE, 0.8f, 0.8f + (currentI * 0.1f));
            }));
        }
    }
    
    /**
     * Queues eight volleys with tick values 0, 6, ..., 42. Every volley reuses the zalvilioPos and
     * playerPos captured here, not live positions.
     */
    private void performSonicFiringSequence(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos, Player player) {
        // 8 waves of sonic attacks from different clones
        for (int volley = 0; volley < 8; volley++) {
            // Copied for the lambda so each volley gets its own pitch step.
            final int currentVolley = volley;
            // Each volley applies its own damage check, so a player in range can be hit by all
            // eight volleys, 3 damage each.
            level.m_7654_().m_6937_(new net.minecraft.server.TickTask(volley * 6, () -> {
                // Each clone fires in rapid succession
                performSonicVolley(level, zalvilioPos, playerPos, player, currentVolley);
            }));
        }
    }
    
    /**
     * One volley: a blast at each of the six clone points, a radial beam from each, a sound, and
     * damage if the player is close.
     */
    private void performSonicVolley(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos, Player player, int volleyNumber) {
        // Fire from 6 different clone positions
        for (int i = 0; i < 6; i++) {
            // The angle formula must match performSonicCloneManifestation so the blasts appear at
            // the echo positions.
            double angle = i * Math.PI * 2 / 6;
            double distance = 4.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * distance;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * distance;
            double y = zalvilioPos.f_82480_;
            
            // Create sonic blast effect from this position
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 3, 0.5, 0.5, 0.5, 0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 2, 0.3, 0.3, 0.3, 0);
            
            // Create beam extending outward from this position
            double beamAngle = angle;
            // Five beam points at 2, 4, 6, 8 and 10 blocks beyond the clone. Because the beam
            // keeps the clone's own angle, it points away from Zalvilio and reaches 14 blocks from
            // the centre.
            for (int j = 0; j < 5; j++) {
                double beamDistance = 2 + j * 2.0;
                double beamX = x + Math.cos(beamAngle) * beamDistance;
                double beamZ = z + Math.sin(beamAngle) * beamDistance;
                double beamY = y;
                
                level.m_8767_(ParticleTypes.f_123810_, beamX, beamY, beamZ, 1, 0, 0, 0, 0);
                level.m_8767_(ParticleTypes.f_123797_, beamX, beamY, beamZ, 1, 0, 0, 0, 0);
            }
        }
        
        // Play firing sound
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_144243_,
            SoundSource.HOSTILE, 0.6f, 1.0f + (volleyNumber * 0.1f));
        // The pitch of the first sound rises 0.1 per volley, from 1.0 on volley 0 to 1.7 on volley
        // 7. This one stays fixed.
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_12001_,
            SoundSource.HOSTILE, 0.8f, 1.2f);
        
        // Damage player if close
        if (player.m_20275_(zalvilioPos.f_82479_, zalvilioPos.f_82480_, zalvilioPos.f_82481_) < 36.0) {
            // The range test uses the live player against the captured Zalvilio position; the 36.0
            // threshold is a squared distance, which is 6 blocks.
            player.m_6469_(level.m_269111_().m_269425_(), 3.0f);
            // Knockback is horizontal only (Y is 0), pointing from Zalvilio toward the captured
            // player position, normalised and scaled to 0.5. It uses the snapshot playerPos, not
            // where the player is now.
            Vec3 knockback = new Vec3(playerPos.f_82479_ - zalvilioPos.f_82479_, 0, playerPos.f_82481_ - zalvilioPos.f_82481_).m_82541_().m_82490_(0.5);
            // The push is added to the player's current motion instead of replacing it.
            player.m_20256_(player.m_20184_().m_82549_(knockback));
        }
    }
    
    /**
     * The finale: all six clones burst at once, then there is a single heavy hit. Damage is 12
     * here against 3 per normal volley, and knockback is 2.0 against 0.5.
     */
    private void performSonicCrescendoVolley(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos, Player player) {
        // All clones fire AT THE SAME TIME
        for (int i = 0; i < 6; i++) {
            // Same six-point layout as the manifestation, so the burst comes from the same echoes.
            double angle = i * Math.PI * 2 / 6;
            double distance = 4.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * distance;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * distance;
            double y = zalvilioPos.f_82480_;
            
            // Massive sonic blast from each clone
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 8, 1.0, 1.0, 1.0, 0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 5, 0.5, 0.5, 0.5, 0);
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 4, 0.3, 0.3, 0.3, 0);
        }
        
        // Create massive sound wave ring
        for (int i = 0; i < 32; i++) {
            // 32 points, 11.25 degrees apart, on the 4-block clone radius.
            double angle = i * Math.PI * 2 / 32;
            double radius = 4.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * radius;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * radius;
            double y = zalvilioPos.f_82480_;
            
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 2, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0, 0, 0, 0);
        }
        
        // Create outer ring of sound waves
        for (int i = 0; i < 8; i++) {
            // Eight points on a 6-block ring. This matches the 6-block reach of the damage check
            // below, so the ring outlines the hit zone.
            double angle = i * Math.PI * 2 / 8;
            double distance = 6.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * distance;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * distance;
            double y = zalvilioPos.f_82480_;
            
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 3, 0.5, 0.5, 0.5, 0);
            level.m_8767_(ParticleTypes.f_123797_, x, y, z, 2, 0.3, 0.3, 0.3, 0);
        }
        
        // Scattered energy around Zalvilio
        for (int i = 0; i < 50; i++) {
            // Random angle and a random radius from 0 to 6 blocks fill the disc inside the outer
            // ring; height is randomised from 0 to 2 blocks.
            double angle = random.nextDouble() * Math.PI * 2;
            double distance = random.nextDouble() * 6.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * distance;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * distance;
            double y = zalvilioPos.f_82480_ + random.nextDouble() * 2;
            
            level.m_8767_(ParticleTypes.f_123813_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123759_, x, y, z, 1, 0, 0, 0, 0);
        }
        
        // Play crescendo sound
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11913_,
            SoundSource.HOSTILE, 1.0f, 0.6f);
        // Both crescendo sounds play at full volume with low pitch, unlike the quieter volley
        // sounds.
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_144243_,
            SoundSource.HOSTILE, 1.0f, 0.8f);
        
        // Devastating damage to player
        if (player.m_20275_(zalvilioPos.f_82479_, zalvilioPos.f_82480_, zalvilioPos.f_82481_) < 36.0) {
            // Same 6-block range test as a normal volley.
            player.m_6469_(level.m_269111_().m_269425_(), 12.0f);
            // Same horizontal push as a volley but four times stronger.
            Vec3 knockback = new Vec3(playerPos.f_82479_ - zalvilioPos.f_82479_, 0, playerPos.f_82481_ - zalvilioPos.f_82481_).m_82541_().m_82490_(2.0);
            player.m_20256_(player.m_20184_().m_82549_(knockback));
            
            // Short disorienting effect
            if (player instanceof ServerPlayer serverPlayer) {
                // 40 ticks is 2 seconds; amplifier 0 is the first level. Only ServerPlayer
                // instances get the effect.
                serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 40, 0));
            }
        }
    }
    
    /**
     * Reverses the manifestation: per-clone dissolve bursts are queued with tick values 0 to 10,
     * while the ring, the scatter and the sounds fire immediately.
     */
    private void performSonicDissolveRecovery(ServerLevel level, Vec3 zalvilioPos) {
        // Clones dissolve back into Zalvilio
        for (int i = 0; i < 6; i++) {
            final int currentI = i;
            level.m_7654_().m_6937_(new net.minecraft.server.TickTask(i * 2, () -> {
                // The angle is rebuilt inside the lambda from the captured index, so each queued
                // burst lands on its own clone point.
                double angle = currentI * Math.PI * 2 / 6;
                double distance = 4.0;
                double x = zalvilioPos.f_82479_ + Math.cos(angle) * distance;
                double z = zalvilioPos.f_82481_ + Math.sin(angle) * distance;
                double y = zalvilioPos.f_82480_;
                
                // Dissolving particles at each clone position
                level.m_8767_(ParticleTypes.f_123759_, x, y, z, 5, 0.5, 0.5, 0.5, 0);
                level.m_8767_(ParticleTypes.f_123760_, x, y, z, 3, 0.3, 0.3, 0.3, 0);
                level.m_8767_(ParticleTypes.f_123762_, x, y, z, 2, 0.2, 0.2, 0.2, 0);
            }));
        }
        
        // Central energy reformation
        for (int i = 0; i < 16; i++) {
            // 16 points, 22.5 degrees apart, on the 4-block clone radius.
            double angle = i * Math.PI * 2 / 16;
            double radius = 4.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * radius;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * radius;
            double y = zalvilioPos.f_82480_;
            
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123797_, x, y, z, 1, 0, 0, 0, 0);
        }
        
        // Scattered particles near Zalvilio
        for (int i = 0; i < 10; i++) {
            // Scatter fills a 2x2-block square centred on Zalvilio, 0 to 2 blocks high.
            double x = zalvilioPos.f_82479_ + (random.nextDouble() - 0.5) * 2;
            double z = zalvilioPos.f_82481_ + (random.nextDouble() - 0.5) * 2;
            double y = zalvilioPos.f_82480_ + random.nextDouble() * 2;
            
            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0, 0, 0, 0);
        }
        
        // Play recovery sound
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_144243_,
            SoundSource.HOSTILE, 0.3f, 0.5f);
        // Both sounds are quiet (0.3 and 0.2 volume), so the recovery is a wind-down.
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11899_,
            SoundSource.HOSTILE, 0.2f, 0.8f);
    }
    
    // === GUARDIAN ATTACK: SUMMONING CIRCLE + LASER BEAM ===
    private void guardianLaserAttack(Player player) {
        // Does nothing unless Zalvilio is on a server level; every later phase needs ServerLevel.
        Level level = zalvilio.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            Vec3 zalvilioPos = zalvilio.m_20182_();
            // Captured once. All five phases aim at this spot, so a player who moves during the
            // 40-tick sequence is targeted where they stood.
            Vec3 playerPos = player.m_20182_();
            
            // Phase 1: Summoning Circle & Phase Anomalies
            performGuardianSummoningCircle(serverLevel, zalvilioPos, playerPos);
            
            // Phase 2: Positioning & Targeting (12 ticks)
            serverLevel.m_7654_().m_6937_(new net.minecraft.server.TickTask(16, () -> {
                // Phases are queued with tick values 16, 28, 38 and 40. The gaps 12, 10 and 2
                // match the phase lengths in the comments, so changing one phase's length means
                // shifting every later value.
                performGuardianPositioningTargeting(serverLevel, playerPos, player);
            }));
            
            // Phase 3: Full Channel (10 ticks)
            serverLevel.m_7654_().m_6937_(new net.minecraft.server.TickTask(28, () -> {
                performGuardianFullChannel(serverLevel, playerPos, player);
            }));
            
            // Phase 4: Laser Convergence (2 ticks)
            serverLevel.m_7654_().m_6937_(new net.minecraft.server.TickTask(38, () -> {
                performGuardianLaserConvergence(serverLevel, playerPos, player);
            }));
            
            // Phase 5: Dissolve & Release
            serverLevel.m_7654_().m_6937_(new net.minecraft.server.TickTask(40, () -> {
                performGuardianDissolveRelease(serverLevel, zalvilioPos, playerPos);
            }));
        }
    }
    
    /**
     * Builds the circle at the player, not at Zalvilio. zalvilioPos is passed in but never read here.
     */
    private void performGuardianSummoningCircle(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        // Spawn spectral summoning circle around player
        for (int i = 0; i < 16; i++) {
            double angle = i * Math.PI * 2 / 16;
            // The radius wobbles between 2.5 and 3.5 with world time at 0.4 radians per tick,
            // about a 16-tick cycle. It is read once per point at call time, so it only changes
            // which size this single snapshot gets.
            double radius = 3.0 + Math.sin(level.m_46467_() * 0.4) * 0.5;
            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_;
            
            level.m_8767_(ParticleTypes.f_123799_, x, y, z, 2, 0.1, 0.1, 0.1, 0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.1, 0.1, 0.1, 0);
        }
        
        // Reality distortion around player
        for (int i = 0; i < 10; i++) {
            final int currentI = i;
            // Ten distortion bursts are queued with tick values 0 to 18, one per 36-degree slot.
            level.m_7654_().m_6937_(new net.minecraft.server.TickTask(i * 2, () -> {
                double angle = currentI * Math.PI * 2 / 10;
                // Each burst lands 8 to 12 blocks out, farther than the 3-block circle.
                double distance = 8.0 + random.nextDouble() * 4.0;
                double x = playerPos.f_82479_ + Math.cos(angle) * distance;
                double z = playerPos.f_82481_ + Math.sin(angle) * distance;
                double y = playerPos.f_82480_ + 0.5;
                
                // Phase distortion effect
                for (int j = 0; j < 15; j++) {
                    // 15 points in a 2x2-block footprint rising up to 2 blocks above the anchor.
                    double phaseX = x + (random.nextDouble() - 0.5) * 2.0;
                    double phaseZ = z + (random.nextDouble() - 0.5) * 2.0;
                    double phaseY = y + random.nextDouble() * 2.0;
                    
                    level.m_8767_(ParticleTypes.f_123760_, phaseX, phaseY, phaseZ, 2, 0.2, 0.2, 0.2, 0);
                    level.m_8767_(ParticleTypes.f_123810_, phaseX, phaseY, phaseZ, 1, 0.1, 0.1, 0.1, 0);
                }
                
                // Play materialization sound
                level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11852_,
                    SoundSource.HOSTILE, 0.8f, 0.6f + (currentI * 0.05f));
            }));
        }
        
        // Summoning sounds
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11689_.get(),
            SoundSource.HOSTILE, 0.6f, 0.3f);
        // Both summoning sounds use very low pitch (0.3 and 0.2).
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11668_,
            SoundSource.HOSTILE, 0.4f, 0.2f);
    }
    
    /**
     * Ten strike points are queued with tick values 0 to 18. Each draws a beam toward the snapshot
     * player position.
     */
    private void performGuardianPositioningTargeting(ServerLevel level, Vec3 playerPos, Player player) {
        // Strike positions circling the player
        for (int i = 0; i < 10; i++) {
            final int currentI = i;
            level.m_7654_().m_6937_(new net.minecraft.server.TickTask(i * 2, () -> {
                // World time is read when each task runs and adds 0.1 radians per tick, so the
                // strike points rotate around the player instead of repeating the summoning slots.
                double angle = currentI * Math.PI * 2 / 10 + level.m_46467_() * 0.1;
                double distance = 8.0 + random.nextDouble() * 4.0;
                double x = playerPos.f_82479_ + Math.cos(angle) * distance;
                double z = playerPos.f_82481_ + Math.sin(angle) * distance;
                double y = playerPos.f_82480_ + 0.5;
                
                // Teleporting particles
                for (int j = 0; j < 5; j++) {
                    double trailX = x + (random.nextDouble() - 0.5) * 1.0;
                    double trailZ = z + (random.nextDouble() - 0.5) * 1.0;
                    double trailY = y + random.nextDouble() * 1.0;
                    
                    level.m_8767_(ParticleTypes.f_123760_, trailX, trailY, trailZ, 1, 0.05, 0.05, 0.05, 0);
                    level.m_8767_(ParticleTypes.f_123810_, trailX, trailY, trailZ, 1, 0.03, 0.03, 0.03, 0);
                }
                
                // Guardian eyes glow brighter
                for (int k = 0; k < 3; k++) {
                    double eyeX = x + (random.nextDouble() - 0.5) * 0.5;
                    double eyeZ = z + (random.nextDouble() - 0.5) * 0.5;
                    double eyeY = y + 1.0 + random.nextDouble() * 0.5;
                    
                    level.m_8767_(ParticleTypes.f_123744_, eyeX, eyeY, eyeZ, 1, 0.1, 0.1, 0.1, 0);
                    level.m_8767_(ParticleTypes.f_123810_, eyeX, eyeY, eyeZ, 1, 0.05, 0.05, 0.05, 0);
                }
                
                // Target acquisition beam
                for (int l = 0; l < 8; l++) {
                    // Progress runs 0, 1/8, ... up to 7/8 and never reaches 1, so the beam stops
                    // one step short of the player.
                    double progress = l / 8.0;
                    double beamX = x + (playerPos.f_82479_ - x) * progress;
                    double beamZ = z + (playerPos.f_82481_ - z) * progress;
                    double beamY = y + (playerPos.f_82480_ - y) * progress;
                    
                    level.m_8767_(ParticleTypes.f_123744_, beamX, beamY, beamZ, 1, 0.02, 0.02, 0.02, 0);
                    level.m_8767_(ParticleTypes.f_123799_, beamX, beamY, beamZ, 1, 0.01, 0.01, 0.01, 0);
                }
            }));
        }
        
        // Targeting sounds
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_144243_,
            SoundSource.HOSTILE, 0.4f, 0.8f);
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11736_,
            SoundSource.HOSTILE, 0.3f, 1.2f);
        
        // Random phase transitions
        for (int i = 0; i < 3; i++) {
            final int currentI = i;
            // Three extra sounds are queued with tick values 0, 4 and 8 at random points 8 to 12
            // blocks away; the pitch steps 0.6, 0.7, 0.8.
            level.m_7654_().m_6937_(new net.minecraft.server.TickTask(i * 4, () -> {
                double angle = random.nextDouble() * Math.PI * 2;
                double distance = 8.0 + random.nextDouble() * 4.0;
                double x = playerPos.f_82479_ + Math.cos(angle) * distance;
                double z = playerPos.f_82481_ + Math.sin(angle) * distance;
                double y = playerPos.f_82480_;
                
                level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_12001_,
                    SoundSource.HOSTILE, 0.5f, 0.6f + (currentI * 0.1f));
            }));
        }
    }
    
    /**
     * Visual and audio only: player is passed in but never damaged here.
     */
    private void performGuardianFullChannel(ServerLevel level, Vec3 playerPos, Player player) {
        // Power build from around the player
        for (int i = 0; i < 10; i++) {
            final int currentI = i;
            // These tasks use tick values 0 to 9 with a step of 1, tighter than the 2-tick step of
            // the earlier phases.
            level.m_7654_().m_6937_(new net.minecraft.server.TickTask(i, () -> {
                double angle = currentI * Math.PI * 2 / 10;
                double distance = 8.0 + random.nextDouble() * 4.0;
                double x = playerPos.f_82479_ + Math.cos(angle) * distance;
                double z = playerPos.f_82481_ + Math.sin(angle) * distance;
                double y = playerPos.f_82480_ + 0.5;
                
                // Energy gathering from multiple directions
                for (int j = 0; j < 12; j++) {
                    // Twelve steps from 0 to 11/12; as with targeting, the line ends short of the
                    // player.
                    double progress = j / 12.0;
                    double beamX = x + (playerPos.f_82479_ - x) * progress;
                    double beamZ = z + (playerPos.f_82481_ - z) * progress;
                    double beamY = y + (playerPos.f_82480_ - y) * progress;
                    
                    level.m_8767_(ParticleTypes.f_123744_, beamX, beamY, beamZ, 2, 0.05, 0.05, 0.05, 0);
                    level.m_8767_(ParticleTypes.f_123799_, beamX, beamY, beamZ, 1, 0.03, 0.03, 0.03, 0);
                    level.m_8767_(ParticleTypes.f_123810_, beamX, beamY, beamZ, 1, 0.02, 0.02, 0.02, 0);
                }
                
                // Guardian eyes at maximum intensity
                for (int k = 0; k < 8; k++) {
                    double chargeX = x + (random.nextDouble() - 0.5) * 1.0;
                    double chargeZ = z + (random.nextDouble() - 0.5) * 1.0;
                    double chargeY = y + random.nextDouble() * 2.0;
                    
                    level.m_8767_(ParticleTypes.f_123744_, chargeX, chargeY, chargeZ, 1, 0.1, 0.1, 0.1, 0);
                    level.m_8767_(ParticleTypes.f_123810_, chargeX, chargeY, chargeZ, 1, 0.05, 0.05, 0.05, 0);
                }
            }));
        }
        
        // Scattered energy close around the player
        for (int i = 0; i < 20; i++) {
            // This cloud is 2 to 4 blocks from the player, inside the 8-to-12-block ring of
            // gathering beams.
            double angle = random.nextDouble() * Math.PI * 2;
            double radius = 2.0 + random.nextDouble() * 2.0;
            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_ + random.nextDouble() * 3.0;
            
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 2, 0.2, 0.2, 0.2, 0);
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.1, 0.1, 0.1, 0);
            level.m_8767_(ParticleTypes.f_123799_, x, y, z, 1, 0.1, 0.1, 0.1, 0);
        }
        
        // Phase suppression effects
        for (int i = 0; i < 15; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // Lines start 4 to 10 blocks out and take five steps (0 to 4/5) toward the player.
            double distance = 4.0 + random.nextDouble() * 6.0;
            double x = playerPos.f_82479_ + Math.cos(angle) * distance;
            double z = playerPos.f_82481_ + Math.sin(angle) * distance;
            double y = playerPos.f_82480_ + random.nextDouble() * 2.0;
            
            // Phase lines extending toward player
            for (int j = 0; j < 5; j++) {
                double progress = j / 5.0;
                double lineX = x + (playerPos.f_82479_ - x) * progress;
                double lineZ = z + (playerPos.f_82481_ - z) * progress;
                double lineY = y + (playerPos.f_82480_ - y) * progress;
                
                level.m_8767_(ParticleTypes.f_123744_, lineX, lineY, lineZ, 1, 0.02, 0.02, 0.02, 0);
            }
        }
        
        // Channel completion sounds
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_12001_,
            SoundSource.HOSTILE, 0.8f, 0.4f);
        // The three closing sounds climb in pitch 0.4, 1.5, 2.0 while the volume drops.
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11736_,
            SoundSource.HOSTILE, 0.6f, 1.5f);
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_144243_,
            SoundSource.HOSTILE, 0.5f, 2.0f);
    }
    
}
