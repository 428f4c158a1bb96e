/*
 * Drives whole games through chat commands to check the zalvilio command's summon and dismiss
 * rules. Summoning needs at least 10 levels, puts the entity on the player and records the player
 * as its summoner, and a summon clears the Zalvilios already in the level. The goodbye phrase
 * removes only the caller's own, and logging out or dying removes the player's. Each test builds
 * its own game with newGame, sends commands through handle or the server's dispatcher, then checks
 * the entity list from zalvilios and the newest chat line from last.
 */
package com.zalvilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilio.entity.ZalvilioEntity;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class SummonDismissCommandTest {
    /**
     * Keeps only the ZalvilioEntity instances among the entities game.level.m_8583_() yields, in
     * iteration order, so index 0 is the first one met.
     */
    static List<ZalvilioEntity> zalvilios(Main game) {
        return StreamSupport.stream(game.level.m_8583_().spliterator(), false)
            .filter(ZalvilioEntity.class::isInstance).map(ZalvilioEntity.class::cast).toList();
    }

    /**
     * Assumes the player has received at least one message, so call it only after a command has
     * answered.
     */
    static String last(ServerPlayer player) {
        return player.getMessages().get(player.getMessages().size() - 1).getString();
    }

    /** A server some seconds old, so a task's tick is the server's count plus its wait. */
    static Main newGame() {
        Main game = new Main(new PrintStream(OutputStream.nullOutputStream()));
        game.server.tickServer(200);
        return game;
    }

    @Test
    void summonCommandSpawnsZalvilioAtThePlayer() {
        Main game = newGame();
        // Moving away from the origin first gives the position comparison below a point that is
        // not just the default spawn.
        game.handle("/tp 5 64 -3");
        game.handle("/xp 12");
        game.handle("/zalvilio summon");

        ZalvilioEntity zalvilio = zalvilios(game).get(0);
        assertEquals(1, zalvilios(game).size());
        assertSame(game.player, zalvilio.getSummoner());
        // The positions are compared as strings, so the entity must stand exactly where the player
        // stands, fractions included.
        assertEquals(game.player.m_20182_().toString(), zalvilio.m_20182_().toString());
        // From /xp 12, f_36078_ is expected to read 11 after 40 more ticks, which shows that
        // summoning does not remove the 10 it requires.
        game.server.tickServer(40);
        assertEquals(11, game.player.f_36078_);
    }

    @Test
    void dismissCommandRemovesZalvilioAtOnce() {
        Main game = newGame();
        game.handle("/xp 20");
        game.handle("/zalvilio summon");
        ZalvilioEntity zalvilio = zalvilios(game).get(0);

        // The goodbye phrase in lower case removes the entity at once and answers with the
        // dismissal line.
        game.handle("/zalvilio thank you for your help. goodbye.");
        assertTrue(zalvilio.isRemoved());
        assertEquals("§6Zalvilio has been dismissed. He returns to the void.", last(game.player));
        // The same phrase in title case still reaches the dismiss path and gets the no-active
        // reply, so the phrase is matched without regard to case.
        game.handle("/zalvilio Thank You For Your Help. Goodbye.");
        assertEquals("§cNo Zalvilio is currently active to dismiss.", last(game.player));
    }

    @Test
    void summoningNeedsTenLevelsAndReplacesEveryZalvilio() {
        Main game = newGame();
        game.handle("/xp 9");
        game.handle("/zalvilio summon");
        assertEquals("§cYou need at least 10 experience levels to summon Zalvilio!", last(game.player));
        assertTrue(zalvilios(game).isEmpty());

        game.handle("/xp 1");
        game.handle("/zalvilio summon");
        ZalvilioEntity first = zalvilios(game).get(0);
        // The main player already has one, so a message with please does not summon again and the
        // list still holds only first.
        game.handle("/zalvilio please feed me");
        assertEquals(List.of(first), zalvilios(game));
        // /xp adds, so after 9, 1 and 10 f_36078_ is well over 10, and the new summon removes
        // first and spawns a different entity.
        game.handle("/xp 10");
        game.handle("/zalvilio summon");
        assertTrue(first.isRemoved());
        assertNotSame(first, zalvilios(game).get(0));

        // Alex has none: a message with "please" summons his, and every other Zalvilio goes
        ServerPlayer alex = game.login("Alex", false);
        // /summon creates a Zalvilio without a summoner, so two exist before Alex speaks.
        game.handle("/summon zalvilio:zalvilio 20 64 20");
        assertEquals(2, zalvilios(game).size());
        var run = game.server.getCommands();
        run.performPrefixedCommand(alex.createCommandSourceStack(), "/zalvilio hello, please stay");
        assertEquals("§cYou need at least 10 experience levels to summon Zalvilio!", last(alex));
        // Setting f_36078_ directly gives Alex exactly the threshold of 10.
        alex.f_36078_ = 10;
        // Without please nothing is summoned and the count stays at 2.
        run.performPrefixedCommand(alex.createCommandSourceStack(), "/zalvilio hello there");
        assertEquals(2, zalvilios(game).size());
        // A capital Please still counts, and the summon removes both others, the main player's and
        // the unowned one, leaving only Alex's.
        run.performPrefixedCommand(alex.createCommandSourceStack(), "/zalvilio Please stay");
        assertEquals(1, zalvilios(game).size());
        assertSame(alex, zalvilios(game).get(0).getSummoner());

        // a dismissal touches only the player's own Zalvilio
        game.handle("/zalvilio thank you for your help. goodbye.");
        // The main player's own was removed by Alex's summon, so his goodbye finds nothing and
        // Alex's Zalvilio stays.
        assertEquals("§cNo Zalvilio is currently active to dismiss.", last(game.player));
        assertEquals(1, zalvilios(game).size());
    }

    @Test
    void logoutSaysFarewellThenRemovesEveryZalvilioOfThatSummonerAndDeathRemovesHis() {
        Main game = newGame();
        ServerPlayer alex = game.login("Alex", false);
        game.handle("/xp 10");
        game.handle("/zalvilio summon");
        // The clone id also yields a ZalvilioEntity, since the list reaches four entries.
        game.handle("/summon zalvilio:zalvilio_clone 3 64 3");
        game.handle("/summon zalvilio:zalvilio -3 64 -3");
        game.handle("/summon zalvilio:zalvilio 6 64 6");
        // The indices below rely on the list following spawn order: 1 is the clone, now owned by
        // the main player, 2 goes to Alex and 3 stays unowned.
        zalvilios(game).get(1).setSummoner(game.player);
        ZalvilioEntity alexs = zalvilios(game).get(2);
        alexs.setSummoner(alex);
        ZalvilioEntity stray = zalvilios(game).get(3);
        // Alex's message count before the logout, so exactly one new line can be checked even
        // though two of the leaver's entities vanish.
        int heard = alex.getMessages().size();
        // Removing the player from the server's m_6846_() list is how a logout is played here.
        game.server.m_6846_().remove(game.player);
        assertEquals(heard + 1, alex.getMessages().size());
        assertEquals("§eMy summoner has left this realm. I shall return to the void.", last(alex));
        assertEquals(List.of(alexs, stray), zalvilios(game));

        game.server.m_6846_().remove(alex);
        assertEquals(List.of(stray), zalvilios(game));

        // A separate game checks that /kill on the player also removes his Zalvilio.
        Main other = newGame();
        other.handle("/xp 10");
        other.handle("/zalvilio summon");
        ZalvilioEntity steves = zalvilios(other).get(0);
        other.handle("/kill");
        assertTrue(steves.isRemoved());
        assertTrue(zalvilios(other).isEmpty());
    }
}
