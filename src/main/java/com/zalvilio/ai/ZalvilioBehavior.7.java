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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class ZalvilioBehavior {
    private final ZalvilioEntity zalvilio;
    private final Random random = new Random();

    /**
     * Dissolves effects at six fixed points on a 3-block ring around zalvilio (angle step 2π/6, so
     * 60° apart), then scatters 30 particles within ±4 blocks of the player. It changes no blocks
     * and deals no damage.
     */
    private void performArrowFadeRecovery(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        for (int i = 0; i < 6; i++) {
            double angle = (Math.PI * 2 * i) / 6;
            double distance = 3.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * distance;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * distance;
            double y = zalvilioPos.f_82480_ + 1.0;

            for (int j = 0; j < 15; j++) {
                double dissolveX = x + (random.nextDouble() - 0.5) * 2.0;
                double dissolveZ = z + (random.nextDouble() - 0.5) * 2.0;
                double dissolveY = y + random.nextDouble() * 2.0;

                level.m_8767_(ParticleTypes.f_123759_, dissolveX, dissolveY, dissolveZ, 2, 0.2, 0.2, 0.2, 0.0);
                level.m_8767_(ParticleTypes.f_123810_, dissolveX, dissolveY, dissolveZ, 1, 0.1, 0.1, 0.1, 0.0);
                level.m_8767_(ParticleTypes.f_123762_, dissolveX, dissolveY, dissolveZ, 1, 0.1, 0.1, 0.1, 0.0);
            }
        }

        for (int i = 0; i < 30; i++) {
            double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 8.0;
            double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 8.0;
            double y = playerPos.f_82480_ + random.nextDouble() * 3.0;

            int colorType = random.nextInt(4);
            switch (colorType) {
                case 0:
                    level.m_8767_(ParticleTypes.f_123799_, x, y, z, 1, 0.3, 0.3, 0.3, 0.0);
                    break;
                case 1:
                    level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0.3, 0.3, 0.3, 0.0);
                    break;
                case 2:
                    level.m_8767_(ParticleTypes.f_123750_, x, y, z, 1, 0.3, 0.3, 0.3, 0.0);
                    break;
                case 3:
                    level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.3, 0.3, 0.3, 0.0);
                    break;
            }
        }

        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11842_, SoundSource.HOSTILE, 0.3f, 0.2f);

        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11983_, SoundSource.HOSTILE, 0.2f, 1.5f);

        for (int i = 0; i < 8; i++) {
            double x = zalvilioPos.f_82479_ + (random.nextDouble() - 0.5) * 1.0;
            double z = zalvilioPos.f_82481_ + (random.nextDouble() - 0.5) * 1.0;
            double y = zalvilioPos.f_82480_ + random.nextDouble() * 2.0;

            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
        }
    }

    /**
     * Only a ServerLevel runs the trap. The cage center and player position are captured now, so
     * every delayed stage hits where the player stood at cast time, even if they have moved since.
     */
    private void obsidianTrap(Player player) {
        Level level = zalvilio.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            Vec3 playerPos = player.m_20182_();
            BlockPos center = BlockPos.m_274561_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_);

            performObsidianTelegraph(serverLevel, zalvilio.m_20182_(), playerPos);

            // The stages are scheduled relative to this call: cage at 14 ticks, water at 22,
            // lightning at 32, dissolve at 34. Water must come after the cage so it fills an
            // enclosed space, and dissolve must stay last or blocks from earlier stages would be
            // left behind.
            level.m_7654_().m_6937_(
                    new TickTask(14, () -> performObsidianPrisonRise(serverLevel, center, playerPos)));
            level.m_7654_().m_6937_(new TickTask(22, () -> performObsidianWaterFlood(serverLevel, center)));
            level.m_7654_()
                    .m_6937_(new TickTask(32, () -> performObsidianLightningStrike(serverLevel, center, player)));
            level.m_7654_().m_6937_(new TickTask(34, () -> performObsidianDissolve(serverLevel, center)));
        }
    }

    /**
     * Warning only: random particles 1.5 to 2.5 blocks around zalvilio, plus an 8-point ring at
     * radius 2 (45° apart) on the player's feet level.
     */
    private void performObsidianTelegraph(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        for (int i = 0; i < 15; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double radius = 1.5 + random.nextDouble() * 1.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * radius;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * radius;
            double y = zalvilioPos.f_82480_ + random.nextDouble() * 3.0;

            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123799_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }

        for (int i = 0; i < 8; i++) {
            double angle = (Math.PI * 2 * i) / 8;
            double radius = 2.0;
            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_;

            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }

        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.8f, 0.3f);
    }

    /**
     * Builds a 5x5x5 shell (cageSize 2 gives offsets -2..2 on x and z, 0..4 on y): every block on
     * the side walls plus the y = 4 roof. There is no floor at y = 0 apart from the walls, and the
     * 3x3x4 interior stays untouched. Flag 3 on the block set both updates neighbours and sends
     * the change to clients.
     */
    private void performObsidianPrisonRise(ServerLevel level, BlockPos center, Vec3 playerPos) {
        int cageSize = 2;

        for (int x = -cageSize; x <= cageSize; x++) {
            for (int z = -cageSize; z <= cageSize; z++) {
                for (int y = 0; y <= 4; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);

                    // Keep this condition identical to the one in performObsidianDissolve,
                    // otherwise dissolve would leave or remove a different set of shell blocks.
                    if (x == -cageSize || x == cageSize || z == -cageSize || z == cageSize || y == 4) {
                        level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3);

                        level.m_8767_(ParticleTypes.f_123797_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                3, 0.2, 0.2, 0.2, 0.0);
                    }
                }
            }
        }

        for (int i = 0; i < 20; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double distance = 3.0 + random.nextDouble() * 2.0;
            double x = playerPos.f_82479_ + Math.cos(angle) * distance;
            double z = playerPos.f_82481_ + Math.sin(angle) * distance;
            double y = playerPos.f_82480_ + random.nextDouble() * 2.0;

            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }

        level.m_5594_(null, center, SoundEvents.f_12447_, SoundSource.HOSTILE, 1.0f, 0.8f);
        level.m_5594_(null, center, SoundEvents.f_12447_, SoundSource.HOSTILE, 1.0f, 1.2f);
        level.m_5594_(null, center, SoundEvents.f_11668_, SoundSource.HOSTILE, 0.5f, 0.5f);
    }

    /**
     * Fills only the interior, x and z in -1..1 and y in 1..3 (27 blocks), which sit inside the
     * walls and under the roof placed by the rise stage.
     */
    private void performObsidianWaterFlood(ServerLevel level, BlockPos center) {
        int cageSize = 2;

        for (int x = -cageSize + 1; x < cageSize; x++) {
            for (int z = -cageSize + 1; z < cageSize; z++) {
                for (int y = 1; y <= 3; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);

                    level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);

                    level.m_8767_(ParticleTypes.f_123769_,
                            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                            2, 0.3, 0.3, 0.3, 0.0);
                    level.m_8767_(ParticleTypes.f_123795_,
                            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                            1, 0.2, 0.2, 0.2, 0.0);
                }
            }
        }

        level.m_5594_(null, center, SoundEvents.f_11778_, SoundSource.HOSTILE, 1.0f, 0.8f);
        level.m_5594_(null, center, SoundEvents.f_12540_, SoundSource.HOSTILE, 0.8f, 0.6f);
    }

    /**
     * The bolt lands on the integer corner of the center block, not its middle. The extra damage
     * below applies only within 3 blocks, because the squared-distance check against 9.0 equals a
     * radius of 3.
     */
    private void performObsidianLightningStrike(ServerLevel level, BlockPos center, Player player) {
        LightningBolt lightning = new LightningBolt(EntityType.f_20465_, level);
        lightning.m_6034_(center.m_123341_(), center.m_123342_(), center.m_123343_());
        level.m_7967_(lightning);

        for (int i = 0; i < 30; i++) {
            double x = center.m_123341_() + (random.nextDouble() - 0.5) * 3.0;
            double z = center.m_123343_() + (random.nextDouble() - 0.5) * 3.0;
            double y = center.m_123342_() + random.nextDouble() * 3.0;

            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123797_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }

        level.m_5594_(null, center, SoundEvents.f_12090_, SoundSource.HOSTILE, 1.0f, 0.8f);
        level.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.HOSTILE, 0.6f, 0.5f);

        // The position is read from the live player at strike time, so a player who escaped the
        // cage can avoid the bonus 15 damage and the 60-tick (3 s) effect.
        if (player.m_20275_(center.m_123341_(), center.m_123342_(), center.m_123343_()) < 9.0) {
            player.m_6469_(level.m_269111_().m_269548_(), 15.0f);

            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 60, 0));
            }
        }
    }

    /**
     * The removal region mirrors the flood region and the shell condition from the rise stage
     * exactly. If either loop bound changes there, it must change here too, or stray blocks stay
     * in the world.
     */
    private void performObsidianDissolve(ServerLevel level, BlockPos center) {
        int cageSize = 2;

        for (int x = -cageSize + 1; x < cageSize; x++) {
            for (int z = -cageSize + 1; z < cageSize; z++) {
                for (int y = 1; y <= 3; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }

        // The roof at y = 4 is part of this condition, so it is removed along with the walls.
        for (int x = -cageSize; x <= cageSize; x++) {
            for (int z = -cageSize; z <= cageSize; z++) {
                for (int y = 0; y <= 4; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);

                    if (x == -cageSize || x == cageSize || z == -cageSize || z == cageSize || y == 4) {
                        level.m_8767_(ParticleTypes.f_123759_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                5, 0.3, 0.3, 0.3, 0.0);
                        level.m_8767_(ParticleTypes.f_123797_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                3, 0.2, 0.2, 0.2, 0.0);

                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }

        level.m_5594_(null, center, SoundEvents.f_12442_, SoundSource.HOSTILE, 0.8f, 0.6f);
        level.m_5594_(null, center, SoundEvents.f_12540_, SoundSource.HOSTILE, 0.3f, 0.4f);
        level.m_5594_(null, center, SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.2f, 0.2f);
    }

    /**
     * Server side only. The two attack patterns have a 50/50 chance.
     */
    private void lightningStrike(Player player) {
        Level level = zalvilio.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            if (random.nextBoolean()) {
                performDirectLightningChain(serverLevel, player);
            } else {
                performEncirclingLightningPrison(serverLevel, player);
            }
        }
    }

    /**
     * Both positions are snapshotted, so the barrage keeps striking the cast position rather than
     * tracking the player. The fade-out at 60 ticks is scheduled from this call, and the barrage
     * starts at 14, so it can overlap later strikes: with 15 strikes the last one lands at 14 + 56
     * = 70.
     */
    private void performDirectLightningChain(ServerLevel level, Player player) {
        Vec3 zalvilioPos = zalvilio.m_20182_();
        Vec3 playerPos = player.m_20182_();

        performLightningChargeUp(level, zalvilioPos, playerPos);

        level.m_7654_().m_6937_(new TickTask(14, () -> performLightningBarrage(level, zalvilioPos, playerPos, player)));

        level.m_7654_().m_6937_(new TickTask(60, () -> performLightningFadeOut(level, zalvilioPos, playerPos)));
    }

    private void performLightningChargeUp(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        for (int i = 0; i < 20; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double radius = 2.0 + random.nextDouble() * 2.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * radius;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * radius;
            double y = zalvilioPos.f_82480_ + random.nextDouble() * 3.0;

            level.m_8767_(ParticleTypes.f_175830_, x, y, z, 2, 0.1, 0.1, 0.1, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
            level.m_8767_(ParticleTypes.f_123799_, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
        }

        // Draws a straight beam from 2 blocks above zalvilio to the player's feet. progress runs
        // 0.0..0.9, so the final step stops one tenth short of the player.
        for (int i = 0; i < 10; i++) {
            double progress = (double) i / 10;
            double x = zalvilioPos.f_82479_ + (playerPos.f_82479_ - zalvilioPos.f_82479_) * progress;
            double z = zalvilioPos.f_82481_ + (playerPos.f_82481_ - zalvilioPos.f_82481_) * progress;
            double y = zalvilioPos.f_82480_ + 2.0 + (playerPos.f_82480_ - zalvilioPos.f_82480_ - 2.0) * progress;

            level.m_8767_(ParticleTypes.f_175830_, x, y, z, 1, 0.02, 0.02, 0.02, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.01, 0.01, 0.01, 0.0);
        }

        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_12090_, SoundSource.HOSTILE, 0.3f, 0.8f);
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11736_, SoundSource.HOSTILE, 0.2f, 1.5f);

        // Five rising cues, 3 ticks apart (0, 3, 6, 9, 12), with pitch going 0.6 up to 1.0.
        // currentI is a copy because the lambda can only capture an effectively final value.
        for (int i = 0; i < 5; i++) {
            int currentI = i;
            level.m_7654_()
                    .m_6937_(new TickTask(i * 3,
                            () -> level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11736_,
                                    SoundSource.HOSTILE, 0.4f, 0.6f + currentI * 0.1f)));
        }
    }

    private void performLightningBarrage(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos, Player player) {
        // Yields 5..15 strikes, since nextInt(11) returns 0..10. They are spaced 4 ticks apart, so
        // the last one is at most 56 ticks after the first.
        int strikeCount = 5 + random.nextInt(11);

        for (int i = 0; i < strikeCount; i++) {
            int currentI = i;
            level.m_7654_().m_6937_(new TickTask(i * 4, () -> {

                LightningBolt lightning = new LightningBolt(EntityType.f_20465_, level);
                lightning.m_6034_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_);
                level.m_7967_(lightning);

                for (int j = 0; j < 15; j++) {
                    double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 4.0;
                    double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 4.0;
                    double y = playerPos.f_82480_ + random.nextDouble() * 3.0;

                    level.m_8767_(ParticleTypes.f_123762_, x, y, z, 2, 0.1, 0.1, 0.1, 0.0);
                    level.m_8767_(ParticleTypes.f_175830_, x, y, z, 3, 0.1, 0.1, 0.1, 0.0);
                    level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
                }

                // Each strike does 3 damage to the live player wherever they now are, with no
                // distance check, on top of any damage the bolt itself deals at the snapshotted
                // position. At 15 strikes that comes to 45 direct damage.
                player.m_6469_(level.m_269111_().m_269548_(), 3.0f);

                level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_12090_, SoundSource.HOSTILE, 0.8f,
                        0.6f + currentI * 0.05f);
                // The crackle follows every strike except the last.
                if (currentI < strikeCount - 1) {
                    level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11736_, SoundSource.HOSTILE, 0.3f,
                            1.2f);
                }
            }));
        }
    }

    private void performLightningFadeOut(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        for (int i = 0; i < 20; i++) {
            double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 6.0;
            double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 6.0;
            double y = playerPos.f_82480_ + random.nextDouble() * 4.0;

            level.m_8767_(ParticleTypes.f_175830_, x, y, z, 3, 0.2, 0.2, 0.2, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 2, 0.1, 0.1, 0.1, 0.0);
        }

        for (int i = 0; i < 15; i++) {
            double zalvilioX = zalvilioPos.f_82479_ + (random.nextDouble() - 0.5) * 2.0;
            double zalvilioZ = zalvilioPos.f_82481_ + (random.nextDouble() - 0.5) * 2.0;
            double zalvilioY = zalvilioPos.f_82480_ + random.nextDouble() * 3.0;

            level.m_8767_(ParticleTypes.f_123762_, zalvilioX, zalvilioY, zalvilioZ, 2, 0.1, 0.1, 0.1, 0.0);

            double playerX = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 3.0;
            double playerZ = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 3.0;
            double playerY = playerPos.f_82480_ + random.nextDouble() * 2.0;

            level.m_8767_(ParticleTypes.f_123762_, playerX, playerY, playerZ, 2, 0.1, 0.1, 0.1, 0.0);
        }

        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11736_, SoundSource.HOSTILE, 0.2f, 0.5f);
    }

    /**
     * Stages are timed from this call at 16, 40, 70 and 100 ticks. All of them use the player
     * position snapshotted here, while the closing-ring and final-storm stages also get the live
     * player.
     */
    private void performEncirclingLightningPrison(ServerLevel level, Player player) {
        Vec3 playerPos = player.m_20182_();

        performLightningArenaMarking(level, playerPos);

        level.m_7654_().m_6937_(new TickTask(16, () -> performLightningOuterRingStrikes(level, playerPos)));

        level.m_7654_().m_6937_(new TickTask(40, () -> performLightningClosingRing(level, playerPos, player)));

        level.m_7654_().m_6937_(new TickTask(70, () -> performLightningFinalStorm(level, playerPos, player)));

        level.m_7654_().m_6937_(new TickTask(100, () -> performLightningAftermath(level, playerPos)));
    }

}
