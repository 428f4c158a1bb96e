package com.zalvilio.ai;

import com.zalvilio.entity.ZalvilioEntity;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class ZalvilioBehavior {

    private final ZalvilioEntity zalvilio;
    private final Random random = new Random();

    // Fase de Marcado de Arena
    private void performLightningArenaMarking(ServerLevel level, Vec3 playerPos) {
        // Anillo perimetral usando partículas
        for (int i = 0; i < 32; i++) {
            // Evenly spaced around the full circle: 32 steps of about 11.25 degrees each.
            double angle = (i * Math.PI * 2.0) / 32.0;
            // Each point gets its own radius between 10 and 15 blocks, so the ring is a rough
            // band, not a perfect circle.
            double radius = 10.0 + random.nextDouble() * 5.0;

            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_;

            level.m_8767_(ParticleTypes.f_123799_, x, y, z, 2, 0.1, 0.1, 0.1, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
        }

        // Partículas al azar sobre el anillo
        for (int i = 0; i < 20; i++) {
            double angle = random.nextDouble() * 2.0 * Math.PI;
            double radius = 10.0 + random.nextDouble() * 5.0;

            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_ + random.nextDouble() * 2.0;

            level.m_8767_(ParticleTypes.f_175830_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
        }

        // Sonido muy bajo de estática
        level.m_5594_(null, BlockPos.m_274446_(playerPos), (SoundEvent) SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.6f, 0.2f);

        // Zumbido ambiental
        for (int i = 0; i < 4; i++) {
            final int currentI = i;
            // Schedules the hums 4 ticks apart (0, 4, 8, 12), raising pitch by 0.1 each, from 0.8
            // to 1.1.
            level.m_7654_().m_6937_(new TickTask(i * 4, () -> {
                level.m_5594_(null, BlockPos.m_274446_(playerPos),
                    SoundEvents.f_11736_, SoundSource.HOSTILE, 0.4f, 0.8f + currentI * 0.1f);
            }));
        }
    }

    // Fase de Impacto de Rayos Exteriores
    private void performLightningOuterRingStrikes(ServerLevel level, Vec3 playerPos) {
        // 8 rayos cada 3 ticks
        for (int i = 0; i < 8; i++) {
            final int currentI = i;
            // Bolts fall at ticks 0, 3, ... 21 after the call; each one picks its own random angle
            // when it runs.
            level.m_7654_().m_6937_(new TickTask(i * 3, () -> {
                // Posición aleatoria en el anillo exterior
                double angle = random.nextDouble() * 2.0 * Math.PI;
                double radius = 10.0 + random.nextDouble() * 5.0;

                double x = playerPos.f_82479_ + Math.cos(angle) * radius;
                double z = playerPos.f_82481_ + Math.sin(angle) * radius;
                double y = playerPos.f_82480_;

                // Invocar rayo
                LightningBolt lightning = new LightningBolt(EntityType.f_20465_, level);
                lightning.m_6034_(x, y, z);
                level.m_7967_(lightning);

                // Chispas en el suelo
                for (int j = 0; j < 10; j++) {
                    // Sparks spread up to 0.25 radians either side of the bolt, 2 to 10 blocks
                    // from the centre, so they fill the space between player and ring.
                    double sparkAngle = angle + (random.nextDouble() - 0.5) * 0.5;
                    double sparkDistance = 2.0 + random.nextDouble() * 8.0;

                    double sparkX = playerPos.f_82479_ + Math.cos(sparkAngle) * sparkDistance;
                    double sparkZ = playerPos.f_82481_ + Math.sin(sparkAngle) * sparkDistance;
                    double sparkY = playerPos.f_82480_ + random.nextDouble() * 2.0;

                    level.m_8767_(ParticleTypes.f_175830_, sparkX, sparkY, sparkZ, 1, 0.1, 0.1, 0.1, 0.0);
                    level.m_8767_(ParticleTypes.f_123810_, sparkX, sparkY, sparkZ, 1, 0.05, 0.05, 0.05, 0.0);
                }

                // Ruido de rayos
                level.m_5594_(null, BlockPos.m_274561_(x, y, z),
                    SoundEvents.f_12090_, SoundSource.HOSTILE, 0.8f, 0.4f + currentI * 0.05f);

                // Zumbido eléctrico
                level.m_5594_(null, BlockPos.m_274446_(playerPos),
                    (SoundEvent) SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.3f, 0.1f);
            }));
        }
    }

    // Fase de Anillo de Cierre
    private void performLightningClosingRing(ServerLevel level, Vec3 playerPos, Player player) {
        // Anillo progresivo que se cierra: 15 → 12 → 8 → 5 → 3 bloques
        int[] ringSizes = {15, 12, 8, 5, 3};

        for (int cycle = 0; cycle < ringSizes.length; cycle++) {
            final int currentCycle = cycle;
            final int ringSize = ringSizes[cycle];

            // Rings close every 6 ticks: radius 15 at tick 0, down to 3 at tick 24.
            level.m_7654_().m_6937_(new TickTask(cycle * 6, () -> {
                // 6 rayos alrededor del anillo actual
                for (int i = 0; i < 6; i++) {
                    double angle = random.nextDouble() * 2.0 * Math.PI;
                    double x = playerPos.f_82479_ + Math.cos(angle) * ringSize;
                    double z = playerPos.f_82481_ + Math.sin(angle) * ringSize;
                    double y = playerPos.f_82480_;

                    // Invocar rayo
                    LightningBolt lightning = new LightningBolt(EntityType.f_20465_, level);
                    lightning.m_6034_(x, y, z);
                    level.m_7967_(lightning);

                    // Chispas radiales dentro del círculo
                    for (int j = 0; j < 8; j++) {
                        double sparkAngle = angle + (random.nextDouble() - 0.5) * 0.3;
                        // Sparks stay inside the current ring, from 1 block out to its radius.
                        double sparkDistance = 1.0 + random.nextDouble() * (ringSize - 1);

                        double sparkX = playerPos.f_82479_ + Math.cos(sparkAngle) * sparkDistance;
                        double sparkZ = playerPos.f_82481_ + Math.sin(sparkAngle) * sparkDistance;
                        double sparkY = playerPos.f_82480_ + random.nextDouble() * 2.0;

                        level.m_8767_(ParticleTypes.f_175830_, sparkX, sparkY, sparkZ, 1, 0.1, 0.1, 0.1, 0.0);
                    }

                    // Ruido de rayos
                    level.m_5594_(null, BlockPos.m_274561_(x, y, z),
                        SoundEvents.f_12090_, SoundSource.HOSTILE, 0.6f, 0.5f + currentCycle * 0.1f);
                }

                // Aplicar daño si el jugador se ha alejado del centro más allá del anillo interior
                if (player.m_20275_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_) > (ringSize - 2) * (ringSize - 2)) {
                    player.m_6469_(level.m_269111_().m_269548_(), 2.0f);
                }
            }));
        }
    }

    // Fase de Clímax
    private void performLightningFinalStorm(ServerLevel level, Vec3 playerPos, Player player) {
        // Lluvia de rayos al centro
        int strikeCount = 10 + random.nextInt(11); // 10-20 rayos

        for (int i = 0; i < strikeCount; i++) {
            final int currentI = i;
            level.m_7654_().m_6937_(new TickTask(i * 2, () -> {
                // Invocar rayo sobre la posición del jugador
                LightningBolt lightning = new LightningBolt(EntityType.f_20465_, level);
                // Every strike lands on the position captured at the start, not where the player
                // stands when it runs.
                lightning.m_6034_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_);
                level.m_7967_(lightning);

                // Chispas intensas alrededor del centro
                for (int j = 0; j < 20; j++) {
                    double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 6.0;
                    double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 6.0;
                    double y = playerPos.f_82480_ + random.nextDouble() * 4.0;

                    level.m_8767_(ParticleTypes.f_175830_, x, y, z, 2, 0.1, 0.1, 0.1, 0.0);
                    level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
                    level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
                }

                // Aplicar daño al jugador
                player.m_6469_(level.m_269111_().m_269548_(), 2.0f);

                // Ruido intenso
                if (currentI >= strikeCount - 4) { // Últimos 4 rayos con más volumen
                    level.m_5594_(null, BlockPos.m_274446_(playerPos),
                        SoundEvents.f_12090_, SoundSource.HOSTILE, 1.0f, 0.3f);
                } else {
                    level.m_5594_(null, BlockPos.m_274446_(playerPos),
                        SoundEvents.f_12090_, SoundSource.HOSTILE, 0.8f, 0.6f);
                }
            }));
        }

        // Efecto final de sobrecarga
        level.m_7654_().m_6937_(new TickTask(strikeCount * 2, () -> {
            // Explosión de sonido final
            level.m_5594_(null, BlockPos.m_274446_(playerPos),
                SoundEvents.f_12090_, SoundSource.HOSTILE, 1.2f, 0.2f);

            // Pulso de frecuencia eléctrica
            level.m_5594_(null, BlockPos.m_274446_(playerPos),
                SoundEvents.f_11913_, SoundSource.HOSTILE, 0.8f, 0.4f);
        }));
    }

    // Fase de Resolución
    private void performLightningAftermath(ServerLevel level, Vec3 playerPos) {
        // Chispas suaves en el suelo (descarga estática)
        for (int i = 0; i < 30; i++) {
            double angle = random.nextDouble() * 2.0 * Math.PI;
            // The radius is uniform from 0 to 15, so sparks crowd toward the centre.
            double radius = random.nextDouble() * 15.0;

            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_;

            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
            level.m_8767_(ParticleTypes.f_175830_, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
        }

        // Partículas de sobrecarga en el aire
        for (int i = 0; i < 20; i++) {
            double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 20.0;
            double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 20.0;
            double y = playerPos.f_82480_ + random.nextDouble() * 5.0;

            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 2, 0.2, 0.2, 0.2, 0.0);
        }

        // Ruido eléctrico residual
        level.m_5594_(null, BlockPos.m_274446_(playerPos),
            SoundEvents.f_11736_, SoundSource.HOSTILE, 0.3f, 0.3f);

        // Crujido final
        level.m_5594_(null, BlockPos.m_274446_(playerPos),
            SoundEvents.f_11936_, SoundSource.HOSTILE, 0.2f, 0.8f);

        // Zumbido de estática
        level.m_5594_(null, BlockPos.m_274446_(playerPos),
            (SoundEvent) SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.2f, 0.1f);
    }

    private void handleLastDeathTeleport(Player player) {
        if (!checkXPAndDeduct(player, 10)) return;

        if (player instanceof ServerPlayer) {
            ServerPlayer serverPlayer = (ServerPlayer) player;
            GlobalPos lastDeathGlobalPos = serverPlayer.m_219759_().orElse(null);
            
            ServerLevel targetLevel = null;
            BlockPos deathLocation = null;

            if (lastDeathGlobalPos != null) {
                targetLevel = serverPlayer.m_20194_().m_129880_(lastDeathGlobalPos.m_122640_());
                if (targetLevel != null) {
                    deathLocation = lastDeathGlobalPos.m_122646_();
                }
            }
            
            // Falls back to the overworld shared spawn when there is no recorded death, or when
            // its dimension can no longer be loaded.
            if (targetLevel == null || deathLocation == null) {
                targetLevel = serverPlayer.m_20194_().m_129783_();
                deathLocation = targetLevel.m_220360_();
            }
            
            if (targetLevel != null && deathLocation != null) {
                 // Same-level moves use a plain position change; a different level needs the
                 // cross-level teleport, which also sets yaw and pitch to 0.
                 if (targetLevel == serverPlayer.m_9236_()) {
                    // Adds 0.5 on X and Z to place the player at the centre of the block instead
                    // of its corner.
                    serverPlayer.m_6021_(deathLocation.m_123341_() + 0.5, deathLocation.m_123342_(), deathLocation.m_123343_() + 0.5);
                } else {
                    serverPlayer.m_8999_(targetLevel, deathLocation.m_123341_() + 0.5, deathLocation.m_123342_(),
                        deathLocation.m_123343_() + 0.5, 0.0f, 0.0f);
                }
            }
        }
    }

    private void handleSafeLocationTeleport(Player player) {
        if (!checkXPAndDeduct(player, 10)) return; // Verificar XP antes de teletransportar

        BlockPos safePos = findSafeLocation(player);
        if (safePos != null) {
            player.m_6021_(safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5);
        } else {
            // Unreachable in practice, because findSafeLocation always returns a position through
            // its fallback; kept so a null result never costs the player levels.
            player.m_6749_(10); // Refund the deducted levels
        }
    }

    private void handleHomeTeleport(Player player) {
        if (!checkXPAndDeduct(player, 25)) return;

        if (player instanceof ServerPlayer) {
            ServerPlayer serverPlayer = (ServerPlayer) player;
            BlockPos respawnPos = serverPlayer.m_8961_();
            ResourceKey<Level> respawnDimension = serverPlayer.m_8963_();
            
            ServerLevel targetLevel = null;
            BlockPos homeLocation = null;

            // A respawn point without a dimension, or one in a dimension that cannot be loaded, is
            // treated as no home at all.
            if (respawnPos != null && respawnDimension != null) {
                targetLevel = serverPlayer.m_20194_().m_129880_(respawnDimension);
                if (targetLevel != null) {
                    // Verify the bed still exists
                    if (isValidBed(targetLevel, respawnPos)) {
                        homeLocation = respawnPos;
                    } else {
                        // If the bed is gone, fallback to spawn
                        targetLevel = null;
                        homeLocation = null;
                    }
                }
            }
            
            // Covers both a missing respawn point and one cleared by the bed check above.
            if (targetLevel == null || homeLocation == null) {
                targetLevel = serverPlayer.m_20194_().m_129783_();
                homeLocation = targetLevel.m_220360_();
            }
            
            if (targetLevel != null && homeLocation != null) {
                if (targetLevel == serverPlayer.m_9236_()) {
                    serverPlayer.m_6021_(homeLocation.m_123341_() + 0.5, homeLocation.m_123342_(), homeLocation.m_123343_() + 0.5);
                } else {
                    serverPlayer.m_8999_(targetLevel, homeLocation.m_123341_() + 0.5, homeLocation.m_123342_(),
                        homeLocation.m_123343_() + 0.5, 0.0f, 0.0f);
                }
            }
        }
    }

    private void handleFlattenArea(Player player) {
        if (!checkXPAndDeduct(player, 25)) return;

        Level level = player.m_9236_();
        BlockPos center = player.m_20183_();
        // The floor is the layer under the player's feet; the area is rebuilt relative to it, 10
        // layers up and 5 layers down.
        int targetY = center.m_123342_() - 1;

        // Flatten a 21x21 area
        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) {
                BlockPos pos = center.m_7918_(x, 0, z);
                
                // Clear blocks above target Y
                for (int y = targetY + 1; y <= targetY + 10; y++) {
                    BlockPos clearPos = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
                    if (level.m_8055_(clearPos).m_60804_(level, clearPos)) {
                        // Flag 3 updates neighbours and sends the change to clients.
                        level.m_7731_(clearPos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
                
                // Fill blocks below target Y
                for (int y = targetY - 1; y >= targetY - 5; y--) {
                    BlockPos fillPos = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
                    if (!level.m_8055_(fillPos).m_60804_(level, fillPos)) {
                        level.m_7731_(fillPos, Blocks.f_50069_.m_49966_(), 3);
                    }
                }
                
                // Ensure the block at target Y is filled
                BlockPos targetPos = new BlockPos(pos.m_123341_(), targetY, pos.m_123343_());
                // The floor itself is filled last, so the player's layer ends up solid across the
                // whole 21 by 21 square.
                if (!level.m_8055_(targetPos).m_60804_(level, targetPos)) {
                    level.m_7731_(targetPos, Blocks.f_50069_.m_49966_(), 3);
                }
            }
        }
    }

    private void handleOneShotProtection(Player player) {
        if (!checkXPAndDeduct(player, 100)) return;
        // Costs 100 levels and only sets a flag on the entity; what the flag does is decided
        // elsewhere.
        zalvilio.setOneShotProtection(true);
    }

    /**
     * Returns false without changing anything when the player has fewer levels than the cost; on
     * success the levels are already gone, so a caller that later fails must add them back itself,
     * as the safe-location teleport does.
     */
    private boolean checkXPAndDeduct(Player player, int xpCost) {
        if (player.f_36078_ < xpCost) {
            return false;
        }

        player.m_6749_(-xpCost);
        return true;
    }

    private BlockPos findSafeLocation(Player player) {
        Level level = player.m_9236_();
        BlockPos startPos = player.m_20183_();
        Random rand = new Random();

        // More distant search for escape teleport
        int distance = 250 + rand.nextInt(251); // 250-500 blocks away
        double angle = rand.nextDouble() * 2 * Math.PI;

        // The int cast truncates toward zero, so offsets are rounded toward the player on each
        // axis.
        int targetX = startPos.m_123341_() + (int) (Math.cos(angle) * distance);
        int targetZ = startPos.m_123343_() + (int) (Math.sin(angle) * distance);

        // Searches rings of growing radius around the target in 10-block steps, up to 100 blocks,
        // checking only points on a 10-block grid that lie inside the circle; radius 0 tests the
        // target column itself first.
        for (int radius = 0; radius <= 100; radius += 10) {
            for (int x = -radius; x <= radius; x += 10) {
                for (int z = -radius; z <= radius; z += 10) {
                    // Keeps the grid points inside a circle: at radius 20 the corner (20, 20) has
                    // 800 > 400 and is skipped, while (20, 0) and (10, 10) are tested.
                    if (x * x + z * z <= radius * radius) {
                        BlockPos testPos = new BlockPos(targetX + x, 0, targetZ + z);
                        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, testPos.m_123341_(), testPos.m_123343_());
                        BlockPos safePos = new BlockPos(testPos.m_123341_(), y, testPos.m_123343_());

                        // A column passes only if the block under the surface position is solid,
                        // the surface position is not, and that position is neither water nor
                        // lava.
                        if (level.m_8055_(safePos.m_7495_()).m_60804_(level, safePos.m_7495_()) && // Check for ground
                            !level.m_8055_(safePos).m_60804_(level, safePos) && // Check for space
                            !level.m_8055_(safePos).m_60713_(Blocks.f_49990_) &&
                            !level.m_8055_(safePos).m_60713_(Blocks.f_49991_)) { // Not in water or lava
                            return safePos;
                        }
                    }
                }
            }
        }
        // Fallback if no safe location is found in the area
        int fallbackX = startPos.m_123341_() + (rand.nextInt(400) - 200);
        int fallbackZ = startPos.m_123343_() + (rand.nextInt(400) - 200);
        int fallbackY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, fallbackX, fallbackZ);
        return new BlockPos(fallbackX, fallbackY, fallbackZ);
    }

    /**
     * On a non-server player returns null; otherwise falls back to the spawn of the player's
     * current level, not the overworld.
     */
    private BlockPos findPlayerHome(Player player) {
        if (player instanceof ServerPlayer) {
            ServerPlayer serverPlayer = (ServerPlayer) player;
            BlockPos bedPos = serverPlayer.m_8961_();
            // The bed is looked up in the player's current level even if the respawn point is in
            // another dimension.
            if (bedPos != null && isValidBed(serverPlayer.m_9236_(), bedPos)) {
                return bedPos;
            }
            // Fallback to world spawn
            return serverPlayer.m_9236_().m_220360_();
        }
        return null;
    }

    private boolean isValidBed(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60713_(Blocks.f_50028_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50025_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50027_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50018_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50067_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50024_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50023_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50022_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50021_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50020_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50019_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50026_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50029_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50066_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50068_) ||
               level.m_8055_(pos).m_60713_(Blocks.f_50017_);
    }

}
