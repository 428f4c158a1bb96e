package com.zalvilio.ai;

import com.zalvilio.entity.ZalvilioEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side decision logic for one ZalvilioEntity, holding its target and at most one pending
 * player request.
 */
public class ZalvilioAI {
    private final ZalvilioEntity zalvilio;
    /**
     * Counts every tick, including client ticks, so the 20-tick rhythm stays aligned wherever tick
     * is called.
     */
    private int aiTick = 0;
    private LivingEntity currentTarget;
    /**
     * Only the most recent request is kept, so a newer request set before the next AI pass
     * replaces an older one.
     */
    private String lastPlayerRequest;
    
    public ZalvilioAI(ZalvilioEntity zalvilio) {
        this.zalvilio = zalvilio;
    }
    
    /**
     * Called every tick, but the real work runs only once every 20 ticks on the server.
     */
    public void tick() {
        aiTick++;
        
        if (zalvilio.m_9236_().f_46443_) {
            return; // AI only runs on server
        }
        
        // Process AI every 20 ticks (1 second)
        if (aiTick % 20 == 0) {
            updateAI();
        }
    }
    
    /**
     * The order matters: a dead target is cleared first so the search below can replace it in the
     * same pass.
     */
    private void updateAI() {
        // Priority system for AI actions
        
        // 1. Drop the current target once it is dead
        if (currentTarget != null && !currentTarget.m_6084_()) {
            currentTarget = null;
        }
        if (zalvilio.m_5448_() != null && !zalvilio.m_5448_().m_6084_()) {
            zalvilio.m_6710_(null);
        }
        
        // 2. Check if player is too far and teleport if needed
        checkAndTeleportToPlayer();
        
        // 3. If there is no current target, look for one
        if (currentTarget == null) {
            // The first matching entity in the returned list wins, not the closest one.
            findNearestTarget();
        }
        
        // 4. If player requested something, process it
        if (lastPlayerRequest != null) {
            processPlayerRequest(lastPlayerRequest);
            // Cleared after handling, so each request runs at most once even if it matched no
            // handler.
            lastPlayerRequest = null;
        }
    }
    
    /**
     * Players are only chosen when zalvilio is angry or when the player's last attacker is zalvilio. Any
     * monster is taken at once.
     */
    private void findNearestTarget() {
        Level level = zalvilio.m_9236_();
        AABB searchArea = zalvilio.m_20191_().m_82400_(50.0);
        List<LivingEntity> entities = level.m_45976_(LivingEntity.class, searchArea);
        
        for (LivingEntity entity : entities) {
            if (entity instanceof Player player) {
                // Attack player if angry or if zalvilio was the last mob to hurt this player
                if (zalvilio.isAngry() || player.m_21188_() == zalvilio) {
                    currentTarget = player;
                    break;
                }
            } else if (entity instanceof Monster) {
                // Target hostile mobs
                currentTarget = entity;
                break;
            }
        }
    }
    
    public void setPlayerRequest(String request) {
        this.lastPlayerRequest = request;
    }
    
    /**
     * Matching is by substring on the lowercased text, checked in this order, so a request holding
     * both "kill" and "heal" is treated as a kill.
     */
    private void processPlayerRequest(String request) {
        String lowerRequest = request.toLowerCase();
        
        // Parse common commands
        if (lowerRequest.contains("kill") || lowerRequest.contains("attack") || lowerRequest.contains("destroy")) {
            handleKillRequest(lowerRequest);
        } else if (lowerRequest.contains("teleport") || lowerRequest.contains("move")) {
            handleTeleportRequest(lowerRequest);
        } else if (lowerRequest.contains("give") || lowerRequest.contains("item")) {
            handleGiveRequest(lowerRequest);
        } else if (lowerRequest.contains("heal") || lowerRequest.contains("health")) {
            handleHealRequest(lowerRequest);
        } else if (lowerRequest.contains("protect") || lowerRequest.contains("guard")) {
            handleProtectRequest(lowerRequest);
        }
    }
    
    /**
     * The check for a wither runs before the check for a dragon, and either one falls back to the
     * nearest hostile when none is found.
     */
    private void handleKillRequest(String request) {
        if (request.contains("wither")) {
            findAndKillWither();
        } else if (request.contains("dragon")) {
            findAndKillDragon();
        } else if (request.contains("mob") || request.contains("monster")) {
            findAndKillNearbyMobs();
        } else {
            // Kill nearest hostile
            findAndKillNearestHostile();
        }
    }
    
    private void findAndKillWither() {
        Level level = zalvilio.m_9236_();
        AABB searchArea = zalvilio.m_20191_().m_82400_(100.0);
        List<WitherBoss> withers = level.m_45976_(WitherBoss.class, searchArea);
        
        if (!withers.isEmpty()) {
            currentTarget = withers.get(0);
            zalvilio.m_6710_(currentTarget);
        } else {
            findAndKillNearestHostile();
        }
    }
    
    private void findAndKillDragon() {
        Level level = zalvilio.m_9236_();
        AABB searchArea = zalvilio.m_20191_().m_82400_(200.0);
        List<EnderDragon> dragons = level.m_45976_(EnderDragon.class, searchArea);
        
        if (!dragons.isEmpty()) {
            currentTarget = dragons.get(0);
            zalvilio.m_6710_(currentTarget);
        } else {
            findAndKillNearestHostile();
        }
    }
    
    private void findAndKillNearbyMobs() {
        Level level = zalvilio.m_9236_();
        AABB searchArea = zalvilio.m_20191_().m_82400_(50.0);
        List<Monster> mobs = level.m_45976_(Monster.class, searchArea);
        
        if (!mobs.isEmpty()) {
            currentTarget = mobs.get(0);
            zalvilio.m_6710_(currentTarget);
        }
    }
    
    private void findAndKillNearestHostile() {
        Level level = zalvilio.m_9236_();
        AABB searchArea = zalvilio.m_20191_().m_82400_(50.0);
        List<LivingEntity> entities = level.m_45976_(LivingEntity.class, searchArea);
        
        for (LivingEntity entity : entities) {
            // Excludes zalvilio itself in case it counts as a Monster.
            if (entity instanceof Monster && entity != zalvilio) {
                currentTarget = entity;
                zalvilio.m_6710_(entity);
                break;
            }
        }
    }
    
    /**
     * This moves the first found player, not zalvilio, and the request text is ignored.
     */
    private void handleTeleportRequest(String request) {
        // Find safe location to teleport
        Level level = zalvilio.m_9236_();
        AABB searchArea = zalvilio.m_20191_().m_82400_(100.0);
        List<Player> players = level.m_45976_(Player.class, searchArea);
        
        if (!players.isEmpty()) {
            Player targetPlayer = players.get(0);
            // Find safe location near player
            BlockPos destination = findSafeTeleportLocation(targetPlayer);
            targetPlayer.m_6021_(destination.m_123341_(), destination.m_123342_(), destination.m_123343_());
        }
    }
    
    private void handleGiveRequest(String request) {
    }
    
    private void handleHealRequest(String request) {
        Level level = zalvilio.m_9236_();
        AABB searchArea = zalvilio.m_20191_().m_82400_(50.0);
        List<Player> players = level.m_45976_(Player.class, searchArea);
        
        if (!players.isEmpty()) {
            Player targetPlayer = players.get(0);
            targetPlayer.m_5634_(20.0F);
        }
    }
    
    private void handleProtectRequest(String request) {
    }
    
    /**
     * A spot is accepted when the block below passes the first state test and the block at the
     * spot and the one above pass the second. Nearby cells are tried first, then 100 random
     * surface columns.
     */
    public BlockPos findSafeTeleportLocation(Player player) {
        Level level = player.m_9236_();
        BlockPos playerPos = player.m_20183_();
        
        // Try to find a safe location within 5 blocks of player
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                for (int y = -2; y <= 2; y++) {
                    BlockPos pos = playerPos.m_7918_(x, y, z);
                    if (level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_()) &&
                        level.m_8055_(pos).m_60795_() &&
                        level.m_8055_(pos.m_7494_()).m_60795_()) {
                        return pos;
                    }
                }
            }
        }
        
        // If no safe location found, try random surface locations up to 1000 blocks away
        for (int i = 0; i < 100; i++) {
            // Offsets range from -1000 to 999 on each axis, for example a roll of 0 gives -1000.
            int x = playerPos.m_123341_() + (level.f_46441_.m_188503_(2000) - 1000);
            int z = playerPos.m_123343_() + (level.f_46441_.m_188503_(2000) - 1000);
            int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            
            BlockState belowState = level.m_8055_(pos.m_7495_());
            if (belowState.m_60804_(level, pos.m_7495_()) &&
                level.m_8055_(pos).m_60795_() &&
                level.m_8055_(pos.m_7494_()).m_60795_()) {
                return pos;
            }
        }
        
        // The player's own position is returned when no spot passes, so callers never receive null
        // from this method.
        return playerPos; // Fallback to player position
    }
    
    public LivingEntity getCurrentTarget() {
        return currentTarget;
    }
    
    public void setCurrentTarget(LivingEntity target) {
        this.currentTarget = target;
    }
    
    /**
     * Only the first player found that meets a distance rule causes a move; the rest are not
     * checked in that pass.
     */
    private void checkAndTeleportToPlayer() {
        Level level = zalvilio.m_9236_();
        if (level.f_46443_) {
            return; // AI only runs on server
        }
        
        AABB searchArea = zalvilio.m_20191_().m_82400_(100.0);
        List<Player> players = level.m_45976_(Player.class, searchArea);
        
        for (Player player : players) {
            double distance = zalvilio.m_20270_(player);
            
            // Teleport if player is too far away
            if (distance > 50.0) {
                teleportToPlayer(player);
                return;
            }
            
            // Also teleport if player is fairly far and line of sight is blocked
            if (distance > 30.0 && !canReachPlayer(player)) {
                teleportToPlayer(player);
                return;
            }
        }
    }
    
    private boolean canReachPlayer(Player player) {
        Level level = zalvilio.m_9236_();
        Vec3 zalvilioPos = zalvilio.m_20182_();
        Vec3 playerPos = player.m_20182_();
        
        // Simple line of sight check
        HitResult result = level.m_45547_(new ClipContext(zalvilioPos, playerPos, 
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, zalvilio));
        
        return result.m_6662_() == HitResult.Type.MISS;
    }
    
    private void teleportToPlayer(Player player) {
        // Find a safe location near the player
        BlockPos safePos = findSafeTeleportLocation(player);
        
        if (safePos != null) {
            // Adding 0.5 on x and z centres zalvilio on the block.
            zalvilio.m_6021_(safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5);
        }
    }
}
