package com.zalvilio.entity;

import com.zalvilio.ZalvilioMod;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Server-side entity that removes every clone in its list, and then itself, 200 game ticks after
 * it was created.
 */
public class SwarmController extends Entity {

    private long startTick = 0;
    /**
     * Starts as an empty list, so an instance made by the registration constructor removes nothing
     * but itself.
     */
    private List<ZalvilioCloneEntity> swarm = List.of();
    /** The clones of a swarm that was saved and loaded again, found by their UUIDs at the end. */
    private List<UUID> swarmIds = List.of();

    // Constructor used by the entity type registration
    public SwarmController(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    // Custom constructor
    public SwarmController(Level level, List<ZalvilioCloneEntity> swarm) {
        this(ZalvilioMod.SWARM_CONTROLLER.get(), level);
        this.swarm = swarm;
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

        if (elapsed >= 200) { // Ten seconds at 20 TPS
            // Discarding an already removed clone is harmless, so clones that died earlier need no
            // check.
            swarm.forEach(Entity::discard);
            for (UUID id : swarmIds) {
                Entity clone = ((ServerLevel) this.level()).getEntity(id);
                if (clone != null) {
                    clone.discard();
                }
            }
            this.discard(); // Despawn controller
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // No synced data in this case, so this method is empty
    }

    /**
     * The start tick and the clones' UUIDs are saved, so after a reload the clones are still
     * removed on time.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        startTick = tag.getLong("StartTick");
        List<UUID> ids = new ArrayList<>();
        for (Tag id : tag.getList("Swarm", Tag.TAG_INT_ARRAY)) {
            ids.add(NbtUtils.loadUUID(id));
        }
        swarmIds = ids;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putLong("StartTick", startTick);
        ListTag ids = new ListTag();
        swarm.forEach(clone -> ids.add(NbtUtils.createUUID(clone.getUUID())));
        swarmIds.forEach(id -> ids.add(NbtUtils.createUUID(id)));
        tag.put("Swarm", ids);
    }
}
