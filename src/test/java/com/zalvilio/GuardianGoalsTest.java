/*
 * Tests Zalvilio's follow and protect goals. They tick a game, and they also build a goal by hand
 * and call its start check, its start and its tick directly. summon gives 100 levels, summons
 * Zalvilio and returns the newest one through ProtectionAndDrainTest.last. In the hand-driven
 * tests Zalvilio's own AI is switched off, so only the goal under test acts. These tests cover the
 * follow distance band, the conditions for protecting, and the 61-tick rhythm of the berserker
 * attack.
 */
package com.zalvilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilio.entity.ZalvilioEntity;
import com.zalvilio.entity.ZalvilioFollowPlayerGoal;
import com.zalvilio.entity.ZalvilioProtectPlayerGoal;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class GuardianGoalsTest {
    static ZalvilioEntity summon(Main game) {
        game.handle("/xp 100");
        game.handle("/zalvilio summon");
        return ProtectionAndDrainTest.last(game, ZalvilioEntity.class);
    }

    @Test
    void zalvilioFollowsHisPlayerAndGoesForAMobTargetingHim() {
        Main game = BlessingTest.game();
        ZalvilioEntity zalvilio = summon(game);
        game.handle("/tp 10.5 64 0.5");
        game.handle("/tick 20");
        // After 20 ticks Zalvilio has followed the player past x 5 and is within 4 blocks of him.
        assertTrue(zalvilio.m_20185_() > 5.0D);
        assertTrue(zalvilio.m_20270_(game.player) <= 4.0F);
        game.handle("/summon wither 3 64 0.5");
        WitherBoss wither = ProtectionAndDrainTest.last(game, WitherBoss.class);
        // Setting the wither's target to the player is what makes it a threat Zalvilio answers.
        wither.m_6710_(game.player);
        game.handle("/tick 1");
        assertEquals(wither, zalvilio.m_5448_());
        // The berserker attack out of full power: half of Zalvilio's attack damage.
        assertEquals(wither.m_21233_() - 50.0F, wither.m_21223_(), 1e-3);
        // Then he closes in and strikes it in melee (100) until it is thrown back out of reach.
        game.handle("/tick 20");
        // Losing at least 150 means the opening 50 plus at least one melee strike of 100.
        assertTrue(wither.m_21223_() <= wither.m_21233_() - 150.0F);
    }

    @Test
    void followStartsWhenCalmAndThePlayerIsBeyondFourButWithinTwentyBlocks() {
        Main game = BlessingTest.game();
        ZalvilioEntity zalvilio = summon(game);
        ZalvilioFollowPlayerGoal follow = new ZalvilioFollowPlayerGoal(zalvilio);
        // 3.5 is within 4 blocks, 10.5 is inside the band and 25.5 is past 20 blocks. Only the
        // middle one starts following.
        double[] xs = {3.5, 10.5, 25.5};
        boolean[] starts = {false, true, false};
        for (int i = 0; i < xs.length; i++) {
            game.handle("/tp " + xs[i] + " 64 0.5");
            assertEquals(starts[i], follow.m_8036_(), "player at " + xs[i]);
        }
        game.handle("/tp 10.5 64 0.5");
        zalvilio.setAngry(true);
        assertFalse(follow.m_8036_());
        zalvilio.setAngry(false);
        game.handle("/summon zombie 0 64 9");
        zalvilio.m_6710_(ProtectionAndDrainTest.last(game, Zombie.class));
        // With the player inside the band, anger or an existing target still stops following.
        assertFalse(follow.m_8036_());
    }

    @Test
    void protectGoesForRecentNearAttackersAndMobsTargetingOrClosingOnTheSummoner() {
        Main game = BlessingTest.game();
        ZalvilioEntity zalvilio = summon(game);
        // Zalvilio's AI is switched off so that only the hand-built goal below acts.
        zalvilio.m_21557_(true);
        ZalvilioProtectPlayerGoal protect = new ZalvilioProtectPlayerGoal(zalvilio);
        game.handle("/tick 1");
        game.handle("/summon zombie 9.5 64 0.5");
        Monster far = ProtectionAndDrainTest.last(game, Zombie.class);
        game.handle("/damage Steve 1 by #" + far.getId());
        // The zombie's hit from 9.5 is too far away to count.
        assertFalse(protect.m_8036_());
        far.m_6027_(7.5, 64, 0.5);
        game.handle("/damage Steve 1 by #" + far.getId());
        // The same hit from 7.5 counts as a recent near attack.
        assertTrue(protect.m_8036_());
        game.handle("/tick 101");
        // 101 ticks later that attack is no longer recent.
        assertFalse(protect.m_8036_());
        far.m_6710_(game.player);
        far.m_6027_(15.5, 64, 0.5);
        // A mob that targets the summoner counts even at 15.5 blocks.
        assertTrue(protect.m_8036_());
        zalvilio.setAngry(true);
        zalvilio.m_6710_(game.player);
        // Once Zalvilio is angry and targets the summoner itself, it does not protect him.
        assertFalse(protect.m_8036_());
        zalvilio.setAngry(false);
        far.m_6710_(null);
        // A monster within 3 blocks facing the summoner counts only while it moves toward him.
        far.m_6027_(3.0, 64, 0.5);
        far.setYRot(90.0F); // facing -x, toward Steve
        // Facing the summoner while standing still is not enough.
        assertFalse(protect.m_8036_());
        far.m_20256_(new Vec3(-0.2, 0, 0));
        // Motion of −0.2 along x toward the summoner makes the zombie count.
        assertTrue(protect.m_8036_());
        protect.m_8056_();
        // Starting the goal sets the mob that triggered it as Zalvilio's target.
        assertEquals(far, zalvilio.m_5448_());

        game = BlessingTest.game();
        protect = new ZalvilioProtectPlayerGoal(summon(game));
        game.handle("/summon armor_stand 2.5 64 0.5");
        ProtectionAndDrainTest.last(game, ArmorStand.class).setYRot(90.0F);
        game.handle("/summon zombie 15.5 64 0.5");
        ProtectionAndDrainTest.last(game, Zombie.class).m_6710_(game.player);
        // The armor stand is the first thing checked, but it must not stop the search before the
        // zombie that targets the summoner.
        assertTrue(protect.m_8036_(), "a stand facing him, met first, hides no zombie that targets him");
    }

    @Test
    void protectFiresTheBerserkerAttackEverySixtyOneTicksOfTheGoal() {
        Main game = BlessingTest.game();
        ZalvilioEntity zalvilio = summon(game);
        zalvilio.m_21557_(true);
        ZalvilioProtectPlayerGoal protect = new ZalvilioProtectPlayerGoal(zalvilio);
        game.handle("/summon wither 6.5 64 0.5");
        WitherBoss wither = ProtectionAndDrainTest.last(game, WitherBoss.class);
        wither.m_6710_(game.player);
        assertTrue(protect.m_8036_());
        protect.m_8056_();
        float full = wither.m_21223_();
        protect.m_8037_();
        // The first tick of the goal fires the berserker attack for 50.
        assertEquals(full - 50.0F, wither.m_21223_(), 1e-3);
        for (int i = 0; i < 60; i++) {
            protect.m_8037_();
        }
        // The next 60 ticks do no further damage.
        assertEquals(full - 50.0F, wither.m_21223_(), 1e-3);
        protect.m_8037_();
        // The 62nd tick fires it again, 61 ticks after the first, for another 50.
        assertEquals(full - 100.0F, wither.m_21223_(), 1e-3);
    }
}
