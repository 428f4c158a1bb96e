/*
 * Drives the /zalvilio anger and /zalvilio forgive commands through fresh games and checks their
 * chat feedback, their integer results and the fight that anger starts. Worlds come from
 * CombatGoalsTest.game, which runs 200 ticks before any command. Commands go either through its
 * run helper, which drops the result, or through command here, which returns the count for one
 * chosen player's command source.
 */
package com.zalvilio;

import static com.zalvilio.CombatGoalsTest.first;
import static com.zalvilio.CombatGoalsTest.game;
import static com.zalvilio.CombatGoalsTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilio.entity.ZalvilioEntity;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

/** Issue 6, job 4: /zalvilio anger and /zalvilio forgive. */
class AngerForgiveTest {
    /**
     * Reads the newest chat line the player received; with no messages the get call throws, so it
     * is only used after a command that gives feedback.
     */
    static String last(ServerPlayer player) {
        List<Component> messages = player.getMessages();
        return messages.get(messages.size() - 1).getString();
    }

    /**
     * Runs the line from this player's own command source, so that player's permission level
     * applies; the int returned is the command's result, the count the tests compare against.
     */
    static int command(Main game, ServerPlayer player, String line) {
        return game.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    @Test
    void angerAndForgiveFromTheConsole() {
        Main game = game("/xp 30", "/zalvilio summon", "/zalvilio anger @s");
        ZalvilioEntity zalvilio = first(game, ZalvilioEntity.class);
        assertEquals("Zalvilio is now angry at Steve", last(game.player));
        assertTrue(zalvilio.isAngry());
        assertSame(game.player, zalvilio.m_5448_());
        run(game, "/zalvilio forgive Steve");
        assertEquals("Zalvilio has forgiven Steve", last(game.player));
        assertFalse(zalvilio.isAngry());
        assertNull(zalvilio.m_5448_());
        // A name that matches nobody and a broken selector both fail with their own feedback and
        // must leave the forgiven state as it was.
        run(game, "/zalvilio anger nobody");
        assertEquals("No entity was found", last(game.player));
        run(game, "/zalvilio forgive @e[");
        assertEquals("Unknown selector type '@e['", last(game.player));
        assertFalse(zalvilio.isAngry());
        // Forty more ticks after forgiving leave m_21223_ on Steve at 20, the value it started
        // from.
        run(game, "/tick 40");
        assertEquals(20.0F, game.player.m_21223_());
    }

    @Test
    void resultCountsEveryTargetFeedbackNamesEachLivingOneAndAngerStartsTheFight() {
        Main game = game("/xp 30", "/zalvilio summon", "/summon zombie 3 64 0", "/summon arrow 40 70 40");
        ZalvilioEntity zalvilio = first(game, ZalvilioEntity.class);
        int before = game.player.getMessages().size();
        // @e matches four entities: Steve, Zalvilio, the zombie and the arrow. The result counts
        // all four, but the feedback must name only the three living ones, in the order listed.
        assertEquals(4, command(game, game.player, "/zalvilio anger @e"));
        List<String> feedback = game.player.getMessages().subList(before, game.player.getMessages().size()).stream().map(Component::getString).toList();
        assertEquals(List.of("Zalvilio is now angry at Steve", "Zalvilio is now angry at Zalvilio", "Zalvilio is now angry at Zombie"), feedback);
        assertSame(first(game, Zombie.class), zalvilio.m_5448_(), "angry at the targets, not at the caller; the zombie comes last");
        // @a matches only Steve, so forgive returns 1 and the anger set by @e is cleared.
        assertEquals(1, command(game, game.player, "/zalvilio forgive @a"));
        assertFalse(zalvilio.isAngry());

        // Alex logs in without operator rights; his anger command must change nothing and bring
        // him no feedback containing "angry".
        ServerPlayer alex = game.login("Alex", false);
        command(game, alex, "/zalvilio anger @s");
        assertFalse(zalvilio.isAngry(), "operators only");
        assertTrue(alex.getMessages().stream().noneMatch(message -> message.getString().contains("angry")));
        run(game, "/tp 20 64 0"); // Alex is the player nearest to Zalvilio
        assertEquals(1, command(game, game.player, "/zalvilio anger Alex"));
        assertEquals("Zalvilio is now angry at Alex", last(game.player));
        assertSame(alex, zalvilio.m_5448_());
        // A single tick must be enough for the angry Zalvilio to strike Alex down, while Steve
        // stays alive.
        run(game, "/tick 1");
        assertTrue(alex.isDeadOrDying(), "the angry Zalvilio strikes Alex");
        assertTrue(game.player.m_6084_());

        // A new world with only five levels and no summon: forgive still counts Steve and still
        // sends its feedback.
        game = game("/xp 5");
        assertEquals(1, command(game, game.player, "/zalvilio forgive @s"));
        assertEquals("Zalvilio has forgiven Steve", last(game.player), "the feedback comes without a Zalvilio too");
    }
}
