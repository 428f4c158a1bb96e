package com.zalvilio.entity;

import com.zalvilio.ZalvilioMod;
import com.zalvilio.ai.ZalvilioAI;
import com.zalvilio.ai.ZalvilioBehavior;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ZalvilioEntity extends PathfinderMob {
    
    private ZalvilioAI ai;
    private ZalvilioBehavior behavior;
    private Map<UUID, Long> playerDebts = new HashMap<>();
    private boolean isChallenging = false;
    private boolean isAngry = false;
    private int attackCooldown = 0;
    private Player summoner = null;
    private Map<UUID, Integer> entityHitCounts = new HashMap<>();
    private LivingEntity lastPlayerTarget = null;
    private int protectionCooldown = 0;
    private int xpDrainTimer = 0;
    private boolean isDismissed = false;
    private boolean oneShotProtection = false;
    private boolean useFullPower = false; // Control whether to use full power attacks (2 XP) or basic attacks (1 XP)
    
    // Summoner hit counter system
    private int summonerHitCount = 0;
    private int lastHitTimer = 0;
    private static final int KILL_HITS_REQUIRED = 125;
    private static final int HIT_RESET_TIME = 200; // 10 seconds in ticks (20 ticks = 1 second)
    
    // Special attack cooldown
    private int lastSpecialAttackTime = 0;
    private static final int SPECIAL_ATTACK_COOLDOWN = 40; // 2 seconds in ticks
    
    // Aggressive combat trigger
    private boolean hasBeenTriggered = false;
    
    // Kill system message cooldown
    private int lastKillSystemMessageTime = 0;
    private static final int KILL_SYSTEM_MESSAGE_COOLDOWN = 200; // 10 seconds in ticks (20 ticks = 1 second)
    
    public ZalvilioEntity(EntityType<? extends ZalvilioEntity> entityType, Level level) {
        super(entityType, level);
        this.ai = new ZalvilioAI(this);
        this.behavior = new ZalvilioBehavior(this);
        this.m_6593_(Component.m_237113_("Zalvilio"));
        this.m_20340_(true);
        this.m_21530_();
    }
    
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1000.0D) // Zalvilio has 1000 HP to withstand massive amounts of damage
                .m_22268_(Attributes.f_22279_, 0.7D)
                .m_22268_(Attributes.f_22281_, 100.0D)
                .m_22268_(Attributes.f_22277_, 200D)
                .m_22268_(Attributes.f_22278_, 1D)
                .m_22268_(Attributes.f_22284_, 20.0D)
                .m_22268_(Attributes.f_22285_, 10.0D)
                .m_22268_(Attributes.f_22283_, 2.0D); // Strong knockback when attacking
    }
    
    @Override
    protected void m_8099_() {
        // A lower number means higher priority, so floating and attacking come before following,
        // protecting and wandering.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new ZalvilioAttackGoal(this));
        this.f_21345_.m_25352_(2, new ZalvilioFollowPlayerGoal(this));
        this.f_21345_.m_25352_(3, new ZalvilioProtectPlayerGoal(this));
        this.f_21345_.m_25352_(4, new ZalvilioWanderGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new ZalvilioTargetPlayerGoal(this));
    }
    
    @Override
    public boolean m_20068_() {
        return false;
    }
    
    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource damageSource) {
        return super.m_142535_(fallDistance, damageMultiplier, damageSource);
    }
    

    
    public boolean attackEntityAsMob(Entity target) {
        if (target instanceof ZalvilioEntity) {
            return false; // Không tấn công chính mình
        }
        
        // Tính toán phạm vi tấn công dựa trên vị trí hiện tại
        double attackRange = 6.0D; // Phạm vi tấn công mặc định
        // This value is a squared distance, so it is compared with the range squared (6 * 6 = 36).
        double distanceToTarget = this.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        
        // Kiểm tra xem mục tiêu có trong phạm vi tấn công không
        if (distanceToTarget <= attackRange * attackRange) {
            if (target instanceof LivingEntity livingTarget) {
                return performHealthDivisionAttack(livingTarget);
            }
        }
        
        return false; // Tấn công thất bại nếu mục tiêu ngoài phạm vi
    }
    
    @Override
    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
        super.m_7840_(y, onGround, state, pos);
    }
    
    @Override
    public void m_7023_(Vec3 travelVector) {
        // Zalvilio can move normally
        super.m_7023_(travelVector);
    }
    
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // If the attacker is the summoner
        if (source.m_7639_() instanceof Player attacker && attacker.equals(summoner)) {
            return handleSummonerAttack(attacker, amount);
        }
        
        // Ignore damage from any other attacker
        if (source.m_7639_() != null) {
            return false;
        }
        
        // Damage sources Zalvilio is immune to
        if (source == this.m_9236_().m_269111_().m_268989_() ||
            source == this.m_9236_().m_269111_().m_269063_() ||
            source == this.m_9236_().m_269111_().m_269064_() ||
            source == this.m_9236_().m_269111_().m_269109_() ||
            source.m_269533_(DamageTypeTags.f_268745_) ||
            source.m_269533_(DamageTypeTags.f_268415_)) {
            return false;
        }
        
        // Reduce damage from other sources by 99%
        return super.m_6469_(source, amount * 0.01F);
    }
    
    /**
     * Every summoner hit raises the counter, including hits taken while challenging. Reaching
     * KILL_HITS_REQUIRED (125) in one streak removes Zalvilio for good. The tick handler resets the
     * streak after HIT_RESET_TIME or when the summoner hurts something else.
     */
    private boolean handleSummonerAttack(Player attacker, float amount) {
        // Reset hit timer
        lastHitTimer = 0;
        
        // Increase hit count
        summonerHitCount++;
        
        // If Zalvilio was challenged
        if (this.isChallenging()) {
            // Almost no damage
            return super.m_6469_(this.m_9236_().m_269111_().m_269425_(), 0.1F);
        }
        
        // Only start aggressive mode once when first attacked by summoner
        if (!hasBeenTriggered && canStartAggressiveCombat()) {
            // Check if attacker is Zalvilio itself (summoned clone) 
            if (attacker.m_6095_() == this.m_6095_()) {
                // If it's an Zalvilio clone, set target to null and give minimal damage to prevent conflict
                this.m_6710_(null); // Remove target, do not counter-attack
                // Give minimal damage
                return super.m_6469_(this.m_9236_().m_269111_().m_269425_(), 0.1F);
            } else {
                // Normal combat: target the attacker
                this.m_6710_(attacker);
                // Anger, targeting and the trigger flag are set together. Once hasBeenTriggered is
                // set, later summoner hits skip this block until resetAggressiveCombat clears it.
                this.setAngry(true);
                this.getBehavior().angerAtPlayer(attacker);
                this.markAggressiveCombatStarted();
            }
        }
        
        // Calculate number of hits remaining
        if (summonerHitCount % 25 == 0) {
            int remaining = KILL_HITS_REQUIRED - summonerHitCount;
            // No message is sent in chat
        }
        
        // If enough hits, Zalvilio is defeated
        if (summonerHitCount >= KILL_HITS_REQUIRED) {
            // Kill Zalvilio - using out of world damage
            this.m_6469_(this.m_9236_().m_269111_().m_269341_(), Float.MAX_VALUE);
            // Remove Zalvilio entity instead of respawning
            this.m_142687_(Entity.RemovalReason.DISCARDED);
            return true;
        }
        
        // Normal hit - almost no damage
        return super.m_6469_(this.m_9236_().m_269111_().m_269425_(), 0.1F);
    }
    
    @Override
    public boolean m_7327_(Entity target) {
        if (target instanceof LivingEntity livingTarget) {
            return performHealthDivisionAttack(livingTarget);
        }
        
        return false;
    }
    
    private void applyKnockback(LivingEntity target) {
        double deltaX = target.m_20185_() - this.m_20185_();
        double deltaZ = target.m_20189_() - this.m_20189_();
        // The distance is horizontal only. The zero check avoids dividing by zero when the target
        // stands in the same column, and in that case no knockback is applied.
        double distance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        
        if (distance > 0) {
            // Normalize direction and apply Knockback strength away from Zalvilio
            double knockbackX = deltaX / distance;
            double knockbackZ = deltaZ / distance;
            double knockbackStrength = 2.5D; // Knockback strength
            double verticalKnockback = 0.5D; // Upward launch force
            
            // Apply Knockback - pushes target away from Zalvilio
            target.m_20334_(knockbackX * knockbackStrength, verticalKnockback, knockbackZ * knockbackStrength);
            target.f_19864_ = true; // Mark entity's velocity has changed
        }
    }
    
    private boolean performHealthDivisionAttack(LivingEntity target) {
        UUID targetId = target.m_20148_();
        // Hit counts are kept per target UUID. An entry is removed only when the target dies or
        // reaches strike 25, so surviving targets keep their count between fights.
        int hitCount = entityHitCounts.getOrDefault(targetId, 0) + 1;
        entityHitCounts.put(targetId, hitCount);
        
        boolean targetKilled = false;
        boolean wasAlive = target.m_6084_();
        
        // First 10 attacks: Always deal sufficient damage
        if (hitCount <= 10) {
            // Normal damage equal to Attack Damage (100)
            float damage = (float) this.m_21133_(Attributes.f_22281_);
            target.m_6469_(this.m_9236_().m_269111_().m_269425_(), damage);
            applyKnockback(target); // Apply Knockback
            // Only a target killed by this hit clears its counter and counts as a kill for the
            // level cost.
            if (!target.m_6084_()) {
                entityHitCounts.remove(targetId);
                targetKilled = true;
            }
        }
        // Strike 25 and beyond: Instant kill
        else if (hitCount >= 25) {
            // Deal damage equal to current health of target + 1 to ensure kill
            target.m_6469_(this.m_9236_().m_269111_().m_269425_(), target.m_21223_() + 1.0f);
            entityHitCounts.remove(targetId); // Reset counter after killing
            // A target that lives through it (protection, resistance, a totem) is no kill.
            targetKilled = !target.m_6084_();
        }
        // Strikes from 11 to 24: Cap health at 96% of max health
        else {
            // Max health itself is never changed; only current health is clamped. With max 20,
            // every strike from 11 to 24 limits health to 19.2, so these strikes do not stack
            // down.
            float currentMaxHealth = target.m_21233_();
            float newMaxHealth = currentMaxHealth * 0.96f;
            
            // Set new health
            float currentHealth = target.m_21223_();
            float newHealth = Math.min(currentHealth, newMaxHealth);
            target.m_21153_(newHealth);
            
            // Apply Knockback when health is reduced
            applyKnockback(target);
            
            // Special attack every 3 strikes - only if not challenged
            if (hitCount % 3 == 0 && !this.isChallenging()) {
                performSpecialKillAttack(target, hitCount);
            }
            
            // Special clone summoning - only summon clones if full power
            if ((hitCount == 15 || hitCount == 20) && !this.isChallenging() && useFullPower) {
                summonZalvilioClones(target);
            }
        }
        
        // If entity was killed, take 2 levels from summoner
        if (targetKilled && wasAlive && summoner != null && summoner.m_6084_() && summoner.f_36078_ >= 2) {
            summoner.m_6749_(-2);
        }
        
        return true;
    }
    
    /**
     * Perform a random special attack on target
     */
    private void performSpecialKillAttack(LivingEntity target, int hitCount) {
        // Check if should use full power attack
        if (!shouldUseFullPower()) {
            // Only apply basic damage without using special attacks
            applyBasicAttackDamage(target, 0.5F);
            return;
        }
        
        Level level = this.m_9236_();
        
        // Randomly select 1 of 6 deadly special attacks
        int spAttack = level.f_46441_.m_188503_(6) + 1;
        
        // Get target position instead of Zalvilio position
        Vec3 targetPos = target.m_20182_();
        
        // Execute selected special attack at target position
        switch (spAttack) {
            case 1 -> {
                performLightningStorm(targetPos);
            }
            case 2 -> performExplosionBarrage(targetPos);
            case 3 -> performCloneAttackAt(targetPos);
            case 4 -> rainFireChargesAt(targetPos);
            case 5 -> rainWitherSkullsAt(targetPos);
            case 6 -> performZalvilioSwarm(targetPos);
        }
    }
    
    /**
     * Summon Zalvilio clones for protection and attack
     */
    private void summonZalvilioClones(LivingEntity target) {
        Level level = this.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            // Create 10 Zalvilio clones around target
            for (int i = 0; i < 10; i++) {
                // Steps of 36 degrees: ten clones cover the full 360-degree circle.
                double angle = i * 36.0D * Math.PI / 180.0D; // 10 clones evenly distributed
                double distance = 8.0D + level.f_46441_.m_188500_() * 4.0D; // Distance from 8-12 blocks
                
                double x = target.m_20185_() + Math.cos(angle) * distance;
                double z = target.m_20189_() + Math.sin(angle) * distance;
                double y = target.m_20186_() + level.f_46441_.m_188500_() * 3.0D; // Randomly from ground to 3 blocks high
                
                // Check and adjust position to not collide with blocks
                BlockPos spawnPos = new BlockPos((int)x, (int)y, (int)z);
                int safeY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, spawnPos.m_123341_(), spawnPos.m_123343_());
                spawnPos = new BlockPos(spawnPos.m_123341_(), safeY, spawnPos.m_123343_());
                
                // Create new Zalvilio instance as clone
                ZalvilioEntity clone = new ZalvilioEntity(ZalvilioMod.ZALVILIO_ENTITY.get(), level);
                clone.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
                clone.m_6593_(Component.m_237113_("Zalvilio Clone"));
                clone.m_20340_(true);
                
                // Set summoner for clone
                if (summoner != null) {
                    clone.setSummoner(summoner);
                }
                
                // Set target for clone to attack
                clone.m_6710_(target);
                
                // Schedule clone removal through a server task
                clone.m_9236_().m_7654_().m_6937_(new TickTask(clone.m_9236_().m_7654_().m_129921_() + 600, () -> {
                    if (clone.m_6084_()) {
                        // Kill and discard the entity to remove it completely
                        clone.m_6469_(clone.m_9236_().m_269111_().m_269341_(), Float.MAX_VALUE);
                        clone.m_142687_(Entity.RemovalReason.DISCARDED);
                    }
                }));
                
                // Add clone into world
                serverLevel.m_7967_(clone);
            }
            
            if (summoner != null) {
                // No message is sent in chat
            }
        }
    }
    
    @Override
    public void m_8119_() {
        super.m_8119_();
        
        if (attackCooldown > 0) {
            attackCooldown--;
        }
        
        // Check berserker mode when health drops below 20%
        boolean wasBerserker = isBerserkerMode();
        // wasBerserker is read just before the same check, so this branch never runs.
        if (isBerserkerMode() && !wasBerserker) {
            // Berserker mode just activated
        }
        
        // Protect and drain summoner
        if (summoner != null && summoner.m_6084_()) {
            checkSummonerProtection();
            drainSummonerExperience();
        }
        
        // Update AI
        if (ai != null) {
            ai.tick();
        }
        
        // Check and process Zalvilio debt system
        checkPlayerDebts();
        
        // Check special kill system
        handleSummonerKillSystem();
    }
    
    private void handleSummonerKillSystem() {
        if (summoner != null && summoner.m_6084_()) {
            // Increase hit reset timer
            lastHitTimer++;
            
            // Check if summoner has last hurt an entity other than Zalvilio
            if (summoner.m_21214_() != null && !summoner.m_21214_().equals(this) && summonerHitCount > 0) {
                // Reset counter, with cooldown for system message
                if (this.f_19797_ - lastKillSystemMessageTime >= KILL_SYSTEM_MESSAGE_COOLDOWN) {
                    lastKillSystemMessageTime = this.f_19797_;
                }
                summonerHitCount = 0;
                lastHitTimer = 0;
            }
            
            // Reset if no one hits for 10 seconds
            if (lastHitTimer >= HIT_RESET_TIME && summonerHitCount > 0) {
                if (this.f_19797_ - lastKillSystemMessageTime >= KILL_SYSTEM_MESSAGE_COOLDOWN) {
                    lastKillSystemMessageTime = this.f_19797_;
                }
                summonerHitCount = 0;
                lastHitTimer = 0;
            }
        } else {
            // Reset if summoner dies or is lost
            summonerHitCount = 0;
            lastHitTimer = 0;
        }
    }
    
    private void checkSummonerProtection() {
        if (summoner == null || !summoner.m_6084_()) {
            return;
        }
        
        // If Zalvilio is angry and targeting summoner, do not protect summoner
        if (this.isAngry() && this.m_5448_() != null) {
            if (this.m_5448_().equals(summoner)) {
                return; // Do not update Zalvilio target
            }
        }
        
        // Check protection cooldown
        if (protectionCooldown > 0) {
            protectionCooldown--;
        }
        
        // Check if summoner is attacked by other mob
        LivingEntity lastHurtBy = summoner.m_21188_();
        if (lastHurtBy != null && lastHurtBy != this && lastHurtBy.m_6084_()) {
            // Check if attacker is in detection range
            double distance = summoner.m_20280_(lastHurtBy);
            // This is a squared distance, so 100 means within 10 blocks.
            if (distance < 100.0D) { // 10 blocks detection range
                // Lock onto attacker
                this.m_6710_(lastHurtBy);
                
                // Check one-shot protection
                if (oneShotProtection) {
                    // Instantly kill attacker with out of world damage
                    lastHurtBy.m_6469_(this.m_9236_().m_269111_().m_269341_(), Float.MAX_VALUE);
                    // One-shot protection is spent on its first use. It is only set again through
                    // setOneShotProtection.
                    oneShotProtection = false; // Only one shot
                    
                    // Reduce level when kill
                    if (summoner.f_36078_ >= 2) {
                        summoner.m_6749_(-2);
                    }
                    return; // No need to apply regular effects if already used one shot
                }
                
                // Apply protection effects only if cooldown is over
                if (protectionCooldown <= 0) {
                    // The cooldown is set only when the effects run. A blessing refused for lack
                    // of levels leaves it at zero, so the next hit tries again.
                    applyProtectionEffects(summoner);
                    protectionCooldown = 200; // Set 10 second cooldown (200 ticks)
                }
            }
        }
    }
    
    public void applyProtectionEffects(Player player) {
        if (player == null || !player.m_6084_()) {
            return;
        }
        
        // Do not apply effects if Zalvilio is angry and targeting summoner
        if (this.isAngry() && this.m_5448_() != null && this.m_5448_().equals(player)) {
            return;
        }
        
        // Check if player has enough 2 levels
        if (player.f_36078_ < 2) {
            return; // Do not apply any effects if insufficient levels
        }
        
        // Take 2 levels for the effect
        player.m_6749_(-2);

        // Apply Zalvilio's Blessing
        MobEffectInstance zalvilioBlessing = new MobEffectInstance(ZalvilioMod.ZALVILIO_BLESSING.get(), 400, 0); // 20 seconds, level 0
        player.m_7292_(zalvilioBlessing);
    }
    
    private void drainSummonerExperience() {
        if (summoner == null || !summoner.m_6084_()) {
            return;
        }
        
        // Do not drain experience if Zalvilio is dismissed
        if (isDismissed) {
            return;
        }
        
        // Increase timer
        xpDrainTimer++;
        
        // Drain experience every 40 ticks (2 seconds)
        if (xpDrainTimer >= 40) {
            xpDrainTimer = 0;
            
            // Check level before drain
            int currentXP = summoner.f_36078_;
            // At level 0 or below, Zalvilio removes itself instead of draining.
            if (currentXP <= 0) {
                // If already out of levels, remove Zalvilio
                this.m_6469_(this.m_9236_().m_269111_().m_269341_(), Float.MAX_VALUE);
                this.m_142687_(Entity.RemovalReason.DISCARDED);
                return;
            }
            
            // Drain experience levels based on attack mode
            int xpToDrain = shouldUseFullPower() ? 2 : 1;
            summoner.m_6749_(-xpToDrain);
            
            // Warn when levels were low before the drain
            if (currentXP <= 3 && summoner != null) {
                String powerMode = shouldUseFullPower() ? "full power (2 XP)" : "basic power (1 XP)";
                // This goes through the overridden message method below, so the warning is
                // broadcast to every player on the server, not only the summoner.
                this.m_213846_(Component.m_237113_("\u00a7cWarning: Experience is running low! Zalvilio is using " + powerMode + " mode."));
            }
        }
    }

    
    public void processPlayerRequest(Player player, String request) {
        if (behavior != null) {
            behavior.processRequest(player, request);
        }
    }
    
    /**
     * Dismiss Zalvilio, summoner no longer loses experience
     */
    public void dismissZalvilio(Player player) {
        if (summoner != null && summoner.equals(player)) {
            // The flag is set first so the drain stops during the 40-tick (2 second) wait before
            // removal.
            this.isDismissed = true;
            // Remove Zalvilio through a scheduled server task
            this.m_9236_().m_7654_().m_6937_(new TickTask(this.m_9236_().m_7654_().m_129921_() + 40, () -> {
                this.m_6469_(this.m_9236_().m_269111_().m_269341_(), Float.MAX_VALUE);
                this.m_142687_(Entity.RemovalReason.DISCARDED);
            }));
        }
    }
    
    public void setOneShotProtection(boolean active) {
        this.oneShotProtection = active;
    }
    
    public boolean hasOneShotProtection() {
        return oneShotProtection;
    }
    
    /**
     * Check if Zalvilio is currently using full power attacks
     */
    public boolean isUsingFullPower() {
        return useFullPower;
    }
    
    /**
     * Set whether to use full power attacks or basic attacks
     */
    public void setUseFullPower(boolean useFullPower) {
        this.useFullPower = useFullPower;
    }
    
    /**
     * Check if Zalvilio should use full power attack system
     */
    private boolean shouldUseFullPower() {
        // Check mode set by player, don't care about experience
        return useFullPower;
    }
    
    /**
     * Apply basic attack damage (not using special attacks)
     */
    private void applyBasicAttackDamage(LivingEntity target, float multiplier) {
        // Calculate basic damage based on Zalvilio's Attack Damage attribute
        float extraDamage = (float) this.m_21133_(Attributes.f_22281_) * multiplier;
        target.m_6469_(this.m_9236_().m_269111_().m_269425_(), extraDamage);
    }
    
    /**
     * Reset summoner hit count and counter
     */
    public void resetSummonerHitCount() {
        if (summonerHitCount > 0) {
            summonerHitCount = 0;
            lastHitTimer = 0;
        }
    }
    
    /**
     * Check if Zalvilio can use special attacks (cooldown)
     */
    public boolean canUseSpecialAttack() {
        // This compares entity tick counts: a special attack is allowed once 40 ticks have passed
        // since the last mark.
        return (this.f_19797_ - lastSpecialAttackTime) >= SPECIAL_ATTACK_COOLDOWN;
    }
    
    /**
     * Mark time of using special attack
     */
    public void markSpecialAttackUsed() {
        lastSpecialAttackTime = this.f_19797_;
    }
    
    /**
     * Check if Zalvilio can start aggressive combat
     */
    public boolean canStartAggressiveCombat() {
        return !hasBeenTriggered; // Can only be triggered once
    }
    
    /**
     * Mark Zalvilio has triggered aggressive combat
     */
    public void markAggressiveCombatStarted() {
        hasBeenTriggered = true;
    }
    
    /**
     * Reset combat trigger state
     */
    public void resetAggressiveCombat() {
        hasBeenTriggered = false;
    }
    
    /**
     * Broadcast message to all players on server
     */
    @Override
    public void m_213846_(Component message) {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_7654_().m_6846_().m_240416_(message, false);
        }
    }
    
    
    /**
     * Perform special attack at target position
     */
    public void performSpecialAttackAt(Vec3 targetPos, int attackType) {
        if (this.m_9236_().f_46443_) return;
        
        // Perform corresponding special attack at target position
        switch (attackType) {
            case 1 -> performLightningStorm(targetPos);
            case 2 -> performExplosionBarrage(targetPos);
            case 3 -> performCloneAttackAt(targetPos);
            case 4 -> rainFireChargesAt(targetPos);
            case 5 -> rainWitherSkullsAt(targetPos);
            case 6 -> performZalvilioSwarm(targetPos);
            default -> performLightningStorm(targetPos); // Default attack
        }
    }
    
    /**
     * Sequential Lightning Storm - 5 circular lightning floods
     */
    private void performLightningStorm(Vec3 targetPos) {
        // Only use full power
        if (!shouldUseFullPower()) {
            return; // Do not use special attack if not full power
        }
        
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Create lightning flood sequence: 20 -> 15 -> 10 -> 5 -> 1 blocks
            int[] radii = {20, 15, 10, 5, 1};
            
            long currentTick = serverLevel.m_46467_();
            
            // Execute first wave immediately
            LightningStormController.executeLightningWave(serverLevel, targetPos, radii[0], 1, (ServerPlayer) summoner);
            
            // Create controller to manage subsequent waves
            LightningStormController storm = new LightningStormController(
                serverLevel, targetPos, radii, (ServerPlayer) summoner, currentTick
            );
            // The controller cast assumes the summoner is a ServerPlayer; a null summoner passes
            // through as null.
            serverLevel.m_7967_(storm);
        }
    }
    
    /**
     * Controller to execute Lightning Storm waves
     */
    public static class LightningStormController extends Entity {
        private final Vec3 targetPos;
        private final int[] radii;
        private final ServerPlayer summoner;
        private final long startTick;
        private int currentWave = 1;
        
        public LightningStormController(ServerLevel level, Vec3 targetPos, int[] radii, ServerPlayer summoner, long startTick) {
            super(EntityType.f_20529_, level);
            this.targetPos = targetPos;
            this.radii = radii;
            this.summoner = summoner;
            this.startTick = startTick;
            this.m_6842_(true);
            this.m_20242_(true);
            this.m_20331_(true);
            this.m_20225_(true);
        }
        
        @Override
        public void m_8119_() {
            super.m_8119_();
            
            if (this.m_9236_().f_46443_) return;
            
            long currentTick = this.m_9236_().m_46467_();
            // Wave n is due at startTick + n * 10. If ticks are missed, only one wave fires per
            // tick.
            long targetTick = startTick + (currentWave * 10); // Execute each wave every 10 ticks
            
            if (currentTick >= targetTick && currentWave < radii.length) {
                // Execute flood wave
                executeLightningWave((ServerLevel) this.m_9236_(), targetPos, radii[currentWave], currentWave + 1, summoner);
                currentWave++;
            }
            
            // Remove controller after executing all waves
            if (currentWave >= radii.length) {
                this.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
        
        @Override
        protected void m_8097_() {
            // Empty method - no data to sync
        }
        
        @Override
        protected void m_7380_(CompoundTag tag) {
            // Empty method - no data to save
        }
        
        @Override
        protected void m_7378_(CompoundTag tag) {
            // Empty method - no data to load
        }
        
        /**
         * Execute a single flood wave
         */
        private static void executeLightningWave(ServerLevel serverLevel, Vec3 targetPos, int radius, int waveNumber, ServerPlayer summoner) {
            // Create 10 lightning strikes in a circle at current radius
            for (int i = 0; i < 10; i++) {
                // Ten strikes 36 degrees apart. The y is raised by a random 0 to 5 blocks per
                // strike.
                double angle = i * 2 * Math.PI / 10.0D; // Distribute evenly around
                double x = targetPos.f_82479_ + Math.cos(angle) * radius;
                double z = targetPos.f_82481_ + Math.sin(angle) * radius;
                double y = targetPos.f_82480_ + serverLevel.f_46441_.m_188500_() * 5.0D;
                
                BlockPos strikePos = BlockPos.m_274561_(x, y, z);
                
                // Create and strike natural lightning
                LightningBolt lightning = new LightningBolt(EntityType.f_20465_, serverLevel);
                lightning.m_6034_(strikePos.m_123341_(), strikePos.m_123342_(), strikePos.m_123343_());
                serverLevel.m_7967_(lightning);
            }
        }
    }
    
    /**
     * Systematic Attack with Clones - Guardian Laser and Sonic Wave
     */
    public static class CloneAttackController extends Entity {
        private final Vec3 targetPos;
        private final ServerPlayer summoner;
        private final long startTick;
        private int currentAttack = 0;
        private final int totalAttacks = 5; // 5 Guardian attacks + 5 Warden attacks
        private final int attackInterval = 40; // 2 seconds between attacks
        private boolean clonesRemoved = false;
        
        public CloneAttackController(ServerLevel level, Vec3 targetPos, ServerPlayer summoner, long startTick) {
            super(EntityType.f_20529_, level);
            this.targetPos = targetPos;
            this.summoner = summoner;
            this.startTick = startTick;
            this.m_6842_(true);
            this.m_20242_(true);
            this.m_20331_(true);
            this.m_20225_(true);
        }
        
        @Override
        public void m_8119_() {
            super.m_8119_();
            
            if (this.m_9236_().f_46443_) return;
            
            long currentTick = this.m_9236_().m_46467_();
            // Attack k fires at startTick + k * 40, so the five pairs land at 0, 40, 80, 120 and
            // 160 ticks after start.
            long targetTick = startTick + (currentAttack * attackInterval);
            
            if (currentTick >= targetTick && currentAttack < totalAttacks) {
                // Execute Guardian + Warden attack pair
                executeGuardianLaser((ServerLevel) this.m_9236_(), targetPos, currentAttack + 1);
                executeSonicWave((ServerLevel) this.m_9236_(), targetPos, currentAttack + 1);
                currentAttack++;
            }
            
            // Remove clones after 10 seconds (200 ticks) + 1 second delay (20 ticks)
            if (currentAttack >= totalAttacks && !clonesRemoved) {
                // Clean-up waits until startTick + 220, well after the last attack pair at +160.
                long cloneRemovalTick = startTick + 200L + 20L; // 200 ticks for attacks + 20 ticks delay
                if (currentTick >= cloneRemovalTick) {
                    removeClones();
                    clonesRemoved = true;
                }
            }
            
            // Remove controller after clones are removed
            if (clonesRemoved) {
                this.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
        
        @Override
        protected void m_8097_() {
            // Empty method - no data to sync
        }
        
        @Override
        protected void m_7380_(CompoundTag tag) {
            // Empty method - no data to save
        }
        
        @Override
        protected void m_7378_(CompoundTag tag) {
            // Empty method - no data to load
        }
        
        /**
         * Execute Guardian vertical laser at target position
        */
        private void executeGuardianLaser(ServerLevel serverLevel, Vec3 targetPos, int waveNumber) {
            performGuardianLaserAttack(serverLevel, targetPos);
        }
        
        /**
         * Execute Warden sonic wave at target position
        */
        private void executeSonicWave(ServerLevel serverLevel, Vec3 targetPos, int waveNumber) {
            performSonicWaveAttack(serverLevel, targetPos);
        }
        
        /**
         * Perform Guardian laser attack at target position
        */
        private void performGuardianLaserAttack(ServerLevel serverLevel, Vec3 targetPos) {
            // Create AOE attack in an area around the target
            AABB targetArea = new AABB(
                targetPos.f_82479_ - 3.0D, targetPos.f_82480_, targetPos.f_82481_ - 3.0D,
                targetPos.f_82479_ + 3.0D, targetPos.f_82480_ + 3.0D, targetPos.f_82481_ + 3.0D
            );
            
            List<LivingEntity> entities = this.m_9236_().m_45976_(LivingEntity.class, targetArea);
            
            for (LivingEntity entity : entities) {
                // Hidden entities of the controller type are skipped so the damage only hits real
                // targets.
                if (entity.m_6095_() == EntityType.f_20529_ && entity.m_20145_()) {
                    continue; // Skip entities being used as controllers
                }
                
                // Deal magic damage with Guardian laser effect
                entity.m_6469_(this.m_9236_().m_269111_().m_269425_(), 6.0F); // 3 hearts damage
                
                // Particle effects
                serverLevel.m_8767_(ParticleTypes.f_123795_, 
                    entity.m_20185_(), entity.m_20186_() + entity.m_20192_(), entity.m_20189_(), 10, 1.0D, 1.0D, 1.0D, 0.1D);
                
                serverLevel.m_8767_(ParticleTypes.f_175830_, 
                    entity.m_20185_(), entity.m_20186_() + entity.m_20192_(), entity.m_20189_(), 5, 0.5D, 0.5D, 0.5D, 0.1D);
            }
            
            // Play Guardian sound
            serverLevel.m_5594_(null, BlockPos.m_274446_(targetPos), 
                SoundEvents.f_12001_, 
                SoundSource.HOSTILE, 1.0F, 1.0F);
        }
        
        
        /**
         * Remove Zalvilio clones in the area
         **/
        private void removeClones() {
            // Find and remove all Zalvilio clones in area
            AABB searchArea = new AABB(
                targetPos.f_82479_ - 20.0D, targetPos.f_82480_ - 5.0D, targetPos.f_82481_ - 20.0D,
                targetPos.f_82479_ + 20.0D, targetPos.f_82480_ + 5.0D, targetPos.f_82481_ + 20.0D
            );
            
            List<ZalvilioCloneEntity> cloneEntities = this.m_9236_().m_45976_(ZalvilioCloneEntity.class, searchArea);
            
            for (ZalvilioCloneEntity clone : cloneEntities) {
                // Remove clone completely
                clone.m_6469_(this.m_9236_().m_269111_().m_269341_(), Float.MAX_VALUE);
                clone.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
        
        /**
         * Perform Warden sonic wave attack at target position
         **/
        private void performSonicWaveAttack(ServerLevel serverLevel, Vec3 targetPos) {
            // First, show sonic effects on Orekus in the area that have no summoner
            AABB searchArea = new AABB(
                targetPos.f_82479_ - 20.0D, targetPos.f_82480_ - 5.0D, targetPos.f_82481_ - 20.0D,
                targetPos.f_82479_ + 20.0D, targetPos.f_82480_ + 5.0D, targetPos.f_82481_ + 20.0D
            );
            
            List<ZalvilioEntity> zalvilioEntities = this.m_9236_().m_45976_(ZalvilioEntity.class, searchArea);
            
            for (ZalvilioEntity zalvilio : zalvilioEntities) {
                // Only Orekus without a summoner show the sonic visuals. This adds no damage.
                if (zalvilio.m_6095_() != EntityType.f_20529_ && zalvilio.getSummoner() == null) {
                    Vec3 zalvilioPos = zalvilio.m_20182_();
                    Vec3 direction = targetPos.m_82546_(zalvilioPos).m_82541_();
                    
                    // Create particles towards the target
                    serverLevel.m_8767_(ParticleTypes.f_235902_, 
                        zalvilioPos.f_82479_, zalvilioPos.f_82480_ + 1.0D, zalvilioPos.f_82481_, 5, direction.f_82479_ * 2.0D, direction.f_82480_ * 2.0D, direction.f_82481_ * 2.0D, 0.1D);
                    
                    // Play sonic boom sound
                    zalvilio.m_5496_(SoundEvents.f_215771_, 1.0F, 1.0F);
                }
            }
            
            // Now create AOE attack for regular entities
            AABB targetAreaForDamage = new AABB(
                targetPos.f_82479_ - 3.0D, targetPos.f_82480_, targetPos.f_82481_ - 3.0D,
                targetPos.f_82479_ + 3.0D, targetPos.f_82480_ + 3.0D, targetPos.f_82481_ + 3.0D
            );
            
            List<LivingEntity> entities = this.m_9236_().m_45976_(LivingEntity.class, targetAreaForDamage);
            
            for (LivingEntity entity : entities) {
                if (entity.m_6095_() == EntityType.f_20529_ && entity.m_20145_()) {
                    continue; // Skip entities being used as controllers
                }
                
                // Deal magic damage with sonic wave effect
                entity.m_6469_(this.m_9236_().m_269111_().m_269425_(), 8.0F); // 4 hearts damage
                
                // Sonic wave particle effect
                serverLevel.m_8767_(ParticleTypes.f_235902_, 
                    entity.m_20185_(), entity.m_20186_() + entity.m_20192_(), entity.m_20189_(), 15, 1.0D, 1.0D, 1.0D, 0.2D);
                
                // Knockback effect
                Vec3 knockback = entity.m_20182_().m_82546_(targetPos).m_82541_().m_82490_(2.0D);
                entity.m_20334_(knockback.f_82479_, 0.5D, knockback.f_82481_);
                entity.f_19864_ = true;
            }
            
        }
    }
    
    /**
     * Controller to remove swarm clones after 10 seconds
     */
    public static class SwarmController extends Entity {
        private final Vec3 targetPos;
        private final ServerPlayer summoner;
        private final long startTick;
        private boolean swarmRemoved = false;
        private final int swarmDuration = 200; // 10 seconds
        
        public SwarmController(ServerLevel level, Vec3 targetPos, ServerPlayer summoner, long startTick) {
            super(EntityType.f_20529_, level);
            this.targetPos = targetPos;
            this.summoner = summoner;
            this.startTick = startTick;
            this.m_6842_(true);
            this.m_20242_(true);
            this.m_20331_(true);
            this.m_20225_(true);
        }
        
        @Override
        public void m_8119_() {
            super.m_8119_();
            
            if (this.m_9236_().f_46443_) return;
            
            long currentTick = this.m_9236_().m_46467_();
            // Swarm clones are removed 200 ticks (10 seconds) after the controller's start tick.
            long removalTick = startTick + swarmDuration;
            
            // Remove swarm orekus after 10 seconds
            if (currentTick >= removalTick && !swarmRemoved) {
                // Remove all orekus in swarm
                removeSwarm();
                swarmRemoved = true;
            }
            
            // Remove controller after swarm is removed
            if (swarmRemoved) {
                this.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
        
        @Override
        protected void m_8097_() {
            // Empty method - no data to sync
        }
        
        @Override
        protected void m_7380_(CompoundTag tag) {
            // Empty method - no data to save
        }
        
        @Override
        protected void m_7378_(CompoundTag tag) {
            // Empty method - no data to load
        }
        
        
        /**
         * Remove all Orekus in swarm
         */
        private void removeSwarm() {
            // Find and remove all Zalvilio clones in area
            AABB searchArea = new AABB(
                targetPos.f_82479_ - 30.0D, targetPos.f_82480_ - 10.0D, targetPos.f_82481_ - 30.0D,
                targetPos.f_82479_ + 30.0D, targetPos.f_82480_ + 10.0D, targetPos.f_82481_ + 30.0D
            );
            
            List<ZalvilioCloneEntity> cloneEntities = this.m_9236_().m_45976_(ZalvilioCloneEntity.class, searchArea);
            
            for (ZalvilioCloneEntity clone : cloneEntities) {
                // Remove clone completely
                clone.m_6469_(this.m_9236_().m_269111_().m_269341_(), Float.MAX_VALUE);
                clone.m_142687_(Entity.RemovalReason.DISCARDED);
            }
            
        }
    }
    
    
    /**
     * Explosion barrage - 5 strong explosions
     */
    private void performExplosionBarrage(Vec3 targetPos) {
        // Only use full power
        if (!shouldUseFullPower()) {
            return; // Do not use special attack if not full power
        }
        
        Level level = this.m_9236_();
        
        // Explosion barrage with 5 randomly exploding charges in target area
        for (int i = 0; i < 5; i++) {
            // (random - 0.5) * 15 spreads each blast up to 7.5 blocks either way on x and z, and
            // up to 5 blocks above.
            double x = targetPos.f_82479_ + (level.f_46441_.m_188500_() - 0.5D) * 15.0D;
            double z = targetPos.f_82481_ + (level.f_46441_.m_188500_() - 0.5D) * 15.0D;
            double y = targetPos.f_82480_ + level.f_46441_.m_188500_() * 5.0D;
            
            level.m_254849_(this, x, y, z, 6.0F, Level.ExplosionInteraction.BLOCK);
        }
    }
    
    /**
     * Spawn 10 clones around target and start a clone attack controller
     */
    private void performCloneAttackAt(Vec3 targetPos) {
        // Only use full power
        if (!shouldUseFullPower()) {
            return; // Do not use special attack if not full power
        }
        
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Create 10 clones around target
            for (int i = 0; i < 10; i++) {
                double angle = i * 2 * Math.PI / 10.0D; // Distribute evenly around
                double radius = 8.0D; // Distance from target
                
                double x = targetPos.f_82479_ + Math.cos(angle) * radius;
                double z = targetPos.f_82481_ + Math.sin(angle) * radius;
                // Each clone is placed at the higher of the target's y and the motion-blocking
                // surface, so it is never spawned below the target.
                double y = Math.max(targetPos.f_82480_, serverLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING, 
                    BlockPos.m_274561_(x, 0, z).m_123341_(), BlockPos.m_274561_(x, 0, z).m_123343_()));
                
                // Create Zalvilio clone
                ZalvilioCloneEntity clone = ZalvilioMod.ZALVILIO_CLONE_ENTITY.get().m_20615_(serverLevel);
                if (clone != null) {
                    // Place clone at calculated position
                    clone.m_6034_(x, y, z);
                    clone.m_6518_(serverLevel, serverLevel.m_6436_(BlockPos.m_274561_(x, y, z)), 
                        MobSpawnType.COMMAND, null, null);
                    
                    serverLevel.m_7967_(clone);
                }
                
                // Make clone visible, affected by gravity and not silent
                if (clone != null) {
                    clone.m_6842_(false);
                    clone.m_20242_(false);
                    clone.m_20225_(false);
                }
            }
            
            int lockOnDelay = 20; // 1 second delay for clones to lock position
            // The task is empty, so it only takes up a scheduler slot and has no effect.
            serverLevel.m_7654_().m_6937_(new TickTask(serverLevel.m_7654_().m_129921_() + lockOnDelay, () -> {
            }));
            
            // Schedule synchronized clone attacks (3 seconds from now)
            int attackStartDelay = 60; // 3 seconds delay for cloned attacks
            long currentTick = serverLevel.m_46467_();
            
            // Create controller to manage synchronized attacks
            CloneAttackController controller = new CloneAttackController(
                serverLevel, targetPos, (ServerPlayer) summoner, 
                currentTick + attackStartDelay
            );
            serverLevel.m_7967_(controller);
        }
    }
    
    /**
     * Zalvilio Swarm - 20 clones that spawn around target
     */
    private void performZalvilioSwarm(Vec3 targetPos) {
        // Only use full power
        if (!shouldUseFullPower()) {
            return; // Do not use special attack if not full power
        }
        
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Create 20 Zalvilio clones around target
            for (int i = 0; i < 20; i++) {
                double angle = i * 2 * Math.PI / 20.0D; // Distribute evenly around
                double radius = 15.0D; // Distance from target
                
                double x = targetPos.f_82479_ + Math.cos(angle) * radius;
                double z = targetPos.f_82481_ + Math.sin(angle) * radius;
                double y = Math.max(targetPos.f_82480_, serverLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING, 
                    BlockPos.m_274561_(x, 0, z).m_123341_(), BlockPos.m_274561_(x, 0, z).m_123343_()));
                
                // Create Zalvilio clone
                ZalvilioCloneEntity clone = ZalvilioMod.ZALVILIO_CLONE_ENTITY.get().m_20615_(serverLevel);
                if (clone != null) {
                    // Place clone at calculated position
                    clone.m_6034_(x, y, z);
                    clone.m_6518_(serverLevel, serverLevel.m_6436_(BlockPos.m_274561_(x, y, z)), 
                        MobSpawnType.COMMAND, null, null);
                    
                    serverLevel.m_7967_(clone);
                }
            }
            
            // Create controller to remove swarms after 10 seconds
            long currentTick = serverLevel.m_46467_();
            SwarmController controller = new SwarmController(serverLevel, targetPos, (ServerPlayer) summoner, currentTick);
            serverLevel.m_7967_(controller);
            
        }
    }
    
    /**
     * Remove Water Prison structure at position
     */
    private void clearWaterPrisonAt(BlockPos targetPos) {
        Level level = this.m_9236_();
        
        // Remove water from the shell of a 5x5x5 cube at position
        for (int x = -2; x <= 2; x++) {
            for (int y = 0; y <= 4; y++) {
                for (int z = -2; z <= 2; z++) {
                    // Only remove edge blocks
                    if (x == -2 || x == 2 || z == -2 || z == 2 || y == 0 || y == 4) {
                        BlockPos waterPos = targetPos.m_7918_(x, y, z);
                        if (level.m_8055_(waterPos).m_60713_(Blocks.f_49990_)) {
                            level.m_7731_(waterPos, Blocks.f_50016_.m_49966_(), 3);
                        }
                    }
                }
            }
        }
        
    }
    
    /**
     * Summon 10 deadly fire charges around target position
     */
    private void rainFireChargesAt(Vec3 targetPos) {
        // Only use full power
        if (!shouldUseFullPower()) {
            return; // Do not use special attack if not full power
        }
        
        Level level = this.m_9236_();
        
        // First, remove existing fire charges in the area
        if (level instanceof ServerLevel serverLevel) {
            AABB cleanupArea = new AABB(
                targetPos.f_82479_ - 20.0D, targetPos.f_82480_ - 10.0D, targetPos.f_82481_ - 20.0D,
                targetPos.f_82479_ + 20.0D, targetPos.f_82480_ + 20.0D, targetPos.f_82481_ + 20.0D
            );
            
            // Older fireballs within 20 blocks horizontally (10 below, 20 above) are removed
            // first, so repeated casts do not pile up.
            List<DragonFireball> existingFireballs = serverLevel.m_45976_(DragonFireball.class, cleanupArea);
            for (DragonFireball fireball : existingFireballs) {
                fireball.m_6469_(level.m_269111_().m_269341_(), Float.MAX_VALUE);
                fireball.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
        
        // Create 10 fire charges around target area
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            for (int i = 0; i < 10; i++) {
                // Calculate random position around target
                double x = targetPos.f_82479_ + (level.f_46441_.m_188500_() - 0.5D) * 10.0D;
                double z = targetPos.f_82481_ + (level.f_46441_.m_188500_() - 0.5D) * 10.0D;
                double y = targetPos.f_82480_ + 20.0D + level.f_46441_.m_188500_() * 10.0D; // Spawn high above
                
                // Create DragonFireball with high downward speed
                DragonFireball fireball = new DragonFireball(EntityType.f_20561_, serverLevel);
                fireball.m_6034_(x, y, z);
                fireball.m_20334_(0.0D, -3.0D, 0.0D); // Fast downward movement
                fireball.m_20242_(false); // Keep gravity enabled
                
                // Spawn the fire charge
                serverLevel.m_7967_(fireball);
            }
        }
    }
    
    /**
     * Summon 15-30 deadly wither skulls around target position
     */
    private void rainWitherSkullsAt(Vec3 targetPos) {
        // Only use full power
        if (!shouldUseFullPower()) {
            return; // Do not use special attack if not full power
        }
        
        Level level = this.m_9236_();
        
        // First, remove existing wither skulls in the area
        if (level instanceof ServerLevel serverLevel) {
            AABB cleanupArea = new AABB(
                targetPos.f_82479_ - 20.0D, targetPos.f_82480_ - 10.0D, targetPos.f_82481_ - 20.0D,
                targetPos.f_82479_ + 20.0D, targetPos.f_82480_ + 20.0D, targetPos.f_82481_ + 20.0D
            );
            
            List<WitherSkull> existingSkulls = serverLevel.m_45976_(WitherSkull.class, cleanupArea);
            for (WitherSkull skull : existingSkulls) {
                skull.m_6469_(level.m_269111_().m_269341_(), Float.MAX_VALUE);
                skull.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
        
        // Create 15-30 wither skulls around target area
        int skullCount = 15 + level.f_46441_.m_188503_(16); // 15-30 skulls
        
        for (int i = 0; i < skullCount; i++) {
            // Calculate random position around target
            double x = targetPos.f_82479_ + (level.f_46441_.m_188500_() - 0.5D) * 12.0D;
            double z = targetPos.f_82481_ + (level.f_46441_.m_188500_() - 0.5D) * 12.0D;
            double y = targetPos.f_82480_ + 15.0D + level.f_46441_.m_188500_() * 10.0D; // Spawn high above
            
            // Create WitherSkull with high downward speed
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                WitherSkull skull = new WitherSkull(EntityType.f_20498_, serverLevel);
                skull.m_6034_(x, y, z);
                skull.m_20334_(0.0D, -2.0D, 0.0D); // High downward speed
                
                // Spawn the wither skull
                serverLevel.m_7967_(skull);
            }
        }
    }
    
    /**
     * Called when the summoner hits an entity
     */
    public void onPlayerHitEntity(LivingEntity target) {
        if (summoner != null && target != null && target.m_6084_()) {
            // Only reset counter if hitting an entity other than this Zalvilio
            if (!target.equals(this)) {
                resetSummonerHitCount();
            }
            
            // Remember the summoner's target
            lastPlayerTarget = target;
            
            // If Zalvilio is not already in combat, start attacking target
            if (this.m_5448_() == null) {
                this.m_6710_(target);
            }
        }
    }
    
    
    
    /**
     * Force Zalvilio to walk
     */
    public void forceWalkMode() {
        // Do nothing - let Zalvilio move naturally
    }
    
    public void challengePlayer(Player player) {
        if (behavior != null) {
            behavior.challengePlayer(player);
        }
    }
    
    public void angerAtPlayer(Player player) {
        if (behavior != null) {
            behavior.angerAtPlayer(player);
        }
    }
    
    private void checkPlayerDebts() {
        if (this.m_9236_().f_46443_) return;
        
        long currentTime = this.m_9236_().m_46467_();
        Iterator<Map.Entry<UUID, Long>> it = playerDebts.entrySet().iterator();
        
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            // 12000 ticks is 10 minutes. The entry is removed through the iterator either way, so
            // an offline player's debt is dropped without any consequence.
            if (currentTime - entry.getValue() > 12000) { // 10 minutes
                Player player = this.m_9236_().m_46003_(entry.getKey());
                if (player != null) {
                    applyDebtConsequence(player);
                }
                it.remove();
            }
        }
    }
    
    private void applyDebtConsequence(Player player) {
        // nextInt(6) returns 0 to 5, which matches the six cases below.
        int consequence = this.m_9236_().f_46441_.m_188503_(6);
        
        switch (consequence) {
            case 0 -> player.m_6469_(this.m_9236_().m_269111_().m_269425_(), 1000);
            case 1 -> teleportPlayerRandomly(player);
            case 2 -> trapPlayerInObsidian(player);
            case 3 -> applyDebuffEffects(player);
            case 4 -> spawnHostileMobs(player);
            case 5 -> {
                if (!this.m_9236_().f_46443_) {
                    BlockPos strikePos = BlockPos.m_274561_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                    LightningBolt lightning = new LightningBolt(EntityType.f_20465_, this.m_9236_());
                    lightning.m_6034_(strikePos.m_123341_(), strikePos.m_123342_(), strikePos.m_123343_());
                    this.m_9236_().m_7967_(lightning);
                }
            }
        }
    }
    
    private void teleportPlayerRandomly(Player player) {
        // The offset is -1000 to 999 blocks on x and z. The player lands on the surface of the
        // destination column.
        BlockPos randomPos = BlockPos.m_274561_(
            player.m_20185_() + (this.m_9236_().f_46441_.m_188503_(2000) - 1000),
            this.m_9236_().m_6924_(Heightmap.Types.WORLD_SURFACE, (int)player.m_20185_(), (int)player.m_20189_()),
            player.m_20189_() + (this.m_9236_().f_46441_.m_188503_(2000) - 1000)
        );
        player.m_6021_(randomPos.m_123341_(), this.m_9236_().m_6924_(Heightmap.Types.WORLD_SURFACE, randomPos.m_123341_(), randomPos.m_123343_()), randomPos.m_123343_());
    }
    
    private void trapPlayerInObsidian(Player player) {
        BlockPos pos = player.m_20183_();
        for (int x = -1; x <= 1; x++) {
            for (int y = 0; y <= 2; y++) {
                for (int z = -1; z <= 1; z++) {
                    // Every cell of the 3x3x3 block except the player's feet cell is filled, and
                    // that includes the head cell above it.
                    if (x != 0 || y != 0 || z != 0) {
                        this.m_9236_().m_7731_(pos.m_7918_(x, y, z), Blocks.f_50080_.m_49966_(), 3);
                    }
                }
            }
        }
    }
    
    private void applyDebuffEffects(Player player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 600, 2));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 600, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 600, 2));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 600, 2));
    }
    
    private void spawnHostileMobs(Player player) {
        for (int i = 0; i < 5; i++) {
            EntityType<?>[] hostileTypes = {
                EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20558_,
                EntityType.f_20479_, EntityType.f_20566_
            };
            
            EntityType<?> type = hostileTypes[this.m_9236_().f_46441_.m_188503_(hostileTypes.length)];
            Entity entity = type.m_20615_(this.m_9236_());
            if (entity instanceof Mob mob) {
                mob.m_6027_(
                    player.m_20185_() + this.m_9236_().f_46441_.m_188503_(10) - 5.0,
                    player.m_20186_(),
                    player.m_20189_() + this.m_9236_().f_46441_.m_188503_(10) - 5.0
                );
                this.m_9236_().m_7967_(mob);
            }
        }
    }
    
    // Methods to manage debts
    public void addPlayerDebt(UUID playerId) {
        // The debt stores the current game time. Adding it again restarts the 10-minute timer.
        playerDebts.put(playerId, this.m_9236_().m_46467_());
    }
    
    public boolean hasPlayerDebt(UUID playerId) {
        return playerDebts.containsKey(playerId);
    }
    
    public void removePlayerDebt(UUID playerId) {
        playerDebts.remove(playerId);
    }
    
    // Getters and Setters
    public void setChallenging(boolean challenging) {
        this.isChallenging = challenging;
    }
    
    public boolean isChallenging() {
        return isChallenging;
    }
    
    public void setAngry(boolean angry) {
        this.isAngry = angry;
    }
    
    public boolean isAngry() {
        return isAngry;
    }
    
    public ZalvilioAI getAI() {
        return ai;
    }
    
    public ZalvilioBehavior getBehavior() {
        return behavior;
    }
    
    public void setSummoner(Player player) {
        this.summoner = player;
    }
    
    public Player getSummoner() {
        return summoner;
    }
    
    public boolean isSummoner(Player player) {
        return summoner != null && summoner.equals(player);
    }
    
    public boolean isBerserkerMode() {
        // Berserker mode when health drops below 20%
        return this.m_21223_() < this.m_21233_() * 0.2;
    }
    
    public void performBerserkerAttack(LivingEntity target) {
        if (this.m_9236_().f_46443_) return;
        
        Level level = this.m_9236_();
        Vec3 targetPos = target.m_20182_();
        
        // Only use full power
        if (!shouldUseFullPower()) {
            // If not full power, only apply basic damage
            applyBasicAttackDamage(target, 0.5f);
            return;
        }
        
        // Full power mode: 6 deadly types (same as regular special attacks)
        int spAttack = level.f_46441_.m_188503_(6) + 1;
        
        switch (spAttack) {
            case 1 -> performLightningStorm(targetPos);
            case 2 -> performExplosionBarrage(targetPos);
            case 3 -> performCloneAttackAt(targetPos);
            case 4 -> rainFireChargesAt(targetPos);
            case 5 -> rainWitherSkullsAt(targetPos);
            case 6 -> performZalvilioSwarm(targetPos);
        }
    }
    
    // Zalvilio makes no sounds
    @Override
    protected SoundEvent m_7515_() {
        // Returning null for these sounds leaves Zalvilio silent.
        return null;
    }
    
    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return null;
    }
    
    @Override
    protected SoundEvent m_5592_() {
        return null;
    }
    
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // The two flags, the summoner and the debts are written to the save; hit counters,
        // cooldowns and power mode are not stored, so they start from their field defaults after a
        // reload.
        compound.m_128379_("isChallenging", isChallenging);
        compound.m_128379_("isAngry", isAngry);
        if (summoner != null) {
            compound.m_128362_("Summoner", summoner.m_20148_());
        }
        CompoundTag debts = new CompoundTag();
        playerDebts.forEach((playerId, time) -> debts.m_128356_(playerId.toString(), time));
        compound.m_128365_("Debts", debts);
    }
    
    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        isChallenging = compound.m_128471_("isChallenging");
        isAngry = compound.m_128471_("isAngry");
        // The summoner is found among the players in the level when Zalvilio is loaded.
        if (compound.m_128403_("Summoner")) {
            summoner = this.m_9236_().m_46003_(compound.m_128342_("Summoner"));
        }
        CompoundTag debts = compound.m_128469_("Debts");
        for (String playerId : debts.m_128431_()) {
            playerDebts.put(UUID.fromString(playerId), debts.m_128454_(playerId));
        }
    }
}
