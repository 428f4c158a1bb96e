/*
 * Tests how Zalvilio protects its summoner and drains his levels. The hurt handler blesses him,
 * and Zalvilio locks on to his attackers and to what he hits, takes a level every 40 ticks, warns
 * players when levels run low and leaves at zero. The helper last returns the newest entity of a
 * type near the player, and warned looks for the low-experience warning among a player's messages.
 * Several tests switch Zalvilio's AI off, so that only its own tick and the event handlers act.
 */
package com.zalvilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilio.entity.ZalvilioEntity;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

class ProtectionAndDrainTest {
    /**
     * The search box is the player's box grown by 300 in each direction. The last entry is taken
     * as the newest, and the call throws if none is found.
     */
    static <T extends Entity> T last(Main game, Class<T> type) {
        List<T> all = game.level.m_45976_(type, game.player.m_20191_().m_82400_(300));
        return all.get(all.size() - 1);
    }

    static boolean warned(ServerPlayer player) {
        return player.getMessages().stream().anyMatch(m -> m.getString().contains("Warning: Experience is running low!"));
    }

    @Test
    void summonerHurtByAMobIsBlessedAndZalvilioLocksOnToTheMob() {
        Main game = BlessingTest.game();
        game.handle("/xp 20");
        game.handle("/zalvilio summon");
        game.handle("/summon zombie 9 64 0");
        game.handle("/damage Steve 4 by zombie");
        assertTrue(game.player.m_21023_(BlessingTest.blessing()));
        // The blessing cuts the 4 damage to 0.4, so health goes from 20 to 19.6, and it costs 2
        // levels.
        assertEquals(19.6F, game.player.m_21223_(), 1e-4);
        assertEquals(18, game.player.f_36078_);
        game.handle("/tick 1");
        assertEquals(last(game, Zombie.class), last(game, ZalvilioEntity.class).m_5448_());
        // On the next tick Zalvilio takes the zombie as its target, and 2 more levels go.
        assertEquals(16, game.player.f_36078_);
    }

    @Test
    void drainTakesALevelEvery40TicksWarnsEveryPlayerWhenLowAndEndsAtZero() {
        Main game = BlessingTest.game();
        ServerPlayer alex = game.login("Alex", false);
        game.handle("/xp 10");
        game.handle("/zalvilio summon");
        // 10 levels to summon, then minus 6, which leaves 4 to drain from.
        game.handle("/xp -6");
        game.handle("/tick 39");
        assertEquals(4, game.player.f_36078_);
        game.handle("/tick 1");
        // The drain fires on the 40th tick, not the 39th.
        assertEquals(3, game.player.f_36078_);
        // No warning comes at 3 levels.
        assertFalse(warned(game.player) || warned(alex));
        game.handle("/tick 40");
        assertEquals(2, game.player.f_36078_);
        // At 2 levels every player online is warned, not just the summoner.
        assertTrue(warned(game.player) && warned(alex));
        game.handle("/tick 80");
        assertEquals(0, game.player.f_36078_);
        // After 80 more ticks the levels reach 0, but Zalvilio is still there.
        assertFalse(last(game, ZalvilioEntity.class).isRemoved());
        game.handle("/tick 40");
        // The next drain, at zero, removes it.
        assertTrue(game.level.m_45976_(ZalvilioEntity.class, game.player.m_20191_().m_82400_(300)).isEmpty());
    }

    @Test
    void summonersHitTargetBecomesZalviliosTargetWhenItHasNone() {
        Main game = BlessingTest.game();
        game.handle("/xp 20");
        game.handle("/zalvilio summon");
        game.handle("/summon zombie 30 64 0");
        game.handle("/summon skeleton 0 64 30");
        game.handle("/damage zombie 1 by Steve");
        ZalvilioEntity zalvilio = last(game, ZalvilioEntity.class);
        assertEquals(last(game, Zombie.class), zalvilio.m_5448_());
        game.handle("/damage skeleton 1 by Steve");
        // The skeleton hit leaves the target alone, since Zalvilio already has one.
        assertEquals(last(game, Zombie.class), zalvilio.m_5448_());
    }

    @Test
    void hurtHandlerBlessesOnceFromTheFirstOwnZalvilioInRangeWithTwoLevelsAndNoAnger() {
        Main game = BlessingTest.game();
        ServerPlayer alex = game.login("Alex", false);
        game.handle("/xp 10");
        game.handle("/zalvilio summon");
        ZalvilioEntity zalvilio = last(game, ZalvilioEntity.class);
        game.handle("/xp -9");
        // With 1 level there is no blessing, so the full 10 damage lands and health goes from 20
        // to 10.
        game.handle("/damage Steve 10");
        assertFalse(game.player.m_21023_(BlessingTest.blessing()));
        assertEquals(1, game.player.f_36078_);
        assertEquals(10.0F, game.player.m_21223_(), 1e-4);
        game.handle("/xp 9");
        zalvilio.m_6027_(250, 64, 0);
        game.handle("/damage Steve 1");
        // At 250 blocks Zalvilio is out of range, so no level is taken.
        assertEquals(10, game.player.f_36078_);
        zalvilio.m_6027_(1, 64, 1);
        game.handle("/zalvilio anger Steve");
        game.handle("/damage Steve 1");
        // While angry at the summoner, it neither blesses nor takes levels.
        assertEquals(10, game.player.f_36078_);
        assertFalse(game.player.m_21023_(BlessingTest.blessing()));
        game.handle("/zalvilio forgive Steve");
        game.handle("/summon zalvilio:zalvilio 2 64 2");
        last(game, ZalvilioEntity.class).setSummoner(game.player);
        game.handle("/damage Steve 1");
        // Two own Zalvilios are now in range, but only 2 levels go, so one blessing is given.
        assertEquals(8, game.player.f_36078_);
        assertTrue(game.player.m_21023_(BlessingTest.blessing()));
        alex.f_36078_ = 10;
        game.handle("/damage Alex 1");
        // The second player owns no Zalvilio, so he keeps his levels and gets no blessing.
        assertEquals(10, alex.f_36078_);
        assertFalse(alex.m_21023_(BlessingTest.blessing()));
    }

    @Test
    void tickLocksOnWithinTenBlocksBlessesAtMostOncePer200TicksAndOneShotKillsOnce() {
        Main game = BlessingTest.game();
        game.handle("/xp 100");
        game.handle("/zalvilio summon");
        ZalvilioEntity zalvilio = last(game, ZalvilioEntity.class);
        // Without its goals Zalvilio does not chase the attackers; only its own tick acts.
        zalvilio.m_21557_(true);
        zalvilio.setOneShotProtection(true);
        game.handle("/summon spider 11.5 64 0.5");
        game.handle("/damage Steve 2 by spider");
        game.handle("/tick 1");
        // The spider attacks from 11.5 blocks, beyond the 10-block lock-on, so it gets no target
        // and lives.
        assertNull(zalvilio.m_5448_());
        assertTrue(last(game, Spider.class).m_6084_());
        assertEquals(98, game.player.f_36078_);
        game.handle("/summon zombie 9 64 0");
        game.handle("/damage Steve 2 by zombie");
        game.handle("/tick 1");
        // The zombie, within 10 blocks, is killed by the one-shot protection.
        assertTrue(game.level.m_45976_(Zombie.class, game.player.m_20191_().m_82400_(50)).isEmpty());
        assertEquals(94, game.player.f_36078_);
        game.handle("/summon skeleton 0 64 9");
        Skeleton skeleton = last(game, Skeleton.class);
        game.handle("/damage Steve 2 by skeleton");
        game.handle("/tick 1");
        // The one-shot works once, so the skeleton survives and becomes the target.
        assertTrue(skeleton.m_6084_());
        assertEquals(skeleton, zalvilio.m_5448_());
        assertEquals(90, game.player.f_36078_);
        game.handle("/tick 50");
        game.handle("/damage Steve 2 by skeleton");
        game.handle("/tick 1");
        assertEquals(87, game.player.f_36078_);
        // The level drops from here on mix the 40-tick drain with blessings, which come at most
        // once per 200 ticks.
        game.handle("/tick 150");
        assertEquals(83, game.player.f_36078_);
        game.handle("/damage Steve 2 by skeleton");
        game.handle("/tick 1");
        assertEquals(79, game.player.f_36078_);
    }

    @Test
    void drainTakesTwoInFullPowerAndStopsOnceADismissalStarts() {
        Main game = BlessingTest.game();
        game.handle("/xp 20");
        game.handle("/zalvilio summon");
        game.handle("/zalvilio please use all your power to protect me");
        game.handle("/tick 40");
        // One drain in full power takes 2: 20 − 2 = 18.
        assertEquals(18, game.player.f_36078_);
        game.handle("thanks zalvilio");
        game.handle("/tick 39");
        // Once the thanks starts the dismissal, no more drain happens, though Zalvilio stays for
        // 39 ticks.
        assertEquals(18, game.player.f_36078_);
        assertFalse(last(game, ZalvilioEntity.class).isRemoved());
        game.handle("/tick 1");
        assertEquals(18, game.player.f_36078_);
        // On the 40th tick it is gone, and the levels are still 18.
        assertTrue(game.level.m_45976_(ZalvilioEntity.class, game.player.m_20191_().m_82400_(300)).isEmpty());
    }

    @Test
    void summonersHitsReachEveryOwnZalvilioWithin50AndResetTheHitStreak() {
        Main game = BlessingTest.game();
        game.handle("/xp 30");
        game.handle("/zalvilio summon");
        ZalvilioEntity first = last(game, ZalvilioEntity.class);
        ZalvilioEntity[] others = new ZalvilioEntity[3];
        String[] at = {"20 64 0", "60 64 0", "5 64 5"};
        for (int i = 0; i < 3; i++) {
            game.handle("/summon zalvilio:zalvilio " + at[i]);
            others[i] = last(game, ZalvilioEntity.class);
            if (i < 2) {
                // Only the first two extra Zalvilios belong to the player; the third, at 5 64 5,
                // does not.
                others[i].setSummoner(game.player);
            }
        }
        game.handle("/summon zombie 3 64 3");
        game.handle("/summon skeleton -3 64 -3");
        Monster skeleton = last(game, Skeleton.class);
        others[0].m_6710_(skeleton);
        game.handle("/damage zombie 1 by Steve");
        assertEquals(last(game, Zombie.class), first.m_5448_());
        // The one at 20 blocks already had the skeleton as target and keeps it.
        assertEquals(skeleton, others[0].m_5448_());
        // The Zalvilio at 60 blocks is beyond 50, and the third is not his, so neither takes the
        // zombie.
        assertNull(others[1].m_5448_());
        assertNull(others[2].m_5448_());
        for (int i = 0; i < 124; i++) {
            game.handle("/damage #" + first.getId() + " 1 by Steve");
        }
        // Hitting the skeleton resets the streak, so the hit after it counts as 1 rather than 125.
        game.handle("/damage skeleton 1 by Steve");
        game.handle("/damage #" + first.getId() + " 1 by Steve");
        assertFalse(first.isRemoved());
        for (int i = 0; i < 124; i++) {
            game.handle("/damage #" + first.getId() + " 1 by Steve");
        }
        // That 1 plus 124 more reach 125, and Zalvilio is removed.
        assertTrue(first.isRemoved());
    }
}
