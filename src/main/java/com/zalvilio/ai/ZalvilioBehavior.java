package com.zalvilio.ai;

import com.zalvilio.ZalvilioCommand;
import com.zalvilio.ZalvilioMod;
import com.zalvilio.entity.ZalvilioEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Turns chat requests from a player into actions by one Zalvilio, and runs its timed attack patterns
 * on the server tick queue. Every delayed step is a TickTask queued on the server, so a delay
 * counts server ticks, 20 to a second.
 */
public class ZalvilioBehavior {
    private final ZalvilioEntity zalvilio;
    private final Random random = new Random();
    
    public ZalvilioBehavior(ZalvilioEntity zalvilio) {
        this.zalvilio = zalvilio;
    }
    
    /**
     * Matching is on the whole lowercased message, apart from the insult check, which looks for a
     * word anywhere in it. Order matters: an apology is checked before insults, so "sorry, idiot"
     * counts as an apology, while "i'm sorry you fool" falls through to the insult check and
     * angers Zalvilio. A message matching nothing here is passed on to processHelpRequest with its
     * original case.
     */
    public void processRequest(Player player, String request) {
        String lowerRequest = request.toLowerCase();
        
        // Special commands
        if (lowerRequest.equals("daddy zalvilio help me") || lowerRequest.equals("god daddy zalvilio please come to my aid")) {
            handleSummonRequest(player);
            return;
        }
        
        if (lowerRequest.equals("please let's start training") || lowerRequest.equals("let's start training")) {
            challengePlayer(player);
            return;
        }
        
        if (isApology(lowerRequest)) {
            handleApology(player);
            return;
        }
        
        if (isDisrespectful(lowerRequest)) {
            angerAtPlayer(player);
            return;
        }
        
        // Hunger requests
        if (lowerRequest.equals("please feed me") || lowerRequest.equals("please give me food") || lowerRequest.equals("please give me an apple") || lowerRequest.equals("i need food") || lowerRequest.equals("can i have some food")) {
            handleHungerRequest(player);
            return;
        }
        
        // Training stop requests
        if (lowerRequest.equals("i'm done training") || lowerRequest.equals("please stop training") || lowerRequest.equals("i want to stop") || lowerRequest.equals("that's enough training")) {
            handleTrainingStop(player);
            return;
        }
        
        // Other requests
        processHelpRequest(player, request);
    }
    
    /**
     * Moves Zalvilio to the player's exact coordinates and records a debt under the player's UUID.
     */
    private void handleSummonRequest(Player player) {
        // Teleport to player's location
        zalvilio.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        
        // Add player to debt system
        zalvilio.addPlayerDebt(player.m_20148_());
    }
    
    public void challengePlayer(Player player) {
        zalvilio.setChallenging(true);
        zalvilio.m_6710_(player);
    }
    
    /**
     * Returns early when the player's type equals Zalvilio's own type, so nothing of Zalvilio's kind
     * starts the loop against itself.
     */
    public void angerAtPlayer(Player player) {
        if (player.m_6095_() == zalvilio.m_6095_()) {
            return; // Can't anger at another Zalvilio
        }
        zalvilio.setAngry(true);
        zalvilio.m_6710_(player);
        
        // Start aggressive combat with random attack intervals
        startAggressiveCombat(player);
    }
    
    /**
     * Only exact whole-message matches count; "sorry!" or "i'm sorry zalvilio" are not apologies.
     */
    private boolean isApology(String message) {
        return message.equals("i'm sorry") || message.equals("sorry") || 
               message.equals("my bad") || message.equals("my mistake") ||
               message.equals("oops") || message.equals("it was an accident") ||
               message.equals("forgive me") || message.equals("please forgive me") ||
               message.equals("my apologies");
    }
    
    /**
     * Calms Zalvilio only toward the player it is targeting. When it is angry at that player, the
     * anger, the target, the combat state and the debt are all cleared. When it targets the player
     * without anger, only the target is dropped. A player who is not the target changes nothing.
     */
    private void handleApology(Player player) {
        if (zalvilio.isAngry() && zalvilio.m_5448_() != null && zalvilio.m_5448_().equals(player)) {
            zalvilio.setAngry(false);
            zalvilio.m_6710_(null);
            zalvilio.resetAggressiveCombat(); // Reset aggressive combat state
            zalvilio.removePlayerDebt(player.m_20148_());
        } else if (zalvilio.m_5448_() != null && zalvilio.m_5448_().equals(player)) {
            // Stop targeting if not angry
            zalvilio.m_6710_(null);
        }
    }
    
    /**
     * Every request that reaches here is passed on to the AI, whether or not one of the exact
     * phrases matched. A matched phrase therefore runs its handler and is also passed on.
     */
    private void processHelpRequest(Player player, String request) {
        if (zalvilio.hasPlayerDebt(player.m_20148_())) {
        }
        
        String lowerRequest = request.toLowerCase();
        
        // Specific request handling based on exact requests
        if (lowerRequest.equals("please take me to the last place i died")) {
            handleLastDeathTeleport(player);
        } else if (lowerRequest.equals("please take me somewhere safe")) {
            handleSafeLocationTeleport(player);
        } else if (lowerRequest.equals("please take me home")) {
            handleHomeTeleport(player);
        } else if (lowerRequest.equals("please flatten the area")) {
            handleFlattenArea(player);
        } else if (lowerRequest.equals("please remove the next thing that hits me from existence")) {
            handleOneShotProtection(player);
        } else if (lowerRequest.equals("please give me items")) {
            // The handler looks for "food", "tools" or "blocks" in the text, but this branch runs
            // only on the exact phrase "please give me items", which holds none of them, so no
            // item is given from here.
            handleItemRequest(player, request);
        } else if (lowerRequest.equals("please kill something")) {
            handleKillRequest(player, request);
        } else if (lowerRequest.equals("please teleport me")) {
            handleTeleportRequest(player, request);
        } else if (lowerRequest.equals("please heal me")) {
            handleHealRequest(player);
        } else if (lowerRequest.equals("please come protect me")) {
            handleProtectRequest(player);
        }
        
        // Pass the request on to Zalvilio's AI
        zalvilio.getAI().setPlayerRequest(request);
    }
    
    /**
     * Takes 2 XP first, and gives nothing when the deduction fails. Only a ServerPlayer gets the
     * food.
     */
    private void handleHungerRequest(Player player) {
        // Check if player has enough XP (costs 2)
        if (!checkXPAndDeduct(player, 2)) {
            return; // Not enough XP, request rejected
        }
        
        // Hunger request: give a random food item
        if (player instanceof ServerPlayer serverPlayer) {
            // Choose randomly between apple, golden apple and enchanted golden apple
            double random = Math.random();
            ItemStack food;
            String message;
            
            if (random < 0.01) {
                // 1% chance - Enchanted Golden Apple (ultra rare)
                food = new ItemStack(Items.f_42437_, 1);
                message = "\u00a76A divine enchanted golden apple! You are truly blessed by my power!";
            } else if (random < 0.30) {
                // 29% chance - Golden Apple
                food = new ItemStack(Items.f_42436_, 1);
                message = "\u00a7eA golden apple for my worthy summoner!";
            } else {
                // 70% chance - Regular Apple (common)
                food = new ItemStack(Items.f_42410_, 1);
                message = "\u00a7aA simple apple to satisfy your hunger.";
            }
            
            if (serverPlayer.m_150109_().m_36054_(food)) {
            }
        }
    }
    
    /**
     * Only clears the challenge flag; the target set by challengePlayer is left as it is.
     */
    private void handleTrainingStop(Player player) {
        // If Zalvilio is currently challenging, stop the challenge
        if (zalvilio.isChallenging()) {
            zalvilio.setChallenging(false);
        }
    }
    
    private void handleDiamondRequest(Player player) {
        // Handle diamond request
        if (player instanceof ServerPlayer serverPlayer) {
            ItemStack diamond = new ItemStack(Items.f_42415_, 5);
            if (serverPlayer.m_150109_().m_36054_(diamond)) {
            }
        }
    }
    
    private void handleItemRequest(Player player, String request) {
        // Handle item request
        if (request.toLowerCase().contains("food")) {
            givePlayerItem(player, Items.f_42580_, 10);
        } else if (request.toLowerCase().contains("tools")) {
            givePlayerItem(player, Items.f_42390_, 1);
            givePlayerItem(player, Items.f_42388_, 1);
        } else if (request.toLowerCase().contains("blocks")) {
            givePlayerItem(player, Items.f_41905_, 64);
        }
    }
    
    private void givePlayerItem(Player player, Item item, int count) {
        // Give items to player
        if (player instanceof ServerPlayer serverPlayer) {
            ItemStack itemStack = new ItemStack(item, count);
            if (serverPlayer.m_150109_().m_36054_(itemStack)) {
            }
        }
    }
    
    /**
     * Looks for monsters in the player's box grown by 20 blocks on every side, and hits each
     * living one for 1000 damage using the source from the level's damage-source factory.
     */
    private void handleKillRequest(Player player, String request) {
        // Handle kill request
        List<Monster> nearbyHostiles = zalvilio.m_9236_().m_45976_(Monster.class, player.m_20191_().m_82400_(20.0));
        if (!nearbyHostiles.isEmpty()) {
            for (Monster hostile : nearbyHostiles) {
                if (hostile.m_6084_()) {
                    hostile.m_6469_(zalvilio.m_9236_().m_269111_().m_269425_(), 1000.0F);
                }
            }
        }
    }
    
    /**
     * The player moves only when the AI finds a position; a null result leaves the player where
     * they are.
     */
    private void handleTeleportRequest(Player player, String request) {
        // Handle teleport request
        BlockPos safePos = zalvilio.getAI().findSafeTeleportLocation(player);
        if (safePos != null) {
            player.m_6021_(safePos.m_123341_(), safePos.m_123342_(), safePos.m_123343_());
        }
    }
    
    /**
     * Refused while Zalvilio is angry at this same player. Otherwise this fills health to max, sets
     * food to 20 and saturation to 20, clears every effect, and then adds the blessing for 400
     * ticks (20 s). The blessing is added after the clear so it is not removed too.
     */
    private void handleHealRequest(Player player) {
        // Handle heal request - ignore if Zalvilio is currently attacking the player
        if (zalvilio.isAngry() && zalvilio.m_5448_() != null && zalvilio.m_5448_().equals(player)) {
            // Ignore heal request if Zalvilio is currently attacking this player
            return;
        }
        player.m_21153_(player.m_21233_());
        // Also restore hunger and saturation for a complete restoration
        player.m_36324_().m_38705_(20);
        player.m_36324_().m_38717_(20.0F);
        // Remove all effects
        player.m_21219_();
        player.m_7292_(new MobEffectInstance(ZalvilioMod.ZALVILIO_BLESSING.get(), 400, 0));
    }
    
    /**
     * Needs 10 or more experience levels. A living Zalvilio binds to this player only when it has no
     * summoner yet, and always moves to the player. Otherwise a new Zalvilio is summoned, but only
     * for a ServerPlayer.
     */
    private void handleProtectRequest(Player player) {
        // Check if player has at least 10 levels
        if (player.f_36078_ < 10) {
            player.m_213846_(Component.m_237113_("\u00a7cYou need at least 10 experience levels to summon Zalvilio!"));
            return;
        }
        
        // Check if Zalvilio is already summoned
        if (zalvilio != null && zalvilio.m_6084_()) {
            // Zalvilio is already summoned, just bind to this player
            if (zalvilio.getSummoner() == null) {
                zalvilio.setSummoner(player);
            }
            zalvilio.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        } else {
            // Summon new Zalvilio
            if (player instanceof ServerPlayer serverPlayer) {
                ZalvilioCommand.summonZalvilioForPlayer(serverPlayer);
            }
        }
    }
    
    /**
     * Substring match, so a word inside a longer word also counts; for example "weak" matches
     * "weakness".
     */
    private boolean isDisrespectful(String request) {
        // Check for disrespectful keywords
        String[] disrespectfulWords = {
            "stupid", "idiot", "dumb", "useless", "weak", "pathetic", 
            "worthless", "trash", "garbage", "fool", "moron"
        };
        
        for (String word : disrespectfulWords) {
            if (request.contains(word)) {
                return true;
            }
        }
        
        return false;
    }
    
    private void startAggressiveCombat(Player player) {
        // Start the aggressive combat loop
        scheduleAggressiveAttack(player, 0);
    }
    
    /**
     * Runs only on the server. Each run checks that Zalvilio and the player are alive and Zalvilio is
     * still angry, attacks, and then queues the next run only while the distance is under 50. The
     * loop ends on its own when any check fails; if the player moves 50 or more away the loop
     * stops even while Zalvilio stays angry.
     */
    private void scheduleAggressiveAttack(Player player, int delay) {
        if (zalvilio.m_9236_().f_46443_) return; // Client side check
        
        // Schedule the next attack
        zalvilio.m_9236_().m_7654_().m_6937_(new TickTask(delay, () -> {
            // Only continue if Zalvilio and the player are alive and Zalvilio is still angry
            if (zalvilio.m_6084_() && player.m_6084_() && zalvilio.isAngry()) {
                performPhasedAttack(player);
                
                // Schedule next attack with random intervals
                if (zalvilio.m_20270_(player) < 50.0F) { // Only continue if within 50 blocks
                    int nextDelay = getNextAttackDelay();
                    scheduleAggressiveAttack(player, nextDelay);
                }
            }
        }));
    }
    
    /**
     * nextInt(n) gives 0..n-1, so the delay is 100..199 ticks when a special attack is ready and
     * 40..79 ticks when it is not.
     */
    private int getNextAttackDelay() {
        if (zalvilio.canUseSpecialAttack()) {
            // If special attack is off cooldown, use longer intervals
            return 100 + random.nextInt(100); // 5-10 seconds
        } else {
            // If still in cooldown, use normal attack intervals
            return 40 + random.nextInt(40); // 2-4 seconds
        }
    }
    
    /**
     * A special attack needs it to be off cooldown and a 1-in-4 roll to pass; anything else falls
     * back to the normal attack.
     */
    private void performPhasedAttack(Player player) {
        if (player.m_6095_() == zalvilio.m_6095_()) return;
        
        double distance = zalvilio.m_20270_(player);
        
        // Check if special attack is available
        if (zalvilio.canUseSpecialAttack() && random.nextInt(4) == 0) { // 25% chance to use special attack
            performSpecialAttack(player, distance);
        } else {
            // Normal attack based on distance
            performNormalAttack(player, distance);
        }
    }
    
    /**
     * Over 3 blocks away Zalvilio paths toward the player at speed 1.5. Within 3 blocks it strikes
     * only when the player is in melee reach, so a player who is close but out of reach gets
     * neither move.
     */
    private void performNormalAttack(Player player, double distance) {
        // Stage 1: If player is far away (>3 blocks), move closer
        if (distance > 3.0) {
            // Move towards player
            zalvilio.m_21573_().m_5624_(player, 1.5);
            
            if (random.nextInt(100) == 0) {
                String[] aggressiveMessages = {
                    "\u00a7cYou cannot escape my wrath!",
                    "\u00a7cFace me in combat!",
                    "\u00a7cYou will pay for your insolence!",
                    "\u00a7cI will make you regret this!"
                };
            }
        }
        // Stage 2: If close enough, attack
        else if (zalvilio.m_6779_(player)) {
            // Perform melee attack
            zalvilio.m_7327_(player);
            
            if (random.nextInt(20) == 0) {
            }
        }
    }
    
    /**
     * Checks the cooldown again because this method is public. The cooldown is marked after any
     * special attack, sequenced or single.
     */
    public void performSpecialAttack(Player player, double distance) {
        if (!zalvilio.canUseSpecialAttack()) {
            // If special attack is on cooldown, perform normal attack instead
            performNormalAttack(player, distance);
            return;
        }
        
        // 80% chance for choreographed attacks, 20% chance for single attacks
        if (random.nextInt(10) < 8) { // 80% chance
            performChoreographedAttack(player, distance);
        } else {
            // Choose special attack based on distance
            int attackType;
            if (distance < 5.0) {
                attackType = random.nextInt(4); // 0-3 for close range
            } else if (distance < 15.0) {
                attackType = 4 + random.nextInt(4); // 4-7 for medium range
            } else {
                attackType = 8 + random.nextInt(2); // 8-9 for long range
            }
            
            switch (attackType) {
                // Close range attacks
                case 0 -> teleportAttack(player);
                case 1 -> explosionAttack(player);
                case 2 -> obsidianTrap(player);
                case 3 -> sonicWaveAttack(player);
                
                // Medium range attacks
                case 4 -> witherSkullAttack(player);
                case 5 -> fireballAttack(player);
                case 6 -> arrowBarrage(player);
                case 7 -> guardianLaserAttack(player);
                
                // Long range attacks
                case 8 -> lightningStrike(player);
                case 9 -> spawnZalvilioArmy(player);
            }
        }
        
        // Mark that special attack has been used (starts cooldown)
        zalvilio.markSpecialAttackUsed();
    }
    
    // Choreographed Attack System
    private void performChoreographedAttack(Player player, double distance) {
        // Choose a random choreographed sequence
        int sequenceType = random.nextInt(4);
        
        switch (sequenceType) {
            case 0 -> sonicWaveSynchronizedAttack(player);  // Sonic Wave Synchronized
            case 1 -> lightningStormSequence(player);       // Lightning Storm Sequence
            case 2 -> guardianLaserBarrage(player);         // Guardian Laser Barrage
            case 3 -> explosionCascade(player);             // Explosion Cascade
        }
    }
    
    // Sonic Wave Synchronized Attack
    public void sonicWaveSynchronizedAttack(Player player) {
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 playerPos = player.m_20182_();
        List<Guardian> clones = new ArrayList<>();
        
        // Step 1: Summon 3 Guardian clones around the player
        for (int i = 0; i < 3; i++) {
            // Position clones around the player (radius 8-12 blocks)
            double angle = (i * Math.PI * 2) / 3; // 120 degrees apart
            double cloneDistance = 8.0 + random.nextDouble() * 4.0; // 8-12 blocks
            double x = playerPos.f_82479_ + Math.cos(angle) * cloneDistance;
            double z = playerPos.f_82481_ + Math.sin(angle) * cloneDistance;
            double y = playerPos.f_82480_;
            
            // Create clone
            Guardian clone = new Guardian(EntityType.f_20455_, level);
            clone.m_6027_(x, y, z);
            clone.m_6710_(player); // Make clones target the player
            level.m_7967_(clone);
            clones.add(clone);
        }
        
        // Step 2: Schedule synchronized sonic wave
        level.m_7654_().m_6937_(new TickTask(20, () -> { // 1 second delay
            // Trigger sonic wave from original Zalvilio
            performSonicWaveAtPosition(level, zalvilio.m_20182_(), player);
            
            // Trigger sonic wave from all clones
            for (Guardian clone : clones) {
                if (clone.m_6084_()) {
                    performSonicWaveAtPosition(level, clone.m_20182_(), player);
                }
            }
        }));
        
        // Step 3: Despawn clones after 3 seconds
        level.m_7654_().m_6937_(new TickTask(60, () -> { // 3 seconds
            for (Guardian clone : clones) {
                if (clone.m_6084_()) {
                    clone.m_142687_(Entity.RemovalReason.DISCARDED);
                }
            }
        }));
    }
    
    /**
     * Eight bursts 45 degrees apart, each 3 to 10 blocks from the given point. Each is a power-2
     * explosion that breaks no blocks. Each burst within 5 blocks of the target (squared distance
     * under 25) does 6 damage and a 1-block push along the line from the target toward the burst,
     * flat in y. A target near several bursts is hit by each of them.
     */
    private void performSonicWaveAtPosition(Level level, Vec3 position, Player target) {
        // Create sonic wave effect at the given position
        for (int i = 0; i < 8; i++) {
            double angle = (i * Math.PI * 2) / 8; // 45 degrees apart
            double distance = 3.0 + random.nextDouble() * 7.0; // 3-10 blocks
            double x = position.f_82479_ + Math.cos(angle) * distance;
            double z = position.f_82481_ + Math.sin(angle) * distance;
            double y = position.f_82480_;
            
            BlockPos wavePos = BlockPos.m_274561_(x, y, z);
            
            // Create explosion effect for sonic wave
            level.m_254849_(null, wavePos.m_123341_(), wavePos.m_123342_(), wavePos.m_123343_(), 2.0F, Level.ExplosionInteraction.NONE);
            
            // Apply damage if target is nearby
            if (target.m_20275_(x, y, z) < 25.0) { // 5 block radius
                target.m_6469_(level.m_269111_().m_269425_(), 6.0F);
                
                // Apply knockback
                Vec3 knockback = new Vec3(x - target.m_20182_().f_82479_, 
                                        0.0, // No vertical knockback
                                        z - target.m_20182_().f_82481_)
                                        .m_82541_().m_82490_(1.0);
                target.m_20256_(target.m_20184_().m_82549_(knockback));
            }
        }
    }
    
    // Choreographed Attack Sequences
    public void lightningStormSequence(Player player) {
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 playerPos = player.m_20182_();
        
        // Phase 1: Surrounding lightning strikes
        level.m_7654_().m_6937_(new TickTask(10, () -> {
            for (int i = 0; i < 8; i++) {
                double angle = (i * Math.PI * 2) / 8;
                double distance = 15.0;
                double x = playerPos.f_82479_ + Math.cos(angle) * distance;
                double z = playerPos.f_82481_ + Math.sin(angle) * distance;
                double y = playerPos.f_82480_;
                
                BlockPos strikePos = BlockPos.m_274561_(x, y, z);
                LightningBolt lightning = new LightningBolt(EntityType.f_20465_, serverLevel);
                lightning.m_6034_(strikePos.m_123341_(), strikePos.m_123342_(), strikePos.m_123343_());
                serverLevel.m_7967_(lightning);
            }
        }));
        
        // Phase 2: Direct strike on player
        level.m_7654_().m_6937_(new TickTask(40, () -> {
            // Strike at the player's position from when the sequence started
            BlockPos centerStrike = BlockPos.m_274561_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_);
            LightningBolt centerLightning = new LightningBolt(EntityType.f_20465_, serverLevel);
            centerLightning.m_6034_(centerStrike.m_123341_(), centerStrike.m_123342_(), centerStrike.m_123343_());
            serverLevel.m_7967_(centerLightning);
            
            // Finale explosion at the same spot
            level.m_254849_(null, centerStrike.m_123341_(), centerStrike.m_123342_(), centerStrike.m_123343_(), 8.0F, Level.ExplosionInteraction.BLOCK);
        }));
    }
    
    /**
     * Five guardians stand 72 degrees apart, 12 blocks out. At tick 30 each living guardian within
     * 20 blocks of the player does 8 damage, so five in range deal 40 in total. Those still alive
     * are discarded at tick 100.
     */
    public void guardianLaserBarrage(Player player) {
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 playerPos = player.m_20182_();
        List<Guardian> guardians = new ArrayList<>();
        
        // Step 1: Summon 5 Guardians
        for (int i = 0; i < 5; i++) {
            double angle = (i * Math.PI * 2) / 5; // 72 degrees apart
            double distance = 12.0;
            double x = playerPos.f_82479_ + Math.cos(angle) * distance;
            double z = playerPos.f_82481_ + Math.sin(angle) * distance;
            double y = playerPos.f_82480_;
            
            Guardian guardian = new Guardian(EntityType.f_20455_, level);
            guardian.m_6027_(x, y, z);
            guardian.m_6710_(player);
            level.m_7967_(guardian);
            guardians.add(guardian);
        }
        
        // Step 2: Guardians charge and fire
        level.m_7654_().m_6937_(new TickTask(30, () -> {
            for (Guardian guardian : guardians) {
                if (guardian.m_6084_() && guardian.m_20270_(player) < 20.0F) {
                    // Each living guardian in range damages the player
                    player.m_6469_(level.m_269111_().m_269425_(), 8.0F);
                }
            }
        }));
        
        // Step 3: Despawn guardians after 5 seconds
        level.m_7654_().m_6937_(new TickTask(100, () -> {
            for (Guardian guardian : guardians) {
                if (guardian.m_6084_()) {
                    guardian.m_142687_(Entity.RemovalReason.DISCARDED);
                }
            }
        }));
    }
    
    /**
     * Has no server-side check, unlike the other sequences, so calls must come from the server
     * side.
     */
    public void explosionCascade(Player player) {
        Level level = zalvilio.m_9236_();
        Vec3 playerPos = player.m_20182_();
        
        // Create a cascade of explosions closing in on the player
        for (int ring = 0; ring < 5; ring++) {
            final int currentRing = ring; // Make ring effectively final for lambda
            level.m_7654_().m_6937_(new TickTask(ring * 10, () -> { // 0.5 second intervals
                int explosions = 8 + (currentRing * 2); // More explosions per ring
                double radius = 20 - (currentRing * 3); // Decreasing radius
                
                for (int i = 0; i < explosions; i++) {
                    double angle = (i * Math.PI * 2) / explosions;
                    double x = playerPos.f_82479_ + Math.cos(angle) * radius;
                    double z = playerPos.f_82481_ + Math.sin(angle) * radius;
                    double y = playerPos.f_82480_;
                    
                    level.m_254849_(null, x, y, z, 3.0F, Level.ExplosionInteraction.NONE);
                }
            }));
        }
        
        // Final massive explosion at player's position
        level.m_7654_().m_6937_(new TickTask(60, () -> {
            level.m_254849_(null, playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_, 10.0F, Level.ExplosionInteraction.BLOCK);
        }));
    }
    
    /**
     * The phases chain by relative delays: vanish at 15, reappear warning at 40, the move at 45
     * and the follow-through at 55 ticks. The target point is fixed at the start, 5 to 15 blocks
     * from the player at any angle, and is not updated if the player moves.
     */
    private void teleportAttack(Player player) {
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 playerPos = player.m_20182_();
        
        // Choose a random position around the player (5-15 blocks away)
        double angle = random.nextDouble() * 2 * Math.PI;
        double distance = 5.0 + random.nextDouble() * 10.0;
        double targetX = playerPos.f_82479_ + Math.cos(angle) * distance;
        double targetZ = playerPos.f_82481_ + Math.sin(angle) * distance;
        double targetY = playerPos.f_82480_;
        
        // Phase 1: Telegraph at Zalvilio's current position
        performTeleportTelegraph(serverLevel, zalvilio.m_20182_());
        
        // Phase 2: Vanish
        level.m_7654_().m_6937_(new TickTask(15, () -> {
            performTeleportVanish(serverLevel, zalvilio.m_20182_());
            
            // Phase 3: Trail - Show movement path
            performTeleportTrail(serverLevel, zalvilio.m_20182_(), new Vec3(targetX, targetY, targetZ));
            
            // Phase 4: Reappear telegraph at target location
            level.m_7654_().m_6937_(new TickTask(25, () -> {
                performReappearTelegraph(serverLevel, new Vec3(targetX, targetY, targetZ));
                
                // Phase 5: Teleport and impact
                level.m_7654_().m_6937_(new TickTask(5, () -> {
                    zalvilio.m_6021_(targetX, targetY, targetZ);
                    performTeleportImpact(serverLevel, new Vec3(targetX, targetY, targetZ), player);
                    
                    // Phase 6: Follow Through
                    level.m_7654_().m_6937_(new TickTask(10, () -> {
                        performTeleportFollowThrough(serverLevel, new Vec3(targetX, targetY, targetZ));
                    }));
                }));
            }));
        }));
    }
    
    /**
     * Twenty points form a ring of radius 2 plus or minus 0.5. The radius swings with game time,
     * so each call draws a slightly different size.
     */
    private void performTeleportTelegraph(ServerLevel level, Vec3 position) {
        // Show a warning circle around Zalvilio's current position
        for (int i = 0; i < 20; i++) {
            double angle = (i * Math.PI * 2) / 20;
            double radius = 2.0 + Math.sin(level.m_46467_() * 0.1) * 0.5;
            double x = position.f_82479_ + Math.cos(angle) * radius;
            double z = position.f_82481_ + Math.sin(angle) * radius;
            double y = position.f_82480_ + 1.0;
            
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0, 0, 0, 0);
        }
        
        // Play warning sound
        level.m_5594_(null, BlockPos.m_274446_(position), SoundEvents.f_11899_, SoundSource.HOSTILE, 1.0F, 0.5F);
    }
    
}
