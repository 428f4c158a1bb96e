/*
 * Handles server chat and player lifecycle events for Zalvilio. onServerChat drops blank, short
 * and multi-line messages, applies a 2000 ms per-player window through lastProcessedTime, then
 * matches the lowercased text in order: dismissal phrases first, then any Zalvilio phrase, which
 * either summons through ZalvilioCommand or forwards the original text to the player's Zalvilio
 * behavior. Login hands out the command book once per persistent flag, and logout or death
 * discards the player's Zalvilio found by findZalvilioForPlayer.
 */
package com.zalvilio.events;

import com.zalvilio.ZalvilioCommand;
import com.zalvilio.entity.ZalvilioEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ChatEventHandler
{
    /**
     * Holds the System.currentTimeMillis value of each player's last accepted message, keyed by
     * UUID; the shown code only adds or overwrites entries.
     */
    private static final Map<UUID, Long> lastProcessedTime =
        new HashMap<>();
    private static final long COOLDOWN_MS = 2000; // 2 second cooldown per player

    @SubscribeEvent
    public static void onServerChat(ServerChatEvent event)
    {
        ServerPlayer player = event.getPlayer();
        String message = event.getMessage().getString();
        // Phrase matching uses this lowercased copy, so "Thanks ZALVILIO" matches, while the
        // original casing is what processRequest receives.
        String lowerMessage = message.toLowerCase();

        // Safety checks
        if (
            message.trim().isEmpty() ||
            player == null ||
            !player.m_6084_()
        )
        {
            return;
        }

        // Ignore very short messages
        if (message.length() < 2)
        {
            // Blank text has already returned above, so this drops a single visible character such
            // as "a", while " a" has length 2 and passes.
            return;
        }

        // Skip messages containing line breaks or tabs
        if (
            message.contains("\n") ||
            message.contains("\r") ||
            message.contains("\t")
        )
        {
            return;
        }

        // Rate limiting per player
        long currentTime = System.currentTimeMillis();
        UUID playerId = player.m_20148_();
        Long lastTime = lastProcessedTime.get(playerId);

        // The stamp is recorded before any phrase matching, so even an unrelated chat line opens
        // the window. A line at t=0 blocks a Zalvilio request at 1500 ms, while one at exactly
        // 2000 ms passes because 2000 < 2000 is false.
        if (lastTime != null && currentTime - lastTime < COOLDOWN_MS)
        {
            return;
        }

        lastProcessedTime.put(playerId, currentTime);

        // Check for dismissal phrases
        if (isDismissalPhrase(lowerMessage))
        {
            // Find Zalvilio for this player
            List<ZalvilioEntity> zalvilioList =
                player.m_9236_().m_45976_(
                    ZalvilioEntity.class,
                    player.m_20191_().m_82400_(100)
                );

            // Only Zalvilio inside the 100-block box around the player count here, unlike the
            // level-wide findZalvilioForPlayer; the first one with this player as summoner is
            // dismissed and the handler returns.
            for (ZalvilioEntity zalvilio : zalvilioList)
            {
                if (
                    zalvilio.getSummoner() != null &&
                    zalvilio.getSummoner().equals(player)
                )
                {
                    zalvilio.dismissZalvilio(player);
                    return;
                }
            }

            // If no Zalvilio found, send a message
            player.m_213846_(
                Component.m_237113_(
                    "No Zalvilio found nearby to dismiss."
                )
            );
            return;
        }

        // Check for Zalvilio-related messages
        if (isZalvilioMessage(lowerMessage))
        {
            // Check for summoning phrases
            if (isSummoningPhrase(lowerMessage))
            {
                // Every summoning phrase contains "zalvilio", so it always passes the outer check;
                // this branch returns, so a summon is never also forwarded.
                handleSummoningRequest(player, message);
                return;
            }

            // Forward the request to the player's Zalvilio
            ZalvilioEntity zalvilio = findZalvilioForPlayer(player);
            // If no Zalvilio in the level has this player as summoner, the message is dropped
            // silently, unlike the dismissal branch.
            if (zalvilio != null)
            {
                zalvilio
                    .getBehavior()
                    .processRequest(player, message);
            }
        }
    }

    /**
     * Substring match anywhere in the lowercased text, so "ok, thanks zalvilio!" counts. Because
     * each phrase contains "zalvilio", onServerChat must test this before isZalvilioMessage, or
     * dismissals would be forwarded as requests.
     */
    private static boolean isDismissalPhrase(String message)
    {
        String[] dismissalPhrases = {
            "thank you god daddy zalvilio",
            "thanks god daddy zalvilio",
            "thank you zalvilio",
            "thanks zalvilio",
            "dismiss zalvilio",
            "goodbye zalvilio",
            "farewell zalvilio",
            "see you later zalvilio",
            "bye zalvilio",
            "zalvilio dismiss",
            "zalvilio goodbye",
            "zalvilio farewell",
        };

        for (String phrase : dismissalPhrases)
        {
            if (message.contains(phrase))
            {
                return true;
            }
        }

        return false;
    }

    private static boolean isSummoningPhrase(String message)
    {
        String[] summoningPhrases = {
            "daddy zalvilio help me",
            "zalvilio help me",
            "god daddy zalvilio help me",
            "god daddy zalvilio please come to my aid",
            "zalvilio please help",
            "help me daddy zalvilio",
            "zalvilio come help me",
            "daddy zalvilio please help",
            "zalvilio assist me",
        };

        for (String phrase : summoningPhrases)
        {
            if (message.contains(phrase))
            {
                return true;
            }
        }

        return false;
    }

    private static boolean isZalvilioMessage(String message)
    {
        // The bare "zalvilio" entry matches any text containing that word, so while it is present
        // the longer entries cannot change the result.
        String[] zalvilioPhrases = {
            "daddy zalvilio help me",
            "daddy zalvilio",
            "zalvilio",
            "god daddy zalvilio",
            "god daddy zalvilio please come to my aid",
            "zalvilio challenge me",
            "zalvilio help",
            "zalvilio summon",
            "zalvilio come",
            "zalvilio please",
            "help me zalvilio",
            "zalvilio assist",
            "zalvilio protect",
            "zalvilio defend",
            "zalvilio fight",
            "zalvilio attack",
            "zalvilio kill",
            "zalvilio destroy",
            "zalvilio hungry",
            "zalvilio food",
            "zalvilio feed me",
            "zalvilio i'm hungry",
            "zalvilio give me food",
            "zalvilio apple",
            "zalvilio eat",
            "zalvilio i'm done",
            "zalvilio done",
            "zalvilio stop training",
            "zalvilio end training",
        };

        for (String phrase : zalvilioPhrases)
        {
            if (message.contains(phrase))
            {
                return true;
            }
        }

        return false;
    }

    private static void handleSummoningRequest(
        ServerPlayer player,
        String message
    )
    {
        // Check if player has experience
        if (player.f_36078_ < 10)
        {
            // Rejects a value below 10 in f_36078_ before the existing-Zalvilio scan, so such a
            // player gets this message even if a Zalvilio is already summoned.
            player.m_213846_(
                Component.m_237113_(
                    "§cYou need at least 10 experience levels to summon Zalvilio!"
                )
            );
            return;
        }

        // Check if player already has an Zalvilio
        ZalvilioEntity existingZalvilio = findZalvilioForPlayer(player);
        // One Zalvilio per player: any Zalvilio in the level whose summoner equals this player
        // blocks a new summon.
        if (existingZalvilio != null)
        {
            player.m_213846_(
                Component.m_237113_(
                    "§eYou already have an Zalvilio summoned!"
                )
            );
            return;
        }

        // Summon Zalvilio
            ZalvilioCommand.summonZalvilioForPlayer(player);
    }

    /**
     * Scans every entity in the player's level, so it finds Zalvilio at any distance but not in
     * another dimension.
     */
    private static ZalvilioEntity findZalvilioForPlayer(ServerPlayer player)
    {
        Level level = player.m_9236_();
        // Outside a ServerLevel the method returns null, which every caller treats as no Zalvilio.
        if (level instanceof ServerLevel serverLevel)
        {
            // Returns the first match in m_8583_ order; if several Zalvilio share a summoner, the
            // later ones are never reached by the summon, logout or death checks.
            for (Entity entity : serverLevel.m_8583_())
            {
                if (entity instanceof ZalvilioEntity zalvilio)
                {
                if (
                    zalvilio.getSummoner() != null &&
                    zalvilio.getSummoner().equals(player)
                )
                {
                        return zalvilio;
                    }
                }
            }
        }
        return null;
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(
        PlayerEvent.PlayerLoggedInEvent event
    )
    {
        if (
            event.getEntity() instanceof
                ServerPlayer player
        )
        {
            // Check if player has already received the book
            if (
                !player
                    .getPersistentData()
                    .m_128471_("zalvilio_received_book")
            )
            {
                // Give command book to new player
                ZalvilioCommand.giveZalvilioCommandBook(player);
                // The flag is written only after the book is given, so later logins skip this
                // branch for as long as the persistent data keeps it.
                player
                    .getPersistentData()
                    .m_128379_("zalvilio_received_book", true);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(
        PlayerEvent.PlayerLoggedOutEvent event
    )
    {
        // Only a Zalvilio whose summoner is the leaving player is affected; one summoned by
        // someone else stays.
        if (
            event.getEntity() instanceof
                ServerPlayer player
        )
        {
            // Dismiss Zalvilio when player logs out
            ZalvilioEntity zalvilio =
                findZalvilioForPlayer(player);
            if (zalvilio != null)
            {
                zalvilio.m_213846_(
                    Component.m_237113_(
                        "§eMy summoner has left this realm. I shall return to the void."
                    )
                );
                // Discarding removes Zalvilio without a death, so it drops nothing.
                zalvilio.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(
        LivingDeathEvent event
    )
    {
        // LivingDeathEvent fires for any dying entity; only a ServerPlayer passes this check.
        if (
            event.getEntity() instanceof
                ServerPlayer player
        )
        {
            // Dismiss Zalvilio when player dies
            ZalvilioEntity zalvilio =
                findZalvilioForPlayer(player);
            if (zalvilio != null)
            {
                // A dead summoner also removes Zalvilio, which ends any challenge in progress.
                zalvilio.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
    }
}
