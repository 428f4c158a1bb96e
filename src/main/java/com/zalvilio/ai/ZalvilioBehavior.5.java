package com.zalvilio.ai;
import com.zalvilio.entity.ZalvilioEntity;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class ZalvilioBehavior {
    private final ZalvilioEntity zalvilio;
    private final Random random = new Random();

    private void performWitherFirstDrop(ServerLevel level, Vec3 playerPos) {
        // Multiple wither skulls falling from the sky
        for (int i = 0; i < 3; i++) {
            // Copied into a final local so the lambda can raise the pitch per skull: 0.8, 0.9,
            // then 1.0.
            final int currentI = i;
            // The TickTask values i * 3 spread the three drops at 0, 3 and 6.
            level.m_7654_().m_6937_(new TickTask(i * 3, () -> {
                // Offsets of (r − 0.5) × 8.0 fall within ±4 blocks on each axis of the cast-time
                // position.
                double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 8.0;
                double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 8.0;
                double y = playerPos.f_82480_ + 15.0;
                
                // Wither skull trail
                for (int j = 0; j < 10; j++) {
                    // The trail runs from y down in 1.5 steps; the last of the 10 points is 13.5
                    // below y, so 1.5 above the cast-time player height.
                    double trailY = y - (j * 1.5);
                    level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 1, 0.1, 0.1, 0.1, 0.0);
                    level.m_8767_(ParticleTypes.f_123745_, x, trailY, z, 1, 0.05, 0.05, 0.05, 0.0);
                }
                
                // Explosion on impact
                level.m_7654_().m_6937_(new TickTask(10, () -> {
                    level.m_254849_(null, x, playerPos.f_82480_, z, 2.0f, Level.ExplosionInteraction.NONE);
                    
                    // Dark energy burst
                    for (int k = 0; k < 15; k++) {
                        // Random angle and radius up to 3 scatter the burst in a disc around the
                        // impact, from ground level up to 2 above.
                        double angle = random.nextDouble() * 2 * Math.PI;
                        double distance = random.nextDouble() * 3;
                        double impactX = x + Math.cos(angle) * distance;
                        double impactZ = z + Math.sin(angle) * distance;
                        double impactY = playerPos.f_82480_ + random.nextDouble() * 2;
                        
                        level.m_8767_(ParticleTypes.f_123745_, impactX, impactY, impactZ, 1, 0.0, 0.0, 0.0, 0.0);
                        level.m_8767_(ParticleTypes.f_123762_, impactX, impactY, impactZ, 1, 0.0, 0.0, 0.0, 0.0);
                    }
                }));
                
                level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_12558_, SoundSource.HOSTILE, 0.8f, 0.8f + (currentI * 0.1f));
                level.m_7654_().m_6937_(new TickTask(10, () -> {
                    level.m_5594_(null, BlockPos.m_274561_(x, playerPos.f_82480_, z), SoundEvents.f_11913_, SoundSource.HOSTILE, 0.6f, 0.5f);
                }));
            }));
        }
    }
    
    private void performWitherSkullStorm(ServerLevel level, Vec3 playerPos, Player player) {
        // Continuous wither skull storm (74 ticks = ~3.7 seconds)
        for (int tick = 0; tick < 74; tick++) {
            final int currentTick = tick;
            level.m_7654_().m_6937_(new TickTask(tick, () -> {
                // Fire wither skulls from multiple angles
                int skullCount = 1;
                // Chances per tick: 0.3 for a burst of 3 to 6, then 0.7 × 0.5 = 0.35 for two,
                // leaving 0.35 for one. The second roll is fresh, not the first one reused.
                if (random.nextDouble() < 0.3) {
                    skullCount = 3 + random.nextInt(4); // 3-6 skulls burst
                } else if (random.nextDouble() < 0.5) {
                    skullCount = 2; // 2 skulls
                }
                
                for (int i = 0; i < skullCount; i++) {
                    // ±10 blocks on each axis, so most skulls land outside the 16.0 damage check.
                    double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 20.0;
                    double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 20.0;
                    double y = playerPos.f_82480_ + 15.0 + (random.nextDouble() * 10.0);
                    
                    // Skull trail
                    for (int j = 0; j < 8; j++) {
                        // Starting 15 to 25 above, the last of the 8 points (7 × 1.8 = 12.6 lower)
                        // ends 2.4 to 12.4 above the player height.
                        double trailY = y - (j * 1.8);
                        level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 1, 0.1, 0.1, 0.1, 0.0);
                        level.m_8767_(ParticleTypes.f_123745_, x, trailY, z, 1, 0.05, 0.05, 0.05, 0.0);
                    }
                    
                    // Impact explosion
                    level.m_7654_().m_6937_(new TickTask(8, () -> {
                        level.m_254849_(null, x, playerPos.f_82480_, z, 1.5f, Level.ExplosionInteraction.NONE);
                        
                        // Explosions use ExplosionInteraction.NONE and so break no blocks; this
                        // check and the damage call are the only harm the storm deals. The test
                        // uses the player's live position against the spot fixed at cast time, so
                        // a player who has moved away escapes.
                        if (player.m_20275_(x, playerPos.f_82480_, z) < 16.0) {
                            player.m_6469_(level.m_269111_().m_269425_(), 2.0f);
                        }
                    }));
                    
                    level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_12558_, SoundSource.HOSTILE, 0.6f, 0.8f + random.nextFloat() * 0.4f);
                }
                
                // Wither ambient sound
                if (random.nextDouble() < 0.2) {
                    level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_12090_, SoundSource.HOSTILE, 0.4f, 0.6f);
                }
            }));
        }
    }
    
    private void performWitherPeakVolley(ServerLevel level, Vec3 playerPos, Player player) {
        // Massive wither skull volley (intense peak)
        int skullCount = 8 + random.nextInt(5); // 8-12 skulls in massive barrage
        
        for (int i = 0; i < skullCount; i++) {
            // Skulls are spaced evenly around a full circle: with 8 skulls each is 2π/8 = 45° from
            // the next, with 12 it is 30°.
            double angle = (i * Math.PI * 2) / skullCount;
            double distance = 5.0 + random.nextDouble() * 5.0;
            double x = playerPos.f_82479_ + Math.cos(angle) * distance;
            double z = playerPos.f_82481_ + Math.sin(angle) * distance;
            double y = playerPos.f_82480_ + 20;
            
            // Intense skull trail
            for (int j = 0; j < 12; j++) {
                // Starting 20 above, the last point is 11 × 1.7 = 18.7 lower, 1.3 above the player
                // height.
                double trailY = y - (j * 1.7);
                level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 2, 0.2, 0.2, 0.2, 0.0);
                level.m_8767_(ParticleTypes.f_123745_, x, trailY, z, 1, 0.1, 0.1, 0.1, 0.0);
            }
            
            // Massive impact
            level.m_7654_().m_6937_(new TickTask(12, () -> {
                level.m_254849_(null, x, playerPos.f_82480_, z, 3.0f, Level.ExplosionInteraction.NONE);
                
                // Huge dark energy burst
                for (int k = 0; k < 25; k++) {
                    // Named angle2 and distance2 so they do not clash with angle and distance in
                    // the outer loop that this lambda captures.
                    double angle2 = random.nextDouble() * 2 * Math.PI;
                    double distance2 = random.nextDouble() * 4;
                    double impactX = x + Math.cos(angle2) * distance2;
                    double impactZ = z + Math.sin(angle2) * distance2;
                    double impactY = playerPos.f_82480_ + random.nextDouble() * 3;
                    
                    level.m_8767_(ParticleTypes.f_123745_, impactX, impactY, impactZ, 2, 0.0, 0.0, 0.0, 0.0);
                    level.m_8767_(ParticleTypes.f_123762_, impactX, impactY, impactZ, 1, 0.0, 0.0, 0.0, 0.0);
                    level.m_8767_(ParticleTypes.f_123797_, impactX, impactY, impactZ, 1, 0.0, 0.0, 0.0, 0.0);
                }
                
                // Larger threshold than the storm's 16.0 because these impacts are bigger, and
                // each one that passes the check deals 4.0 and pushes, so several volley skulls
                // can hit the same player.
                if (player.m_20275_(x, playerPos.f_82480_, z) < 25.0) {
                    player.m_6469_(level.m_269111_().m_269425_(), 4.0f);
                    // The horizontal push runs from the impact spot toward the cast-time player
                    // position. Distance is at least 5.0, so the vector never has zero length
                    // before it is normalized and scaled to 1.0.
                    Vec3 knockback = new Vec3(playerPos.f_82479_ - x, 0, playerPos.f_82481_ - z).m_82541_().m_82490_(1.0);
                    // Added to the current velocity instead of replacing it, so pushes from
                    // several impacts stack.
                    player.m_20256_(player.m_20184_().m_82549_(knockback));
                }
            }));
            
            level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_12558_, SoundSource.HOSTILE, 0.8f, 0.7f);
        }
        
        // Summoning sound
        level.m_7654_().m_6937_(new TickTask(12, () -> {
            level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0f, 0.4f);
            level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_12563_, SoundSource.HOSTILE, 0.6f, 0.5f);
        }));
    }
    
    private void performWitherFadeAftermath(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        // Wither continues to rain but fades (5 more impacts)
        for (int i = 0; i < 5; i++) {
            final int currentI = i;
            // The five fading impacts are spread at 0, 3, 6, 9 and 12.
            level.m_7654_().m_6937_(new TickTask(i * 3, () -> {
                double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 15.0;
                double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 15.0;
                double y = playerPos.f_82480_ + 12 + random.nextDouble() * 5;
                
                // Fading skull trail
                for (int j = 0; j < 6; j++) {
                    // y is 12 to 17 above and the last point is 10 lower, so the trail ends 2 to 7
                    // above the player height.
                    double trailY = y - (j * 2.0);
                    level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 1, 0.05, 0.05, 0.05, 0.0);
                }
                
                // Smaller explosions
                level.m_7654_().m_6937_(new TickTask(6, () -> {
                    level.m_254849_(null, x, playerPos.f_82480_, z, 1.0f, Level.ExplosionInteraction.NONE);
                }));
                
                level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_12558_, SoundSource.HOSTILE, 0.4f, 0.6f);
            }));
        }
        
        // Lingering dark clouds
        for (int i = 0; i < 30; i++) {
            double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 20.0;
            double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 20.0;
            double y = playerPos.f_82480_ + random.nextDouble() * 8.0;
            
            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.3, 0.3, 0.3, 0.0);
            level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
        }
        
        // Dark particles settling at ground level
        for (int i = 0; i < 20; i++) {
            double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 20.0;
            double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 20.0;
            double y = playerPos.f_82480_;
            
            level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
            level.m_8767_(ParticleTypes.f_123797_, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
        }
        
        // Final ambient sounds
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_12395_, SoundSource.HOSTILE, 0.3f, 0.8f);
        // This last sound plays at the caster's cast-time position, not at the player's.
        level.m_7654_().m_6937_(new TickTask(10, () -> {
            level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11668_, SoundSource.HOSTILE, 0.4f, 0.3f);
        }));
    }
    
    private void fireballAttack(Player player) {
        Level level = zalvilio.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            Vec3 zalvilioPos = zalvilio.m_20182_();
            Vec3 playerPos = player.m_20182_();
            
            // Phase 1: Fire Ignition Ritual
            performFireballIgnitionRitual(serverLevel, zalvilioPos);
            
            // Phase 2: First Meteors Drop (after 16 ticks delay)
            serverLevel.m_7654_().m_6937_(new TickTask(16, () -> {
                performFireballFirstMeteors(serverLevel, playerPos);
            }));
            
            // Phase 3: Rain of Fireballs (74 ticks = ~3.7 seconds)
            serverLevel.m_7654_().m_6937_(new TickTask(26, () -> {
                performFireballRain(serverLevel, playerPos, player);
            }));
            
            // Phase 4: Peak Meteor Barrage (intense burst at 100 ticks)
            serverLevel.m_7654_().m_6937_(new TickTask(100, () -> {
                performFireballInfernoVolley(serverLevel, playerPos, player);
            }));
            
            // Phase 5: Aftermath Meteors (fading at 115 ticks)
            serverLevel.m_7654_().m_6937_(new TickTask(115, () -> {
                performFireballAftermath(serverLevel, zalvilioPos, playerPos);
            }));
        }
    }
    
    private void performFireballIgnitionRitual(ServerLevel level, Vec3 zalvilioPos) {
        // Fire ignition circle
        for (int i = 0; i < 16; i++) {
            // 16 evenly spaced points on a radius 2.0 ring, 22.5° apart, at the caster's feet
            // height.
            double angle = (i * Math.PI * 2) / 16.0;
            double radius = 2.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * radius;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * radius;
            double y = zalvilioPos.f_82480_;
            
            // Fire ring
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 3, 0.2, 0.2, 0.2, 0.0);
            level.m_8767_(ParticleTypes.f_123756_, x, y, z, 2, 0.1, 0.1, 0.1, 0.0);
        }
        
        // Ignition spiral
        for (int i = 0; i < 25; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double radius = 1.0 + random.nextDouble() * 2.0;
            // The height grows by 0.3 per step, so the spiral rises to 24 × 0.3 = 7.2 above the
            // caster while the angle stays random.
            double height = i * 0.3;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * radius;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * radius;
            double y = zalvilioPos.f_82480_ + height;
            
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123756_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        
        // Chaos burst around mage
        for (int i = 0; i < 12; i++) {
            double x = zalvilioPos.f_82479_ + (random.nextDouble() - 0.5) * 20.0;
            double z = zalvilioPos.f_82481_ + (random.nextDouble() - 0.5) * 20.0;
            // These particles appear 15 to 25 above the caster, the same height band the meteors
            // fall from.
            double y = zalvilioPos.f_82480_ + 15.0 + random.nextDouble() * 10.0;
            
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 2, 0.3, 0.3, 0.3, 0.0);
            level.m_8767_(ParticleTypes.f_123756_, x, y, z, 1, 0.2, 0.2, 0.2, 0.0);
        }
        
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11701_, SoundSource.HOSTILE, 0.8f, 0.5f);
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11936_, SoundSource.HOSTILE, 0.6f, 0.8f);
    }
    
    private void performFireballFirstMeteors(ServerLevel level, Vec3 playerPos) {
        // First batch of meteors (3 meteors)
        for (int i = 0; i < 3; i++) {
            // Final copy for the lambda; pitch climbs 0.8, 0.9, 1.0 across the three meteors.
            final int currentI = i;
            level.m_7654_().m_6937_(new TickTask(i * 3, () -> {
                double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 8.0;
                double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 8.0;
                double y = playerPos.f_82480_ + 15.0;
                
                // Meteor falling trail
                for (int j = 0; j < 12; j++) {
                    // The last of 12 points is 11 × 1.2 = 13.2 below y, leaving it 1.8 above the
                    // player height.
                    double trailY = y - (j * 1.2);
                    level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 2, 0.2, 0.2, 0.2, 0.0);
                    level.m_8767_(ParticleTypes.f_123756_, x, trailY, z, 1, 0.1, 0.1, 0.1, 0.0);
                    level.m_8767_(ParticleTypes.f_123744_, x, trailY, z, 1, 0.1, 0.1, 0.1, 0.0);
                }
                
                // Impact explosion
                level.m_7654_().m_6937_(new TickTask(12, () -> {
                    level.m_254849_(null, x, playerPos.f_82480_, z, 2.5f, Level.ExplosionInteraction.NONE);
                    
                    // Fire burst
                    for (int k = 0; k < 20; k++) {
                        double angle = random.nextDouble() * 2 * Math.PI;
                        double distance = random.nextDouble() * 4;
                        double impactX = x + Math.cos(angle) * distance;
                        double impactZ = z + Math.sin(angle) * distance;
                        double impactY = playerPos.f_82480_ + random.nextDouble() * 2;
                        
                        level.m_8767_(ParticleTypes.f_123744_, impactX, impactY, impactZ, 2, 0.0, 0.0, 0.0, 0.0);
                        level.m_8767_(ParticleTypes.f_123756_, impactX, impactY, impactZ, 1, 0.0, 0.0, 0.0, 0.0);
                        level.m_8767_(ParticleTypes.f_123762_, impactX, impactY, impactZ, 1, 0.0, 0.0, 0.0, 0.0);
                    }
                }));
                
                level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11923_, SoundSource.HOSTILE, 0.8f, 0.8f + (currentI * 0.1f));
                level.m_7654_().m_6937_(new TickTask(12, () -> {
                    level.m_5594_(null, BlockPos.m_274561_(x, playerPos.f_82480_, z), SoundEvents.f_11913_, SoundSource.HOSTILE, 0.8f, 0.6f);
                    level.m_5594_(null, BlockPos.m_274561_(x, playerPos.f_82480_, z), SoundEvents.f_11701_, SoundSource.HOSTILE, 0.6f, 1.2f);
                }));
            }));
        }
    }
    
    private void performFireballRain(ServerLevel level, Vec3 playerPos, Player player) {
        // Continuous meteor rain (74 ticks = ~3.7 seconds)
        for (int tick = 0; tick < 74; tick++) {
            final int currentTick = tick;
            level.m_7654_().m_6937_(new TickTask(tick, () -> {
                // Fire meteors from random angles
                int fireballCount = 1;
                // Chances per tick: 0.25 for three, 0.75 × 0.4 = 0.3 for two, leaving 0.45 for
                // one.
                if (random.nextDouble() < 0.25) {
                    fireballCount = 3; // Burst of 3 meteors
                } else if (random.nextDouble() < 0.4) {
                    fireballCount = 2; // Double meteor
                }
                
                for (int i = 0; i < fireballCount; i++) {
                    double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 20.0;
                    double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 20.0;
                    double y = playerPos.f_82480_ + 15.0 + random.nextDouble() * 10.0;
                    
                    // Meteor trail
                    for (int j = 0; j < 10; j++) {
                        // Starting 15 to 25 above, the last of 10 points (13.5 lower) ends 1.5 to
                        // 11.5 above.
                        double trailY = y - (j * 1.5);
                        level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 1, 0.1, 0.1, 0.1, 0.0);
                        level.m_8767_(ParticleTypes.f_123756_, x, trailY, z, 1, 0.05, 0.05, 0.05, 0.0);
                        level.m_8767_(ParticleTypes.f_123744_, x, trailY, z, 1, 0.05, 0.05, 0.05, 0.0);
                    }
                    
                    // Impact explosion
                    level.m_7654_().m_6937_(new TickTask(10, () -> {
                        level.m_254849_(null, x, playerPos.f_82480_, z, 2.0f, Level.ExplosionInteraction.NONE);
                        
                        // Fire burst
                        for (int k = 0; k < 15; k++) {
                            double angle = random.nextDouble() * 2 * Math.PI;
                            double distance = random.nextDouble() * 3;
                            double impactX = x + Math.cos(angle) * distance;
                            double impactZ = z + Math.sin(angle) * distance;
                            double impactY = playerPos.f_82480_ + random.nextDouble() * 2;
                            
                            level.m_8767_(ParticleTypes.f_123744_, impactX, impactY, impactZ, 1, 0.0, 0.0, 0.0, 0.0);
                            level.m_8767_(ParticleTypes.f_123756_, impactX, impactY, impactZ, 1, 0.0, 0.0, 0.0, 0.0);
                        }
                        
                        // 30% chance to create a fire block
                        if (random.nextDouble() < 0.3) {
                            // The fire sits at the cast-time player height, not at the real ground
                            // below the impact.
                            BlockPos firePos = BlockPos.m_274561_(x, playerPos.f_82480_, z);
                            // Fire is placed only where this check on the existing block state
                            // passes, so it does not overwrite other blocks at the impact spot.
                            if (level.m_8055_(firePos).m_60795_()) {
                                level.m_7731_(firePos, Blocks.f_50083_.m_49966_(), 3);
                                // Remove fire after 5 seconds (100 ticks)
                                level.m_7654_().m_6937_(new TickTask(100, () -> {
                                    // The fire is removed only if it is still the same fire block,
                                    // so anything that replaced it in the meantime is left alone.
                                    if (level.m_8055_(firePos).m_60713_(Blocks.f_50083_)) {
                                        level.m_7731_(firePos, Blocks.f_50016_.m_49966_(), 3);
                                    }
                                }));
                            }
                        }
                        
                        // Damage player if nearby
                        if (player.m_20275_(x, playerPos.f_82480_, z) < 16.0) { // 4 block radius
                            player.m_6469_(level.m_269111_().m_269425_(), 2.0f); // 1 heart damage
                        }
                    }));
                    
                    level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11923_, SoundSource.HOSTILE, 0.6f, 0.8f + random.nextFloat() * 0.4f);
                }
                
                // Ambient fire sound
                if (random.nextDouble() < 0.3) {
                    level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11701_, SoundSource.HOSTILE, 0.4f, 0.6f);
                }
            }));
        }
    }
}
