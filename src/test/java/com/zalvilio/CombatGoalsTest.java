/*
 * Checks how Zalvilio's goals pick and pursue targets. It covers the attack goal winning over
 * following, teleporting past walls and taking over when the summoner is hurt; anger-mode
 * reappearing; normal and challenge strike timing; the player target selector's 50-block range;
 * and idle wandering and swimming. Its static helpers game, run and first are shared with other
 * tests.
 */
package com.zalvilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilio.entity.ZalvilioEntity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

/** Issue 6, job 1: Zalvilio's goals run by priority on the goal and target selectors. */
class CombatGoalsTest {
    /** The melee goal checks whether to start at most once per 20 ticks, so fights start in a world 20 ticks old. */
    static Main game(String... lines) {
        Main game = new Main(new PrintStream(OutputStream.nullOutputStream()));
        game.server.tickServer(200);
        run(game, lines);
        return game;
    }

    static void run(Main game, String... lines) {
        for (String line : lines) {
            game.handle(line);
        }
    }

    static <T extends Entity> T first(Main game, Class<T> type) {
        // Returns the first entity whose class equals type exactly, or null; subclasses such as
        // ZalvilioCloneEntity never match a request for ZalvilioEntity.
        for (Entity entity : game.level.m_8583_()) {
            if (entity.getClass() == type) {
                return type.cast(entity);
            }
        }
        return null;
    }

    @Test
    void attackGoalChasesItsTargetOverFollowingAndTeleportsPastAWall() {
        // With Steve at x -8 and the zombie at 15, Zalvilio's x after one tick must lie between 1
        // and 2, which shows it headed for the zombie.
        Main game = game("/tick 20", "/xp 30", "/zalvilio summon", "/tp -8 64 0", "/summon zombie 15 64 0", "/damage zombie 1 by Steve", "/tick 1");
        ZalvilioEntity zalvilio = first(game, ZalvilioEntity.class);
        Zombie zombie = first(game, Zombie.class);
        assertSame(zombie, zalvilio.m_5448_());
        assertTrue(zalvilio.m_20185_() > 1.0D && zalvilio.m_20185_() < 2.0D, "walks toward the zombie, not to Steve");

        // A stone wall two high and two wide at x 8 blocks the way, so within one tick Zalvilio
        // must appear beyond x 9.
        run(game, "/setblock 8 64 0 stone", "/setblock 8 65 0 stone", "/setblock 8 64 1 stone", "/setblock 8 65 1 stone", "/tick 1");
        assertTrue(zalvilio.m_20185_() > 9.0D, "no path through the wall, so it teleports near the zombie");
        run(game, "/tick 40");
        assertTrue(zombie.isRemoved());
        assertEquals(27, game.player.f_36078_); // 2 levels for the kill, 1 drained
    }

    @Test
    void attackGoalTakesOverFromTheProtectGoalWhenTheSummonerIsHurt() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is kept so the test can assert that no Error text was printed while the wither
        // fight started.
        Main game = new Main(new PrintStream(out, true));
        run(game, "/xp 30", "/zalvilio summon", "/tick 5", "/summon wither 4 64 0", "/damage Steve 1 by wither", "/tick 4");
        WitherBoss wither = first(game, WitherBoss.class);
        assertTrue(wither.m_21223_() <= 150.0F, "a berserker hit and a strike: " + wither.m_21223_());
        assertSame(wither, first(game, ZalvilioEntity.class).m_5448_());
        assertFalse(out.toString().contains("Error"), out.toString());
    }

    @Test
    void angryModeReappearsAroundItsTargetEveryTwentyTicks() {
        // Steve is sent 40 blocks off; after 19 ticks Zalvilio is still more than 15 away, and on
        // the 20th it must reappear 1.9 to 9.1 from him.
        Main game = game("/tick 20", "/xp 30", "/zalvilio summon", "/tp 40 64 0", "/zalvilio anger @s", "/tick 19");
        ZalvilioEntity zalvilio = first(game, ZalvilioEntity.class);
        assertTrue(zalvilio.m_20270_(game.player) > 15.0F);
        run(game, "/tick 1");
        float distance = zalvilio.m_20270_(game.player);
        assertTrue(distance > 1.9F && distance < 9.1F, "3 to 8 blocks away, then one step: " + distance);
    }

    @Test
    void normalModeStrikesEveryThirtyTicksAndChallengeDealsTwoEverySixtyWhileAboveThreeQuarters() {
        Main game = game("/tick 20", "/xp 100", "/zalvilio summon", "/tp 300 64 0", "/summon wither 100 64 0");
        ZalvilioEntity zalvilio = first(game, ZalvilioEntity.class);
        WitherBoss wither = first(game, WitherBoss.class);
        zalvilio.m_6710_(wither);
        run(game, "/tick 29");
        assertEquals(300.0F, wither.m_21223_());
        run(game, "/tick 1");
        assertEquals(300.0F, wither.m_21223_(), "no strike from 70 blocks away");

        game = game("/tick 20", "/xp 100", "/zalvilio summon", "/tp 300 64 0", "/summon wither 80 64 0");
        zalvilio = first(game, ZalvilioEntity.class);
        wither = first(game, WitherBoss.class);
        // With challenge on, 59 ticks leave the wither at 300 and the 60th takes exactly 2; the
        // next 60 ticks must bring it under 225, 75 % of 300, after which the target is dropped
        // and 60 more ticks change nothing.
        zalvilio.setChallenging(true);
        zalvilio.m_6710_(wither);
        run(game, "/tick 59");
        assertEquals(300.0F, wither.m_21223_());
        run(game, "/tick 1");
        assertEquals(298.0F, wither.m_21223_());
        run(game, "/tick 60");
        assertTrue(wither.m_21223_() < 225.0F, "the melee swings still run in challenge mode");
        assertNull(zalvilio.m_5448_(), "below 75 % the target is dropped");
        float health = wither.m_21223_();
        run(game, "/tick 60");
        assertEquals(health, wither.m_21223_());
    }

    @Test
    void targetSelectorTakesTheNearestPlayerWithinFiftyOnlyWhenAngryOrChallenging() {
        // Alex stands at x 6; with neither anger nor challenge nothing is targeted for 5 ticks,
        // and turning challenge on must pick Alex on the next tick.
        Main game = game("/xp 30", "/zalvilio summon", "/tp 30 64 0");
        ServerPlayer alex = game.login("Alex", false);
        alex.m_6021_(6.0D, 64.0D, 0.0D);
        ZalvilioEntity zalvilio = first(game, ZalvilioEntity.class);
        run(game, "/tick 5");
        assertNull(zalvilio.m_5448_());
        zalvilio.setChallenging(true);
        run(game, "/tick 1");
        assertSame(alex, zalvilio.m_5448_());

        // With Steve at x 60 and no other player, anger alone finds no one within 50 blocks.
        game = game("/xp 30", "/zalvilio summon", "/tp 60 64 0");
        zalvilio = first(game, ZalvilioEntity.class);
        zalvilio.setAngry(true);
        run(game, "/tick 1");
        assertNull(zalvilio.m_5448_(), "no player within 50 blocks");
    }

    @Test
    void wandersOnlyWithNoPlayerNearLooksAroundAndFloatsInWater() {
        // With Steve close, 600 ticks leave Zalvilio at 0.5, 0.5 but turned; once Steve is at x 25
        // the next 1200 ticks must see it move.
        Main game = game("/xp 100", "/zalvilio summon", "/tick 600");
        ZalvilioEntity zalvilio = first(game, ZalvilioEntity.class);
        assertEquals(0.5D, zalvilio.m_20185_());
        assertEquals(0.5D, zalvilio.m_20189_());
        assertTrue(zalvilio.m_146908_() != 0.0F, "the look goals turned it");
        run(game, "/tp 25 64 0", "/tick 1200");
        assertTrue(zalvilio.m_20185_() != 0.5D || zalvilio.m_20189_() != 0.5D, "wandered off");

        // Two water blocks at the summon spot: after 10 ticks Zalvilio must be above 64.3.
        game = game("/xp 30", "/setblock 0 64 0 water", "/setblock 0 65 0 water", "/zalvilio summon", "/tick 10");
        assertTrue(first(game, ZalvilioEntity.class).m_20186_() > 64.3D, "swims up");
    }
}
