package com.zalvilio.ai;
import com.zalvilio.entity.ZalvilioEntity;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Boss attack routines for the ZalvilioEntity. Every routine takes positions captured at the moment
 * it is called and schedules its later steps as server TickTasks. Later steps therefore aim at
 * where the player stood then, not where they are when the task runs.
 */
public class ZalvilioBehavior {
    private final ZalvilioEntity zalvilio;
    private final Random random = new Random();

    /**
     * Fireballs land in an evenly spaced ring around the player's captured position. The player is
     * damaged only if they are still within range of an impact.
     */
    private void performFireballInfernoVolley(ServerLevel level, Vec3 playerPos, Player player) {
        // Fire exploding all around the player - not moving towards them
        int fireballCount = 8 + random.nextInt(5);
        
        for (int i = 0; i < fireballCount; i++) {
            // Spawn fireballs in a circle around the player
            double angle = i * Math.PI * 2.0 / fireballCount;
            // The minimum of 6 blocks keeps each impact off the captured position itself. This
            // keeps the knockback vector below non-zero before it is normalised.
            double distance = 6.0 + random.nextDouble() * 4.0; // 6 to 10 blocks out
            // x, z and y are per-iteration locals that are never reassigned, so the lambda below
            // can capture them.
            double x = playerPos.f_82479_ + Math.cos(angle) * distance;
            double z = playerPos.f_82481_ + Math.sin(angle) * distance;
            double y = playerPos.f_82480_ + 20.0; // High above, falling down
            
            // Create fireball particle trail from sky
            for (int j = 0; j < 15; j++) {
                // Fifteen steps of 1.3 span 18.2 blocks. With y at 20 above the player, the lowest
                // trail point sits about 1.8 blocks above the captured height.
                double trailY = y - j * 1.3;
                level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 3, 0.3, 0.3, 0.3, 0.0);
                level.m_8767_(ParticleTypes.f_123756_, x, trailY, z, 2, 0.2, 0.2, 0.2, 0.0);
                level.m_8767_(ParticleTypes.f_123744_, x, trailY, z, 2, 0.2, 0.2, 0.2, 0.0);
            }
            
            // Schedule explosion at ground level with tick task
            level.m_7654_().m_6937_(new TickTask(15, () -> {
                // Explosion at ground level that breaks no blocks
                level.m_254849_(null, x, playerPos.f_82480_, z, 3.5F, Level.ExplosionInteraction.NONE);
                
                // Additional fire particles on ground
                for (int k = 0; k < 30; k++) {
                    // This shares the instance Random with every other scheduled task. Values are
                    // drawn when the task runs, not when it is queued.
                    double angle2 = random.nextDouble() * 2 * Math.PI;
                    double distance2 = random.nextDouble() * 5;
                    double impactX = x + Math.cos(angle2) * distance2;
                    double impactZ = z + Math.sin(angle2) * distance2;
                    double impactY = playerPos.f_82480_ + random.nextDouble() * 3;
                    
                    level.m_8767_(ParticleTypes.f_123744_, impactX, impactY, impactZ, 3, 0.0, 0.0, 0.0, 0.0);
                    level.m_8767_(ParticleTypes.f_123756_, impactX, impactY, impactZ, 2, 0.0, 0.0, 0.0, 0.0);
                    level.m_8767_(ParticleTypes.f_123762_, impactX, impactY, impactZ, 2, 0.0, 0.0, 0.0, 0.0);
                }
                
                // Particles scattered over a wide area above the player
                for (int k = 0; k < 50; k++) {
                    // Multiplying by 30 around the centre gives plus or minus 15 blocks on each
                    // horizontal axis.
                    double skyX = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 30.0;
                    double skyZ = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 30.0;
                    double skyY = playerPos.f_82480_ + 10.0 + random.nextDouble() * 15.0;
                    
                    level.m_8767_(ParticleTypes.f_123744_, skyX, skyY, skyZ, 1, 0.0, 0.0, 0.0, 0.0);
                    level.m_8767_(ParticleTypes.f_123756_, skyX, skyY, skyZ, 1, 0.0, 0.0, 0.0, 0.0);
                }
                
                // Damage and knock back the player if near the impact
                if (player.m_20275_(x, playerPos.f_82480_, z) < 25.0) { // 5 block radius
                    // Damage comes before knockback. Both happen only inside the radius check, so
                    // a player who has moved away takes neither.
                    player.m_6469_(level.m_269111_().m_269425_(), 4.0F);
                    // The push points from the impact toward the captured position, not the
                    // current one. It is normalised and scaled to a length of 1.5, then added to
                    // the existing velocity.
                    Vec3 knockback = new Vec3(playerPos.f_82479_ - x, 0, playerPos.f_82481_ - z).m_82541_().m_82490_(1.5);
                    player.m_20256_(player.m_20184_().m_82549_(knockback));
                }
            }));
            
            // Sound when each fireball is summoned from the sky
            level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11923_, SoundSource.HOSTILE, 0.8F, 0.7F);
        }
        
        // Only one set of explosion sounds is queued, no matter how many fireballs there are. It
        // plays at the captured position.
        level.m_7654_().m_6937_(new TickTask(15, () -> {
            // Sounds as the fireballs explode
            level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.2F, 0.4F);
            level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11701_, SoundSource.HOSTILE, 0.8F, 0.3F);
            level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_12090_, SoundSource.HOSTILE, 0.6F, 0.5F);
        }));
    }
    
    /**
     * This is a smaller follow-up: staggered mini-explosions, ambient particles and short-lived
     * fire blocks around the player.
     */
    private void performFireballAftermath(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        // Four staggered small fireball strikes near the player
        for (int i = 0; i < 4; i++) {
            final int currentI = i;
            // The stagger values are 0, 4, 8 and 12 for the four strikes.
            level.m_7654_().m_6937_(new TickTask(i * 4, () -> {
                // Positions are chosen inside the task, so each strike lands at a fresh random
                // spot within plus or minus 7.5 blocks.
                double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 15.0;
                double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 15.0;
                double y = playerPos.f_82480_ + 12.0 + random.nextDouble() * 5.0;
                
                // Fireball trail
                for (int j = 0; j < 8; j++) {
                    double trailY = y - j * 1.8;
                    level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 1, 0.05, 0.05, 0.05, 0.0);
                    level.m_8767_(ParticleTypes.f_123756_, x, trailY, z, 1, 0.03, 0.03, 0.03, 0.0);
                }
                
                // Actual mini-explosion
                level.m_7654_().m_6937_(new TickTask(8, () -> {
                    // Each strike's explosion is queued from inside its own task, so it always
                    // comes after that strike's trail and sound.
                    level.m_254849_(null, x, playerPos.f_82480_, z, 1.5F, Level.ExplosionInteraction.NONE);
                }));
                
                level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11923_, SoundSource.HOSTILE, 0.4F, 0.6F);
            }));
        }
        
        // Fire particles spread around the player
        for (int k = 0; k < 40; k++) {
            double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 25.0;
            double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 25.0;
            double y = playerPos.f_82480_ + random.nextDouble() * 10.0;
            
            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 2, 0.4, 0.4, 0.4, 0.0);
            level.m_8767_(ParticleTypes.f_123756_, x, y, z, 1, 0.2, 0.2, 0.2, 0.0);
        }
        
        // Fire blocks placed on air around the player
        for (int i = 0; i < 8; i++) {
            double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 20.0;
            double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 20.0;
            // Fire is placed at the captured feet height, so it only appears where that block is
            // air.
            double y = playerPos.f_82480_;
            
            BlockPos firePos = BlockPos.m_274561_(x, y, z);
            // Only air is replaced, so no existing block is overwritten by fire.
            if (level.m_8055_(firePos).m_60795_()) {
                level.m_7731_(firePos, Blocks.f_50083_.m_49966_(), 3);
                
                // Clear the fire after 60 ticks
                level.m_7654_().m_6937_(new TickTask(60, () -> {
                    // Air is restored only if the block is still fire. A block that changed in the
                    // meantime is left alone.
                    if (level.m_8055_(firePos).m_60713_(Blocks.f_50083_)) {
                        level.m_7731_(firePos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }));
            }
        }
        
        // These sounds play immediately at the captured position; the Zalvilio sound below is queued.
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11701_, SoundSource.HOSTILE, 0.3F, 0.8F);
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11936_, SoundSource.HOSTILE, 0.2F, 1.0F);
        
        level.m_7654_().m_6937_(new TickTask(10, () -> {
            level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_12032_, SoundSource.HOSTILE, 0.6F, 0.5F);
        }));
    }
    
    /**
     * This runs only on the server level. On any other level the whole barrage is skipped.
     */
    private void arrowBarrage(Player player) {
        Level level = zalvilio.m_9236_();
        if (level instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel) level;
            // Both positions are captured once here. Every phase, including the final volley,
            // targets these same points.
            Vec3 zalvilioPos = zalvilio.m_20182_();
            // The phases are ordered hex mark, bows, storm, final volley and fade. Changing one
            // queued value can make the phases overlap.
            Vec3 playerPos = player.m_20182_();
            
            // Phase 1: Hex mark around player
            performArrowHexMark(serverLevel, zalvilioPos, playerPos);
            
            // Phase 2: Phantom bows appear (after 12 ticks)
            level.m_7654_().m_6937_(new TickTask(12, () -> {
                performArrowPhantomBows(serverLevel, zalvilioPos, playerPos);
            }));
            
            // Phase 3: Arrow storm (after 20 ticks)
            level.m_7654_().m_6937_(new TickTask(20, () -> {
                performArrowStorm(serverLevel, zalvilioPos, playerPos, player);
            }));
            
            // Phase 4: Final volley (after 60 ticks)
            level.m_7654_().m_6937_(new TickTask(60, () -> {
                performArrowFinalVolley(serverLevel, zalvilioPos, playerPos, player);
            }));
            
            // Phase 5: Fade and recovery (after 70 ticks)
            level.m_7654_().m_6937_(new TickTask(70, () -> {
                performArrowFadeRecovery(serverLevel, zalvilioPos, playerPos);
            }));
        }
    }
    
    private void performArrowHexMark(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        // Ring of 16 points around the player
        for (int i = 0; i < 16; i++) {
            double angle = i * Math.PI * 2.0 / 16;
            // Game time does not change within this loop, so all 16 points share one radius.
            // Across calls the radius moves between 1.5 and 2.5.
            double radius = 2.0 + Math.sin(level.m_46467_() * 0.3) * 0.5; // Radius varies by 0.5 with game time
            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_;
            
            // Ring outline with two particle types
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 2, 0.1, 0.1, 0.1, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
        }
        
        // Random mix of four particle types around the player
        for (int i = 0; i < 20; i++) {
            double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 4.0;
            double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 4.0;
            double y = playerPos.f_82480_ + random.nextDouble() * 3.0;
            
            // nextInt(4) yields 0 to 3, so all four cases are reachable and no default is needed.
            int colorType = random.nextInt(4);
            switch (colorType) {
                case 0:
                    level.m_8767_(ParticleTypes.f_123799_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
                    break;
                case 1:
                    level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
                    break;
                case 2:
                    level.m_8767_(ParticleTypes.f_123750_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
                    break;
                case 3:
                    level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
                    break;
            }
        }
        
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11841_, SoundSource.HOSTILE, 0.8F, 0.5F);
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11842_, SoundSource.HOSTILE, 0.6F, 0.3F);
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_144243_, SoundSource.HOSTILE, 0.4F, 0.8F);
        
    }
    
    private void performArrowPhantomBows(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        // Multiple phantom bows appear around Zalvilio
        for (int i = 0; i < 6; i++) {
            // Six bows sit 60 degrees apart on a 3 block ring at the boss's captured position.
            // Their particle type cycles through four, so bows 4 and 5 repeat types 0 and 1.
            double angle = i * Math.PI * 2.0 / 6;
            double distance = 3.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * distance;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * distance;
            double y = zalvilioPos.f_82480_ + 1.0;
            
            // Each bow marked with one of four particle types
            switch (i % 4) {
                case 0:
                    level.m_8767_(ParticleTypes.f_123799_, x, y, z, 3, 0.3, 0.3, 0.3, 0.0);
                    break;
                case 1:
                    level.m_8767_(ParticleTypes.f_123760_, x, y, z, 3, 0.3, 0.3, 0.3, 0.0);
                    break;
                case 2:
                    level.m_8767_(ParticleTypes.f_123750_, x, y, z, 3, 0.3, 0.3, 0.3, 0.0);
                    break;
                case 3:
                    level.m_8767_(ParticleTypes.f_123744_, x, y, z, 3, 0.3, 0.3, 0.3, 0.0);
                    break;
            }
            
            // Arrow trails from bows
            for (int j = 0; j < 3; j++) {
                double arrowX = x + (random.nextDouble() - 0.5) * 0.5;
                double arrowZ = z + (random.nextDouble() - 0.5) * 0.5;
                double arrowY = y + random.nextDouble() * 0.5;
                level.m_8767_(ParticleTypes.f_123810_, arrowX, arrowY, arrowZ, 1, 0.1, 0.1, 0.1, 0.0);
                level.m_8767_(ParticleTypes.f_123797_, arrowX, arrowY, arrowZ, 1, 0.05, 0.05, 0.05, 0.0);
            }
        }
        
        // Bow manifestation sounds
        for (int i = 0; i < 3; i++) {
            final int currentI = i;
            // The three sounds are queued at 0, 2 and 4, with pitch rising 0.3, 0.4, 0.5. currentI
            // is copied so the lambda captures a fixed value.
            level.m_7654_().m_6937_(new TickTask(i * 2, () -> {
                level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11686_, SoundSource.HOSTILE, 0.6F, 0.3F + currentI * 0.1F);
            }));
        }
    }
    
    private void performArrowStorm(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos, Player player) {
        // Storm of magical potion arrows
        for (int arrow = 0; arrow < 20; arrow++) {
            final int currentArrow = arrow;
            // The twenty arrows are queued at 0, 2, ... 38. Each one rolls its own position and
            // potion type when it runs.
            level.m_7654_().m_6937_(new TickTask(arrow * 2, () -> {
                double angle = random.nextDouble() * 2.0 * Math.PI;
                // Landing spots lie 2 to 5 blocks from the captured position, so none lands
                // exactly on it.
                double distance = 2.0 + random.nextDouble() * 3.0;
                double x = playerPos.f_82479_ + Math.cos(angle) * distance;
                double z = playerPos.f_82481_ + Math.sin(angle) * distance;
                double y = playerPos.f_82480_ + random.nextDouble() * 2.0;
                
                // Random potion type
                int potionType = random.nextInt(4);
                ParticleOptions arrowType;
                ParticleOptions impactType;
                MobEffect effect;
                int duration;
                int amplifier;
                
                // potionType comes from nextInt(4), so the default branch is never taken. It
                // exists only so that every variable is definitely assigned.
                switch (potionType) {
                    case 0:
                        arrowType = ParticleTypes.f_123799_;
                        impactType = ParticleTypes.f_123799_;
                        effect = MobEffects.f_19614_;
                        duration = 100; // 5 seconds
                        amplifier = 1;
                        break;
                    case 1:
                        arrowType = ParticleTypes.f_123760_;
                        impactType = ParticleTypes.f_123760_;
                        effect = MobEffects.f_19613_;
                        duration = 200; // 10 seconds
                        amplifier = 2;
                        break;
                    case 2:
                        arrowType = ParticleTypes.f_123750_;
                        impactType = ParticleTypes.f_123750_;
                        effect = MobEffects.f_19601_;
                        duration = 1; // Very short duration
                        amplifier = 0;
                        break;
                    case 3:
                        arrowType = ParticleTypes.f_123744_;
                        impactType = ParticleTypes.f_123744_;
                        effect = MobEffects.f_19597_;
                        duration = 150; // 7.5 seconds
                        amplifier = 1;
                        break;
                    default:
                        arrowType = ParticleTypes.f_123797_;
                        impactType = ParticleTypes.f_123797_;
                        effect = MobEffects.f_19614_;
                        duration = 50; // 2.5 seconds
                        amplifier = 0;
                        break;
                }
                
                // Arrow trail
                for (int j = 0; j < 8; j++) {
                    double trailX = x + (random.nextDouble() - 0.5) * 0.5;
                    double trailZ = z + (random.nextDouble() - 0.5) * 0.5;
                    double trailY = y + random.nextDouble() * 0.5;
                    level.m_8767_(arrowType, trailX, trailY, trailZ, 1, 0.1, 0.1, 0.1, 0.0);
                }
                
                // Impact after 5 ticks with a splash area
                level.m_7654_().m_6937_(new TickTask(5, () -> {
                    // Create several splash points for area coverage
                    for (int k = 0; k < 10; k++) {
                        double splashX = x + (random.nextDouble() - 0.5) * 2.0;
                        double splashZ = z + (random.nextDouble() - 0.5) * 2.0;
                        double splashY = y + random.nextDouble() * 1.0;
                        level.m_8767_(impactType, splashX, splashY, splashZ, 2, 0.2, 0.2, 0.2, 0.0);
                    }
                    
                    // Apply potion effect to the player if near the impact
                    if (player.m_20275_(x, y, z) < 4.0) { // 2 block radius
                        // Only a ServerPlayer receives the effect. The damage below applies to any
                        // player in range.
                        if (player instanceof ServerPlayer) {
                            ServerPlayer serverPlayer = (ServerPlayer) player;
                            serverPlayer.m_7292_(new MobEffectInstance(effect, duration, amplifier));
                        }
                        player.m_6469_(level.m_269111_().m_269425_(), 1.0F);
                    }
                }));
                
                level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11687_, SoundSource.HOSTILE, 0.6F, 0.8F + random.nextFloat() * 0.4F);
                
                // Layered impact sounds
                level.m_7654_().m_6937_(new TickTask(5, () -> {
                    // These sounds are queued separately from the splash above but use the same
                    // value, so they line up with the impact.
                    level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11686_, SoundSource.HOSTILE, 0.4F, 0.6F);
                    level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11983_, SoundSource.HOSTILE, 0.3F, 1.2F);
                }));
            }));
        }
    }
    
    private void performArrowFinalVolley(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos, Player player) {
        // Final potion volley
        int finalArrowCount = 4 + random.nextInt(3); // 4-6 arrows for final attack
        
        for (int i = 0; i < finalArrowCount; i++) {
            double angle = i * Math.PI * 2.0 / finalArrowCount;
            double distance = 1.5 + random.nextDouble() * 2.0;
            double x = playerPos.f_82479_ + Math.cos(angle) * distance;
            double z = playerPos.f_82481_ + Math.sin(angle) * distance;
            // Arrows start 8 to 12 blocks up. The trail of 12 steps of 0.8 reaches 8.8 blocks
            // down, so a trail can end anywhere from just below to above the captured height.
            double y = playerPos.f_82480_ + 8.0 + random.nextDouble() * 4.0;
            
            // Stronger effects than the arrow storm
            int potionType = random.nextInt(4);
            ParticleOptions arrowType;
            ParticleOptions impactType;
            MobEffect effect;
            int duration;
            int amplifier;
            
            // Like the storm, the default branch is unreachable. Each case uses a longer duration
            // or a higher amplifier than its storm counterpart.
            switch (potionType) {
                case 0:
                    arrowType = ParticleTypes.f_123799_;
                    impactType = ParticleTypes.f_123799_;
                    effect = MobEffects.f_19614_;
                    duration = 150; // 7.5 seconds
                    amplifier = 2;
                    break;
                case 1:
                    arrowType = ParticleTypes.f_123760_;
                    impactType = ParticleTypes.f_123760_;
                    effect = MobEffects.f_19613_;
                    duration = 300; // 15 seconds
                    amplifier = 3;
                    break;
                case 2:
                    arrowType = ParticleTypes.f_123750_;
                    impactType = ParticleTypes.f_123750_;
                    effect = MobEffects.f_19601_;
                    duration = 1; // Very short
                    amplifier = 1;
                    break;
                case 3:
                    arrowType = ParticleTypes.f_123744_;
                    impactType = ParticleTypes.f_123744_;
                    effect = MobEffects.f_19597_;
                    duration = 200; // 10 seconds
                    amplifier = 2;
                    break;
                default:
                    arrowType = ParticleTypes.f_123797_;
                    impactType = ParticleTypes.f_123797_;
                    effect = MobEffects.f_19614_;
                    duration = 100; // 5 seconds
                    amplifier = 1;
                    break;
            }
            
            // Falling arrow trail
            for (int j = 0; j < 12; j++) {
                double trailX = x + (random.nextDouble() - 0.5) * 0.8;
                double trailZ = z + (random.nextDouble() - 0.5) * 0.8;
                double trailY = y - j * 0.8;
                level.m_8767_(arrowType, trailX, trailY, trailZ, 2, 0.2, 0.2, 0.2, 0.0);
                level.m_8767_(ParticleTypes.f_123810_, trailX, trailY, trailZ, 1, 0.1, 0.1, 0.1, 0.0);
            }
            
            // Impact after 10 ticks with a wide splash
            level.m_7654_().m_6937_(new TickTask(10, () -> {
                // Create a large splash area with multiple impact points
                for (int k = 0; k < 20; k++) {
                    double splashX = x + (random.nextDouble() - 0.5) * 4.0;
                    double splashZ = z + (random.nextDouble() - 0.5) * 4.0;
                    // Splashes are placed relative to the captured ground height, not the arrow's
                    // starting height.
                    double splashY = playerPos.f_82480_ + random.nextDouble() * 2.0; // Splash up off the ground
                    level.m_8767_(impactType, splashX, splashY, splashZ, 3, 0.3, 0.3, 0.3, 0.0);
                    level.m_8767_(ParticleTypes.f_123797_, splashX, splashY, splashZ, 1, 0.1, 0.1, 0.1, 0.0);
                }
                
                // Apply potion effect to the player if near the impact
                if (player.m_20275_(x, playerPos.f_82480_, z) < 9.0) { // 3 block radius for splash effect
                    if (player instanceof ServerPlayer) {
                        ServerPlayer serverPlayer = (ServerPlayer) player;
                        serverPlayer.m_7292_(new MobEffectInstance(effect, duration, amplifier));
                    }
                    // This deals twice the storm's damage per arrow. Overlapping splashes can each
                    // hit the player once.
                    player.m_6469_(level.m_269111_().m_269425_(), 2.0F);
                }
            }));
            
            level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11687_, SoundSource.HOSTILE, 0.8F, 0.6F);
        }
        
        // Closing sounds after the impacts
        level.m_7654_().m_6937_(new TickTask(10, () -> {
            level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11983_, SoundSource.HOSTILE, 1.0F, 0.8F);
            level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11686_, SoundSource.HOSTILE, 0.8F, 0.4F);
            level.m_7654_().m_6937_(new TickTask(5, () -> {
                level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11983_, SoundSource.HOSTILE, 0.6F, 0.6F);
            }));
        }));
    }
    
    
}
