/*
 * Checks the paid requests a summoned Zalvilio answers in chat: going home to the respawn bed or
 * the world spawn, going to the last death, a far surface spot, flattening around the player,
 * one-shot protection, killing nearby monsters and a short teleport. Each test starts from
 * RequestTest.summoned with a value for f_36078_ and sends phrases through handle. It then checks
 * the position string from at, block states in game.level, survival by id through alive, and what
 * is left of f_36078_. The numbers fit summoned(n) leaving n, with home and flatten costing 25, a
 * death trip or a safe trip 10, protection 100 and kill nothing.
 */
package com.zalvilio;

import static com.zalvilio.RequestTest.summoned;
import static com.zalvilio.RequestTest.zalvilio;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Issue 4, job 6: teleports, flattening, one-shot protection, kill and teleport requests. */
class TeleportRequestTest {
    /**
     * Joins the three coordinates with spaces, so a position compares as text such as "10.5 64.0
     * -5.5", with doubles in their full decimal form.
     */
    private static String at(Main game) {
        return game.player.m_20185_() + " " + game.player.m_20186_() + " " + game.player.m_20189_();
    }

    /**
     * An id that no entity in the level has counts as not alive, the same as a removed entity, so
     * a killed mob that has already left the level also reads false.
     */
    private static boolean alive(Main game, String id) {
        for (Entity entity : game.level.m_8583_()) {
            if (("#" + entity.getId()).equals(id)) {
                return !entity.isRemoved();
            }
        }
        return false;
    }

    @Test
    void takeMeHomeGoesToTheBed() {
        Main game = summoned(30);
        game.handle("/setblock 10 64 -6 red_bed");
        game.handle("/spawnpoint 10 64 -6");
        game.handle("/tp 40 64 40");
        game.handle("/zalvilio please take me home");
        // The bed target is block-centred, and f_36078_ goes from 30 to 5, a cost of 25.
        assertEquals("10.5 64.0 -5.5", at(game));
        assertEquals(5, game.player.f_36078_);
    }

    @Test
    void lastPlaceIDiedGoesToTheDeath() {
        Main game = summoned(30);
        game.handle("/tp 20 64 -20");
        game.handle("/kill");
        game.handle("/zalvilio summon");
        game.handle("/tp 0 64 60");
        int levels = game.player.f_36078_;
        game.handle("/zalvilio please take me to the last place i died");
        assertEquals("20.5 64.0 -19.5", at(game));
        // A death trip costs 10; the second /zalvilio summon after /kill does not change f_36078_,
        // which is read just before the request.
        assertEquals(levels - 10, game.player.f_36078_);
    }

    @Test
    void somewhereSafeIs250To500BlocksAwayOnTheSurface() {
        Main game = summoned(60);
        for (int i = 0; i < 5; i++) {
            double x = game.player.m_20185_();
            double z = game.player.m_20189_();
            game.handle("/zalvilio please take me somewhere safe");
            double distance = Math.hypot(game.player.m_20185_() - x, game.player.m_20189_() - z);
            // The range 249 to 501.5 leaves a little slack around 250 to 500 blocks, and y must be
            // exactly 64.0 each time.
            assertTrue(distance >= 249.0 && distance <= 501.5, "distance " + distance);
            assertEquals(64.0D, game.player.m_20186_());
        }
        // Five trips at 10 each take 60 down to 10.
        assertEquals(10, game.player.f_36078_);
    }

    @Test
    void flattenClearsAboveAndFillsBelowA21By21Square() {
        Main game = summoned(30);
        game.handle("/tp 0 64 0");
        game.handle("/setblock 3 66 3 stone");
        game.handle("/setblock -10 73 10 stone");
        game.handle("/setblock 10 74 -10 stone");
        game.handle("/setblock 11 65 0 stone");
        // Air is cut into the floor at y 63 and at 58 and 57, so the fill depth can be measured.
        game.handle("/setblock 4 63 -4 air");
        game.handle("/setblock -4 58 4 air");
        game.handle("/setblock -4 57 4 air");
        game.handle("/zalvilio please flatten the area");
        assertEquals(5, game.player.f_36078_);
        assertTrue(game.level.m_8055_(new BlockPos(3, 66, 3)).m_60795_());
        assertTrue(game.level.m_8055_(new BlockPos(-10, 73, 10)).m_60795_());
        // With the player at 0 64 0 the square spans -10 to 10 on x and z, and clearing reaches y
        // 73, so y 74 keeps its stone.
        assertTrue(game.level.m_8055_(new BlockPos(10, 74, -10)).m_60713_(Blocks.f_50069_), "only 10 blocks up");
        assertTrue(game.level.m_8055_(new BlockPos(11, 65, 0)).m_60713_(Blocks.f_50069_), "outside the square");
        assertTrue(game.level.m_8055_(new BlockPos(4, 63, -4)).m_60713_(Blocks.f_50069_), "the floor");
        assertTrue(game.level.m_8055_(new BlockPos(-4, 58, 4)).m_60713_(Blocks.f_50069_));
        // The fill makes y 63 down to 58 stone again, while y 57 stays air.
        assertTrue(game.level.m_8055_(new BlockPos(-4, 57, 4)).m_60795_(), "only 5 blocks down");
    }

    @Test
    void oneShotProtectionRemovesOnlyTheNextAttacker() {
        Main game = summoned(110);
        game.handle("/zalvilio please remove the next thing that hits me from existence");
        assertEquals(10, game.player.f_36078_);
        assertTrue(zalvilio(game).hasOneShotProtection());
        game.handle("/summon zombie 0 64 9");
        game.handle("/damage Steve 1 by zombie");
        game.server.tickServer(1);
        // The zombie is expected to take the next entity id after the Zalvilio's, and the check
        // runs after one server tick.
        assertFalse(alive(game, "#" + (zalvilio(game).getId() + 1)));
        // 110 minus 100 for the protection leaves 10, and the hit and the kill add 4, which gives
        // 6.
        assertEquals(6, game.player.f_36078_, "2 for the blessing on the hit, 2 for the kill");
        assertFalse(zalvilio(game).hasOneShotProtection(), "spent on the first attacker");
    }

    @Test
    void killSomethingHitsMonstersWithin20Blocks() {
        Main game = summoned(20);
        game.handle("/summon zombie 3 64 0");
        game.handle("/summon skeleton 20 64 0");
        game.handle("/summon zombie 0 64 22");
        int id = zalvilio(game).getId();
        game.handle("/zalvilio please kill something");
        assertFalse(alive(game, "#" + (id + 1)));
        assertFalse(alive(game, "#" + (id + 2)));
        // The skeleton exactly 20 blocks away dies, so the reach includes 20, and the zombie at 22
        // lives; the request costs nothing, as f_36078_ stays at 20.
        assertTrue(alive(game, "#" + (id + 3)));
        assertEquals(20, game.player.f_36078_);
    }

    @Test
    void teleportMeMovesToASafeSpotNear() {
        Main game = summoned(10);
        game.handle("/tp 10 64 10");
        game.handle("/zalvilio please teleport me");
        // This target is 5 64 5 without the .5 centring that home and death targets get.
        assertEquals("5.0 64.0 5.0", at(game));
    }

    @Test
    void tooFewLevelsRefusesAndChargesNothing() {
        Main game = summoned(99);
        game.handle("/tp 7 64 7");
        game.handle("/setblock 9 66 9 stone");
        // 99 minus 75 leaves 24, one short of the 25 that home and flatten cost.
        game.handle("/xp -75");
        game.handle("/zalvilio please take me home");
        game.handle("/zalvilio please flatten the area");
        // 24 minus 15 leaves 9, one short of the 10 for a death or safe trip, so every refusal
        // leaves f_36078_ at 9.
        game.handle("/xp -15");
        game.handle("/zalvilio please take me to the last place i died");
        game.handle("/zalvilio please take me somewhere safe");
        assertEquals("7.0 64.0 7.0", at(game));
        assertTrue(game.level.m_8055_(new BlockPos(9, 66, 9)).m_60713_(Blocks.f_50069_));
        assertEquals(9, game.player.f_36078_);

        Main almost = summoned(99);
        almost.handle("/zalvilio please remove the next thing that hits me from existence");
        // 99 is one short of the 100 protection cost, so nothing is charged and no protection is
        // set.
        assertEquals(99, almost.player.f_36078_);
        assertFalse(zalvilio(almost).hasOneShotProtection());
    }

    @Test
    void homeAndDeathFallBackToTheWorldSpawn() {
        Main game = summoned(100);
        game.handle("/tp 30 64 30");
        game.handle("/zalvilio please take me to the last place i died");
        assertEquals("0.5 64.0 0.5", at(game), "no death yet");
        game.handle("/tp 30 64 30");
        game.handle("/zalvilio please take me home");
        assertEquals("0.5 64.0 0.5", at(game), "no respawn point");
        game.handle("/setblock 12 64 12 white_bed");
        game.handle("/spawnpoint 12 64 12");
        game.handle("/setblock 12 64 12 stone");
        game.handle("/tp 30 64 30");
        game.handle("/zalvilio please take me home");
        assertEquals("0.5 64.0 0.5", at(game), "the bed is gone");
        // Each fallback still charges: 100 minus 10 for the death trip and 25 for each of two home
        // trips leaves 40.
        assertEquals(40, game.player.f_36078_);
    }
}
