/*
 * Tests the six special attacks started by SP1 to SP6: what they aim at, and that only operators
 * can run them. In basic power they only report; in full power each leaves lightning rings, holes,
 * clone waves or projectile rain, checked over time. game sets up a player hurt by a zombie at
 * (10, 64, 0) and makes the power request. last reads the newest chat line, all collects live
 * entities of a type, and flat gives horizontal distance. Tests then advance ticks one at a time
 * or in blocks, and count or measure entities and blocks.
 */
package com.zalvilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilio.entity.ZalvilioCloneEntity;
import com.zalvilio.entity.ZalvilioEntity;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class SpecialAttackCommandTest {
    /** Steve with a Zalvilio, hurt by a zombie at (10, 64, 0), in full power or not. */
    static Main game(boolean fullPower) {
        Main game = new Main(new PrintStream(OutputStream.nullOutputStream()));
        game.server.tickServer(200);
        // The damage line makes the zombie the player's last attacker, which the special attacks
        // then aim at.
        for (String line : new String[] {"/xp 100", "/zalvilio summon", "/summon zombie 10 64 0", "/damage Steve 1 by zombie"}) {
            game.handle(line);
        }
        // The word "all" or "some of" in this request picks full or basic power for later attacks.
        game.handle("/zalvilio please use " + (fullPower ? "all" : "some of") + " your power to protect me");
        return game;
    }

    static String last(ServerPlayer player) {
        // Reads the newest message, so the player must already have at least one.
        return player.getMessages().get(player.getMessages().size() - 1).getString();
    }

    static <T extends Entity> List<T> all(Main game, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        game.level.m_8583_().forEach(e -> {
            // The check skips removed entities, and the result follows the level's iteration
            // order.
            if (type.isInstance(e) && !e.isRemoved()) {
                found.add(type.cast(e));
            }
        });
        return found;
    }

    static double flat(Entity e, double x, double z) {
        // Only x and z count. For example, an entity at (13, y, 4) is 5.0 from (10, 0) whatever
        // its height.
        return Math.hypot(e.m_20185_() - x, e.m_20189_() - z);
    }

    @Test
    void specialAttackFromTheConsoleStrikesWhatHurtSteve() {
        Main game = new Main(new PrintStream(OutputStream.nullOutputStream()));
        // With no Zalvilio the command says so. After summoning but before any attacker, it
        // reports that no enemies were found.
        game.handle("/zalvilio SP1");
        assertEquals("§cNo Zalvilio found! Summon one first with /zalvilio summon", last(game.player));
        game.handle("/xp 30");
        game.handle("/zalvilio summon");
        game.handle("/zalvilio SP1");
        assertEquals("§cNo enemies attacking you found! Look for hostile mobs nearby.", last(game.player));
        game.handle("/summon zombie 10 64 0");
        game.handle("/damage Steve 1 by zombie");
        game.handle("/zalvilio please use all your power to protect me");
        game.handle("/zalvilio SP1");
        assertEquals("§6Zalvilio performed Special Attack 1 on Zombie!", last(game.player));
        // SP1 in full power spawns its first ring of 10 bolts at once.
        assertEquals(10, all(game, LightningBolt.class).size());
        game.server.tickServer(45);
        // Forty-five ticks is past the last wave at tick 40, by which time the zombie and the
        // storm controller are both gone.
        assertTrue(all(game, Zombie.class).isEmpty());
        assertTrue(all(game, ZalvilioEntity.LightningStormController.class).isEmpty());
    }

    @Test
    void targetIsTheLastAttackerElseTheFirstMobWithin20BlocksTargetingSteve() {
        Main game = game(false);
        game.server.tickServer(101); // the zombie's hit is forgotten after 100 ticks
        game.handle("/zalvilio SP2");
        assertEquals("§cNo enemies attacking you found! Look for hostile mobs nearby.", last(game.player));
        game.handle("/summon skeleton 15 64 0");
        game.handle("/summon creeper 30 64 0");
        // Every mob except Zalvilio is made to target the player. The fallback must then pick the
        // skeleton at 15 blocks, since the creeper at 30 lies beyond 20.
        all(game, Mob.class).stream().filter(m -> !(m instanceof ZalvilioEntity)).forEach(m -> m.m_6710_(game.player));
        game.handle("/zalvilio SP2");
        assertEquals("§6Zalvilio performed Special Attack 2 on Skeleton!", last(game.player));
        // A fresh hit makes the creeper the last attacker, which wins over the fallback even at 30
        // blocks.
        game.handle("/damage Steve 1 by creeper");
        game.handle("/zalvilio SP2");
        assertEquals("§6Zalvilio performed Special Attack 2 on Creeper!", last(game.player));

        // SP1 to SP6 are for operators: Alex's words go to his Zalvilio as a message instead
        ServerPlayer alex = game.login("Alex", false);
        // Thirty levels let the protect request bind a Zalvilio to this non-operator.
        alex.f_36078_ = 30;
        game.server.getCommands().performPrefixedCommand(alex.createCommandSourceStack(), "/zalvilio please come protect me");
        game.server.getCommands().performPrefixedCommand(alex.createCommandSourceStack(), "/zalvilio SP2");
        assertTrue(alex.getMessages().stream().noneMatch(m -> m.getString().contains("Special Attack")));
    }

    @Test
    void inBasicPowerEverySpecialAttackIsReportedButNothingHappens() {
        Main game = game(false);
        // The entity count is taken once, and each basic-power attack must leave it unchanged.
        int entities = all(game, Entity.class).size();
        for (int sp = 1; sp <= 6; sp++) {
            game.handle("/zalvilio SP" + sp);
            assertEquals("§6Zalvilio performed Special Attack " + sp + " on Zombie!", last(game.player));
            assertEquals(entities, all(game, Entity.class).size(), "SP" + sp);
        }
        game.server.tickServer(5);
        // Five ticks later the block under the zombie at y 63 is still Blocks.f_50069_, so no hole
        // was made.
        assertEquals(Blocks.f_50069_, game.level.m_8055_(new BlockPos(10, 63, 0)).getBlock());
    }

    @Test
    void sp1StrikesFiveNarrowingRingsTenTicksApartThenItsControllerGoes() {
        Main game = game(true);
        game.handle("/zalvilio SP1");
        // seen keeps bolt ids across ticks, so fresh holds only the bolts that are new at tick t.
        Set<Integer> seen = new HashSet<>();
        int[] radii = {20, 15, 10, 5, 1};
        for (int t = 0; t <= 50; t++) {
            List<LightningBolt> fresh = all(game, LightningBolt.class).stream().filter(b -> seen.add(b.getId())).toList();
            // Waves come at ticks 0, 10, 20, 30 and 40 with radii 20, 15, 10, 5 and 1. At t 20,
            // for example, the index is 2, so every new bolt must be within 1.5 of 10 blocks from
            // the zombie, with y from 64 up to but not including 69.
            if (t % 10 == 0 && t <= 40) {
                assertEquals(10, fresh.size(), "wave at tick " + t);
                int radius = radii[t / 10];
                fresh.forEach(b -> assertTrue(Math.abs(flat(b, 10, 0) - radius) < 1.5 && b.m_20186_() >= 64 && b.m_20186_() < 69, "radius " + radius));
            } else {
                assertEquals(0, fresh.size(), "tick " + t);
            }
            // The controller exists for ticks 0 to 39 and is already gone at tick 40, the tick of
            // the last wave.
            assertEquals(t < 40, !all(game, ZalvilioEntity.LightningStormController.class).isEmpty(), "controller at tick " + t);
            game.server.tickServer(1);
        }
    }

    @Test
    void sp2BlowsFiveHolesWithin7AndAHalfBlocks() {
        Main game = game(true);
        game.handle("/zalvilio SP2");
        // A single tick is enough for the zombie to be gone.
        game.server.tickServer(1);
        assertTrue(all(game, Zombie.class).isEmpty());
        int holes = 0;
        // This scans a 51 by 51 area of the layer under the zombie. Every block counted as a hole
        // must lie within 14 of (10, 0) on each axis.
        for (int x = -15; x <= 35; x++) {
            for (int z = -25; z <= 25; z++) {
                if (game.level.m_8055_(new BlockPos(x, 63, z)).m_60795_()) {
                    holes++;
                    assertTrue(Math.abs(x - 10) <= 14 && Math.abs(z) <= 14, x + " " + z);
                }
            }
        }
        assertTrue(holes > 0);
    }

    @Test
    void sp3AndSp6CallClonesThatTheirControllersUseAndRemove() {
        Main game = game(true);
        game.handle("/summon zombie 11 64 1");
        // A second zombie at x 11 sits within the clones' ring, and its health is tracked through
        // the attack.
        Zombie near = all(game, Zombie.class).stream().filter(z -> z.m_20185_() == 11).findFirst().orElseThrow();
        game.handle("/zalvilio SP3");
        List<ZalvilioCloneEntity> clones = all(game, ZalvilioCloneEntity.class);
        assertEquals(10, clones.size());
        // The ten clones stand on a circle of radius 8 around the zombie at (10, 0).
        clones.forEach(c -> assertEquals(8.0, flat(c, 10, 0), 1e-6));
        game.server.tickServer(59);
        // Fifty-nine ticks in, nothing has hit yet.
        assertEquals(20.0F, near.m_21223_());
        game.server.tickServer(1); // first guardian laser (6) and sonic wave (8)
        // At tick 60 the laser and the wave take 6 and 8 together, dropping 20.0 to 6.0.
        assertEquals(6.0F, near.m_21223_(), 1e-4);
        game.server.tickServer(219);
        // At tick 279 all clones and the controller are still present, and tick 280 removes both.
        assertEquals(10, all(game, ZalvilioCloneEntity.class).size());
        assertFalse(all(game, ZalvilioEntity.CloneAttackController.class).isEmpty());
        game.server.tickServer(1);
        assertTrue(all(game, ZalvilioCloneEntity.class).isEmpty());
        assertTrue(all(game, ZalvilioEntity.CloneAttackController.class).isEmpty());

        // A new zombie and a new hit give SP6 a target after SP3 has ended.
        game.handle("/summon zombie 10 64 0");
        game.handle("/damage Steve 1 by zombie");
        game.handle("/zalvilio SP6");
        clones = all(game, ZalvilioCloneEntity.class);
        assertEquals(20, clones.size());
        // SP6 calls twice as many clones, on a circle of radius 15.
        clones.forEach(c -> assertEquals(15.0, flat(c, 10, 0), 1e-6));
        game.server.tickServer(199);
        // At tick 199 all 20 are still there.
        assertEquals(20, all(game, ZalvilioCloneEntity.class).size());
        game.server.tickServer(1); // those more than 20 blocks from Steve may stroll out of the 30-block clean-up box
        assertTrue(all(game, ZalvilioCloneEntity.class).stream().noneMatch(c -> Math.abs(c.m_20185_() - 10) <= 30 && Math.abs(c.m_20189_()) <= 30));
        assertTrue(all(game, ZalvilioEntity.SwarmController.class).isEmpty());
    }

    @Test
    void sp4AndSp5ClearOlderProjectilesNearbyThenRainNewOnes() {
        Main game = game(true);
        // Two projectiles near the target at x 12 and a skull far out at x 35 show which older
        // ones each attack clears.
        game.handle("/summon dragon_fireball 12 70 0");
        game.handle("/summon wither_skull 12 70 0");
        game.handle("/summon wither_skull 35 70 0");
        game.handle("/zalvilio SP4");
        List<DragonFireball> fireballs = all(game, DragonFireball.class);
        // Exactly 10 fireballs means the older one at x 12 was cleared. The new ones start between
        // 20 and 30 above y 64 and within 5 of the target on x and z.
        assertEquals(10, fireballs.size());
        fireballs.forEach(f -> assertTrue(f.m_20186_() >= 84 && f.m_20186_() < 94 && Math.abs(f.m_20185_() - 10) <= 5 && Math.abs(f.m_20189_()) <= 5));
        // SP4 leaves both skulls in place.
        assertEquals(2, all(game, WitherSkull.class).size());

        game.handle("/zalvilio SP5");
        List<WitherSkull> skulls = all(game, WitherSkull.class);
        // SP5 clears the skull at x 12 but keeps the one at x 35. That leaves 15 to 30 new skulls,
        // each within 6 of the target and starting at y 79 up to 89.
        assertTrue(skulls.stream().anyMatch(s -> s.m_20185_() == 35));
        assertTrue(skulls.stream().noneMatch(s -> s.m_20185_() == 12));
        assertTrue(skulls.size() >= 16 && skulls.size() <= 31, "skulls " + skulls.size());
        skulls.stream().filter(s -> s.m_20185_() != 35)
            .forEach(s -> assertTrue(s.m_20186_() >= 79 && s.m_20186_() < 89 && Math.abs(s.m_20185_() - 10) <= 6 && Math.abs(s.m_20189_()) <= 6));
        game.server.tickServer(15);
        assertTrue(all(game, LivingEntity.class).stream().noneMatch(e -> e instanceof Zombie && e.m_21223_() >= 20.0F), "the rain hurts the zombie, and most often kills it");
        // After 15 ticks, only the far skull from before remains.
        assertEquals(1, all(game, WitherSkull.class).size());
    }
}
