package com.zalvilio.entity;

import com.zalvilio.ZalvilioMod;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;

/**
 * Server-side entity that fires five rings of lightning around targetPos, one ring every 10 game
 * ticks, shrinking from radius 20 to 1, then removes itself.
 */
public class LightningStormController extends Entity {

    private int waveCount = 0;
    private long startTick = 0;
    /**
     * Wave n fires at elapsed tick n*10, so this list gives waves at ticks 0, 10, 20, 30 and 40.
     */
    private final int[] radii = {20, 15, 10, 5, 1};
    private BlockPos targetPos = BlockPos.ZERO;

    // Constructor used by the entity type registration
    public LightningStormController(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    // Custom constructor
    public LightningStormController(Level level, BlockPos targetPos) {
        this(ZalvilioMod.LIGHTNING_STORM_CONTROLLER.get(), level);
        this.targetPos = targetPos;
        // Waves are timed from the world game time, so a later game time shifts every wave by the
        // same amount.
        this.startTick = level.getGameTime();
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide()) {
            return; // Only run logic on server
        }

        long currentTick = this.level().getGameTime();
        long elapsed = currentTick - startTick;

        // Spawn a wave every 10 ticks (0.5 sec)
        if ((elapsed >= (waveCount * 10)) && (waveCount < radii.length)) {
            executeWave(radii[waveCount]);
            waveCount++;
        }

        // Auto-discard after waves finish
        if (waveCount >= radii.length) {
            this.discard();
        }
    }

    private void executeWave(int radius) {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;

        int strikes = 10; // Strikes per wave, spread evenly on a circle
        for (int i = 0; i < strikes; i++) {
            // With 10 strikes each bolt is 36 degrees apart; at radius 20 the first lands at
            // targetPos plus 20 on x.
            double angle = 2 * Math.PI * i / strikes;
            double x = targetPos.getX() + Math.cos(angle) * radius;
            double y = targetPos.getY();
            double z = targetPos.getZ() + Math.sin(angle) * radius;

            LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(serverLevel);
            if (lightning != null) {
                lightning.moveTo(x, y, z);
                serverLevel.addFreshEntity(lightning);
            }
        }
    }

    // Required overrides for Entity
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // No synced data in this case, empty method
    }

    /**
     * The wave count, start tick and target position are saved, so a reloaded storm goes on where
     * it was.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        waveCount = tag.getInt("WaveCount");
        startTick = tag.getLong("StartTick");
        targetPos = BlockPos.of(tag.getLong("TargetPos"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("WaveCount", waveCount);
        tag.putLong("StartTick", startTick);
        tag.putLong("TargetPos", targetPos.asLong());
    }
}
