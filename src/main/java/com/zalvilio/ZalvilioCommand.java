package com.zalvilio;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.zalvilio.entity.ZalvilioEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ZalvilioCommand {
    
    /**
     * Tab suggestions depend on the permission check. Operators see their extra subcommands mixed
     * in with the messages. Regular players instead see the two power-mode phrases, which are
     * registered as literals below.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGESTIONS = (context, builder) -> {
        // Add tab completion suggestions for all available messages
        if (context.getSource().m_6761_(2)) { // Operators get extra commands
            return SharedSuggestionProvider.m_82967_(new String[]{
                "please feed me", "please let's start training", "I'm done training", "I'm sorry",
                "please heal me", "please come protect me", "please take me home", 
                "please take me to the last place I died", "please take me somewhere safe",
                "please remove the next thing that hits me from existence",
                "thank you for your help. goodbye.",
                "summon", "anger", "forgive", "status", "info",
                "SP1", "SP2", "SP3", "SP4", "SP5", "SP6"
            }, builder);
        } else {
            return SharedSuggestionProvider.m_82967_(new String[]{
                "please feed me", "please let's start training", "I'm done training", "I'm sorry",
                "please heal me", "please come protect me", "please take me home", 
                "please take me to the last place I died", "please take me somewhere safe",
                "please remove the next thing that hits me from existence",
                "thank you for your help. goodbye.",
                "please use some of your power to protect me",
                "please use all your power to protect me"
            }, builder);
        }
    };
    
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The literal power-mode children share their text with messages the greedy "message"
        // argument would also accept. executeMessage therefore handles the same two phrases, so
        // both routes behave alike.
        dispatcher.register(Commands.m_82127_("zalvilio")
            .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                .suggests(SUGGESTIONS)
                .executes(ZalvilioCommand::executeMessage))
            .then(Commands.m_82127_("summon")
                .requires(source -> source.m_6761_(2)) // Requires operator permissions
                .executes(ZalvilioCommand::executeSummon))
            .then(Commands.m_82127_("anger")
                .requires(source -> source.m_6761_(2)) // Requires operator permissions
                .then(Commands.m_82129_("target", EntityArgument.m_91460_())
                    .suggests((context, builder) -> {
                        // The selector suggestions repeat the permission test even though
                        // requires() already guards this node. That way nothing is offered if the
                        // node is reached without the permission.
                        if (context.getSource().m_6761_(2)) {
                            return SharedSuggestionProvider.m_82967_(new String[]{"@e", "@p", "@a", "@r"}, builder);
                        }
                        return builder.buildFuture();
                    })
                    .executes(ZalvilioCommand::executeAnger)))
            .then(Commands.m_82127_("forgive")
                .requires(source -> source.m_6761_(2)) // Requires operator permissions
                .then(Commands.m_82129_("target", EntityArgument.m_91460_())
                    .suggests((context, builder) -> {
                        if (context.getSource().m_6761_(2)) {
                            return SharedSuggestionProvider.m_82967_(new String[]{"@e", "@p", "@a", "@r"}, builder);
                        }
                        return builder.buildFuture();
                    })
                    .executes(ZalvilioCommand::executeForgive)))
            .then(Commands.m_82127_("please use some of your power to protect me")
                .executes(ZalvilioCommand::executeBasicPowerMode))
            .then(Commands.m_82127_("please use all your power to protect me")
                .executes(ZalvilioCommand::executeFullPowerMode))
            .then(Commands.m_82127_("SP1")
                .requires(source -> source.m_6761_(2)) // Requires operator permissions
                .executes(ZalvilioCommand::executeSpecialAttack1))
            .then(Commands.m_82127_("SP2")
                .requires(source -> source.m_6761_(2)) // Requires operator permissions
                .executes(ZalvilioCommand::executeSpecialAttack2))
            .then(Commands.m_82127_("SP3")
                .requires(source -> source.m_6761_(2)) // Requires operator permissions
                .executes(ZalvilioCommand::executeSpecialAttack3))
            .then(Commands.m_82127_("SP4")
                .requires(source -> source.m_6761_(2)) // Requires operator permissions
                .executes(ZalvilioCommand::executeSpecialAttack4))
            .then(Commands.m_82127_("SP5")
                .requires(source -> source.m_6761_(2)) // Requires operator permissions
                .executes(ZalvilioCommand::executeSpecialAttack5))
            .then(Commands.m_82127_("SP6")
                .requires(source -> source.m_6761_(2)) // Requires operator permissions
                .executes(ZalvilioCommand::executeSpecialAttack6))
            .then(Commands.m_82127_("status")
                .executes(ZalvilioCommand::executeStatus))
            .then(Commands.m_82127_("info")
                .executes(ZalvilioCommand::executeInfo))
            .executes(ZalvilioCommand::executeDefault)
        );
    }
    
    /**
     * Handles free-text messages. Dismissal and the power modes are intercepted here. Everything
     * else goes to the player's Zalvilio, or may summon one if none is found.
     */
    private static int executeMessage(CommandContext<CommandSourceStack> context) {
        String message = StringArgumentType.getString(context, "message");
        CommandSourceStack source = context.getSource();
        
        if (source.m_81373_() instanceof ServerPlayer player) {
            // Matching is case-insensitive, but processRequest still receives the original message
            // with its casing intact.
            String lowerMessage = message.toLowerCase();
            
            // Handle Zalvilio dismissal
            if (lowerMessage.equals("thank you for your help. goodbye.")) {
                // Only the Zalvilio whose summoner is this player is discarded. Zalvilio belonging to
                // other players stay.
                ZalvilioEntity zalvilio = findZalvilioForPlayer(player);
                if (zalvilio != null) {
                    zalvilio.m_142687_(Entity.RemovalReason.DISCARDED);
                    source.m_288197_(() -> Component.m_237113_("§6Zalvilio has been dismissed. He returns to the void."), false);
                    return 1;
                } else {
                    source.m_81352_(Component.m_237113_("§cNo Zalvilio is currently active to dismiss."));
                    return 0;
                }
            }
            
            // Handle power modes
            if (lowerMessage.equals("please use some of your power to protect me")) {
                ZalvilioEntity zalvilio = findZalvilioForPlayer(player);
                if (zalvilio != null) {
                    zalvilio.setUseFullPower(false);
                    return 1;
                } else {
                    source.m_81352_(Component.m_237113_("§cNo Zalvilio found! Summon one first with /zalvilio summon"));
                    return 0;
                }
            }
            
            if (lowerMessage.equals("please use all your power to protect me")) {
                ZalvilioEntity zalvilio = findZalvilioForPlayer(player);
                if (zalvilio != null) {
                    zalvilio.setUseFullPower(true);
                    return 1;
                } else {
                    source.m_81352_(Component.m_237113_("§cNo Zalvilio found! Summon one first with /zalvilio summon"));
                    return 0;
                }
            }
            
            // Handle protection requests that should auto-summon
            ZalvilioEntity zalvilio = findZalvilioForPlayer(player);
            // The auto-summon list includes a plain "please". Because of that, any message
            // containing "please" summons when no Zalvilio is found, which makes the other three
            // checks redundant for this branch.
            if (zalvilio != null) {
                // Zalvilio is alive, process the message normally
                zalvilio.getBehavior().processRequest(player, message);
            } else {
                // Check if this is a protection request that should auto-summon
                if (lowerMessage.contains("please come protect me") || 
                    lowerMessage.contains("please daddy help me") || 
                    lowerMessage.contains("please") || 
                    lowerMessage.contains("protect me please")) {
                    // summonZalvilioForPlayer tells the player itself when they have too few levels,
                    // so no extra message is sent here.
                    summonZalvilioForPlayer(player);
                }
                // If Zalvilio is dead and not a protection request, no message shows
            }
            
            // This returns 1 for every player-sent message, including ones that neither reached an
            // Zalvilio nor summoned one.
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("This command can only be used by players!"));
            return 0;
        }
    }
    
    /**
     * Operator-only summon. It still goes through the same 10-level requirement and global removal
     * as an auto-summon.
     */
    private static int executeSummon(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        if (source.m_81373_() instanceof ServerPlayer player) {
            summonZalvilioForPlayer(player);
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("This command can only be used by players!"));
            return 0;
        }
    }
    
    /**
     * The target selector is resolved before the player check. A selector that fails to parse or
     * match raises CommandSyntaxException even when a non-player runs the command.
     */
    private static int executeAnger(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        Collection<? extends Entity> targets = EntityArgument.m_91461_(context, "target");
        
        if (source.m_81373_() instanceof ServerPlayer player) {
            for (Entity target : targets) {
                if (target instanceof LivingEntity livingTarget) {
                    // Make Zalvilio angry using the behavior class
                    ZalvilioEntity zalvilio = findZalvilioForPlayer(player);
                    if (zalvilio != null) {
                        // A player target gets the whole anger with its attack loop; any other
                        // living target becomes the angry Zalvilio's target.
                        if (livingTarget instanceof ServerPlayer targetPlayer) {
                            zalvilio.getBehavior().angerAtPlayer(targetPlayer);
                        } else {
                            zalvilio.setAngry(true);
                            zalvilio.m_6710_(livingTarget);
                        }
                    }
                    // The feedback is sent even when no Zalvilio was found, because only the anger
                    // call is guarded by the null check.
                    source.m_288197_(() -> Component.m_237113_("Zalvilio is now angry at " + target.m_5446_().getString()), false);
                }
            }
            // The result counts every resolved target, including non-living entities that the loop
            // skipped.
            return targets.size();
        } else {
            source.m_81352_(Component.m_237113_("This command can only be used by players!"));
            return 0;
        }
    }
    
    private static int executeForgive(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        Collection<? extends Entity> targets = EntityArgument.m_91461_(context, "target");
        
        if (source.m_81373_() instanceof ServerPlayer player) {
            for (Entity target : targets) {
                if (target instanceof LivingEntity livingTarget) {
                    // Find and forgive Zalvilio
                    ZalvilioEntity zalvilio = findZalvilioForPlayer(player);
                    if (zalvilio != null) {
                        // Forgiving clears the angry flag and also passes null to m_6710_. The
                        // feedback below is sent even when no Zalvilio was found.
                        zalvilio.setAngry(false);
                        zalvilio.m_6710_(null);
                    }
                    source.m_288197_(() -> Component.m_237113_("Zalvilio has forgiven " + target.m_5446_().getString()), false);
                }
            }
            // As with anger, the count includes non-living targets that were skipped.
            return targets.size();
        } else {
            source.m_81352_(Component.m_237113_("This command can only be used by players!"));
            return 0;
        }
    }
    
    private static int executeStatus(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        if (source.m_81373_() instanceof ServerPlayer player) {
            source.m_288197_(() -> Component.m_237113_("§6=== ZALVILIO STATUS ==="), false);
            source.m_288197_(() -> Component.m_237113_("§ePlayer: " + player.m_5446_().getString()), false);
            // f_36078_ is shown as "levels"; it is the same field summonZalvilioForPlayer compares
            // against 10.
            source.m_288197_(() -> Component.m_237113_("§eExperience: " + player.f_36078_ + " levels"), false);
            
            // Check if Zalvilio exists
            ZalvilioEntity zalvilio = findZalvilioForPlayer(player);
            // "Active" only means an Zalvilio summoned by this player exists in the player's current
            // level.
            source.m_288197_(() -> Component.m_237113_("§eZalvilio Status: " + (zalvilio != null ? "§aActive" : "§cInactive")), false);
            
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("This command can only be used by players!"));
            return 0;
        }
    }
    
    private static int executeInfo(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        if (source.m_81373_() instanceof ServerPlayer player) {
            source.m_288197_(() -> Component.m_237113_("§6=== ZALVILIO INFORMATION ==="), false);
            source.m_288197_(() -> Component.m_237113_("§eZalvilio is a powerful entity that can be summoned with voice REQUEST."), false);
            source.m_288197_(() -> Component.m_237113_("§eHe drains 1 XP every 2 seconds (2 XP when using full power) and vanishes when you have 0 XP."), false);
            source.m_288197_(() -> Component.m_237113_("§eHe protects you from attackers and attacks what you hit."), false);
            source.m_288197_(() -> Component.m_237113_("§ePlayers receive a guide book automatically when they join."), false);
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("This command can only be used by players!"));
            return 0;
        }
    }
    
    /**
     * Bare /zalvilio prints help. The operator list is chosen by the same permission level 2 check
     * that guards the subcommands.
     */
    private static int executeDefault(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        if (source.m_81373_() instanceof ServerPlayer player) {
            if (source.m_6761_(2)) { // Operator commands
                source.m_288197_(() -> Component.m_237113_("§6=== ZALVILIO COMMANDS (OPERATOR) ==="), false);
                source.m_288197_(() -> Component.m_237113_("§f/zalvilio <message> §7- Send a message to Zalvilio"), false);
                source.m_288197_(() -> Component.m_237113_("§f/zalvilio summon §7- Summon Zalvilio near you"), false);
                source.m_288197_(() -> Component.m_237113_("§f/zalvilio anger <target> §7- Make Zalvilio angry at target"), false);
                source.m_288197_(() -> Component.m_237113_("§f/zalvilio forgive <target> §7- Make Zalvilio forgive target"), false);
                source.m_288197_(() -> Component.m_237113_("§f/zalvilio status §7- Show Zalvilio status"), false);
                source.m_288197_(() -> Component.m_237113_("§f/zalvilio info §7- Show Zalvilio information"), false);
            } else { // Regular player commands only
                source.m_288197_(() -> Component.m_237113_("§6=== ZALVILIO COMMANDS ==="), false);
                source.m_288197_(() -> Component.m_237113_("§f/zalvilio <message> §7- Send a message to Zalvilio"), false);
                source.m_288197_(() -> Component.m_237113_("§f/zalvilio status §7- Show Zalvilio status"), false);
                source.m_288197_(() -> Component.m_237113_("§f/zalvilio info §7- Show Zalvilio information"), false);
                source.m_288197_(() -> Component.m_237113_("§7Use tab completion to see available messages!"), false);
            }
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("This command can only be used by players!"));
            return 0;
        }
    }
    
    /**
     * Each page is stored as a JSON text component string, so quotes and newlines inside the text
     * are escaped for both JSON and Java. The author, title and generation tags are written next
     * to the pages list on the same item tag.
     */
    public static void giveZalvilioCommandBook(ServerPlayer player) {
        // Create a written book
        ItemStack bookItem = new ItemStack(Items.f_42615_); // WRITTEN_BOOK
        
        // Create the book pages
        ListTag pages = new ListTag();
        
        // Title and Introduction
        pages.add(StringTag.m_129297_("{\"text\":\"§4Zalvilio's Guide\\n\\n§8Divine Communication\\n\\n§0This ancient tome contains the sacred request that allow mortals to commune with Zalvilio, the entity of immense power. Within these pages lie the keys to summoning his aid and commanding his divine abilities.\"}"));
        
        // Command Overview
        pages.add(StringTag.m_129297_("{\"text\":\"§4The Request of Power\\n\\n§0The sacred requests exist to control Zalvilio's vast power. Each request must be spoken with reverence and precision.\"}"));
        
        // The Ancient Lore
        pages.add(StringTag.m_129297_("{\"text\":\"§4The Ancient Lore\\n\\n§8In the beginning, there was only darkness. From the void emerged Zalvilio, the first entity, born of pure pureness. His existence predates the very concept of concept itself.\"}"));
        
        // Basic Request
        pages.add(StringTag.m_129297_("{\"text\":\"§4Request:\\n\\n§0/zalvilio please feed me\\n\\n§7Zalvilio grants food from his stores.\\n\\n§8Tribute: 2 XP\"}"));
        
        // Training Requests
        pages.add(StringTag.m_129297_("{\"text\":\"§4Request:\\n\\n§0/zalvilio please let's start training\\n\\n§7Enter training mode. Zalvilio strikes gently so you may learn combat.\"}"));
        pages.add(StringTag.m_129297_("{\"text\":\"§4Request:\\n\\n§0/zalvilio I'm done training\\n\\n§7End training mode. Zalvilio withdraws his lessons.\"}"));
        pages.add(StringTag.m_129297_("{\"text\":\"§4Request:\\n\\n§0/zalvilio I'm sorry\\n\\n§7Words of atonement. Calm Zalvilio's wrath if you have angered him.\"}"));
        
        // Healing
        pages.add(StringTag.m_129297_("{\"text\":\"§4Request:\\n\\n§0/zalvilio please heal me\\n\\n§7Zalvilio restores your health and removes harmful effects.\"}"));
        
        // Protection Requests
        pages.add(StringTag.m_129297_("{\"text\":\"§4Request:\\n\\n§0/zalvilio please come protect me\\n\\n§7Zalvilio appears at your side, ready to fight as your guardian.\"}"));
        
        // Teleportation Requests
        pages.add(StringTag.m_129297_("{\"text\":\"§4Request:\\n\\n§0/zalvilio please take me home\\n\\n§7Teleports you to your bed or spawn.\\n\\n§8Tribute: 10 XP\"}"));
        pages.add(StringTag.m_129297_("{\"text\":\"§4Request:\\n\\n§0/zalvilio please take me to the last place I died\\n\\n§7Return to the site of your death.\\n\\n§8Tribute: 10 XP\"}"));
        pages.add(StringTag.m_129297_("{\"text\":\"§4Request:\\n\\n§0/zalvilio please take me somewhere safe\\n\\n§7Finds a secure location and transports you there.\\n\\n§8Tribute: 10 XP\"}"));
        
        // Ultimate Power Request
        pages.add(StringTag.m_129297_("{\"text\":\"§4Request:\\n\\n§0/zalvilio please remove the next thing that hits me from existence\\n\\n§7Zalvilio destroys the next attacker instantly.\\n\\n§8Tribute: 100 XP\"}"));
        
        // Dismissal Request
        pages.add(StringTag.m_129297_("{\"text\":\"§4Request:\\n\\n§0/zalvilio thank you for your help. goodbye.\\n\\n§7Politely dismiss Zalvilio when his service is no longer needed.\\n\\n§8No tribute required\\n\"}"));
        
        // Power Restraint Warning
        pages.add(StringTag.m_129297_("{\"text\":\"§4Power Restraint\\n\\n§0Zalvilio normally holds back his immense power to avoid causing unnecessary destruction. His true potential is vast and devastating, capable of reshaping the very fabric of reality itself.\"}"));
        
        // Full Power Command
        pages.add(StringTag.m_129297_("{\"text\":\"§4Unleashing True Power\\n\\n§0To unleash Zalvilio's true potential, you must specifically request it:\\n\\n§7/zalvilio please use all your power to protect me\\n\\n§8WARNING: This increases XP consumption from 1 XP per 2 ticks to 2 XP per 2 ticks!\"}"));
        
        // Protection Effects
        pages.add(StringTag.m_129297_("{\"text\":\"§4Divine Protection\\n\\n§0PROTECTION EFFECTS:\\n\\n§7- Zalvilio's Blessing\\n\\n§7- 20 seconds duration\\n§8May Zalvilio's divine power guide you.\"}"));
        
        // Set the book data
        bookItem.m_41784_().m_128365_("pages", pages);
        bookItem.m_41784_().m_128359_("author", "Zalvilio");
        bookItem.m_41784_().m_128359_("title", "Zalvilio REQUEST Guide");
        // Generation 0 marks the book as an original rather than a copy.
        bookItem.m_41784_().m_128405_("generation", 0);
        
        // Give the book to the player, or drop it at his feet when his inventory is full
        if (!player.m_150109_().m_36054_(bookItem)) {
            player.m_36176_(bookItem, false);
        }
        
        // Send a message
        player.m_213846_(Component.m_237113_("§6You have received the Zalvilio REQUEST Guide!"));
    }
    
    /**
     * Only the player's current level is searched, and the first Zalvilio whose summoner equals this
     * player is returned. An Zalvilio left in another dimension is not found, and a non-server level
     * always yields null.
     */
    private static ZalvilioEntity findZalvilioForPlayer(ServerPlayer player) {
        // Try to find Zalvilio in the same world as the player
        Level level = player.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            for (Entity entity : serverLevel.m_8583_()) {
                if (entity instanceof ZalvilioEntity zalvilio) {
                    if (zalvilio.getSummoner() != null && zalvilio.getSummoner().equals(player)) {
                        return zalvilio;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Removes every ZalvilioEntity in every loaded server level, whoever summoned it. It is not
     * limited to the given player's Zalvilio.
     */
    private static void removeAllZalvilioEntities(Level level) {
        // Remove all Zalvilio entities in all dimensions (global cleanup)
        if (level instanceof ServerLevel serverLevel) {
            for (ServerLevel dimLevel : serverLevel.m_7654_().m_129785_()) {
                // Every entity of the level is looked at, so one pass covers the whole level; the
                // Zalvilio are collected first and removed after.
                List<ZalvilioEntity> zalvilioEntities = new ArrayList<>();
                for (Entity entity : dimLevel.m_8583_()) {
                    if (entity instanceof ZalvilioEntity zalvilio) {
                        zalvilioEntities.add(zalvilio);
                    }
                }
                for (ZalvilioEntity zalvilio : zalvilioEntities) {
                    zalvilio.m_142687_(Entity.RemovalReason.DISCARDED);
                }
            }
        }
    }
    
    /**
     * Summoning always starts by clearing existing Zalvilio, so summoning again replaces the previous
     * one. Because the clearing is global, it also discards Zalvilio belonging to other players.
     */
    public static void summonZalvilioForPlayer(ServerPlayer player) {
        // Check if player has at least 10 experience levels
        if (player.f_36078_ < 10) {
            player.m_213846_(Component.m_237113_("§cYou need at least 10 experience levels to summon Zalvilio!"));
            return;
        }
        
        // Remove any existing Zalvilio entities first
        removeAllZalvilioEntities(player.m_9236_());
        // Create new Zalvilio at the player's position
        Level level = player.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            // The summoner is set before the entity is added to the level. findZalvilioForPlayer
            // relies on getSummoner, so the link exists from the first tick.
            ZalvilioEntity zalvilio = new ZalvilioEntity(ZalvilioMod.ZALVILIO_ENTITY.get(), serverLevel);
            zalvilio.setSummoner(player);
            // The Zalvilio spawns exactly at the player's coordinates.
            zalvilio.m_6027_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            serverLevel.m_7967_(zalvilio);
        }
    }
    
    private static int executeSpecialAttack1(CommandContext<CommandSourceStack> context) {
        return executeSpecialAttack(context, 1);
    }
    
    private static int executeSpecialAttack2(CommandContext<CommandSourceStack> context) {
        return executeSpecialAttack(context, 2);
    }
    
    private static int executeSpecialAttack3(CommandContext<CommandSourceStack> context) {
        return executeSpecialAttack(context, 3);
    }
    
    private static int executeSpecialAttack4(CommandContext<CommandSourceStack> context) {
        return executeSpecialAttack(context, 4);
    }
    
    private static int executeSpecialAttack5(CommandContext<CommandSourceStack> context) {
        return executeSpecialAttack(context, 5);
    }
    
    private static int executeSpecialAttack6(CommandContext<CommandSourceStack> context) {
        return executeSpecialAttack(context, 6);
    }
    
    /**
     * attackType is 1 to 6, taken from the SP literals, and is passed straight to
     * performSpecialAttackAt. The target is found first from m_21188_, and only if that is null
     * from nearby mobs.
     */
    private static int executeSpecialAttack(CommandContext<CommandSourceStack> context, int attackType) {
        CommandSourceStack source = context.getSource();
        
        if (source.m_81373_() instanceof ServerPlayer player) {
            ZalvilioEntity zalvilio = findZalvilioForPlayer(player);
            if (zalvilio != null) {
                // Target whatever last hurt the player
                LivingEntity targetEntity = player.m_21188_();
                
                // Otherwise, look for nearby mobs targeting the player
                if (targetEntity == null) {
                    // The search box is the player's bounding box inflated by 20 blocks on every
                    // axis. It matches mobs other than this Zalvilio whose current target equals the
                    // player.
                    List<Mob> nearbyHostiles = player.m_9236_().m_6443_(Mob.class, player.m_20191_().m_82400_(20.0), 
                        entity -> entity.m_6084_() && !entity.equals(zalvilio) && entity.m_5448_() != null && 
                                 entity.m_5448_().equals(player));
                    
                    if (!nearbyHostiles.isEmpty()) {
                        // The first mob in the returned list is used, so no distance ordering is
                        // applied.
                        targetEntity = nearbyHostiles.get(0);
                    }
                }
                
                if (targetEntity != null) {
                    // Force Zalvilio to attack the target with the specified skill
                    Vec3 targetPos = targetEntity.m_20182_();
                    // The feedback lambda needs an effectively final reference, and targetEntity
                    // is reassigned above.
                    LivingEntity finalTarget = targetEntity; // Create effectively final variable
                    
                    // The attack is aimed at the target's position at this moment, not at the
                    // entity itself.
                    zalvilio.performSpecialAttackAt(targetPos, attackType);
                    
                    source.m_288197_(() -> Component.m_237113_("§6Zalvilio performed Special Attack " + attackType + " on " + finalTarget.m_5446_().getString() + "!"), false);
                    return 1;
                } else {
                    source.m_81352_(Component.m_237113_("§cNo enemies attacking you found! Look for hostile mobs nearby."));
                    return 0;
                }
            } else {
                source.m_81352_(Component.m_237113_("§cNo Zalvilio found! Summon one first with /zalvilio summon"));
                return 0;
            }
        } else {
            source.m_81352_(Component.m_237113_("This command can only be used by players!"));
            return 0;
        }
    }
    
    /**
     * Literal route for the restrained power mode. It does the same as the matching branch in
     * executeMessage and sends no confirmation on success.
     */
    private static int executeBasicPowerMode(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        if (source.m_81373_() instanceof ServerPlayer player) {
            ZalvilioEntity zalvilio = findZalvilioForPlayer(player);
            if (zalvilio != null) {
                zalvilio.setUseFullPower(false);
                return 1;
            } else {
                source.m_81352_(Component.m_237113_("§cNo Zalvilio found! Summon one first with /zalvilio summon"));
                return 0;
            }
        } else {
            source.m_81352_(Component.m_237113_("This command can only be used by players!"));
            return 0;
        }
    }
    
    /**
     * Literal route for full power. Like the restrained mode, it only gives feedback when no Zalvilio
     * is found.
     */
    private static int executeFullPowerMode(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        if (source.m_81373_() instanceof ServerPlayer player) {
            ZalvilioEntity zalvilio = findZalvilioForPlayer(player);
            if (zalvilio != null) {
                zalvilio.setUseFullPower(true);
                return 1;
            } else {
                source.m_81352_(Component.m_237113_("§cNo Zalvilio found! Summon one first with /zalvilio summon"));
                return 0;
            }
        } else {
            source.m_81352_(Component.m_237113_("This command can only be used by players!"));
            return 0;
        }
    }
}
