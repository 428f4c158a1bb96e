/*
 * Exercises Zalvilio's attacks: anger from insulting chat, the special-attack cooldown, each
 * single and choreographed ZalvilioBehavior attack, and the simplified attacks ZalvilioAttackGoal
 * uses on other mobs. Private methods are reached by reflection through call. Most attacks run
 * inside watch, which ticks 260 times while recording what shows up, then demands that every added
 * entity, any obsidian, water or fire near Steve, and Zalvilio's invisibility are gone. expect
 * then checks the recorded names against each attack's list.
 */
package com.zalvilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilio.ai.ZalvilioBehavior;
import com.zalvilio.entity.ZalvilioAttackGoal;
import com.zalvilio.entity.ZalvilioEntity;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class AttackRepertoireTest {
    /** Steve with many levels and his Zalvilio; a zombie's hit has given him Zalvilio's Blessing. */
    static Main game() {
        // A fresh game with its output thrown away, ticked 200 times before any command.
        Main game = new Main(new PrintStream(OutputStream.nullOutputStream()));
        game.server.tickServer(200);
        // The /xp line must come before the summon, which needs at least 10 levels; the zombie at
        // x 8 is the one the attack-goal test later expects Zalvilio to go after.
        for (String line : new String[] {"/xp 1000", "/zalvilio summon", "/summon zombie 8 64 0", "/damage Steve 1 by zombie", "/tp 4.5 64 0.5"}) {
            game.handle(line);
        }
        return game;
    }

    static ZalvilioEntity zalvilio(Main game) {
        // Takes the first Zalvilio SpecialAttackCommandTest.all lists; callers use it right after
        // game(), before any attack adds more.
        return SpecialAttackCommandTest.all(game, ZalvilioEntity.class).get(0);
    }

    /**
     * Summons a zombie at the given x and picks it out by comparing m_20185_ with x, so zombies
     * standing elsewhere are skipped; orElseThrow fails the test if none matches.
     */
    static Zombie zombie(Main game, int x) {
        game.handle("/summon zombie " + x + " 64 0");
        return SpecialAttackCommandTest.all(game, Zombie.class).stream().filter(z -> z.m_20185_() == x).findFirst().orElseThrow();
    }

    /**
     * Finds a declared method by name alone and takes the first match, so overloads are not told
     * apart; setAccessible lets private methods run, and anything they throw arrives wrapped in
     * InvocationTargetException.
     */
    static Object call(Object on, String name, Object... args) throws Exception {
        Method method = Arrays.stream(on.getClass().getDeclaredMethods()).filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
        method.setAccessible(true);
        return method.invoke(on, args);
    }

    @Test
    void insultStartsAggressiveCombatThatStrikesSteve() {
        Main game = game();
        ZalvilioEntity zalvilio = zalvilio(game);
        // Chat without a slash, insulting Zalvilio, makes it angry at the speaker; over the next
        // 60 ticks the lowest value seen must drop below 20 at least once while the anger lasts.
        game.handle("zalvilio you are useless");
        assertTrue(zalvilio.isAngry());
        assertSame(game.player, zalvilio.m_5448_());
        float lowest = 20.0F;
        for (int t = 0; t < 60; t++) {
            game.server.tickServer(1);
            lowest = Math.min(lowest, game.player.m_21223_());
        }
        assertTrue(lowest < 20.0F);
        assertTrue(zalvilio.isAngry());
    }

    @Test
    void insultLoopStrikesOnceThenWaitsItsDelay() {
        Main game = game();
        ZalvilioEntity zalvilio = zalvilio(game);
        zalvilio.m_21557_(true); // goals off: only the loop strikes
        game.handle("/tp " + zalvilio.m_20185_() + " 64 " + zalvilio.m_20189_());
        zalvilio.markSpecialAttackUsed(); // a normal strike now, the next run 40 to 79 ticks later
        game.handle("/zalvilio you are useless");
        game.handle("/zalvilio you fool"); // angry already: the loop starts again, no second one beside it
        // The first tick must bring the loop's one strike; after 39 more ticks Steve must be back
        // at 20 and alive.
        game.server.tickServer(1);
        assertTrue(game.player.m_21223_() < 20.0F);
        game.server.tickServer(39);
        assertEquals(20.0F, game.player.m_21223_());
        assertTrue(game.player.m_6084_());
    }

    @Test
    void angerDrawsSpecialAttacksAtRandomAndKeepsTheirCooldown() {
        // Special attacks are drawn at random, so up to eight fresh games are tried, each for at
        // most 300 ticks or until Steve dies; canUseSpecialAttack turning false shows that one was
        // used.
        boolean drawn = false;
        for (int tries = 0; tries < 8 && !drawn; tries++) {
            Main game = game();
            ZalvilioEntity zalvilio = zalvilio(game);
            game.server.tickServer(40);
            game.handle("/zalvilio anger @s");
            for (int t = 0; t < 300 && !drawn && game.player.m_6084_(); t++) {
                game.server.tickServer(1);
                drawn = !zalvilio.canUseSpecialAttack();
            }
        }
        assertTrue(drawn, "no special attack in aggressive combat");

        // The second half pins the cooldown at 40 ticks: after a special attack
        // canUseSpecialAttack stays false through 20 + 19 ticks, with a call in between that must
        // fall back to a normal attack, and turns true on the 40th tick.
        Main game = game();
        ZalvilioEntity zalvilio = zalvilio(game);
        game.server.tickServer(40);
        for (int round = 0; round < 12; round++) {
            assertTrue(zalvilio.canUseSpecialAttack());
            // The distance cycles 2, 10, 20 by round % 3 (round 4 uses 10), so the same cooldown
            // is checked at three ranges over twelve rounds.
            zalvilio.getBehavior().performSpecialAttack(game.player, new double[] {2, 10, 20}[round % 3]);
            assertFalse(zalvilio.canUseSpecialAttack());
            game.server.tickServer(20);
            zalvilio.getBehavior().performSpecialAttack(game.player, 10); // still cooling down: a normal attack, no new mark
            game.server.tickServer(19);
            assertFalse(zalvilio.canUseSpecialAttack());
            game.server.tickServer(1);
            assertTrue(zalvilio.canUseSpecialAttack());
            game.server.tickServer(40);
        }
    }

    /** Runs one attack for 260 ticks; what was seen: "hurt", effects, new entity types, blocks near Steve, "invisible". */
    static Set<String> watch(Main game, Runnable attack) {
        Set<String> seen = new HashSet<>();
        // A snapshot of all entities before the attack, so only those it creates are recorded and
        // later required to be gone.
        Set<Entity> before = new HashSet<>(SpecialAttackCommandTest.all(game, Entity.class));
        ZalvilioEntity zalvilio = zalvilio(game);
        // Steve's block position is taken before the attack, so the box is checked around where he
        // stood even if the attack moves him.
        BlockPos at = game.player.m_20183_();
        attack.run();
        for (int t = 0; t < 260; t++) {
            game.server.tickServer(1);
            if (game.player.m_21223_() < 20.0F) {
                seen.add("hurt");
            }
            // Effects and new entities are recorded as strings of the form the attack lists
            // expect, such as effect.minecraft.nausea or minecraft:lightning_bolt.
            game.player.getActiveEffects().forEach(e -> seen.add(e.m_19544_().m_19481_()));
            SpecialAttackCommandTest.all(game, Entity.class).stream().filter(e -> !before.contains(e)).forEach(e -> seen.add(e.m_6095_().toString()));
            if (zalvilio.m_20145_()) {
                seen.add("invisible");
            }
            // Any block in the box for which m_55_ style checks fail is skipped; only blocks where
            // m_60795_ is false are recorded by name.
            for (BlockPos pos : around(at)) {
                if (!game.level.m_8055_(pos).m_60795_()) {
                    seen.add(game.level.m_8055_(pos).getBlock().toString());
                }
            }
        }
        // After 260 ticks nothing the attack added may remain and no obsidian, water or fire may
        // be left in the box, so every timed stage must clean up inside that window.
        List<Entity> left = SpecialAttackCommandTest.all(game, Entity.class).stream().filter(e -> !before.contains(e)).toList();
        assertTrue(left.isEmpty(), "left behind: " + left);
        for (BlockPos pos : around(at)) {
            assertFalse(Set.of("minecraft:obsidian", "minecraft:water", "minecraft:fire").contains(game.level.m_8055_(pos).getBlock().toString()), "left at " + pos);
        }
        assertFalse(zalvilio.m_20145_());
        return seen;
    }

    /** The blocks from Steve's feet up to 4 above, within 11 blocks. */
    static List<BlockPos> around(BlockPos at) {
        // 23 x 5 x 23 = 2645 positions: x and z offsets from -11 to 11, heights 0 to 4 above the
        // given position.
        List<BlockPos> blocks = new java.util.ArrayList<>();
        for (int x = -11; x <= 11; x++) {
            for (int y = 0; y <= 4; y++) {
                for (int z = -11; z <= 11; z++) {
                    blocks.add(at.m_7918_(x, y, z));
                }
            }
        }
        return blocks;
    }

    static void expect(Set<String> seen, String name, String... expected) {
        for (String any : expected) {
            // An expected entry may hold alternatives split on '|'; seeing any one is enough, as
            // for the arrow barrage where four effects each count.
            assertTrue(Arrays.stream(any.split("\\|")).anyMatch(seen::contains), name + " lacks " + any + " in " + seen);
        }
    }

    @Test
    void eachSingleAttackRunsThroughItsTimedStagesByReflection() {
        // Each row names a private ZalvilioBehavior method and what its stages must produce inside
        // the watch window.
        String[][] attacks = {
            {"teleportAttack", "invisible"},
            {"explosionAttack", "hurt", "effect.minecraft.nausea"},
            {"obsidianTrap", "hurt", "minecraft:obsidian", "minecraft:water", "minecraft:lightning_bolt", "effect.minecraft.water_breathing"},
            {"sonicWaveAttack", "hurt"},
            {"witherSkullAttack", "hurt"},
            {"fireballAttack", "hurt", "minecraft:fire"},
            {"arrowBarrage", "effect.minecraft.poison|effect.minecraft.weakness|effect.minecraft.instant_damage|effect.minecraft.slowness"},
            {"guardianLaserAttack", "hurt", "effect.minecraft.mining_fatigue"},
            {"lightningStrike", "hurt", "minecraft:lightning_bolt"},
            {"spawnZalvilioArmy", "zalvilio:zalvilio"}};
        for (String[] attack : attacks) {
            // A fresh game per attack, so cooldowns, effects and blocks from one attack cannot be
            // counted for the next.
            Main game = game();
            ZalvilioBehavior behavior = zalvilio(game).getBehavior();
            Set<String> seen = watch(game, () -> {
                try {
                    // The player is the only argument; a thrown exception becomes an
                    // AssertionError naming the attack.
                    call(behavior, attack[0], game.player);
                } catch (Exception e) {
                    throw new AssertionError(attack[0], e);
                }
            });
            expect(seen, attack[0], Arrays.copyOfRange(attack, 1, attack.length));
        }
    }

    @Test
    void arrowPotionsHarmAndNeverHeal() {
        Set<String> seen = new HashSet<>();
        // Twelve runs pool what they saw: across them at least one instant_damage must appear and
        // instant_health never.
        for (int run = 0; run < 12; run++) {
            Main game = game();
            ZalvilioBehavior behavior = zalvilio(game).getBehavior();
            seen.addAll(watch(game, () -> {
                try {
                    call(behavior, "arrowBarrage", game.player);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }));
        }
        assertTrue(seen.contains("effect.minecraft.instant_damage"), seen.toString());
        assertFalse(seen.contains("effect.minecraft.instant_health"), seen.toString());
    }

    @Test
    void eachChoreographedSequenceRunsThroughItsStages() {
        Main game = game();
        ZalvilioBehavior behavior = zalvilio(game).getBehavior();
        // All four sequences run in one game in turn, so each watch also requires the one before
        // it to have cleaned up; Steve is put back at 4.5, 0.5 before the cascade.
        expect(watch(game, () -> behavior.sonicWaveSynchronizedAttack(game.player)), "sonic", "minecraft:guardian");
        expect(watch(game, () -> behavior.lightningStormSequence(game.player)), "storm", "hurt", "minecraft:lightning_bolt");
        expect(watch(game, () -> behavior.guardianLaserBarrage(game.player)), "barrage", "hurt", "minecraft:guardian");
        game.handle("/tp 4.5 64 0.5");
        expect(watch(game, () -> behavior.explosionCascade(game.player)), "cascade", "hurt");
    }

    @Test
    void attackGoalStrikesDownAZombieThatHurtSteve() {
        Main game = game();
        Zombie zombie = SpecialAttackCommandTest.all(game, Zombie.class).get(0);
        // One tick after game() the zombie that hit Steve must be what m_5448_ returns on
        // Zalvilio, and 40 more ticks must leave it dead.
        game.server.tickServer(1);
        assertSame(zombie, zalvilio(game).m_5448_());
        game.server.tickServer(40);
        assertFalse(zombie.m_6084_());
    }

    @Test
    void attackGoalSimplifiedAttacksOnAZombieByReflection() throws Exception {
        // Types 0 to 9 each run in a fresh game against a zombie at x 40. The expected new-entity
        // counts are 0, 0, 1, 0, 8, 6, 15, 1, 1 and 10; types 4, 5, 6 and 9 need not hurt the
        // zombie at once, every other type must.
        for (int type = 0; type <= 9; type++) {
            Main game = game();
            ZalvilioEntity zalvilio = zalvilio(game);
            ZalvilioAttackGoal goal = new ZalvilioAttackGoal(zalvilio);
            Zombie zombie = zombie(game, 40);
            Set<Entity> before = new HashSet<>(SpecialAttackCommandTest.all(game, Entity.class));
            call(goal, "performSimplifiedSpecialAttack", zombie, type);
            long added = SpecialAttackCommandTest.all(game, Entity.class).stream().filter(e -> !before.contains(e)).count();
            assertEquals(new long[] {0, 0, 1, 0, 8, 6, 15, 1, 1, 10}[type], added, "type " + type);
            assertTrue(zombie.m_21223_() < 20.0F || type >= 4 && type <= 6 || type == 9, "type " + type);
            if (type == 0) {
                // Type 0 must leave SpecialAttackCommandTest.flat from Zalvilio to 40, 0 between 3
                // and 8.
                assertTrue(SpecialAttackCommandTest.flat(zalvilio, 40, 0) >= 3 && SpecialAttackCommandTest.flat(zalvilio, 40, 0) <= 8);
            }
            if (type == 2) {
                // Type 2 must leave Blocks.f_50080_ at 42, 65, 0 for 99 ticks and air there after
                // the 100th.
                game.server.tickServer(99);
                assertEquals(Blocks.f_50080_, game.level.m_8055_(new BlockPos(42, 65, 0)).getBlock());
                game.server.tickServer(1);
                assertTrue(game.level.m_8055_(new BlockPos(42, 65, 0)).m_60795_());
            }
            if (type == 7 || type == 9) { // the guardian goes after 100 ticks, the clones after 60
                for (int wait : type == 7 ? new int[] {99, 1} : new int[] {59, 1}) {
                    game.server.tickServer(wait);
                    // Counts living entities other than players and the zombie: Zalvilio plus what
                    // was added before the removal tick, Zalvilio alone after it; for type 9 that
                    // is 11, then 1.
                    assertEquals(wait == 1 ? 1 : 1 + added, SpecialAttackCommandTest.all(game, LivingEntity.class).stream().filter(e -> !(e instanceof Player) && e != zombie).count());
                }
            }
        }

        // The last part checks that the choreographed attack on an entity uses up the special
        // attack and that a cascade right after it, on a second zombie at x 60, still runs; each
        // round spawns two new zombies and waits 40 ticks for the cooldown.
        Main game = game();
        ZalvilioEntity zalvilio = zalvilio(game);
        ZalvilioAttackGoal goal = new ZalvilioAttackGoal(zalvilio);
        game.server.tickServer(40);
        for (int round = 0; round < 10; round++) {
            call(goal, "performChoreographedAttackOnEntity", zombie(game, 40));
            assertFalse(zalvilio.canUseSpecialAttack());
            call(goal, "performExplosionCascadeOnEntity", zombie(game, 60));
            game.server.tickServer(40);
        }
    }
}
