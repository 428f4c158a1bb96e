/*
 * Tests check how Zalvilio's strikes and the damage it takes are worked out. They drive a game
 * through chat commands and also call the entity's attack and hurt methods directly. The helpers
 * game, run and first are shared from CombatGoalsTest, and the two helpers here build on them. The
 * tests follow the strike count per target through its stages, the level cost of a kill, the small
 * share of damage Zalvilio takes, the sources it ignores, when the summoner's hit angers it, and
 * the 125-hit streak that removes it.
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

import com.zalvilio.entity.ZalvilioCloneEntity;
import com.zalvilio.entity.ZalvilioEntity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

/** Issue 6, jobs 2 and 3: the health-division attack and Zalvilio's own damage rules. */
class CombatRulesTest {
    /**
     * Picks out the clones that full-power strikes call up. It needs the exact class
     * ZalvilioEntity and the name "Zalvilio Clone", so ZalvilioCloneEntity targets summoned by
     * command are not counted.
     */
    static List<ZalvilioEntity> clonesCalled(Main game) {
        List<ZalvilioEntity> clones = new ArrayList<>();
        for (Entity entity : game.level.m_8583_()) {
            if (entity.getClass() == ZalvilioEntity.class && entity.m_5446_().getString().equals("Zalvilio Clone")) {
                clones.add((ZalvilioEntity) entity);
            }
        }
        return clones;
    }

    /**
     * Calls the attack method directly, once per count. No ticks run between strikes, so the world
     * does not move on in between and every strike counts against the same target.
     */
    static void strike(ZalvilioEntity zalvilio, Entity target, int times) {
        for (int i = 0; i < times; i++) {
            zalvilio.m_7327_(target);
        }
    }

    @Test
    void strikesKillAWitherAndAZombieAndEachKillCostsTheSummonerTwoLevels() {
        // The summoner's hit on the wither makes it Zalvilio's target, and 60 ticks give Zalvilio
        // time to kill it.
        Main game = game("/xp 30", "/zalvilio summon", "/summon wither 3 64 0", "/summon zombie -2 64 2", "/damage wither 1 by Steve", "/tick 60");
        assertNull(first(game, WitherBoss.class));
        assertEquals(27, game.player.f_36078_); // 2 for the kill, 1 drained
        run(game, "/zalvilio forgive @s", "/damage zombie 1 by Steve", "/tick 80"); // thrown back by his last strike, he walks back to strike
        assertNull(first(game, Zombie.class));
        // The 80 extra ticks bring the total to 140, which holds two more 40-tick drains: 27 − 2
        // for the kill − 2 drained = 23.
        assertEquals(23, game.player.f_36078_);
    }

    @Test
    void strikesAreCountedPerTargetThroughTheirThreeStagesAndTheKillTakesLevelsOnlyWhenThere() {
        // One clone stands 20 blocks to each side and the zombie 3 blocks away, so the two clones
        // can be struck separately.
        Main game = game("/xp 30", "/zalvilio summon", "/summon zalvilio:zalvilio_clone 20 64 0", "/summon zalvilio:zalvilio_clone -20 64 0",
            "/summon zombie 3 64 0");
        ZalvilioEntity zalvilio = first(game, ZalvilioEntity.class);
        List<ZalvilioCloneEntity> targets = new ArrayList<>();
        // Every entity becomes either a clone or null, and the nulls are then dropped, which
        // leaves the two clones in level order.
        game.level.m_8583_().forEach(entity -> targets.add(entity instanceof ZalvilioCloneEntity clone ? clone : null));
        targets.removeIf(target -> target == null);
        ZalvilioCloneEntity a = targets.get(0);
        ZalvilioCloneEntity b = targets.get(1);
        strike(zalvilio, a, 10); // 100 each, of which a Zalvilio takes 1 %
        // 1000 − 10 × 1 = 990.
        assertEquals(990.0F, a.m_21223_(), 0.01F);
        // Each strike throws the target back. After the tenth its sideways speed is 2.5, in either
        // direction depending on its side, and its upward speed is 0.5.
        assertEquals(2.5D, Math.abs(a.m_20184_().f_82479_), 0.01D);
        assertEquals(0.5D, a.m_20184_().f_82480_);
        strike(zalvilio, b, 1);
        // Strikes on b are counted apart from those on a, so b's first strike costs only 1.
        assertEquals(999.0F, b.m_21223_(), 0.01F);
        strike(zalvilio, a, 1); // 11: health capped at 96 % of max
        // 96 % of 1000 is 960, which is below 989, so here the cap sets the health, not the 1 %
        // loss.
        assertEquals(960.0F, a.m_21223_(), 0.01F);
        strike(zalvilio, a, 13); // 12 to 24: 12, 15, 18, 21 and 24 add half the attack damage (not in full power)
        // 960 − 5 × 0.5 = 957.5: each bonus of 50 lands as 0.5. The eight ordinary strikes in this
        // stage leave health where it was.
        assertEquals(957.5F, a.m_21223_(), 0.01F);
        // Clones are called only in full power, so none exist yet and the summoner still has all
        // 30 levels.
        assertTrue(clonesCalled(game).isEmpty());
        assertEquals(30, game.player.f_36078_);
        strike(zalvilio, a, 1); // 25: the killing blow, but a Zalvilio lives through it, so no kill
        // A Zalvilio survives the killing blow, so no kill is counted and the summoner keeps 30
        // levels.
        assertEquals(957.5F - 9.585F, a.m_21223_(), 0.01F);
        assertEquals(30, game.player.f_36078_);
        strike(zalvilio, a, 1); // the count starts again
        // After the reset the 26th strike behaves like a first strike again and costs just 1.
        assertEquals(947.915F - 1.0F, a.m_21223_(), 0.01F);
        Zombie zombie = first(game, Zombie.class);
        strike(zalvilio, zombie, 2); // the second strike lands on a dead zombie: no second kill
        // 30 − 2 = 28.
        assertEquals(28, game.player.f_36078_);

        zalvilio.setChallenging(true);
        strike(zalvilio, b, 11); // 12 in challenge mode: no special kill attack
        // b had taken one strike, so eleven more make twelve. The cap still brings it to 960, and
        // strike 12 adds no special attack.
        assertEquals(960.0F, b.m_21223_(), 0.01F);

        // The summoner needs 10 levels to summon, then drops to 1 level to test the minimum for
        // the level cost.
        game = game("/xp 10", "/zalvilio summon", "/xp -9", "/summon zombie 5 64 0");
        zalvilio = first(game, ZalvilioEntity.class);
        zombie = first(game, Zombie.class);
        assertFalse(zalvilio.attackEntityAsMob(a), "never another Zalvilio");
        zombie.m_6021_(6.6D, 64.0D, 0.5D);
        assertFalse(zalvilio.attackEntityAsMob(zombie), "beyond 6 blocks");
        // A refused attack leaves the zombie at its full health of 20.
        assertEquals(20.0F, zombie.m_21223_());
        zombie.m_6021_(6.4D, 64.0D, 0.5D);
        assertTrue(zalvilio.attackEntityAsMob(zombie));
        // One strike of 100 kills the 20-health zombie, so the kill rule runs even though the
        // summoner cannot pay.
        assertTrue(zombie.isRemoved());
        assertEquals(1, game.player.f_36078_, "a summoner with fewer than 2 levels loses none");
    }

    @Test
    void inFullPowerStrikesFifteenAndTwentyCallTenClonesEachThatGoAfterSixHundredTicks() {
        // 5000 levels keep the drain from ending the test, and the target stands 100 blocks along
        // x.
        Main game = game("/xp 5000", "/zalvilio summon", "/zalvilio please use all your power to protect me", "/summon zalvilio:zalvilio_clone 100 64 0");
        ZalvilioEntity zalvilio = first(game, ZalvilioEntity.class);
        ZalvilioCloneEntity target = first(game, ZalvilioCloneEntity.class);
        strike(zalvilio, target, 11);
        // The entity and sound counts are taken just before strike 12 so its effect can be seen.
        int entities = ((List<?>) game.level.m_8583_()).size();
        int sounds = game.level.getSoundsPlayed();
        strike(zalvilio, target, 1); // 12: one of the six special attacks, by entities it calls up or by explosions
        // The test accepts either effect, since it does not fix which of the six attacks is used.
        assertTrue(((List<?>) game.level.m_8583_()).size() > entities || game.level.getSoundsPlayed() > sounds);
        strike(zalvilio, target, 2);
        // Strikes 13 and 14 call no clones.
        assertTrue(clonesCalled(game).isEmpty());
        strike(zalvilio, target, 1);
        List<ZalvilioEntity> clones = clonesCalled(game);
        // Strike 15 calls exactly ten clones.
        assertEquals(10, clones.size());
        for (ZalvilioEntity clone : clones) {
            double dx = clone.m_20185_() - 100.0D;
            // This is the horizontal distance from the target's spot at x 100, z 0. The clones
            // must land in a ring between 6.5 and 13.5 blocks from it.
            double distance = Math.sqrt(dx * dx + clone.m_20189_() * clone.m_20189_());
            assertTrue(distance > 6.5D && distance < 13.5D, "around the target: " + distance);
            assertSame(game.player, clone.getSummoner());
            assertSame(target, clone.m_5448_());
        }
        strike(zalvilio, target, 5);
        // Strikes 16 to 20 call a second ten, at strike 20.
        assertEquals(20, clonesCalled(game).size());
        // Both batches were called with no tick between them, so all twenty are still there after
        // 599 ticks.
        run(game, "/tick 599");
        assertEquals(20, clonesCalled(game).size());
        run(game, "/tick 1");
        // On the 600th tick every clone from both batches is gone at once.
        assertEquals(0, clonesCalled(game).size());
    }

    @Test
    void zalvilioIgnoresOtherAttackersTakesOnePercentAndTheSummonersFirstHitAngersIt() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A fresh game is built on its own output stream so that command failure messages can be
        // counted.
        Main game = new Main(new PrintStream(out, true));
        game.login("Alex", true);
        run(game, "/xp 30", "/zalvilio summon", "/summon zombie 3 64 0", "/damage zalvilio 5 by zombie", "/damage zalvilio 5 by Alex");
        // The split keeps trailing empty parts because of the −1 limit. Pieces minus one is
        // therefore the number of failure messages: one for the zombie's hit and one for the
        // second player's.
        assertEquals(2, out.toString().split("Unable to damage Zalvilio", -1).length - 1);
        ZalvilioEntity zalvilio = first(game, ZalvilioEntity.class);
        run(game, "/damage zalvilio 500");
        // A hit of 500 with no attacker costs 1 %, which is 5.
        assertEquals(995.0F, zalvilio.m_21223_());
        run(game, "/damage zalvilio 1 by Steve");
        // A hit of 1 from the summoner costs 0.1, and that first hit angers Zalvilio and turns it
        // on the summoner.
        assertEquals(994.9F, zalvilio.m_21223_(), 0.001F);
        assertTrue(zalvilio.isAngry());
        assertSame(game.player, zalvilio.m_5448_());
    }

    @Test
    void listedSourcesDoNothingAndTheSummonersHitsAngerItOnceUntilReset() {
        Main game = game("/xp 30", "/zalvilio summon");
        ZalvilioEntity zalvilio = first(game, ZalvilioEntity.class);
        DamageSources sources = game.level.m_269111_();
        // Each of the six sources is refused: the hurt call returns false, and the next assertion
        // shows health still at 1000.
        for (DamageSource source : new DamageSource[] {sources.m_268989_(), sources.m_269063_(), sources.m_269064_(), sources.m_269109_(),
            sources.inFire(), sources.explosion(null, null)}) {
            assertFalse(zalvilio.m_6469_(source, 50.0F), source.toString());
        }
        assertEquals(1000.0F, zalvilio.m_21223_());
        assertTrue(zalvilio.m_6469_(sources.m_269425_(), 50.0F));
        // A source not on the list lands at 1 %: 50 × 0.01 = 0.5.
        assertEquals(999.5F, zalvilio.m_21223_());

        zalvilio.setChallenging(true);
        run(game, "/damage zalvilio 1 by Steve");
        assertFalse(zalvilio.isAngry(), "a hit while challenging does not anger");
        // A hit while challenging still costs 0.1, even though it does not anger.
        assertEquals(999.4F, zalvilio.m_21223_(), 0.001F);
        zalvilio.setChallenging(false);
        run(game, "/damage zalvilio 1 by Steve");
        assertTrue(zalvilio.isAngry());
        run(game, "/zalvilio forgive @s", "/damage zalvilio 1 by Steve");
        // After forgiving, a second hit from the summoner no longer angers, because only the first
        // hit triggers it.
        assertFalse(zalvilio.isAngry(), "only the first hit angers");
        run(game, "/zalvilio anger @s", "/zalvilio I'm sorry", "/damage zalvilio 1 by Steve");
        assertTrue(zalvilio.isAngry(), "the apology reset the trigger");
    }

    @Test
    void aHundredAndTwentyFiveHitsInOneStreakRemoveItAndTheStreakResets() {
        String[] hits = new String[124];
        Arrays.fill(hits, "/damage zalvilio 1 by Steve");
        // The first hit angers Zalvilio; forgiving it first means the streak is tested without
        // anger.
        Main game = game("/xp 30", "/zalvilio summon", "/damage zalvilio 1 by Steve", "/zalvilio forgive @s");
        run(game, Arrays.copyOf(hits, 123));
        // 1 + 123 hits make 124. A gap of 199 ticks keeps the streak alive, so the next hit is the
        // 125th.
        run(game, "/tick 199", "/damage zalvilio 1 by Steve");
        assertNull(first(game, ZalvilioEntity.class), "removed for good");

        game = game("/xp 30", "/zalvilio summon", "/summon zombie 5 64 5", "/damage zalvilio 1 by Steve", "/zalvilio forgive @s");
        ZalvilioEntity zalvilio = first(game, ZalvilioEntity.class);
        run(game, Arrays.copyOf(hits, 123));
        // A gap of a full 200 ticks ends the streak, so this hit starts a new one.
        run(game, "/tick 200", "/damage zalvilio 1 by Steve");
        assertFalse(zalvilio.isRemoved(), "200 ticks without a hit end the streak");
        run(game, Arrays.copyOf(hits, 123));
        // The hit on the zombie ends the streak, and the hit on Zalvilio after it starts a new
        // streak at 1.
        run(game, "/damage zombie 1 by Steve", "/damage zalvilio 1 by Steve");
        assertFalse(zalvilio.isRemoved(), "hurting something else ends the streak");
        run(game, hits);
        // That one hit plus 124 more reach 125, and Zalvilio is removed.
        assertTrue(zalvilio.isRemoved());
    }
}
