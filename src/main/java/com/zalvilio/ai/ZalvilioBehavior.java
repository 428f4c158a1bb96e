/*
 * Turns a player's chat text into paid services or changes in Zalvilio's mood, and runs every
 * attack Zalvilio makes while angry. processRequest and processHelpRequest compare the lowercased
 * text with exact phrases and hand each match to one handler. Several handlers first take
 * experience levels through checkXPAndDeduct and stop early when the player has too few.
 * angerAtPlayer starts a loop that reschedules itself on the server tick queue; each run makes a
 * plain move or strike, or, when the entity's cooldown allows, one of the special or choreographed
 * attacks, after which markSpecialAttackUsed restarts the cooldown. Each attack reads positions
 * once, runs its first phase at once and queues later phases as TickTasks at fixed offsets; these
 * spawn particles, sounds, explosions, lightning, short-lived entities and blocks, and apply
 * damage. All of it shares the zalvilio entity, one Random and the aggressiveLoop counter that
 * retires older loops.
 */
package com.zalvilio.ai;

import com.zalvilio.ZalvilioCommand;
import com.zalvilio.ZalvilioMod;
import com.zalvilio.entity.ZalvilioEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Turns chat requests from a player into actions by one Zalvilio, and runs its timed attack patterns
 * on the server tick queue. Every delayed step is a TickTask queued on the server, so a delay
 * counts server ticks, 20 to a second.
 *
 * Drives Zalvilio's scripted sonic and guardian attacks as particle and sound bursts plus some player
 * damage. Every method takes positions as Vec3 snapshots, so anything scheduled for later still
 * uses the coordinates from when the attack began.
 *
 * Boss attack routines for the ZalvilioEntity. Every routine takes positions captured at the moment
 * it is called and schedules its later steps as server TickTasks. Later steps therefore aim at
 * where the player stood then, not where they are when the task runs.
 */
public class ZalvilioBehavior {
    /**
     * The one entity that every handler and attack acts on. Level, server and tick-queue lookups
     * all go through it, so an attack runs in whatever level Zalvilio is in when the attack
     * starts.
     */
    private final ZalvilioEntity zalvilio;
    /**
     * Shared by the attack loop and every effect method for choices, offsets and pitches. Lambdas
     * queued for later ticks draw from it when they run, so their random positions are fixed at
     * run time, not at scheduling time. findSafeLocation and handleHungerRequest use their own
     * sources instead.
     */
    private final Random random = new Random();
    /**
     * Counts the aggressive combat loops started; only the latest one goes on, so anger never runs
     * two loops at once.
     */
    private int aggressiveLoop = 0;
    
    /**
     * Stores only the entity. The loop counter starts at 0, so the first aggressive loop ever
     * started gets number 1.
     */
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
        // Lowercasing once lets each phrase below be compared with equals. Punctuation or extra
        // spaces still make a phrase miss, so "Let's start training!" is not a training request;
        // it runs through the remaining checks and ends in processHelpRequest.
        String lowerRequest = request.toLowerCase();
        
        // Special commands
        if (lowerRequest.equals("daddy zalvilio help me") || lowerRequest.equals("god daddy zalvilio please come to my aid")) {
            // Checked before every other phrase, and returns at once, so a summon never reaches
            // processHelpRequest or the AI hand-off at its end.
            handleSummonRequest(player);
            return;
        }
        
        // Both phrases start a challenge, not anger: challengePlayer sets the challenging flag and
        // the target but never starts the aggressive attack loop.
        if (lowerRequest.equals("please let's start training") || lowerRequest.equals("let's start training")) {
            challengePlayer(player);
            return;
        }
        
        if (isApology(lowerRequest)) {
            handleApology(player);
            return;
        }
        
        // Reached only when the text is not an exact apology. A match here angers Zalvilio and
        // returns, so the text is never tried against the hunger, stop or help phrases, and it is
        // not passed on to the AI.
        if (isDisrespectful(lowerRequest)) {
            angerAtPlayer(player);
            return;
        }
        
        // Hunger requests
        if (lowerRequest.equals("please feed me") || lowerRequest.equals("please give me food") || lowerRequest.equals("please give me an apple") || lowerRequest.equals("i need food") || lowerRequest.equals("can i have some food")) {
            // Hunger phrases are matched before processHelpRequest, so they never reach the AI
            // hand-off that every help request ends with.
            handleHungerRequest(player);
            return;
        }
        
        // Training stop requests
        if (lowerRequest.equals("i'm done training") || lowerRequest.equals("please stop training") || lowerRequest.equals("i want to stop") || lowerRequest.equals("that's enough training")) {
            // Like hunger, a stop phrase returns here and is not passed on to the AI.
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
    
    /**
     * Public, and also reached from processRequest. It sets the challenging flag and the target
     * only, so any earlier anger, debt or running attack loop is left as it was.
     */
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
        // Anger is set before the target and before the loop starts, because each queued run of
        // the loop checks isAngry and ends without it.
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
     * Every text that reaches this method ends at setPlayerRequest with its original case, whether
     * or not a branch below matched; a matched service has already run by then. Only ten exact
     * lowercase phrases start a built-in service.
     */
    private void processHelpRequest(Player player, String request) {
        if (zalvilio.hasPlayerDebt(player.m_20148_())) {
        }
        
        String lowerRequest = request.toLowerCase();
        
        // Specific request handling based on exact requests
        if (lowerRequest.equals("please take me to the last place i died")) {
            // The first five services are paid in levels inside their handlers: 10, 10, 25, 25 and
            // 100. Items, kill, teleport and heal cost nothing here, and protect only needs 10
            // levels without taking them.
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
     * Takes 2 levels through checkXPAndDeduct before anything else. With fewer than 2 levels the
     * method returns and nothing is taken.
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
            // The local named random hides the shared Random field for the rest of this block; the
            // roll comes from Math.random, a value from 0 up to but not including 1.
            ItemStack food;
            String message;
            
            // The thresholds are cumulative. A roll of 0.004 gives the rarest item, 0.17 gives the
            // middle one (the band from 0.01 up to 0.30 is 29%), and 0.55 falls to the common
            // apple with the remaining 70%.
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
            
            // A full inventory gets the food dropped at the player's feet
            if (!serverPlayer.m_150109_().m_36054_(food)) {
                serverPlayer.m_36176_(food, false);
            }
        }
    }
    
    /**
     * Clears only the challenging flag. Target, anger and any running attack loop stay as they
     * are, so an angry Zalvilio keeps attacking after this.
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
            // One stack of five of a single item; no levels are checked or taken.
            ItemStack diamond = new ItemStack(Items.f_42415_, 5);
            if (serverPlayer.m_150109_().m_36054_(diamond)) {
            }
        }
    }
    
    /**
     * Looks for the words food, tools and blocks in that order and acts on the first one found, so
     * a text holding both food and tools gives only the food stack. The search is on the
     * lowercased text, so case does not matter.
     */
    private void handleItemRequest(Player player, String request) {
        // Handle item request
        if (request.toLowerCase().contains("food")) {
            givePlayerItem(player, Items.f_42580_, 10);
        } else if (request.toLowerCase().contains("tools")) {
            givePlayerItem(player, Items.f_42390_, 1);
            givePlayerItem(player, Items.f_42388_, 1);
        } else if (request.toLowerCase().contains("blocks")) {
            // A single stack of 64 of one block item.
            givePlayerItem(player, Items.f_41905_, 64);
        }
    }
    
    /**
     * Builds one stack of the given count and hands it to the player's inventory. Only a
     * ServerPlayer receives anything, and the count is used as given.
     */
    private void givePlayerItem(Player player, Item item, int count) {
        // Give items to player
        if (player instanceof ServerPlayer serverPlayer) {
            ItemStack itemStack = new ItemStack(item, count);
            if (serverPlayer.m_150109_().m_36054_(itemStack)) {
            }
        }
    }
    
    /**
     * Searches around the player, not Zalvilio: the player's bounding box grown by 20 blocks on
     * every side, so a mob up to 20 blocks past any face is included. Each Monster found that is
     * still alive gets one hit of 1000 from a source taken from the level's damage sources. The
     * player pays nothing.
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
     * Uses the position chosen by the AI's findSafeTeleportLocation and moves the player to its
     * integer block coordinates, without the +0.5 centring the other teleport handlers add. A null
     * result leaves the player where they are, and no levels are taken.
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
        // Health is set to the player's maximum whatever it was, so a player already at full
        // health just keeps it.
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
            // The message is sent and the method returns before anything else. Levels are never
            // taken in this handler: the 10-level check is a gate, not a cost.
            player.m_213846_(Component.m_237113_("\u00a7cYou need at least 10 experience levels to summon Zalvilio!"));
            return;
        }
        
        // Check if Zalvilio is already summoned
        if (zalvilio != null && zalvilio.m_6084_()) {
            // Zalvilio is already summoned, just bind to this player
            if (zalvilio.getSummoner() == null) {
                // An existing summoner is never replaced, so a second player asking for protection
                // only pulls Zalvilio to them.
                zalvilio.setSummoner(player);
            }
            zalvilio.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        } else {
            // Summon new Zalvilio
            if (player instanceof ServerPlayer serverPlayer) {
                // Summoning a new Zalvilio is left to ZalvilioCommand, and only a ServerPlayer
                // gets one on this branch.
                ZalvilioCommand.summonZalvilioForPlayer(serverPlayer);
            }
        }
    }
    
    /**
     * A plain substring search on the lowercased text, so longer words that contain a listed word
     * also count: "fools" contains "fool" and "weakness" contains "weak". The first listed word
     * found ends the search with true.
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
    
    /**
     * The pre-increment gives the new loop a number one higher than any earlier loop, so every run
     * already queued for an older loop fails its loop == aggressiveLoop check. A delay of 0 queues
     * the first attack at the current tick count.
     */
    private void startAggressiveCombat(Player player) {
        // Start the aggressive combat loop; a loop started before it ends at its next run
        scheduleAggressiveAttack(player, 0, ++aggressiveLoop);
    }
    
    /**
     * Runs only on the server. Each run checks that it belongs to the latest loop, that Zalvilio and
     * the player are alive and Zalvilio is still angry, attacks, and then queues the next run only
     * while the distance is under 50. The
     * loop ends on its own when any check fails; if the player moves 50 or more away the loop
     * stops even while Zalvilio stays angry.
     */
    private void scheduleAggressiveAttack(Player player, int delay, int loop) {
        // On a client-side level nothing is ever queued, so the loop does not start from there.
        if (zalvilio.m_9236_().f_46443_) return; // Client side check
        
        // Schedule the next attack
        zalvilio.m_9236_().m_7654_().m_6937_(new TickTask(zalvilio.m_9236_().m_7654_().m_129921_() + delay, () -> {
            // Only continue if this is the latest loop, Zalvilio and the player are alive and
            // Zalvilio is still angry
            if (loop == aggressiveLoop && zalvilio.m_6084_() && player.m_6084_() && zalvilio.isAngry()) {
                // The attack runs before the range check below, so a run where the player is
                // already 50 or more blocks away still attacks once and then stops queueing.
                performPhasedAttack(player);
                
                // Schedule next attack with random intervals
                if (zalvilio.m_20270_(player) < 50.0F) { // Only continue if within 50 blocks
                    // getNextAttackDelay is called after performPhasedAttack, so it sees any
                    // cooldown that a special attack in this run has just started.
                    int nextDelay = getNextAttackDelay();
                    scheduleAggressiveAttack(player, nextDelay, loop);
                }
            }
        }));
    }
    
    /**
     * nextInt(n) returns 0 to n - 1, so the ranges are 100 to 199 ticks and 40 to 79 ticks. For
     * example 100 + 37 = 137 ticks, about 6.9 seconds, and 40 + 39 = 79 ticks, just under 4
     * seconds.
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
    
    private void performPhasedAttack(Player player) {
        // A player whose type equals Zalvilio's gets no attack in this run, yet
        // scheduleAggressiveAttack still queues the next run while the player is in range.
        if (player.m_6095_() == zalvilio.m_6095_()) return;
        
        // Distance from Zalvilio to the player at this tick. performNormalAttack uses it for the
        // 3-block split and performSpecialAttack for its range bands.
        double distance = zalvilio.m_20270_(player);
        
        // Check if special attack is available
        if (zalvilio.canUseSpecialAttack() && random.nextInt(4) == 0) { // 25% chance to use special attack
            // Both conditions must hold. With the cooldown ready, nextInt(4) == 0 picks a special
            // attack one run in four on average; every other run is a normal attack, even when a
            // special attack is available.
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
     * Public, and checks the cooldown itself. When called while the cooldown is running it falls
     * back to performNormalAttack and returns before markSpecialAttackUsed, so the cooldown is not
     * restarted.
     */
    public void performSpecialAttack(Player player, double distance) {
        if (!zalvilio.canUseSpecialAttack()) {
            // If special attack is on cooldown, perform normal attack instead
            performNormalAttack(player, distance);
            return;
        }
        
        // 80% chance for choreographed attacks, 20% chance for single attacks
        if (random.nextInt(10) < 8) { // 80% chance
            // nextInt(10) < 8 holds for 0 to 7, eight values of ten. The choreographed branch
            // ignores the distance entirely.
            performChoreographedAttack(player, distance);
        } else {
            // Choose special attack based on distance
            int attackType;
            // Bands use strict less-than: 4.9 blocks picks 0 to 3, exactly 5.0 picks 4 to 7, 14.9
            // still picks 4 to 7, and 15.0 or more picks 8 or 9.
            if (distance < 5.0) {
                attackType = random.nextInt(4); // 0-3 for close range
            } else if (distance < 15.0) {
                attackType = 4 + random.nextInt(4); // 4-7 for medium range
            } else {
                attackType = 8 + random.nextInt(2); // 8-9 for long range
            }
            
            // Every value the bands can produce has a case, so each run of this branch starts
            // exactly one routine. All routines return once their later phases are queued, so
            // markSpecialAttackUsed below runs at once, not when the attack finishes.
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
        
        // nextInt(4) gives 0 to 3, one value per sequence and each equally likely. The distance
        // passed in plays no part in the choice.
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
        // On a client level the method returns before spawning anything; the pattern variable
        // serves only this check.
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        // This snapshot is used only to place the clones. The waves queued below test distance
        // against the live player object instead.
        Vec3 playerPos = player.m_20182_();
        List<Guardian> clones = new ArrayList<>();
        
        // Step 1: Summon 3 Guardian clones around the player
        for (int i = 0; i < 3; i++) {
            // Position clones around the player (radius 8-12 blocks)
            double angle = (i * Math.PI * 2) / 3; // 120 degrees apart
            // Angles 0, 2π/3 and 4π/3 form a triangle around the player. With a roll of 0.5 the
            // radius is 8 + 0.5 × 4 = 10, so clone 0 lands 10 blocks along +X from the captured
            // position.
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
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 20, () -> { // 1 second delay
            // Trigger sonic wave from original Zalvilio
            performSonicWaveAtPosition(level, zalvilio.m_20182_(), player);
            
            // Trigger sonic wave from all clones
            for (Guardian clone : clones) {
                // Dead clones are skipped, so a clone killed in the first second fires no wave.
                // Zalvilio's own wave above fires regardless, from wherever Zalvilio stands at
                // that tick.
                if (clone.m_6084_()) {
                    performSonicWaveAtPosition(level, clone.m_20182_(), player);
                }
            }
        }));
        
        // Step 3: Despawn clones after 3 seconds
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 60, () -> { // 3 seconds
            // At tick 60 each clone still alive is discarded; clones that already died are
            // skipped.
            for (Guardian clone : clones) {
                if (clone.m_6084_()) {
                    clone.m_142687_(Entity.RemovalReason.DISCARDED);
                }
            }
        }));
    }
    
    /**
     * Fires eight blasts 45° apart, each 3 to 10 blocks from the given position at its height.
     * Each blast has its own range test, so a target near several blasts takes several hits of 6.
     * Example: a target 1 block out from the centre and a blast 4 blocks out on the same angle are
     * 3 blocks apart; 9 < 25, so it hits.
     */
    private void performSonicWaveAtPosition(Level level, Vec3 position, Player target) {
        // Create sonic wave effect at the given position
        for (int i = 0; i < 8; i++) {
            double angle = (i * Math.PI * 2) / 8; // 45 degrees apart
            double distance = 3.0 + random.nextDouble() * 7.0; // 3-10 blocks
            double x = position.f_82479_ + Math.cos(angle) * distance;
            double z = position.f_82481_ + Math.sin(angle) * distance;
            double y = position.f_82480_;
            
            // The explosion is placed on the block the point falls in, while the range test below
            // uses the exact point.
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
                // The push vector runs from the target toward the blast point, normalised to
                // length 1 and added to the target's current motion, so pushes from several blasts
                // in one call add together.
                target.m_20256_(target.m_20184_().m_82549_(knockback));
            }
        }
    }
    
    // Choreographed Attack Sequences
    public void lightningStormSequence(Player player) {
        // Both strike phases use the player position read below, so a player who moves between
        // phases is not followed.
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 playerPos = player.m_20182_();
        
        // Phase 1: Surrounding lightning strikes
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 10, () -> {
            // Eight bolts 45° apart on a fixed 15-block circle, all in the same tick at attack
            // tick 10. Each bolt is placed at the integer corner of the block its point falls in.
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
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 40, () -> {
            // Strike at the player's position from when the sequence started
            BlockPos centerStrike = BlockPos.m_274561_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_);
            // The central bolt lands 30 ticks after the ring, at tick 40 of the sequence.
            LightningBolt centerLightning = new LightningBolt(EntityType.f_20465_, serverLevel);
            centerLightning.m_6034_(centerStrike.m_123341_(), centerStrike.m_123342_(), centerStrike.m_123343_());
            // The explosion that follows at the same spot uses BLOCK interaction with power 8,
            // unlike the NONE blasts in the sonic routines, so it can break blocks where the
            // player stood.
            serverLevel.m_7967_(centerLightning);
            
            // Finale explosion at the same spot
            level.m_254849_(null, centerStrike.m_123341_(), centerStrike.m_123342_(), centerStrike.m_123343_(), 8.0F, Level.ExplosionInteraction.BLOCK);
        }));
    }
    
    public void guardianLaserBarrage(Player player) {
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        // The five guardians are placed around this snapshot. The damage test later uses each
        // guardian's live distance to the live player.
        Vec3 playerPos = player.m_20182_();
        List<Guardian> guardians = new ArrayList<>();
        
        // Step 1: Summon 5 Guardians
        for (int i = 0; i < 5; i++) {
            // Steps of 2π/5 place the guardians 72° apart on a fixed 12-block circle; guardian 0
            // sits 12 blocks along +X at the player's captured height.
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
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 30, () -> {
            // Each guardian that is alive and under 20 blocks from the player calls damage on its
            // own. With all five in range the player takes five separate hits of 8 in one tick.
            for (Guardian guardian : guardians) {
                if (guardian.m_6084_() && guardian.m_20270_(player) < 20.0F) {
                    // Each living guardian in range damages the player
                    player.m_6469_(level.m_269111_().m_269425_(), 8.0F);
                }
            }
        }));
        
        // Step 3: Despawn guardians after 5 seconds
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 100, () -> {
            // Guardians still alive at tick 100 are discarded; ones already dead are skipped.
            for (Guardian guardian : guardians) {
                if (guardian.m_6084_()) {
                    guardian.m_142687_(Entity.RemovalReason.DISCARDED);
                }
            }
        }));
    }
    
    public void explosionCascade(Player player) {
        Level level = zalvilio.m_9236_();
        Vec3 playerPos = player.m_20182_();
        
        // Create a cascade of explosions closing in on the player
        for (int ring = 0; ring < 5; ring++) {
            final int currentRing = ring; // Make ring effectively final for lambda
            // Ring delays are 0, 10, 20, 30 and 40 ticks, so the innermost ring lands 20 ticks
            // before the final blast at 60.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + ring * 10, () -> { // 0.5 second intervals
                // Ring by ring: 8, 10, 12, 14 and 16 explosions on radii of 20, 17, 14, 11 and 8
                // blocks, 60 explosions in all, each ring evenly spaced by 2π divided by its own
                // count.
                int explosions = 8 + (currentRing * 2); // More explosions per ring
                double radius = 20 - (currentRing * 3); // Decreasing radius
                
                for (int i = 0; i < explosions; i++) {
                    double angle = (i * Math.PI * 2) / explosions;
                    double x = playerPos.f_82479_ + Math.cos(angle) * radius;
                    double z = playerPos.f_82481_ + Math.sin(angle) * radius;
                    double y = playerPos.f_82480_;
                    
                    // Power 3 with NONE interaction, so these blasts leave blocks as they are.
                    level.m_254849_(null, x, y, z, 3.0F, Level.ExplosionInteraction.NONE);
                }
            }));
        }
        
        // Final massive explosion at player's position
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 60, () -> {
            // Only this closing blast uses BLOCK interaction, at power 10 on the exact captured
            // point, 20 ticks after the innermost ring.
            level.m_254849_(null, playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_, 10.0F, Level.ExplosionInteraction.BLOCK);
        }));
    }
    
    private void teleportAttack(Player player) {
        Level level = zalvilio.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        Vec3 playerPos = player.m_20182_();
        
        // Choose a random position around the player (5-15 blocks away)
        double angle = random.nextDouble() * 2 * Math.PI;
        // The landing point is fixed now: a random angle and a distance of 5 to 15 blocks at the
        // player's captured height. With angle 0 and a roll of 0.3 Zalvilio lands 5 + 0.3 × 10 = 8
        // blocks along +X from where the player stood.
        double distance = 5.0 + random.nextDouble() * 10.0;
        double targetX = playerPos.f_82479_ + Math.cos(angle) * distance;
        double targetZ = playerPos.f_82481_ + Math.sin(angle) * distance;
        double targetY = playerPos.f_82480_;
        
        // Phase 1: Telegraph at Zalvilio's current position
        performTeleportTelegraph(serverLevel, zalvilio.m_20182_());
        
        // Phase 2: Vanish
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 15, () -> {
            // Vanish and trail read Zalvilio's live position at tick 15, so if it moved during the
            // telegraph the trail starts from its new spot.
            performTeleportVanish(serverLevel, zalvilio.m_20182_());
            
            // Phase 3: Trail - Show movement path
            performTeleportTrail(serverLevel, zalvilio.m_20182_(), new Vec3(targetX, targetY, targetZ));
            
            // Phase 4: Reappear telegraph at target location
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 25, () -> {
                // Each phase is queued from inside the previous one, so the offsets add up: 15,
                // then 15 + 25 = 40 for this telegraph, 45 for the teleport and 55 for the
                // follow-through.
                performReappearTelegraph(serverLevel, new Vec3(targetX, targetY, targetZ));
                
                // Phase 5: Teleport and impact
                level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 5, () -> {
                    // The move goes to the point chosen at the start, even if the player has left
                    // it by now.
                    zalvilio.m_6021_(targetX, targetY, targetZ);
                    // performTeleportImpact runs right after the move, so its distance check
                    // measures from Zalvilio's new position.
                    performTeleportImpact(serverLevel, new Vec3(targetX, targetY, targetZ), player);
                    
                    // Phase 6: Follow Through
                    level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 10, () -> {
                        performTeleportFollowThrough(serverLevel, new Vec3(targetX, targetY, targetZ));
                    }));
                }));
            }));
        }));
    }
    
    /**
     * Twenty points 18° apart. The radius depends only on game time, so it is the same for all
     * points in one call and swings between 1.5 and 2.5 blocks from call to call.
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
    
    private void performTeleportVanish(ServerLevel level, Vec3 position) {
        // Epic teleport vanish effect
        for (int i = 0; i < 30; i++) {
            // Thirty particle pairs spread over a 3 × 3 block square centred on the position, up
            // to 2 blocks high.
            double x = position.f_82479_ + (random.nextDouble() - 0.5) * 3;
            double z = position.f_82481_ + (random.nextDouble() - 0.5) * 3;
            double y = position.f_82480_ + random.nextDouble() * 2;
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123799_, x, y, z, 1, 0, 0, 0, 0);
        }
        // Vanish sound
        level.m_5594_(null, BlockPos.m_274446_(position), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 1.0f);
        // Sets the flag that performTeleportImpact sets back to false; that is the only call in
        // this class that clears it.
        zalvilio.m_6842_(true);
    }
    
    private void performTeleportTrail(ServerLevel level, Vec3 startPos, Vec3 endPos) {
        // Trail effect between positions
        int steps = 20;
        // i runs 0 to 20 inclusive, giving 21 points that include both ends. At t = 0.5 the point
        // lies halfway and sin(π/2) × 2 lifts it 2 blocks, so the trail arcs up and comes back
        // down to the endpoints' heights.
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            double x = startPos.f_82479_ + (endPos.f_82479_ - startPos.f_82479_) * t;
            double y = startPos.f_82480_ + (endPos.f_82480_ - startPos.f_82480_) * t + Math.sin(t * Math.PI) * 2;
            double z = startPos.f_82481_ + (endPos.f_82481_ - startPos.f_82481_) * t;
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0, 0, 0, 0);
        }
    }
    
    private void performReappearTelegraph(ServerLevel level, Vec3 position) {
        // Charging indicator before reappearing
        for (int radius = 1; radius <= 5; radius++) {
            // Ring r has 8r points: 8, 16, 24, 32 and 40 for radii 1 to 5, 120 particles in all,
            // at the landing point's height.
            for (int i = 0; i < radius * 8; i++) {
                double angle = (i * Math.PI * 2) / (radius * 8);
                double x = position.f_82479_ + Math.cos(angle) * radius;
                double z = position.f_82481_ + Math.sin(angle) * radius;
                double y = position.f_82480_;
                level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0, 0, 0, 0);
            }
        }
        level.m_5594_(null, BlockPos.m_274446_(position), SoundEvents.f_11736_, SoundSource.HOSTILE, 1.0f, 1.0f);
    }
    
    private void performTeleportImpact(ServerLevel level, Vec3 position, Player player) {
        // Reappear visually
        zalvilio.m_6842_(false);
        
        // Reappearance shockwave
        if (zalvilio.m_20270_(player) < 6f) {
            // The shockwave test measures from Zalvilio's new position to the live player. Under 6
            // blocks the player takes 15 and the push below.
            player.m_6469_(level.m_269111_().m_269425_(), 15f);
            // The push runs from the landing point to the player, flattened to Y = 0 and scaled to
            // length 2, then added to the player's current motion.
            Vec3 knockback = new Vec3(player.m_20182_().f_82479_ - position.f_82479_, 0, player.m_20182_().f_82481_ - position.f_82481_).m_82541_().m_82490_(2.0);
            player.m_20256_(player.m_20184_().m_82549_(knockback));
        }
        
        // Explosion at the reappearance point (no block damage)
        level.m_254849_(null, position.f_82479_, position.f_82480_, position.f_82481_, 4.0f, Level.ExplosionInteraction.NONE);
        
        // Reappearance effects
        for (int i = 0; i < 50; i++) {
            // Fifty random points over an 8 × 8 block square up to 4 blocks high, three particles
            // each, 150 in all.
            double x = position.f_82479_ + (random.nextDouble() - 0.5) * 8;
            double z = position.f_82481_ + (random.nextDouble() - 0.5) * 8;
            double y = position.f_82480_ + random.nextDouble() * 4;
            level.m_8767_(ParticleTypes.f_123777_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123797_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0, 0, 0, 0);
        }
        
        // Reappearance sound
        level.m_5594_(null, BlockPos.m_274446_(position), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0f, 0.5f);
        
        if (player instanceof ServerPlayer serverPlayer) {
            // Only a ServerPlayer gets the 20-tick effect; the damage and push above apply to any
            // Player.
            serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 20, 0));
        }
    }
    
    /**
     * Ten particle pairs in a 3 × 3 block square at the landing point, with no damage and no
     * change of state.
     */
    private void performTeleportFollowThrough(ServerLevel level, Vec3 position) {
        // Follow-through aftermath effects
        for (int i = 0; i < 10; i++) {
            double x = position.f_82479_ + (random.nextDouble() - 0.5) * 3;
            double z = position.f_82481_ + (random.nextDouble() - 0.5) * 3;
            double y = position.f_82480_ + random.nextDouble() * 2;
            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0, 0, 0, 0);
        }
    }
    
    /**
     * Both positions are read once, and all four phases, the rush included, aim at the captured
     * player position.
     */
    private void spawnZalvilioArmy(Player player) {
        Level level = zalvilio.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            Vec3 zalvilioPos = zalvilio.m_20182_();
            Vec3 playerPos = player.m_20182_();
            
            // Phase 1: Zalvilio summons the army with ritual
            performZalvilioRitualSummon(serverLevel, zalvilioPos, playerPos);
            
            // Phase 2: Armies materialize around player
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 16, () -> { // 0.8 seconds
                // Materialization starts at tick 16 and spaces 25 clones one tick apart, so the
                // last one appears at tick 40.
                performZalvilioArmyMaterialization(serverLevel, playerPos, player);
            }));
            
            // Phase 3: Army converges around player
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 24, () -> { // 1.2 seconds
                // The rush runs once, at tick 24. Only the clones queued for ticks 16 to 23 are
                // sure to exist by then; clones due after tick 24 appear later and are never
                // pulled.
                performZalvilioArmyRush(serverLevel, playerPos, player);
            }));
            
            // Phase 4: Clone army dissipates
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 50, () -> { // 2.5 seconds
                // The aftermath at tick 50 is particles and a sound only. The clones are removed
                // by their own 100-tick tasks, the last at tick 40 + 100 = 140.
                performZalvilioArmyAftermath(serverLevel, playerPos);
            }));
        }
    }
    
    private void performZalvilioRitualSummon(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        // Dark portals forming around Zalvilio
        for (int i = 0; i < 15; i++) {
            // Fifteen portal points in a 3 × 3 block square at Zalvilio's feet height.
            double x = zalvilioPos.f_82479_ + (random.nextDouble() - 0.5) * 3;
            double z = zalvilioPos.f_82481_ + (random.nextDouble() - 0.5) * 3;
            double y = zalvilioPos.f_82480_;
            
            // Dark summoning portals
            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 2, 0.1, 0.1, 0.1, 0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
        }
        
        // Ring of symbols around the player
        for (int i = 0; i < 24; i++) {
            double angle = i * Math.PI * 2 / 24;
            // 10–15 blocks matches the radius where performZalvilioArmyMaterialization places clones,
            // so the runes foreshadow the ring.
            double radius = 10 + random.nextDouble() * 5; // Center around player
            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_; // On the ground around player
            
            // Arcane rune particles
            level.m_8767_(ParticleTypes.f_123799_, x, y, z, 2, 0.1, 0.1, 0.1, 0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
        }
        
        // Silhouettes gathering in the sky, staggered over time
        for (int i = 0; i < 8; i++) {
            final int currentI = i;
            // Eight sky points queued at ticks 0, 2, ..., 14, each one 45° further round with a
            // fresh radius of 10 to 15 blocks, 2 to 5 blocks above the captured height, with ten
            // particle pairs scattered within a 2-block square.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 2, () -> {
                double angle = currentI * Math.PI * 2 / 8;
                double radius = 10 + random.nextDouble() * 5; // At clone spawn radius
                double x = playerPos.f_82479_ + Math.cos(angle) * radius;
                double z = playerPos.f_82481_ + Math.sin(angle) * radius;
                double y = playerPos.f_82480_ + 2 + random.nextDouble() * 3; // Higher in the sky
                
                // Faceless silhouettes gathering above
                for (int j = 0; j < 10; j++) {
                    double sx = x + (random.nextDouble() - 0.5) * 2;
                    double sz = z + (random.nextDouble() - 0.5) * 2;
                    double sy = y + random.nextDouble() * 2;
                    level.m_8767_(ParticleTypes.f_123762_, sx, sy, sz, 2, 0.2, 0.2, 0.2, 0);
                    level.m_8767_(ParticleTypes.f_123760_, sx, sy, sz, 1, 0.1, 0.1, 0.1, 0);
                }
            }));
        }
        
        // Scattered particles at random spots around the player
        for (int i = 0; i < 20; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double radius = 8 + random.nextDouble() * 7;
            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_ + random.nextDouble() * 4;
            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 2, 0.1, 0.1, 0.1, 0);
            level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
        }
        
        // Layered unsettling sounds around player
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.8f, 0.2f);
        // Five copies of the same sound at ticks 0, 3, 6, 9 and 12, with pitch rising 0.6, 0.7,
        // 0.8, 0.9 and 1.0.
        for (int i = 0; i < 5; i++) {
            final int currentI = i;
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 3, () -> {
                level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.4f, 0.6f + currentI * 0.1f);
            }));
        }
    }
    
    /**
     * Clone i appears at tick i of this phase, at angle i × 14.4° and a radius drawn when its task
     * runs, so the 25 clones close one full circle in 25 ticks.
     */
    private void performZalvilioArmyMaterialization(ServerLevel level, Vec3 playerPos, Player player) {
        // Staggered flash-in of clones around player
        for (int i = 0; i < 25; i++) {
            final int currentI = i;
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i, () -> {
                double angle = currentI * Math.PI * 2 / 25;
                double radius = 10 + random.nextDouble() * 5; // Ring around player
                double x = playerPos.f_82479_ + Math.cos(angle) * radius;
                double z = playerPos.f_82481_ + Math.sin(angle) * radius;
                double y = playerPos.f_82480_;
                
                // Materialization particles
                for (int j = 0; j < 15; j++) {
                    double px = x + (random.nextDouble() - 0.5) * 3;
                    double pz = z + (random.nextDouble() - 0.5) * 3;
                    double py = y + random.nextDouble() * 2;
                    level.m_8767_(ParticleTypes.f_123762_, px, py, pz, 2, 0.2, 0.2, 0.2, 0);
                    level.m_8767_(ParticleTypes.f_123760_, px, py, pz, 1, 0.1, 0.1, 0.1, 0);
                    level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 1, 0.05, 0.05, 0.05, 0);
                }
                
                // Clones materialize without AI and cannot be hurt
                ZalvilioEntity clone = new ZalvilioEntity(ZalvilioMod.ZALVILIO_ENTITY.get(), level);
                // Each clone is placed, aimed at the player, flagged and given its effect before
                // it is added to the level, so it enters already set up.
                clone.m_6027_(x, y, z);
                clone.m_6710_(player);
                clone.m_21557_(true);
                clone.m_20331_(true);
                
                // Status effect on each clone
                clone.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 200, 0));
                
                level.m_7967_(clone);
                
                // Discard clones after 5 seconds (100 ticks)
                level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 100, () -> {
                    // Removal is per clone, 100 ticks after its own spawn. A clone the rush
                    // already discarded fails the alive check and is skipped.
                    if (clone.m_6084_()) {
                        clone.m_142687_(Entity.RemovalReason.DISCARDED);
                    }
                }));
                
                // Unsettling materialization sound
                level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.6f, 0.8f + currentI * 0.02f);
                // Pitches rise with the clone index: the first sound goes from 0.8 to 0.8 + 24 ×
                // 0.02 = 1.28 and this second one from 1.2 to 1.44 across the 25 clones.
                level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11668_, SoundSource.HOSTILE, 0.3f, 1.2f + currentI * 0.01f);
            }));
        }
    }
    
    /**
     * Pulls live ZalvilioEntity instances near the cast point one step toward it and damages the
     * player when a clone is already within 2 blocks.
     */
    private void performZalvilioArmyRush(ServerLevel level, Vec3 playerPos, Player player) {
        // Pull every clone near the player toward them
        List<ZalvilioEntity> clones = level.m_45976_(ZalvilioEntity.class, 
            new AABB(playerPos.f_82479_ - 20, playerPos.f_82480_ - 5, playerPos.f_82481_ - 20, 
                    playerPos.f_82479_ + 20, playerPos.f_82480_ + 5, playerPos.f_82481_ + 20));
        
        // Remove the original Zalvilio from the list
        clones.removeIf(zalvilioEntity -> zalvilioEntity == zalvilio);
        
        // The box spans 40 × 10 × 40 blocks around the captured position and drops only this
        // Zalvilio by identity, so any other ZalvilioEntity in it is moved too, not just the
        // clones from this attack.
        for (ZalvilioEntity clone : clones) {
            if (!clone.m_6084_()) continue;
            
            Vec3 clonePos = clone.m_20182_();
            // distance is measured to the live player before the clone moves. The eye-flash and
            // hit tests below use this value, not the distance after the step.
            double distance = clone.m_20270_(player);
            
            // Calculate direction to player
            double dx = playerPos.f_82479_ - clonePos.f_82479_;
            double dz = playerPos.f_82481_ - clonePos.f_82481_;
            // The direction points at the captured position, not the live player, and distance2D
            // ignores height.
            double distance2D = Math.sqrt(dx * dx + dz * dz);
            
            // A clone within 0.1 blocks of the captured point horizontally is skipped entirely,
            // including the hit test.
            if (distance2D > 0.1) { // Avoid division by zero
                dx /= distance2D;
                dz /= distance2D;
                
                // Move clone toward player
                double moveSpeed = 0.3;
                // (dx, dz) now has length 1, so the step is 0.3 blocks: a clone 12 blocks away
                // ends up 11.7 blocks from the captured point.
                double newX = clonePos.f_82479_ + dx * moveSpeed;
                double newZ = clonePos.f_82481_ + dz * moveSpeed;
                double newY = clonePos.f_82480_;
                
                clone.m_6027_(newX, newY, newZ);
                
                // Trail particles at the clone's previous position
                for (int i = 0; i < 3; i++) {
                    double px = clonePos.f_82479_ + (random.nextDouble() - 0.5) * 1;
                    double pz = clonePos.f_82481_ + (random.nextDouble() - 0.5) * 1;
                    double py = clonePos.f_82480_ + random.nextDouble() * 1;
                    level.m_8767_(ParticleTypes.f_123762_, px, py, pz, 1, 0.05, 0.05, 0.05, 0);
                    level.m_8767_(ParticleTypes.f_123760_, px, py, pz, 1, 0.03, 0.03, 0.03, 0);
                }
                
                // Unnatural crawling motion - jerky, unsettling walk effect
                if (random.nextDouble() < 0.3) {
                    // Random jerk for unnatural crawling
                    double jerkAngle = random.nextDouble() * 2 * Math.PI;
                    // In about three runs of ten the clone is set again to a point 1 to 3 blocks
                    // from its stepped position in a random direction. This replaces the 0.3-block
                    // step and can move it away from the player.
                    double jerkDistance = 1 + random.nextDouble() * 2;
                    double jerkX = newX + Math.cos(jerkAngle) * jerkDistance;
                    double jerkZ = newZ + Math.sin(jerkAngle) * jerkDistance;
                    clone.m_6027_(jerkX, newY, jerkZ);
                }
                
                // Clone chest eye flashes
                if (distance < 5) { // When close to player
                    // Eye flash effect
                    for (int i = 0; i < 5; i++) {
                        // Uses the distance from before the move, so a clone that started 4.9
                        // blocks away flashes even if the jerk above moved it farther.
                        double ex = newX + (random.nextDouble() - 0.5) * 1;
                        double ez = newZ + (random.nextDouble() - 0.5) * 1;
                        double ey = newY + 1 + random.nextDouble() * 1;
                        level.m_8767_(ParticleTypes.f_123744_, ex, ey, ez, 1, 0.1, 0.1, 0.1, 0);
                        level.m_8767_(ParticleTypes.f_123810_, ex, ey, ez, 1, 0.05, 0.05, 0.05, 0);
                    }
                }
                
                // Check if clone is close enough to damage player
                if (distance < 2) {
                    // A clone that started under 2 blocks from the player deals 4 and is then
                    // discarded, so each clone can hit at most once per rush.
                    player.m_6469_(level.m_269111_().m_269425_(), 4.0f);
                    
                    // Clone "swallows" player with dark mist (visual only)
                    for (int i = 0; i < 20; i++) {
                        double px = newX + (random.nextDouble() - 0.5) * 3;
                        double pz = newZ + (random.nextDouble() - 0.5) * 3;
                        double py = newY + random.nextDouble() * 2;
                        level.m_8767_(ParticleTypes.f_123762_, px, py, pz, 2, 0.2, 0.2, 0.2, 0);
                        level.m_8767_(ParticleTypes.f_123760_, px, py, pz, 1, 0.1, 0.1, 0.1, 0);
                        level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 1, 0.05, 0.05, 0.05, 0);
                    }
                    
                    // Clone vanishes after hit (disintegrate into mist)
                    level.m_5594_(null, BlockPos.m_274561_(newX, newY, newZ), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.4f, 0.8f);
                    clone.m_142687_(Entity.RemovalReason.DISCARDED);
                }
            }
        }
        
        // World audio glitching
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11668_, SoundSource.HOSTILE, 0.5f, 0.8f);
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11899_, SoundSource.HOSTILE, 0.3f, 1.2f);
    }
    
    /**
     * Particles and one sound only. The clones are removed by their own discard tasks, not here.
     */
    private void performZalvilioArmyAftermath(ServerLevel level, Vec3 playerPos) {
        // Flicker and vanish - armies dissipate
        for (int i = 0; i < 30; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            // Thirty particle pairs on a disc of up to 15 blocks around the captured position, up
            // to 3 blocks high.
            double radius = random.nextDouble() * 15;
            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_ + random.nextDouble() * 3;
            
            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.1, 0.1, 0.1, 0);
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
        }
        
        // Fading ring where the clones stood
        for (int i = 0; i < 16; i++) {
            double angle = i * Math.PI * 2 / 16;
            double radius = 10 + random.nextDouble() * 5;
            double x = playerPos.f_82479_ + Math.cos(angle) * radius;
            double z = playerPos.f_82481_ + Math.sin(angle) * radius;
            double y = playerPos.f_82480_;
            
            level.m_8767_(ParticleTypes.f_123799_, x, y, z, 1, 0.05, 0.05, 0.05, 0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.03, 0.03, 0.03, 0);
        }
        
        // Residual sound around player
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.3f, 0.1f);
    }
    
    /**
     * As with spawnZalvilioArmy, positions are captured once and nothing runs unless the level is a
     * ServerLevel; phase order follows the delays 14, 20, 70 and 82.
     */
    private void sonicWaveAttack(Player player) {
        Level level = zalvilio.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            // Zalvilio may move during the 82 ticks, but every phase, the volleys' damage tests
            // included, stays centred on the point read here.
            Vec3 zalvilioPos = zalvilio.m_20182_();
            Vec3 playerPos = player.m_20182_();
            
            // Phase 1: 0s — power-up
            performSonicPowerUp(serverLevel, zalvilioPos);
            
            // Phase 2: 0.7s — clone manifestation
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 14, () -> {
                performSonicCloneManifestation(serverLevel, zalvilioPos);
            }));
            
            // Phase 3: 1.0s — firing sequence
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 20, () -> {
                performSonicFiringSequence(serverLevel, zalvilioPos, playerPos, player);
            }));
            
            // Phase 4: 3.5s — crescendo volley
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 70, () -> {
                performSonicCrescendoVolley(serverLevel, zalvilioPos, playerPos, player);
            }));
            
            // Phase 5: 4.1s — dissolve and recovery
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 82, () -> {
                performSonicDissolveRecovery(serverLevel, zalvilioPos);
            }));
        }
    }
    
    private void performSonicPowerUp(ServerLevel level, Vec3 zalvilioPos) {
        // Charging particles scattered around Zalvilio
        for (int i = 0; i < 20; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            // Twenty charge points 2 to 4 blocks from Zalvilio at random angles, up to 2 blocks
            // high.
            double radius = 2 + random.nextDouble() * 2;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * radius;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * radius;
            double y = zalvilioPos.f_82480_ + random.nextDouble() * 2;
            
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0, 0, 0, 0);
        }
        
        // Anchor outlines glowing
        for (int i = 0; i < 6; i++) {
            // Six anchors 60° apart on a 4-block circle. The clone echoes, volleys, crescendo and
            // dissolve all use this same hexagon, so every phase lines up on the same six spots.
            double angle = i * Math.PI * 2 / 6;
            double distance = 4.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * distance;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * distance;
            double y = zalvilioPos.f_82480_;
            
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 3, 0.5, 0.5, 0.5, 0);
            level.m_8767_(ParticleTypes.f_123799_, x, y, z, 2, 0.3, 0.3, 0.3, 0);
        }
        
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.8f, 0.2f);
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.6f, 0.5f);
    }
    
    // === SONIC ATTACK: CLONE MANIFESTATION + MULTI-VOLLEY ===
    private void performSonicCloneManifestation(ServerLevel level, Vec3 zalvilioPos) {
        // Create 6 clone images/echoes around Zalvilio
        for (int i = 0; i < 6; i++) {
            double angle = i * Math.PI * 2 / 6;
            double distance = 4.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * distance;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * distance;
            // The clones sit at Zalvilio's feet height; there is no vertical offset.
            double y = zalvilioPos.f_82480_;
            
            // Spawn clone echo particles
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 5, 0.8, 0.8, 0.8, 0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 3, 0.3, 0.3, 0.3, 0);
        }
        
        // Create sound wave ring around Zalvilio
        for (int i = 0; i < 24; i++) {
            // The 24-point ring shares the 4-block radius with the echoes, one particle every 15°.
            double angle = i * Math.PI * 2 / 24;
            double radius = 4.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * radius;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * radius;
            double y = zalvilioPos.f_82480_;
            
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0, 0, 0, 0);
        }
        
        // Play manifestation sound
        for (int i = 0; i < 6; i++) {
            final int currentI = i;
            // Six sounds at ticks 0, 2, ..., 10 of this phase, with pitch 0.8 to 1.3 in steps of
            // 0.1.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 2, () -> {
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
            final int currentVolley = volley;
            // Volley n fires at tick 6n of this phase, which starts at attack tick 20, so the
            // volleys land at attack ticks 20 to 62 and end before the crescendo at 70.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + volley * 6, () -> {
                // Each clone fires in rapid succession
                performSonicVolley(level, zalvilioPos, playerPos, player, currentVolley);
            }));
        }
    }
    
    private void performSonicVolley(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos, Player player, int volleyNumber) {
        // Fire from 6 different clone positions
        for (int i = 0; i < 6; i++) {
            // The same six points 60° apart on the 4-block hexagon, recomputed from the captured
            // centre for every volley.
            double angle = i * Math.PI * 2 / 6;
            double distance = 4.0;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * distance;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * distance;
            double y = zalvilioPos.f_82480_;
            
            // Create sonic blast effect from this position
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 3, 0.5, 0.5, 0.5, 0);
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 2, 0.3, 0.3, 0.3, 0);
            
            // Create beam extending outward from this position
            // Five beam points at 2, 4, 6, 8 and 10 blocks beyond the clone. Because the beam
            // keeps the clone's own angle, it points away from Zalvilio and reaches 14 blocks from
            // the centre.
            for (int j = 0; j < 5; j++) {
                double beamDistance = 2 + j * 2.0;
                double beamX = x + Math.cos(angle) * beamDistance;
                double beamZ = z + Math.sin(angle) * beamDistance;
                double beamY = y;
                
                level.m_8767_(ParticleTypes.f_123810_, beamX, beamY, beamZ, 1, 0, 0, 0, 0);
                level.m_8767_(ParticleTypes.f_123797_, beamX, beamY, beamZ, 1, 0, 0, 0, 0);
            }
        }
        
        // Play firing sound
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_144243_,
            SoundSource.HOSTILE, 0.6f, 1.0f + (volleyNumber * 0.1f));
        // The first sound's pitch rises from 1.0 for volley 0 to 1.7 for volley 7, while this
        // second sound stays at a fixed 1.2.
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
            // Eight volleys can each apply 3 and a 0.5 push, up to 24 damage and a summed push of
            // length 4 for a player who stays within 6 blocks of the captured centre throughout.
            player.m_20256_(player.m_20184_().m_82549_(knockback));
        }
    }
    
    /**
     * Runs once at attack tick 70: all six hexagon points blast in the same tick, then one large
     * hit follows, using the same squared range of 36 as the volleys.
     */
    private void performSonicCrescendoVolley(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos, Player player) {
        // All clones fire AT THE SAME TIME
        for (int i = 0; i < 6; i++) {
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
            // The inner ring has 32 points on the 4-block radius, 11.25° apart.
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
            // The outer ring has 8 points at 6 blocks, the edge of the damage range.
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
            // Fifty random points on a disc of up to 6 blocks, the same distance as the damage
            // range.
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
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_144243_,
            SoundSource.HOSTILE, 1.0f, 0.8f);
        
        // Devastating damage to player
        if (player.m_20275_(zalvilioPos.f_82479_, zalvilioPos.f_82480_, zalvilioPos.f_82481_) < 36.0) {
            // One hit of 12 and a push of length 2 along the captured Zalvilio-to-player
            // direction, four times the push of a single volley.
            player.m_6469_(level.m_269111_().m_269425_(), 12.0f);
            Vec3 knockback = new Vec3(playerPos.f_82479_ - zalvilioPos.f_82479_, 0, playerPos.f_82481_ - zalvilioPos.f_82481_).m_82541_().m_82490_(2.0);
            player.m_20256_(player.m_20184_().m_82549_(knockback));
            
            // Short disorienting effect
            if (player instanceof ServerPlayer serverPlayer) {
                // The 40-tick effect lasts twice as long as the 20-tick one from the teleport and
                // explosion impacts, and only a ServerPlayer receives it.
                serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 40, 0));
            }
        }
    }
    
    private void performSonicDissolveRecovery(ServerLevel level, Vec3 zalvilioPos) {
        // Clones dissolve back into Zalvilio
        for (int i = 0; i < 6; i++) {
            final int currentI = i;
            // Six dissolve bursts at ticks 0, 2, ..., 10 of this phase, going round the hexagon
            // one point at a time, starting with the point at angle 0.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 2, () -> {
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
            // A 16-point ring at the hexagon radius, 22.5° apart, shown at once while the
            // staggered bursts above are still queued.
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
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11899_,
            SoundSource.HOSTILE, 0.2f, 0.8f);
    }
    
    // === GUARDIAN ATTACK: SUMMONING CIRCLE + LASER BEAM ===
    private void guardianLaserAttack(Player player) {
        // Does nothing unless Zalvilio is on a server level; every later phase needs ServerLevel.
        Level level = zalvilio.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            // zalvilioPos is used again only by the dissolve phase. Every other phase is centred
            // on playerPos, so the whole attack plays out around where the player stood.
            Vec3 zalvilioPos = zalvilio.m_20182_();
            Vec3 playerPos = player.m_20182_();
            
            // Phase 1: Summoning Circle & Phase Anomalies
            performGuardianSummoningCircle(serverLevel, zalvilioPos, playerPos);
            
            // Phase 2: Positioning & Targeting (12 ticks)
            serverLevel.m_7654_().m_6937_(new TickTask(serverLevel.m_7654_().m_129921_() + 16, () -> {
                performGuardianPositioningTargeting(serverLevel, playerPos, player);
            }));
            
            // Phase 3: Full Channel (10 ticks)
            serverLevel.m_7654_().m_6937_(new TickTask(serverLevel.m_7654_().m_129921_() + 28, () -> {
                performGuardianFullChannel(serverLevel, playerPos, player);
            }));
            
            // Phase 4: Laser Convergence (2 ticks)
            serverLevel.m_7654_().m_6937_(new TickTask(serverLevel.m_7654_().m_129921_() + 38, () -> {
                // The convergence queues its own blast 2 ticks in, at attack tick 40, the same
                // tick as the dissolve phase. The damage and the dissolve therefore land together
                // while beams queued for ticks 38 to 47 are still being drawn.
                performGuardianLaserConvergence(serverLevel, playerPos, player);
            }));
            
            // Phase 5: Dissolve & Release
            serverLevel.m_7654_().m_6937_(new TickTask(serverLevel.m_7654_().m_129921_() + 40, () -> {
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
            // The radius swings between 2.5 and 3.5 with game time. It is read per point, but game
            // time is the same for all 16 points in one call.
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
            // Ten distortion bursts at ticks 0, 2, ..., 18 of the attack, each 36° further round
            // at a fresh radius of 8 to 12 blocks and half a block above the captured feet height.
            // The last bursts run after phase 2 has begun at tick 16.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 2, () -> {
                double angle = currentI * Math.PI * 2 / 10;
                double distance = 8.0 + random.nextDouble() * 4.0;
                double x = playerPos.f_82479_ + Math.cos(angle) * distance;
                double z = playerPos.f_82481_ + Math.sin(angle) * distance;
                double y = playerPos.f_82480_ + 0.5;
                
                // Phase distortion effect
                for (int j = 0; j < 15; j++) {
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
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11668_,
            SoundSource.HOSTILE, 0.4f, 0.2f);
    }
    
    private void performGuardianPositioningTargeting(ServerLevel level, Vec3 playerPos, Player player) {
        // Strike positions circling the player
        for (int i = 0; i < 10; i++) {
            final int currentI = i;
            // This phase starts at attack tick 16. Ten tasks run at ticks 0, 2, ..., 18 of it, and
            // each adds game time × 0.1 radians to its angle, so points drawn later are turned
            // further round; two ticks later the whole pattern has turned by 0.2 radians.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 2, () -> {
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
                    // Eight beam points with progress 0, 0.125, ..., 0.875 run from the ring point
                    // toward the captured position and stop one step short of it.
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
            // Three extra sounds at ticks 0, 4 and 8 at random points on the 8 to 12 block ring,
            // with pitch 0.6, 0.7 and 0.8.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 4, () -> {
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
     * Runs at attack tick 28. Ten charge tasks run one per tick, at attack ticks 28 to 37, each
     * drawing a beam from a ring point toward the captured position; the scattered energy and
     * phase lines below appear at once.
     */
    private void performGuardianFullChannel(ServerLevel level, Vec3 playerPos, Player player) {
        // Power build from around the player
        for (int i = 0; i < 10; i++) {
            final int currentI = i;
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i, () -> {
                double angle = currentI * Math.PI * 2 / 10;
                double distance = 8.0 + random.nextDouble() * 4.0;
                double x = playerPos.f_82479_ + Math.cos(angle) * distance;
                double z = playerPos.f_82481_ + Math.sin(angle) * distance;
                double y = playerPos.f_82480_ + 0.5;
                
                // Energy gathering from multiple directions
                for (int j = 0; j < 12; j++) {
                    // progress goes from 0 to 11/12, so on a 10-block spoke the beam ends about
                    // 0.83 blocks short of the centre.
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
            double angle = random.nextDouble() * Math.PI * 2;
            // The scattered energy stays 2 to 4 blocks from the captured position, inside the
            // 8-block ring the beams start from.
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
            double distance = 4.0 + random.nextDouble() * 6.0;
            double x = playerPos.f_82479_ + Math.cos(angle) * distance;
            double z = playerPos.f_82481_ + Math.sin(angle) * distance;
            double y = playerPos.f_82480_ + random.nextDouble() * 2.0;
            
            // Phase lines extending toward player
            for (int j = 0; j < 5; j++) {
                // Five steps per line with progress 0 to 0.8, on fifteen lines that start 4 to 10
                // blocks out.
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
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11736_,
            SoundSource.HOSTILE, 0.6f, 1.5f);
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_144243_,
            SoundSource.HOSTILE, 0.5f, 2.0f);
    }
    
/**
 * Runs at attack tick 38. Beams are queued one per tick for ticks 0 to 9 of this phase, but the
 * blast and damage are queued for tick 2, so the hit lands while beams 3 to 9 are still to come.
 */
private void performGuardianLaserConvergence(ServerLevel level, Vec3 playerPos, Player player) {
for (int i = 0; i < 10; i++) {
final int currentI = i;
level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i, () -> {
double angle = currentI * Math.PI * 2 / 10;
double distance = 8 + random.nextDouble() * 4;
double x = playerPos.f_82479_ + Math.cos(angle) * distance;
double z = playerPos.f_82481_ + Math.sin(angle) * distance;
double y = playerPos.f_82480_ + 0.5;
for (int j = 0; j < 15; j++) {
// Fifteen points per beam, progress 0 to 14/15, each with three particle types; the ten beams make
// 450 particle calls.
double progress = j / 15.0;
double beamX = x + (playerPos.f_82479_ - x) * progress;
double beamZ = z + (playerPos.f_82481_ - z) * progress;
double beamY = y + (playerPos.f_82480_ - y) * progress;
level.m_8767_(ParticleTypes.f_123744_, beamX, beamY, beamZ, 3, 0.1, 0.1, 0.1, 0.0);
level.m_8767_(ParticleTypes.f_123799_, beamX, beamY, beamZ, 2, 0.05, 0.05, 0.05, 0.0);
level.m_8767_(ParticleTypes.f_123810_, beamX, beamY, beamZ, 1, 0.03, 0.03, 0.03, 0.0);
}
// Each beam's sound plays at its ring point with pitch 0.5 + 0.05i, from 0.5 up to 0.95.
level.m_5594_(null, BlockPos.m_274561_(x, y, z), 
SoundEvents.f_12001_, SoundSource.HOSTILE, 0.8f, 0.5f + currentI * 0.05f);
}));
}
level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 2, () -> {
// Power 4 with NONE interaction on the captured point, so blocks are left as they are.
level.m_254849_(null, playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_, 4.0f, Level.ExplosionInteraction.NONE);
// Fifty random points on a disc of up to 6 blocks, up to 4 blocks high.
for (int i = 0; i < 50; i++) {
double angle = random.nextDouble() * 2 * Math.PI;
double distance = random.nextDouble() * 6.0;
double x = playerPos.f_82479_ + Math.cos(angle) * distance;
double z = playerPos.f_82481_ + Math.sin(angle) * distance;
double y = playerPos.f_82480_ + random.nextDouble() * 4.0;
level.m_8767_(ParticleTypes.f_123813_, x, y, z, 2, 0.2, 0.2, 0.2, 0.0);
level.m_8767_(ParticleTypes.f_123759_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
}
for (int i = 0; i < 20; i++) {
double angle = i * Math.PI * 2 / 20;
double distance = 3.0;
double x = playerPos.f_82479_ + Math.cos(angle) * distance;
double z = playerPos.f_82481_ + Math.sin(angle) * distance;
double y = playerPos.f_82480_;
level.m_8767_(ParticleTypes.f_123813_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
level.m_8767_(ParticleTypes.f_123759_, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
}
// The hit of 15 has no range test: the player takes it wherever they are when the task runs.
player.m_6469_(level.m_269111_().m_269425_(), 15.0f);
if (player instanceof ServerPlayer serverPlayer) {
// Amplifier 3 is the fourth level of the effect; it lasts 300 ticks, 15 seconds, and only a
// ServerPlayer receives it.
serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 300, 3));
}
level.m_5594_(null, BlockPos.m_274446_(playerPos), 
SoundEvents.f_11913_, SoundSource.HOSTILE, 1.2f, 0.3f);
level.m_5594_(null, BlockPos.m_274446_(playerPos), 
SoundEvents.f_12090_, SoundSource.HOSTILE, 0.8f, 0.5f);
}));
}
/**
 * Runs at attack tick 40. Ten flicker bursts run at ticks 0 to 18 in steps of 2 around the 8 to 12
 * block ring; the cloud at the captured player position and the small puff at Zalvilio's captured
 * position appear at once.
 */
private void performGuardianDissolveRelease(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
for (int i = 0; i < 10; i++) {
final int currentI = i;
level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 2, () -> {
double angle = currentI * Math.PI * 2 / 10;
double distance = 8 + random.nextDouble() * 4;
double x = playerPos.f_82479_ + Math.cos(angle) * distance;
double z = playerPos.f_82481_ + Math.sin(angle) * distance;
double y = playerPos.f_82480_ + 0.5;
for (int j = 0; j < 5; j++) {
double flickerX = x + (random.nextDouble() - 0.5) * 2.0;
double flickerZ = z + (random.nextDouble() - 0.5) * 2.0;
double flickerY = y + random.nextDouble() * 2.0;
level.m_8767_(ParticleTypes.f_123760_, flickerX, flickerY, flickerZ, 1, 0.1, 0.1, 0.1, 0.0);
level.m_8767_(ParticleTypes.f_123810_, flickerX, flickerY, flickerZ, 1, 0.05, 0.05, 0.05, 0.0);
}
for (int k = 0; k < 20; k++) {
double shatterX = x + (random.nextDouble() - 0.5) * 3.0;
double shatterZ = z + (random.nextDouble() - 0.5) * 3.0;
double shatterY = y + random.nextDouble() * 3.0;
level.m_8767_(ParticleTypes.f_123762_, shatterX, shatterY, shatterZ, 2, 0.2, 0.2, 0.2, 0.0);
level.m_8767_(ParticleTypes.f_123760_, shatterX, shatterY, shatterZ, 1, 0.1, 0.1, 0.1, 0.0);
level.m_8767_(ParticleTypes.f_123759_, shatterX, shatterY, shatterZ, 1, 0.1, 0.1, 0.1, 0.0);
}
level.m_5594_(null, BlockPos.m_274561_(x, y, z), 
SoundEvents.f_11852_, SoundSource.HOSTILE, 0.6f, 0.8f + currentI * 0.05f);
}));
}
// Thirty points in a 4 × 4 block square, up to 5 blocks high over the captured position.
for (int i = 0; i < 30; i++) {
double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 4.0;
double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 4.0;
double y = playerPos.f_82480_ + random.nextDouble() * 5.0;
level.m_8767_(ParticleTypes.f_123762_, x, y, z, 2, 0.3, 0.3, 0.3, 0.0);
level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
}
// Eight particles within half a block of where Zalvilio stood when the attack began, not where it
// stands now.
for (int i = 0; i < 8; i++) {
double x = zalvilioPos.f_82479_ + (random.nextDouble() - 0.5) * 1.0;
double z = zalvilioPos.f_82481_ + (random.nextDouble() - 0.5) * 1.0;
double y = zalvilioPos.f_82480_ + random.nextDouble() * 2.0;
level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
}
level.m_5594_(null, BlockPos.m_274446_(playerPos), 
SoundEvents.f_144243_, SoundSource.HOSTILE, 0.3f, 0.5f);
level.m_5594_(null, BlockPos.m_274446_(playerPos), 
SoundEvents.f_11736_, SoundSource.HOSTILE, 0.2f, 0.8f);
}
/**
 * The blast is centred on Zalvilio, not the player. Timeline in ticks: wind-up at 0, ground marker
 * at 14, three charge pulses from 22, impact at 30, aftershock at 31 and recovery at 42.
 */
private void explosionAttack(Player player) {
Level level = zalvilio.m_9236_();
if (level instanceof ServerLevel serverLevel) {
Vec3 zalvilioPos = zalvilio.m_20182_();
// blastRadius is both the drawn ring and the damage range, compared squared: 8 × 8 = 64.
double blastRadius = 8.0;
// A separate Vec3 with the same coordinates. The staged phases use it, while the wind-up and
// recovery use zalvilioPos itself.
Vec3 blastCenter = new Vec3(zalvilioPos.f_82479_, zalvilioPos.f_82480_, zalvilioPos.f_82481_);
// Staged sequence: wind-up, ground marker, charge pulses, impact, aftershock, recovery
performExplosionWindUp(serverLevel, zalvilioPos);
level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 14, () -> performExplosionGroundMarker(serverLevel, blastCenter, blastRadius)));
level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 22, () -> performExplosionChargePulses(serverLevel, blastCenter, blastRadius)));
// Only the impact phase involves the player, and it tests the live player against the captured
// centre, so leaving the ring before tick 30 avoids the hit.
level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 30, () -> performExplosionImpact(serverLevel, blastCenter, blastRadius, player)));
level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 31, () -> performExplosionAftershock(serverLevel, blastCenter, blastRadius)));
level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 42, () -> performExplosionRecovery(serverLevel, zalvilioPos)));
}
}
private void performExplosionWindUp(ServerLevel level, Vec3 position) {
for (int i = 0; i < 20; i++) {
// Twenty layers 0.2 blocks apart rise to 3.8 blocks, eight points each, 160 particles. The radius
// of 0.7 to 1.3 comes from game time and is shared by every layer in one call.
double height = i * 0.2;
double radius = 1.0 + Math.sin(level.m_46467_() * 0.2) * 0.3;
for (int j = 0; j < 8; j++) {
double angle = j * Math.PI * 2 / 8;
double x = position.f_82479_ + Math.cos(angle) * radius;
double z = position.f_82481_ + Math.sin(angle) * radius;
double y = position.f_82480_ + height;
level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
}
for (int i = 0; i < 5; i++) {
double angle = random.nextDouble() * 2 * Math.PI;
double distance = 3 + random.nextDouble() * 2;
double x = position.f_82479_ + Math.cos(angle) * distance;
double z = position.f_82481_ + Math.sin(angle) * distance;
double y = position.f_82480_ + 1 + random.nextDouble() * 2;
level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
level.m_5594_(null, BlockPos.m_274446_(position), 
SoundEvents.f_11860_, SoundSource.HOSTILE, 0.3f, 0.5f);
}
private void performExplosionGroundMarker(ServerLevel level, Vec3 center, double radius) {
// Rings start at 0.6 and grow by 0.5 while r ≤ radius, so with radius 8 they are 0.6, 1.1, ...,
// 7.6, fifteen in all; the next value, 8.1, ends the loop.
for (double r = 0.6; r <= radius; r += 0.5) {
int points = (int)(r * 8);
for (int i = 0; i < points; i++) {
double angle = i * Math.PI * 2 / points;
double x = center.f_82479_ + Math.cos(angle) * r;
double z = center.f_82481_ + Math.sin(angle) * r;
double y = center.f_82480_;
level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
}
level.m_5594_(null, BlockPos.m_274446_(center), 
SoundEvents.f_11736_, SoundSource.HOSTILE, 1.0f, 1.5f);
}
private void performExplosionChargePulses(ServerLevel level, Vec3 center, double radius) {
for (int pulse = 0; pulse < 3; pulse++) {
final int currentPulse = pulse;
// Three pulses at ticks 0, 3 and 6 of this phase, which are attack ticks 22, 25 and 28, each
// redrawing the full outer ring.
level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + pulse * 3, () -> {
// With radius 8 each pulse draws (int) 64.0 = 64 points, one every 5.625°.
int points = (int)(radius * 8);
for (int i = 0; i < points; i++) {
double angle = i * Math.PI * 2 / points;
double x = center.f_82479_ + Math.cos(angle) * radius;
double z = center.f_82481_ + Math.sin(angle) * radius;
double y = center.f_82480_;
level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
// Pitch rises 1.0, 1.2 and 1.4 across the three pulses.
float pitch = 1.0f + currentPulse * 0.2f;
level.m_5594_(null, BlockPos.m_274446_(center), 
SoundEvents.f_144243_, SoundSource.HOSTILE, 0.8f, pitch);
}));
}
}
private void performExplosionImpact(ServerLevel level, Vec3 center, double radius, Player player) {
level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
for (int i = 0; i < 70; i++) {
double angle = random.nextDouble() * 2 * Math.PI;
// Seventy random points out to radius + 2, 10 blocks, so the burst reaches past the 8-block damage
// ring.
double distance = random.nextDouble() * (radius + 2);
double x = center.f_82479_ + Math.cos(angle) * distance;
double z = center.f_82481_ + Math.sin(angle) * distance;
double y = center.f_82480_ + random.nextDouble() * 3.0;
level.m_8767_(ParticleTypes.f_123759_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
int points = (int)(radius * 8);
for (int i = 0; i < points; i++) {
double angle = i * Math.PI * 2 / points;
double x = center.f_82479_ + Math.cos(angle) * radius;
double z = center.f_82481_ + Math.sin(angle) * radius;
double y = center.f_82480_;
level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
level.m_5594_(null, BlockPos.m_274446_(center), 
SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0f, 0.8f);
level.m_5594_(null, BlockPos.m_274446_(center), 
SoundEvents.f_11928_, SoundSource.HOSTILE, 0.3f, 1.2f);
// The squared distance is compared with 64: a player 5 blocks from the centre (25) is hit, while
// one at exactly 8 (64) or at 9 (81) is not.
if (player.m_20275_(center.f_82479_, center.f_82480_, center.f_82481_) < radius * radius) {
// At 20 this is the largest single hit on the player in this class, with a push of length 3 away
// from the captured centre added to the player's motion.
player.m_6469_(level.m_269111_().m_269425_(), 20.0f);
Vec3 knockback = new Vec3(
player.m_20182_().f_82479_ - center.f_82479_,
0,
player.m_20182_().f_82481_ - center.f_82481_
).m_82541_().m_82490_(3.0);
player.m_20256_(player.m_20184_().m_82549_(knockback));
// Only a ServerPlayer gets the 20-tick effect; damage and push apply to any Player inside the
// ring.
if (player instanceof ServerPlayer serverPlayer) {
serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 20, 0));
}
}
}
private void performExplosionAftershock(ServerLevel level, Vec3 center, double radius) {
for (int i = 0; i < 15; i++) {
double angle = random.nextDouble() * 2 * Math.PI;
// Fifteen points within half the radius, 4 blocks, then eight more out to the full 8.
double distance = random.nextDouble() * radius * 0.5;
double x = center.f_82479_ + Math.cos(angle) * distance;
double z = center.f_82481_ + Math.sin(angle) * distance;
double y = center.f_82480_ + random.nextDouble() * 2.0;
level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
for (int i = 0; i < 8; i++) {
double angle = random.nextDouble() * 2 * Math.PI;
double distance = random.nextDouble() * radius;
double x = center.f_82479_ + Math.cos(angle) * distance;
double z = center.f_82481_ + Math.sin(angle) * distance;
double y = center.f_82480_ + random.nextDouble() * 3.0;
level.m_8767_(ParticleTypes.f_123797_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
level.m_5594_(null, BlockPos.m_274446_(center), 
SoundEvents.f_11860_, SoundSource.HOSTILE, 0.1f, 0.3f);
}
/**
 * Ten particle pairs in a 2 × 2 block square at Zalvilio's captured position; the attack ends here
 * with no damage.
 */
private void performExplosionRecovery(ServerLevel level, Vec3 position) {
for (int i = 0; i < 10; i++) {
double x = position.f_82479_ + (random.nextDouble() - 0.5) * 2.0;
double z = position.f_82481_ + (random.nextDouble() - 0.5) * 2.0;
double y = position.f_82480_ + random.nextDouble() * 2.0;
level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
level.m_8767_(ParticleTypes.f_123797_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
level.m_5594_(null, BlockPos.m_274446_(position), 
SoundEvents.f_11899_, SoundSource.HOSTILE, 0.1f, 0.8f);
}
/**
 * Positions are read once. Timeline: omen at 0, first drop at 16, storm from 26 for 74 ticks, peak
 * volley at 100 and fade at 115. The storm's last skull falls at 99 and lands 8 ticks later at
 * 107, after the peak volley has begun.
 */
private void witherSkullAttack(Player player) {
Level level = zalvilio.m_9236_();
if (level instanceof ServerLevel serverLevel) {
Vec3 zalvilioPos = zalvilio.m_20182_();
Vec3 playerPos = player.m_20182_();
performWitherOmenRitual(serverLevel, zalvilioPos);
level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 16, () -> performWitherFirstDrop(serverLevel, playerPos)));
level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 26, () -> performWitherSkullStorm(serverLevel, playerPos, player)));
level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 100, () -> performWitherPeakVolley(serverLevel, playerPos, player)));
level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 115, () -> performWitherFadeAftermath(serverLevel, zalvilioPos, playerPos)));
}
}
private void performWitherOmenRitual(ServerLevel level, Vec3 zalvilioPos) {
for (int i = 0; i < 30; i++) {
double angle = random.nextDouble() * 2 * Math.PI;
double radius = 1 + random.nextDouble() * 2;
// Height grows 0.2 per point, so the thirty points spiral up from the feet to 5.8 blocks.
double height = i * 0.2;
double x = zalvilioPos.f_82479_ + Math.cos(angle) * radius;
double z = zalvilioPos.f_82481_ + Math.sin(angle) * radius;
double y = zalvilioPos.f_82480_ + height;
level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
for (int i = 0; i < 20; i++) {
// Sky clouds 15 to 25 blocks above, spread over a 20 × 20 block square.
double x = zalvilioPos.f_82479_ + (random.nextDouble() - 0.5) * 20;
double z = zalvilioPos.f_82481_ + (random.nextDouble() - 0.5) * 20;
double y = zalvilioPos.f_82480_ + 15 + random.nextDouble() * 10;
level.m_8767_(ParticleTypes.f_123762_, x, y, z, 2, 1.0, 1.0, 1.0, 0.0);
level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.5, 0.5, 0.5, 0.0);
}
for (int i = 0; i < 8; i++) {
double x = zalvilioPos.f_82479_ + (random.nextDouble() - 0.5) * 15;
double z = zalvilioPos.f_82481_ + (random.nextDouble() - 0.5) * 15;
double y = zalvilioPos.f_82480_ + 10 + random.nextDouble() * 5;
level.m_8767_(ParticleTypes.f_123745_, x, y, z, 3, 0.3, 0.3, 0.3, 0.0);
level.m_8767_(ParticleTypes.f_123760_, x, y, z, 2, 0.2, 0.2, 0.2, 0.0);
}
level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), 
SoundEvents.f_12563_, SoundSource.HOSTILE, 0.8f, 0.3f);
level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), 
SoundEvents.f_12395_, SoundSource.HOSTILE, 0.6f, 0.5f);
}
    
    private void performWitherFirstDrop(ServerLevel level, Vec3 playerPos) {
        // Multiple wither skulls falling from the sky
        for (int i = 0; i < 3; i++) {
            final int currentI = i;
            // Three skulls at ticks 0, 3 and 6 of this phase, each within 4 blocks of the captured
            // position and starting 15 blocks above it.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 3, () -> {
                double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 8.0;
                double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 8.0;
                double y = playerPos.f_82480_ + 15.0;
                
                // Wither skull trail
                for (int j = 0; j < 10; j++) {
                    // Ten trail points 1.5 apart reach from 15 down to 1.5 blocks above the
                    // captured height.
                    double trailY = y - (j * 1.5);
                    level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 1, 0.1, 0.1, 0.1, 0.0);
                    level.m_8767_(ParticleTypes.f_123745_, x, trailY, z, 1, 0.05, 0.05, 0.05, 0.0);
                }
                
                // Explosion on impact
                level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 10, () -> {
                    // The impact lands 10 ticks after its trail, at the captured feet height, with
                    // power 2 and NONE interaction. This phase has no range test and deals no
                    // direct damage.
                    level.m_254849_(null, x, playerPos.f_82480_, z, 2.0f, Level.ExplosionInteraction.NONE);
                    
                    // Dark energy burst
                    for (int k = 0; k < 15; k++) {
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
                // The impact sound is queued on its own with the same 10-tick delay, so it plays
                // with the explosion.
                level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 10, () -> {
                    level.m_5594_(null, BlockPos.m_274561_(x, playerPos.f_82480_, z), SoundEvents.f_11913_, SoundSource.HOSTILE, 0.6f, 0.5f);
                }));
            }));
        }
    }
    
    private void performWitherSkullStorm(ServerLevel level, Vec3 playerPos, Player player) {
        // Continuous wither skull storm (74 ticks = ~3.7 seconds)
        for (int tick = 0; tick < 74; tick++) {
            // One task per tick for 74 ticks; the skull count, positions and impacts are drawn
            // when each task runs.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + tick, () -> {
                // Fire wither skulls from multiple angles
                int skullCount = 1;
                // Two separate rolls. In 30% of ticks 3 to 6 skulls fall, half of the other 70%
                // give 2 (35%), and the last 35% give 1. That averages 0.3 × 4.5 + 0.35 × 2 + 0.35
                // = 2.4 skulls a tick, about 178 over the storm.
                if (random.nextDouble() < 0.3) {
                    skullCount = 3 + random.nextInt(4); // 3-6 skulls burst
                } else if (random.nextDouble() < 0.5) {
                    skullCount = 2; // 2 skulls
                }
                
                for (int i = 0; i < skullCount; i++) {
                    double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 20.0;
                    double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 20.0;
                    double y = playerPos.f_82480_ + 15.0 + (random.nextDouble() * 10.0);
                    
                    // Skull trail
                    for (int j = 0; j < 8; j++) {
                        double trailY = y - (j * 1.8);
                        level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 1, 0.1, 0.1, 0.1, 0.0);
                        level.m_8767_(ParticleTypes.f_123745_, x, trailY, z, 1, 0.05, 0.05, 0.05, 0.0);
                    }
                    
                    // Impact explosion
                    level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 8, () -> {
                        // Each impact lands 8 ticks after its trail, at the captured feet height;
                        // the trail above has 8 points 1.8 apart, spanning 12.6 blocks.
                        level.m_254849_(null, x, playerPos.f_82480_, z, 1.5f, Level.ExplosionInteraction.NONE);
                        
                        // The squared distance is compared with 16, so the live player must be
                        // within 4 blocks of this impact. Several impacts near the player in one
                        // tick each deal 2.
                        if (player.m_20275_(x, playerPos.f_82480_, z) < 16.0) {
                            player.m_6469_(level.m_269111_().m_269425_(), 2.0f);
                        }
                    }));
                    
                    // Pitch is 0.8 plus up to 0.4, so 0.8 to 1.2.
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
            // The skulls are spaced evenly by 2π / skullCount: 10 skulls sit 36° apart and 12 sit
            // 30° apart.
            double angle = (i * Math.PI * 2) / skullCount;
            // Each skull is 5 to 10 blocks out and 20 blocks above the captured height.
            double distance = 5.0 + random.nextDouble() * 5.0;
            double x = playerPos.f_82479_ + Math.cos(angle) * distance;
            double z = playerPos.f_82481_ + Math.sin(angle) * distance;
            double y = playerPos.f_82480_ + 20;
            
            // Intense skull trail
            for (int j = 0; j < 12; j++) {
                // Twelve trail points 1.7 apart cover 18.7 blocks below the start.
                double trailY = y - (j * 1.7);
                level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 2, 0.2, 0.2, 0.2, 0.0);
                level.m_8767_(ParticleTypes.f_123745_, x, trailY, z, 1, 0.1, 0.1, 0.1, 0.0);
            }
            
            // Massive impact
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 12, () -> {
                // Power 3 at the captured feet height with NONE interaction, 12 ticks after the
                // trail, at attack tick 112.
                level.m_254849_(null, x, playerPos.f_82480_, z, 3.0f, Level.ExplosionInteraction.NONE);
                
                // Huge dark energy burst
                for (int k = 0; k < 25; k++) {
                    double angle2 = random.nextDouble() * 2 * Math.PI;
                    double distance2 = random.nextDouble() * 4;
                    double impactX = x + Math.cos(angle2) * distance2;
                    double impactZ = z + Math.sin(angle2) * distance2;
                    double impactY = playerPos.f_82480_ + random.nextDouble() * 3;
                    
                    level.m_8767_(ParticleTypes.f_123745_, impactX, impactY, impactZ, 2, 0.0, 0.0, 0.0, 0.0);
                    level.m_8767_(ParticleTypes.f_123762_, impactX, impactY, impactZ, 1, 0.0, 0.0, 0.0, 0.0);
                    level.m_8767_(ParticleTypes.f_123797_, impactX, impactY, impactZ, 1, 0.0, 0.0, 0.0, 0.0);
                }
                
                // The squared distance is compared with 25, so the live player must be within 5
                // blocks of this impact, while the impacts themselves sit 5 to 10 blocks from the
                // captured spot.
                if (player.m_20275_(x, playerPos.f_82480_, z) < 25.0) {
                    player.m_6469_(level.m_269111_().m_269425_(), 4.0f);
                    // The push runs from the impact toward the captured player position with
                    // length 1, so a player near several impacts is pushed by each one.
                    Vec3 knockback = new Vec3(playerPos.f_82479_ - x, 0, playerPos.f_82481_ - z).m_82541_().m_82490_(1.0);
                    player.m_20256_(player.m_20184_().m_82549_(knockback));
                }
            }));
            
            level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_12558_, SoundSource.HOSTILE, 0.8f, 0.7f);
        }
        
        // Summoning sound
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 12, () -> {
            // One pair of sounds queued for the moment the impacts land, 12 ticks in.
            level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0f, 0.4f);
            level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_12563_, SoundSource.HOSTILE, 0.6f, 0.5f);
        }));
    }
    
    private void performWitherFadeAftermath(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        // Wither continues to rain but fades (5 more impacts)
        for (int i = 0; i < 5; i++) {
            // Five strikes at ticks 0, 3, ..., 12 of this phase; each explodes 6 ticks after its
            // trail with power 1 and no damage test.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 3, () -> {
                double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 15.0;
                double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 15.0;
                double y = playerPos.f_82480_ + 12 + random.nextDouble() * 5;
                
                // Fading skull trail
                for (int j = 0; j < 6; j++) {
                    double trailY = y - (j * 2.0);
                    level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 1, 0.05, 0.05, 0.05, 0.0);
                }
                
                // Smaller explosions
                level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 6, () -> {
                    level.m_254849_(null, x, playerPos.f_82480_, z, 1.0f, Level.ExplosionInteraction.NONE);
                }));
                
                level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_12558_, SoundSource.HOSTILE, 0.4f, 0.6f);
            }));
        }
        
        // Lingering dark clouds
        for (int i = 0; i < 30; i++) {
            // Thirty cloud points over a 20 × 20 block square up to 8 blocks high, then twenty
            // more at ground level below.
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
        // The last sound plays at Zalvilio's captured position, 10 ticks later.
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 10, () -> {
            level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11668_, SoundSource.HOSTILE, 0.4f, 0.3f);
        }));
    }
    
    /**
     * Same timeline as witherSkullAttack: ritual at 0, first meteors at 16, rain from 26, volley
     * at 100 and aftermath at 115, all using positions read here.
     */
    private void fireballAttack(Player player) {
        Level level = zalvilio.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            Vec3 zalvilioPos = zalvilio.m_20182_();
            Vec3 playerPos = player.m_20182_();
            
            // Phase 1: Fire Ignition Ritual
            performFireballIgnitionRitual(serverLevel, zalvilioPos);
            
            // Phase 2: First Meteors Drop (after 16 ticks delay)
            serverLevel.m_7654_().m_6937_(new TickTask(serverLevel.m_7654_().m_129921_() + 16, () -> {
                performFireballFirstMeteors(serverLevel, playerPos);
            }));
            
            // Phase 3: Rain of Fireballs (74 ticks = ~3.7 seconds)
            serverLevel.m_7654_().m_6937_(new TickTask(serverLevel.m_7654_().m_129921_() + 26, () -> {
                performFireballRain(serverLevel, playerPos, player);
            }));
            
            // Phase 4: Peak Meteor Barrage (intense burst at 100 ticks)
            serverLevel.m_7654_().m_6937_(new TickTask(serverLevel.m_7654_().m_129921_() + 100, () -> {
                performFireballInfernoVolley(serverLevel, playerPos, player);
            }));
            
            // Phase 5: Aftermath Meteors (fading at 115 ticks)
            serverLevel.m_7654_().m_6937_(new TickTask(serverLevel.m_7654_().m_129921_() + 115, () -> {
                performFireballAftermath(serverLevel, zalvilioPos, playerPos);
            }));
        }
    }
    
    private void performFireballIgnitionRitual(ServerLevel level, Vec3 zalvilioPos) {
        // Fire ignition circle
        for (int i = 0; i < 16; i++) {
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
            // Height climbs 0.3 per point, so the 25 points rise from the feet to 7.2 blocks.
            double height = i * 0.3;
            double x = zalvilioPos.f_82479_ + Math.cos(angle) * radius;
            double z = zalvilioPos.f_82481_ + Math.sin(angle) * radius;
            double y = zalvilioPos.f_82480_ + height;
            
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123756_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        
        // Chaos burst around mage
        for (int i = 0; i < 12; i++) {
            // These twelve bursts sit 15 to 25 blocks up, over a 20 × 20 block square around
            // Zalvilio.
            double x = zalvilioPos.f_82479_ + (random.nextDouble() - 0.5) * 20.0;
            double z = zalvilioPos.f_82481_ + (random.nextDouble() - 0.5) * 20.0;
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
            final int currentI = i;
            // Three meteors at ticks 0, 3 and 6, each within 4 blocks of the captured position.
            // Their trails have 12 points 1.2 apart, running from 15 down to 1.8 blocks above it.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 3, () -> {
                double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 8.0;
                double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 8.0;
                double y = playerPos.f_82480_ + 15.0;
                
                // Meteor falling trail
                for (int j = 0; j < 12; j++) {
                    double trailY = y - (j * 1.2);
                    level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 2, 0.2, 0.2, 0.2, 0.0);
                    level.m_8767_(ParticleTypes.f_123756_, x, trailY, z, 1, 0.1, 0.1, 0.1, 0.0);
                    level.m_8767_(ParticleTypes.f_123744_, x, trailY, z, 1, 0.1, 0.1, 0.1, 0.0);
                }
                
                // Impact explosion
                level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 12, () -> {
                    // Power 2.5 with NONE interaction, 12 ticks after the trail. Like the first
                    // skull drop, this phase deals no direct damage.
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
                // Both impact sounds use the same 12-tick delay as the explosion, so they play
                // with it.
                level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 12, () -> {
                    level.m_5594_(null, BlockPos.m_274561_(x, playerPos.f_82480_, z), SoundEvents.f_11913_, SoundSource.HOSTILE, 0.8f, 0.6f);
                    level.m_5594_(null, BlockPos.m_274561_(x, playerPos.f_82480_, z), SoundEvents.f_11701_, SoundSource.HOSTILE, 0.6f, 1.2f);
                }));
            }));
        }
    }
    
    private void performFireballRain(ServerLevel level, Vec3 playerPos, Player player) {
        // Continuous meteor rain (74 ticks = ~3.7 seconds)
        for (int tick = 0; tick < 74; tick++) {
            // One task per tick for 74 ticks, attack ticks 26 to 99.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + tick, () -> {
                // Fire meteors from random angles
                int fireballCount = 1;
                // Two separate rolls: 25% of ticks give 3, 40% of the other 75% give 2 (30%), and
                // the remaining 45% give 1, about 1.8 meteors a tick on average.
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
                        double trailY = y - (j * 1.5);
                        level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 1, 0.1, 0.1, 0.1, 0.0);
                        level.m_8767_(ParticleTypes.f_123756_, x, trailY, z, 1, 0.05, 0.05, 0.05, 0.0);
                        level.m_8767_(ParticleTypes.f_123744_, x, trailY, z, 1, 0.05, 0.05, 0.05, 0.0);
                    }
                    
                    // Impact explosion
                    level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 10, () -> {
                        // Power 2 at the captured feet height, 10 ticks after the trail.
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
                            // Fire is tried in about three impacts of ten, on the block at the
                            // impact's x and z and the captured feet height, and placed only when
                            // the current block there passes the check below.
                            BlockPos firePos = BlockPos.m_274561_(x, playerPos.f_82480_, z);
                            if (level.m_8055_(firePos).m_60795_()) {
                                level.m_7731_(firePos, Blocks.f_50083_.m_49966_(), 3);
                                // Remove fire after 5 seconds (100 ticks)
                                level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 100, () -> {
                                    // Removal 100 ticks later clears the block only if it is still
                                    // the type that was placed, so anything set there in the
                                    // meantime is kept.
                                    if (level.m_8055_(firePos).m_60713_(Blocks.f_50083_)) {
                                        level.m_7731_(firePos, Blocks.f_50016_.m_49966_(), 3);
                                    }
                                }));
                            }
                        }
                        
                        // Damage player if nearby
                        if (player.m_20275_(x, playerPos.f_82480_, z) < 16.0) { // 4 block radius
                            // The squared distance is compared with 16, within 4 blocks of this
                            // impact; each impact tests on its own.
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
    
    private void performFireballInfernoVolley(ServerLevel level, Vec3 playerPos, Player player) {
        // Fire exploding all around the player - not moving towards them
        int fireballCount = 8 + random.nextInt(5);
        
        for (int i = 0; i < fireballCount; i++) {
            // Spawn fireballs in a circle around the player
            double angle = i * Math.PI * 2.0 / fireballCount;
            double distance = 6.0 + random.nextDouble() * 4.0; // 6 to 10 blocks out
            double x = playerPos.f_82479_ + Math.cos(angle) * distance;
            double z = playerPos.f_82481_ + Math.sin(angle) * distance;
            double y = playerPos.f_82480_ + 20.0; // High above, falling down
            
            // Create fireball particle trail from sky
            for (int j = 0; j < 15; j++) {
                // Fifteen trail points 1.3 apart fall from 20 to 1.8 blocks above the captured
                // height.
                double trailY = y - j * 1.3;
                level.m_8767_(ParticleTypes.f_123762_, x, trailY, z, 3, 0.3, 0.3, 0.3, 0.0);
                level.m_8767_(ParticleTypes.f_123756_, x, trailY, z, 2, 0.2, 0.2, 0.2, 0.0);
                level.m_8767_(ParticleTypes.f_123744_, x, trailY, z, 2, 0.2, 0.2, 0.2, 0.0);
            }
            
            // Schedule explosion at ground level with tick task
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 15, () -> {
                // Explosion at ground level that breaks no blocks
                level.m_254849_(null, x, playerPos.f_82480_, z, 3.5F, Level.ExplosionInteraction.NONE);
                
                // Additional fire particles on ground
                for (int k = 0; k < 30; k++) {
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
                    double skyX = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 30.0;
                    double skyZ = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 30.0;
                    double skyY = playerPos.f_82480_ + 10.0 + random.nextDouble() * 15.0;
                    
                    level.m_8767_(ParticleTypes.f_123744_, skyX, skyY, skyZ, 1, 0.0, 0.0, 0.0, 0.0);
                    level.m_8767_(ParticleTypes.f_123756_, skyX, skyY, skyZ, 1, 0.0, 0.0, 0.0, 0.0);
                }
                
                // Damage and knock back the player if near the impact
                if (player.m_20275_(x, playerPos.f_82480_, z) < 25.0) { // 5 block radius
                    // Within 5 blocks (squared under 25) the player takes 4 from each nearby
                    // impact, plus a push of length 1.5 from the impact toward the captured player
                    // position.
                    player.m_6469_(level.m_269111_().m_269425_(), 4.0F);
                    Vec3 knockback = new Vec3(playerPos.f_82479_ - x, 0, playerPos.f_82481_ - z).m_82541_().m_82490_(1.5);
                    player.m_20256_(player.m_20184_().m_82549_(knockback));
                }
            }));
            
            // Sound when each fireball is summoned from the sky
            level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11923_, SoundSource.HOSTILE, 0.8F, 0.7F);
        }
        
        // Three sounds queued for the same 15-tick mark as the explosions.
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 15, () -> {
            // Sounds as the fireballs explode
            level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.2F, 0.4F);
            level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11701_, SoundSource.HOSTILE, 0.8F, 0.3F);
            level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_12090_, SoundSource.HOSTILE, 0.6F, 0.5F);
        }));
    }
    
    private void performFireballAftermath(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        // Four staggered small fireball strikes near the player
        for (int i = 0; i < 4; i++) {
            // Four strikes at ticks 0, 4, 8 and 12, each exploding 8 ticks after its trail with
            // power 1.5 and no damage test.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 4, () -> {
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
                level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 8, () -> {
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
            // Eight fire attempts over a 20 × 20 block square at the captured height. Each fire is
            // cleared 60 ticks later if it is still there, 40 ticks sooner than the rain's fires.
            double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 20.0;
            double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 20.0;
            double y = playerPos.f_82480_;
            
            BlockPos firePos = BlockPos.m_274561_(x, y, z);
            if (level.m_8055_(firePos).m_60795_()) {
                level.m_7731_(firePos, Blocks.f_50083_.m_49966_(), 3);
                
                // Clear the fire after 60 ticks
                level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 60, () -> {
                    if (level.m_8055_(firePos).m_60713_(Blocks.f_50083_)) {
                        level.m_7731_(firePos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }));
            }
        }
        
        // These sounds play immediately at the captured position; the Zalvilio sound below is queued.
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11701_, SoundSource.HOSTILE, 0.3F, 0.8F);
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11936_, SoundSource.HOSTILE, 0.2F, 1.0F);
        
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 10, () -> {
            level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_12032_, SoundSource.HOSTILE, 0.6F, 0.5F);
        }));
    }
    
    /**
     * Timeline from the captured positions: hex mark at 0, phantom bows at 12, arrow storm at 20,
     * final volley at 60 and fade at 70. The storm's last arrow lands at 20 + 38 + 5 = 63, after
     * the final volley has begun.
     */
    private void arrowBarrage(Player player) {
        Level level = zalvilio.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            Vec3 zalvilioPos = zalvilio.m_20182_();
            Vec3 playerPos = player.m_20182_();
            
            // Phase 1: Hex mark around player
            performArrowHexMark(serverLevel, zalvilioPos, playerPos);
            
            // Phase 2: Phantom bows appear (after 12 ticks)
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 12, () -> {
                performArrowPhantomBows(serverLevel, zalvilioPos, playerPos);
            }));
            
            // Phase 3: Arrow storm (after 20 ticks)
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 20, () -> {
                performArrowStorm(serverLevel, zalvilioPos, playerPos, player);
            }));
            
            // Phase 4: Final volley (after 60 ticks)
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 60, () -> {
                performArrowFinalVolley(serverLevel, zalvilioPos, playerPos, player);
            }));
            
            // Phase 5: Fade and recovery (after 70 ticks)
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 70, () -> {
                performArrowFadeRecovery(serverLevel, zalvilioPos, playerPos);
            }));
        }
    }
    
    private void performArrowHexMark(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        // Ring of 16 points around the player
        for (int i = 0; i < 16; i++) {
            double angle = i * Math.PI * 2.0 / 16;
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
            
            // nextInt(4) yields 0 to 3, so each of the four cases is equally likely.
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
            // Six bows 60° apart, 3 blocks from Zalvilio and 1 block up. i % 4 gives 0, 1, 2, 3,
            // 0, 1, so the first two particle types are each used twice.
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
            // Three sounds at ticks 0, 2 and 4, with pitch 0.3, 0.4 and 0.5.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 2, () -> {
                level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11686_, SoundSource.HOSTILE, 0.6F, 0.3F + currentI * 0.1F);
            }));
        }
    }
    
    private void performArrowStorm(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos, Player player) {
        // Storm of magical potion arrows
        for (int arrow = 0; arrow < 20; arrow++) {
            // Twenty arrows at ticks 0, 2, ..., 38 of this phase; each arrow's point, effect and
            // impact are drawn when its task runs.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + arrow * 2, () -> {
                double angle = random.nextDouble() * 2.0 * Math.PI;
                // Each arrow lands 2 to 5 blocks from the captured position and up to 2 blocks
                // above its feet height.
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
                
                // nextInt(4) yields 0 to 3, so one of the four listed cases sets all five values;
                // each case pairs one particle type with one effect, duration and amplifier.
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
                        effect = MobEffects.f_19602_;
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
                level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 5, () -> {
                    // Create several splash points for area coverage
                    for (int k = 0; k < 10; k++) {
                        // Ten splash particles within a 2 × 2 block square around the arrow point,
                        // up to 1 block higher.
                        double splashX = x + (random.nextDouble() - 0.5) * 2.0;
                        double splashZ = z + (random.nextDouble() - 0.5) * 2.0;
                        double splashY = y + random.nextDouble() * 1.0;
                        level.m_8767_(impactType, splashX, splashY, splashZ, 2, 0.2, 0.2, 0.2, 0.0);
                    }
                    
                    // Apply potion effect to the player if near the impact
                    if (player.m_20275_(x, y, z) < 4.0) { // 2 block radius
                        // The live player is caught when within 2 blocks of the exact arrow point,
                        // squared under 4: an arrow point 1.5 blocks from the player gives 2.25
                        // and hits, one 2 blocks away gives 4 and misses. Any Player caught takes
                        // 1; only a ServerPlayer also gets the effect.
                        if (player instanceof ServerPlayer serverPlayer) {
                            serverPlayer.m_7292_(new MobEffectInstance(effect, duration, amplifier));
                        }
                        player.m_6469_(level.m_269111_().m_269425_(), 1.0F);
                    }
                }));
                
                // Pitch is 0.8 plus up to 0.4.
                level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11687_, SoundSource.HOSTILE, 0.6F, 0.8F + random.nextFloat() * 0.4F);
                
                // Layered impact sounds
                level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 5, () -> {
                    // Two impact sounds queued with the same 5-tick delay as the splash.
                    level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11686_, SoundSource.HOSTILE, 0.4F, 0.6F);
                    level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11983_, SoundSource.HOSTILE, 0.3F, 1.2F);
                }));
            }));
        }
    }
    
    private void performArrowFinalVolley(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos, Player player) {
        // Final potion volley
        int finalArrowCount = 4 + random.nextInt(3); // 4-6 arrows for final attack
        
        // Four to six arrows spaced evenly; with 5 they are 72° apart. Each is 1.5 to 3.5 blocks
        // out and 8 to 12 blocks above the captured position.
        for (int i = 0; i < finalArrowCount; i++) {
            double angle = i * Math.PI * 2.0 / finalArrowCount;
            double distance = 1.5 + random.nextDouble() * 2.0;
            double x = playerPos.f_82479_ + Math.cos(angle) * distance;
            double z = playerPos.f_82481_ + Math.sin(angle) * distance;
            double y = playerPos.f_82480_ + 8.0 + random.nextDouble() * 4.0;
            
            // Stronger effects than the arrow storm
            int potionType = random.nextInt(4);
            ParticleOptions arrowType;
            ParticleOptions impactType;
            MobEffect effect;
            int duration;
            int amplifier;
            
            // The same four types as the storm, each with one more amplifier level and a longer
            // duration, except the 1-tick case, which stays at 1 tick.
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
                    effect = MobEffects.f_19602_;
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
                // Twelve trail points 0.8 apart, 8.8 blocks of fall below the start height.
                double trailY = y - j * 0.8;
                level.m_8767_(arrowType, trailX, trailY, trailZ, 2, 0.2, 0.2, 0.2, 0.0);
                level.m_8767_(ParticleTypes.f_123810_, trailX, trailY, trailZ, 1, 0.1, 0.1, 0.1, 0.0);
            }
            
            // Impact after 10 ticks with a wide splash
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 10, () -> {
                // Create a large splash area with multiple impact points
                for (int k = 0; k < 20; k++) {
                    // Twenty splash points over a 4 × 4 block square at the captured feet height,
                    // up to 2 blocks up.
                    double splashX = x + (random.nextDouble() - 0.5) * 4.0;
                    double splashZ = z + (random.nextDouble() - 0.5) * 4.0;
                    double splashY = playerPos.f_82480_ + random.nextDouble() * 2.0; // Splash up off the ground
                    level.m_8767_(impactType, splashX, splashY, splashZ, 3, 0.3, 0.3, 0.3, 0.0);
                    level.m_8767_(ParticleTypes.f_123797_, splashX, splashY, splashZ, 1, 0.1, 0.1, 0.1, 0.0);
                }
                
                // Apply potion effect to the player if near the impact
                if (player.m_20275_(x, playerPos.f_82480_, z) < 9.0) { // 3 block radius for splash effect
                    // The test uses the arrow's x and z at the captured feet height, squared under
                    // 9. An arrow 2.5 blocks out hits a player still on the captured spot (6.25 <
                    // 9); one 3.5 blocks out does not (12.25).
                    if (player instanceof ServerPlayer serverPlayer) {
                        serverPlayer.m_7292_(new MobEffectInstance(effect, duration, amplifier));
                    }
                    // Any Player in range takes 2; only a ServerPlayer also gets the effect.
                    player.m_6469_(level.m_269111_().m_269425_(), 2.0F);
                }
            }));
            
            level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11687_, SoundSource.HOSTILE, 0.8F, 0.6F);
        }
        
        // Closing sounds after the impacts
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 10, () -> {
            level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11983_, SoundSource.HOSTILE, 1.0F, 0.8F);
            level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11686_, SoundSource.HOSTILE, 0.8F, 0.4F);
            // The last sound is queued from inside the first task, so it plays 10 + 5 = 15 ticks
            // into this phase.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 5, () -> {
                level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11983_, SoundSource.HOSTILE, 0.6F, 0.6F);
            }));
        }));
    }
    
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

        // Closing sounds: one at Zalvilio's captured position, one at the player's.
        level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11842_, SoundSource.HOSTILE, 0.3f, 0.2f);

        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11983_, SoundSource.HOSTILE, 0.2f, 1.5f);

        // Eight particles within half a block of Zalvilio's captured position, up to 2 blocks
        // high.
        for (int i = 0; i < 8; i++) {
            double x = zalvilioPos.f_82479_ + (random.nextDouble() - 0.5) * 1.0;
            double z = zalvilioPos.f_82481_ + (random.nextDouble() - 0.5) * 1.0;
            double y = zalvilioPos.f_82480_ + random.nextDouble() * 2.0;

            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
        }
    }

    /**
     * Only the telegraph uses Zalvilio's position; everything after it is anchored to the block
     * holding the captured player position, so the cage goes up there even if the player has
     * moved.
     */
    private void obsidianTrap(Player player) {
        Level level = zalvilio.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            Vec3 playerPos = player.m_20182_();
            // center is the block the captured feet point falls in; the cage, fill, strike and
            // clearing all work from offsets of it.
            BlockPos center = BlockPos.m_274561_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_);

            performObsidianTelegraph(serverLevel, zalvilio.m_20182_(), playerPos);

            // Timeline: telegraph at 0, cage at 14, fill at 22, strike at 32 and clearing at 34.
            level.m_7654_().m_6937_(
                    new TickTask(level.m_7654_().m_129921_() + 14, () -> performObsidianPrisonRise(serverLevel, center, playerPos)));
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 22, () -> performObsidianWaterFlood(serverLevel, center)));
            level.m_7654_()
                    .m_6937_(new TickTask(level.m_7654_().m_129921_() + 32, () -> performObsidianLightningStrike(serverLevel, center, player)));
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 34, () -> performObsidianDissolve(serverLevel, center)));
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

    private void performObsidianPrisonRise(ServerLevel level, BlockPos center, Vec3 playerPos) {
        // With cageSize 2 the cage spans offsets −2 to 2 in x and z and 0 to 4 upward, a 5 × 5 × 5
        // box.
        int cageSize = 2;

        for (int x = -cageSize; x <= cageSize; x++) {
            for (int z = -cageSize; z <= cageSize; z++) {
                for (int y = 0; y <= 4; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);

                    // Only the shell is set: the side walls where x or z is ±2 on every layer, and
                    // the whole roof at y = 4. That is 16 edge columns × 5 layers = 80 wall blocks
                    // plus the 3 × 3 roof interior, 89 in all; the 3 × 3 interior on layers 0 to 3
                    // is left alone.
                    if (x == -cageSize || x == cageSize || z == -cageSize || z == cageSize || y == 4) {
                        // Whatever block stood at each shell position is replaced.
                        level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3);

                        level.m_8767_(ParticleTypes.f_123797_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                3, 0.2, 0.2, 0.2, 0.0);
                    }
                }
            }
        }

        // Twenty particle pairs 3 to 5 blocks from the captured point, out beyond the walls at 2
        // blocks.
        for (int i = 0; i < 20; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double distance = 3.0 + random.nextDouble() * 2.0;
            double x = playerPos.f_82479_ + Math.cos(angle) * distance;
            double z = playerPos.f_82481_ + Math.sin(angle) * distance;
            double y = playerPos.f_82480_ + random.nextDouble() * 2.0;

            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }

        // The same sound twice at pitches 0.8 and 1.2, then a lower third one.
        level.m_5594_(null, center, SoundEvents.f_12447_, SoundSource.HOSTILE, 1.0f, 0.8f);
        level.m_5594_(null, center, SoundEvents.f_12447_, SoundSource.HOSTILE, 1.0f, 1.2f);
        level.m_5594_(null, center, SoundEvents.f_11668_, SoundSource.HOSTILE, 0.5f, 0.5f);
    }

    private void performObsidianWaterFlood(ServerLevel level, BlockPos center) {
        int cageSize = 2;

        // Interior only: x and z run −1 to 1 and y runs 1 to 3, 27 blocks inside the walls and
        // below the roof. Layer 0, the block level of the captured feet, is left as it was.
        for (int x = -cageSize + 1; x < cageSize; x++) {
            for (int z = -cageSize + 1; z < cageSize; z++) {
                for (int y = 1; y <= 3; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);

                    // Each interior block is replaced outright, whatever it was.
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

    private void performObsidianLightningStrike(ServerLevel level, BlockPos center, Player player) {
        // The bolt is placed at the block's integer corner, not its centre, unlike the cage
        // particles that add 0.5.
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

        // Squared test under 9: the live player must be within 3 blocks of that corner point.
        if (player.m_20275_(center.m_123341_(), center.m_123342_(), center.m_123343_()) < 9.0) {
            // 15 damage from the m_269548_ source, the one the lightning routines use, rather than
            // the source most other hits in this class use.
            player.m_6469_(level.m_269111_().m_269548_(), 15.0f);

            if (player instanceof ServerPlayer serverPlayer) {
                // The 60-tick effect goes to a ServerPlayer only.
                serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 60, 0));
            }
        }
    }

    private void performObsidianDissolve(ServerLevel level, BlockPos center) {
        int cageSize = 2;

        // The 27 interior blocks are cleared first, two ticks after the strike.
        for (int x = -cageSize + 1; x < cageSize; x++) {
            for (int z = -cageSize + 1; z < cageSize; z++) {
                for (int y = 1; y <= 3; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }

        // Then walks the same 89-block shell as performObsidianPrisonRise, with particles and a
        // block set at each position.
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

                        // Each shell position is set to this block, whatever it holds now.
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }

        level.m_5594_(null, center, SoundEvents.f_12442_, SoundSource.HOSTILE, 0.8f, 0.6f);
        level.m_5594_(null, center, SoundEvents.f_12540_, SoundSource.HOSTILE, 0.3f, 0.4f);
        level.m_5594_(null, center, SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.2f, 0.2f);
    }

    private void lightningStrike(Player player) {
        Level level = zalvilio.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            // A fair coin picks between the two lightning patterns.
            if (random.nextBoolean()) {
                performDirectLightningChain(serverLevel, player);
            } else {
                performEncirclingLightningPrison(serverLevel, player);
            }
        }
    }

    /**
     * Both positions are read once: charge-up at 0, barrage from 14 and fade-out at 60.
     */
    private void performDirectLightningChain(ServerLevel level, Player player) {
        Vec3 zalvilioPos = zalvilio.m_20182_();
        Vec3 playerPos = player.m_20182_();

        performLightningChargeUp(level, zalvilioPos, playerPos);

        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 14, () -> performLightningBarrage(level, zalvilioPos, playerPos, player)));

        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 60, () -> performLightningFadeOut(level, zalvilioPos, playerPos)));
    }

    private void performLightningChargeUp(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
        for (int i = 0; i < 20; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            // Twenty charge points 2 to 4 blocks from Zalvilio, up to 3 blocks high.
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

        // Five sounds at ticks 0, 3, ..., 12 with pitch 0.6 to 1.0; the last plays 2 ticks before
        // the barrage begins at 14.
        for (int i = 0; i < 5; i++) {
            int currentI = i;
            level.m_7654_()
                    .m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 3,
                            () -> level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), SoundEvents.f_11736_,
                                    SoundSource.HOSTILE, 0.4f, 0.6f + currentI * 0.1f)));
        }
    }

    private void performLightningBarrage(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos, Player player) {
        // nextInt(11) gives 0 to 10, so 5 to 15 strikes, four ticks apart. Strike i lands at
        // attack tick 14 + 4i; i = 12 lands at 62, after the fade-out at 60, so counts of 13 or
        // more run past it.
        int strikeCount = 5 + random.nextInt(11);

        for (int i = 0; i < strikeCount; i++) {
            int currentI = i;
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 4, () -> {

                LightningBolt lightning = new LightningBolt(EntityType.f_20465_, level);
                // Every bolt lands on the captured position, the same point each time.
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

                // 3 damage per strike with no range test, so 10 strikes deal 30 wherever the
                // player is.
                player.m_6469_(level.m_269111_().m_269548_(), 3.0f);

                level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_12090_, SoundSource.HOSTILE, 0.8f,
                        0.6f + currentI * 0.05f);
                // The extra sound is left out on the last strike.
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

        // Fifteen pairs, one particle near Zalvilio's captured position and one near the player's.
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
     * Only the player position is read. Marking at 0, outer strikes at 16, closing ring at 40,
     * final storm at 70 and aftermath at 100.
     */
    private void performEncirclingLightningPrison(ServerLevel level, Player player) {
        Vec3 playerPos = player.m_20182_();

        performLightningArenaMarking(level, playerPos);

        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 16, () -> performLightningOuterRingStrikes(level, playerPos)));

        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 40, () -> performLightningClosingRing(level, playerPos, player)));

        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 70, () -> performLightningFinalStorm(level, playerPos, player)));

        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 100, () -> performLightningAftermath(level, playerPos)));
    }
    
    // Fase de Marcado de Arena
    private void performLightningArenaMarking(ServerLevel level, Vec3 playerPos) {
        // Anillo perimetral usando partículas
        for (int i = 0; i < 32; i++) {
            // A ring of 32 points 11.25° apart, each at its own radius of 10 to 15 blocks, so the
            // outline is uneven.
            double angle = (i * Math.PI * 2.0) / 32.0;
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
        level.m_5594_(null, BlockPos.m_274446_(playerPos), SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.6f, 0.2f);

        // Zumbido ambiental
        for (int i = 0; i < 4; i++) {
            final int currentI = i;
            // Four hum sounds at ticks 0, 4, 8 and 12, with pitch 0.8 to 1.1.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 4, () -> {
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
            // Eight strikes at ticks 0, 3, ..., 21 of this phase, attack ticks 16 to 37, each at a
            // random angle on the 10 to 15 block ring.
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 3, () -> {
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
                    // Sparks stay within 0.25 radians of the strike's angle and sit 2 to 10 blocks
                    // out, so they run from the strike toward the centre.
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
                    SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.3f, 0.1f);
            }));
        }
    }

    // Fase de Anillo de Cierre
    private void performLightningClosingRing(ServerLevel level, Vec3 playerPos, Player player) {
        // Anillo progresivo que se cierra: 15 → 12 → 8 → 5 → 3 bloques
        int[] ringSizes = {15, 12, 8, 5, 3};

        // Five cycles six ticks apart, at attack ticks 40, 46, 52, 58 and 64, each striking on the
        // ring size listed.
        for (int cycle = 0; cycle < ringSizes.length; cycle++) {
            final int currentCycle = cycle;
            final int ringSize = ringSizes[cycle];

            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + cycle * 6, () -> {
                // 6 rayos alrededor del anillo actual
                for (int i = 0; i < 6; i++) {
                    // Six bolts at random angles on the exact ring radius, each with eight sparks
                    // between 1 block and the ring radius from the centre.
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
                    // The squared distance from the live player to the captured centre is compared
                    // with (ring − 2)²: 169, 100, 36, 9 and 1 for the five rings. A player 4
                    // blocks out (16) takes 2 on the rings of 5 and 3 only; one within 1 block
                    // takes none.
                    player.m_6469_(level.m_269111_().m_269548_(), 2.0f);
                }
            }));
        }
    }

    // Fase de Clímax
    private void performLightningFinalStorm(ServerLevel level, Vec3 playerPos, Player player) {
        // Lluvia de rayos al centro
        int strikeCount = 10 + random.nextInt(11); // 10-20 rayos

        // nextInt(11) gives 10 to 20 strikes, two ticks apart at attack ticks 70 to 108. The
        // closing sounds are queued for strikeCount × 2, one step after the last strike.
        for (int i = 0; i < strikeCount; i++) {
            final int currentI = i;
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + i * 2, () -> {
                // Invocar rayo sobre la posición del jugador
                LightningBolt lightning = new LightningBolt(EntityType.f_20465_, level);
                // Each bolt lands on the captured position, and the 2 damage below has no range
                // test, so 15 strikes deal 30 wherever the player is.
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
                    // The last four strikes play louder and lower; with 10 strikes that is i = 6
                    // to 9.
                    level.m_5594_(null, BlockPos.m_274446_(playerPos),
                        SoundEvents.f_12090_, SoundSource.HOSTILE, 1.0f, 0.3f);
                } else {
                    level.m_5594_(null, BlockPos.m_274446_(playerPos),
                        SoundEvents.f_12090_, SoundSource.HOSTILE, 0.8f, 0.6f);
                }
            }));
        }

        // Efecto final de sobrecarga
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + strikeCount * 2, () -> {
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
            // Thirty ground sparks within 15 blocks, out to the edge of the arena ring.
            double angle = random.nextDouble() * 2.0 * Math.PI;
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
            SoundEvents.f_11689_.get(), SoundSource.HOSTILE, 0.2f, 0.1f);
    }

    /**
     * Costs 10 levels, taken before any lookup. The player goes to the last death position if the
     * server returns a level for its dimension key; otherwise to the spawn of the level from
     * m_129783_.
     */
    private void handleLastDeathTeleport(Player player) {
        if (!checkXPAndDeduct(player, 10)) return;

        if (player instanceof ServerPlayer serverPlayer) {
            // orElse(null) turns an empty Optional, a player with no recorded death, into the null
            // that leads to the fallback.
            GlobalPos lastDeathGlobalPos = serverPlayer.m_219759_().orElse(null);
            
            ServerLevel targetLevel = null;
            BlockPos deathLocation = null;

            if (lastDeathGlobalPos != null) {
                targetLevel = serverPlayer.m_20194_().m_129880_(lastDeathGlobalPos.m_122640_());
                if (targetLevel != null) {
                    deathLocation = lastDeathGlobalPos.m_122646_();
                }
            }
            
            if (targetLevel == null || deathLocation == null) {
                targetLevel = serverPlayer.m_20194_().m_129783_();
                // The fallback replaces both values, so the level and position always come as a
                // pair from the same source.
                deathLocation = targetLevel.m_220360_();
            }
            
            if (targetLevel != null && deathLocation != null) {
                 // A move within the same level uses the in-level teleport, centred on the block
                 // by +0.5 in x and z; a different level needs the cross-level call, which also
                 // sets both view angles to 0.
                 if (targetLevel == serverPlayer.m_9236_()) {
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

        // The cost is taken before the search, and the 10 levels are given back only if the search
        // returns null.
        BlockPos safePos = findSafeLocation(player);
        if (safePos != null) {
            // Centres the player on the found block with +0.5 in x and z; y is the surface height
            // the search found.
            player.m_6021_(safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5);
        } else {
            player.m_6749_(10); // Refund the deducted levels
        }
    }

    private void handleHomeTeleport(Player player) {
        // Costs 25 levels up front.
        if (!checkXPAndDeduct(player, 25)) return;

        if (player instanceof ServerPlayer serverPlayer) {
            // Reads the stored respawn position and its dimension. Both must be non-null, the
            // level must exist and the block there must pass isValidBed; otherwise the player goes
            // to the fallback spawn.
            BlockPos respawnPos = serverPlayer.m_8961_();
            ResourceKey<Level> respawnDimension = serverPlayer.m_8963_();
            
            ServerLevel targetLevel = null;
            BlockPos homeLocation = null;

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
            
            if (targetLevel == null || homeLocation == null) {
                targetLevel = serverPlayer.m_20194_().m_129783_();
                homeLocation = targetLevel.m_220360_();
            }
            
            if (targetLevel != null && homeLocation != null) {
                // The same in-level versus cross-level split as handleLastDeathTeleport, centred
                // on the block.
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
        // Reshapes a 21 × 21 area around the player's block. For a player standing at y = 64,
        // targetY is 63: blocks from 64 to 73 that pass m_60804_ are cleared, and blocks from 58
        // to 63 that fail it are filled.
        int targetY = center.m_123342_() - 1;

        // Flatten a 21x21 area
        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) {
                // pos keeps the player's y; only its x and z are used below.
                BlockPos pos = center.m_7918_(x, 0, z);
                
                // Clear blocks above target Y
                for (int y = targetY + 1; y <= targetY + 10; y++) {
                    BlockPos clearPos = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
                    if (level.m_8055_(clearPos).m_60804_(level, clearPos)) {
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
                if (!level.m_8055_(targetPos).m_60804_(level, targetPos)) {
                    level.m_7731_(targetPos, Blocks.f_50069_.m_49966_(), 3);
                }
            }
        }
    }

    private void handleOneShotProtection(Player player) {
        if (!checkXPAndDeduct(player, 100)) return;
        // Costs 100 levels; the flag is set on the entity and nothing in this class clears it.
        zalvilio.setOneShotProtection(true);
    }

    /**
     * Check and deduction are both in levels. A player with 12 levels paying 10 is left with 2,
     * one with exactly 10 can pay, and one with 9 is refused with nothing taken. A cost of 0
     * always passes.
     */
    private boolean checkXPAndDeduct(Player player, int xpCost) {
        if (player.f_36078_ < xpCost) {
            return false;
        }

        player.m_6749_(-xpCost);
        return true;
    }

    /**
     * Picks one target 250 to 500 blocks away in a random direction, then tests a grid around it
     * ring by ring and returns the first surface spot that fits. If none fits, it returns an
     * untested surface spot near the player instead.
     */
    private BlockPos findSafeLocation(Player player) {
        Level level = player.m_9236_();
        BlockPos startPos = player.m_20183_();
        // A new Random per call, separate from the shared field.
        Random rand = new Random();

        // More distant search for escape teleport
        int distance = 250 + rand.nextInt(251); // 250-500 blocks away
        double angle = rand.nextDouble() * 2 * Math.PI;

        // The offsets are cast to int, which truncates toward zero; at angle 0 and distance 300
        // the target is exactly 300 blocks along +X.
        int targetX = startPos.m_123341_() + (int) (Math.cos(angle) * distance);
        int targetZ = startPos.m_123343_() + (int) (Math.sin(angle) * distance);

        // Radii go 0, 10, ..., 100 on a 10-block grid. Radius 0 tests only the target; radius 10
        // adds four points 10 blocks away, since the corners at √200 lie outside; inner points are
        // tested again at every larger radius.
        for (int radius = 0; radius <= 100; radius += 10) {
            for (int x = -radius; x <= radius; x += 10) {
                for (int z = -radius; z <= radius; z += 10) {
                    if (x * x + z * z <= radius * radius) {
                        BlockPos testPos = new BlockPos(targetX + x, 0, targetZ + z);
                        // Height comes from the WORLD_SURFACE heightmap at that x and z; the spot
                        // tested is at that height and its ground is the block just below.
                        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, testPos.m_123341_(), testPos.m_123343_());
                        BlockPos safePos = new BlockPos(testPos.m_123341_(), y, testPos.m_123343_());

                        // All four tests must pass. The scan goes by x, then z, from −radius, so
                        // the first passing spot in that order wins, not the one nearest the
                        // target.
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
        // The fallback lies −200 to 199 blocks from the player, not from the far target, at
        // surface height, with none of the tests above.
        int fallbackZ = startPos.m_123343_() + (rand.nextInt(400) - 200);
        int fallbackY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, fallbackX, fallbackZ);
        return new BlockPos(fallbackX, fallbackY, fallbackZ);
    }

    /**
     * Uses only the respawn position, checked as a bed in the player's current level; otherwise
     * returns that level's spawn. A player that is not a ServerPlayer gets null.
     */
    private BlockPos findPlayerHome(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            BlockPos bedPos = serverPlayer.m_8961_();
            if (bedPos != null && isValidBed(serverPlayer.m_9236_(), bedPos)) {
                return bedPos;
            }
            // Fallback to world spawn
            return serverPlayer.m_9236_().m_220360_();
        }
        return null;
    }

    private boolean isValidBed(Level level, BlockPos pos) {
        // True when the block at pos is any one of the sixteen listed block types. The state is
        // read again for each comparison, and the chain stops at the first match.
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
