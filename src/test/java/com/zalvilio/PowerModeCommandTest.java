/*
 * Checks that the two power phrases switch the drain between one and two levels per 40 ticks. It
 * also checks that they act only on the speaker's own Zalvilio, so a player without one, or a
 * second player, gets the "No Zalvilio found" reply.
 */
package com.zalvilio;

import static com.zalvilio.SummonDismissCommandTest.last;
import static com.zalvilio.SummonDismissCommandTest.newGame;
import static com.zalvilio.SummonDismissCommandTest.zalvilios;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zalvilio.entity.ZalvilioEntity;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class PowerModeCommandTest {
    @Test
    void powerPhrasesSwitchTheDrainBetweenOneAndTwoLevels() {
        Main game = newGame();
        game.handle("/xp 30");
        game.handle("/zalvilio summon");
        game.server.tickServer(40);
        // One 40-tick drain: 30 − 1 = 29.
        assertEquals(29, game.player.f_36078_);
        game.handle("/zalvilio please use all your power to protect me");
        game.server.tickServer(40);
        // In full power one drain takes 2: 29 − 2 = 27.
        assertEquals(27, game.player.f_36078_);
        game.handle("/zalvilio Please use SOME of your power to protect me");
        game.server.tickServer(40);
        // The phrase is matched regardless of case, and it brings the drain back to 1: 27 − 1 =
        // 26.
        assertEquals(26, game.player.f_36078_);
    }

    @Test
    void powerPhrasesNeedTheSpeakersOwnZalvilio() {
        Main game = newGame();
        game.handle("/xp 20");
        int before = game.player.getMessages().size();
        game.handle("/zalvilio please use all your power to protect me");
        game.handle("/zalvilio please use some of your power to protect me");
        // Each phrase got exactly one reply, and no Zalvilio was created.
        assertEquals(before + 2, game.player.getMessages().size());
        assertEquals("§cNo Zalvilio found! Summon one first with /zalvilio summon", last(game.player));
        assertEquals(0, zalvilios(game).size());

        game.handle("/zalvilio summon");
        ZalvilioEntity zalvilio = zalvilios(game).get(0);
        ServerPlayer alex = game.login("Alex", false);
        game.server.getCommands().performPrefixedCommand(alex.createCommandSourceStack(), "/zalvilio please use all your power to protect me");
        assertEquals("§cNo Zalvilio found! Summon one first with /zalvilio summon", last(alex));
        // The second player's phrase does not reach the first player's Zalvilio, which stays out
        // of full power.
        assertFalse(zalvilio.isUsingFullPower());
    }
}
