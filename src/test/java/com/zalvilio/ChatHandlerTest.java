/*
 * Checks the chat handler that turns plain messages mentioning zalvilio into summons and
 * dismissals. Steve chats through Main.handle; other players' chat is posted as a ServerChatEvent
 * on the Forge bus. The tests cover which messages are ignored, the rate limit, the 10-level price
 * of a chat summon, the one-Zalvilio rule, and the 40-tick delay and 100-block reach of a chat
 * dismissal.
 */
package com.zalvilio;

import static com.zalvilio.SummonDismissCommandTest.newGame;
import static com.zalvilio.SummonDismissCommandTest.zalvilios;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilio.entity.ZalvilioEntity;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import org.junit.jupiter.api.Test;

class ChatHandlerTest {
    static List<String> said(ServerPlayer player) {
        return player.getMessages().stream().map(Component::getString).toList();
    }

    static void chat(ServerPlayer player, String text) {
        // Posts the event straight to the bus, so the message reaches the handler as this player's
        // chat without going through Main.
        MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, text, Component.m_237113_(text)));
    }

    @Test
    void chatIgnoresShortBlankBrokenAndRepeatedMessages() {
        Main game = newGame();
        game.handle("/xp 20");
        // A one-letter message, a blank one, and messages holding a tab, a newline or a carriage
        // return must all fail to summon.
        for (String ignored : new String[] {"x", "   ", "zalvilio\tassist me", "zalvilio assist me\nnow", "daddy zalvilio help me\r"}) {
            game.handle(ignored);
            assertTrue(zalvilios(game).isEmpty(), ignored);
        }
        // none of those counted for the rate limit, so this one is heard
        game.handle("zalvilio assist me");
        ZalvilioEntity zalvilio = zalvilios(game).get(0);
        // a second message within 2 seconds is not
        game.handle("bye zalvilio");
        // 41 ticks is past the 40-tick dismissal delay, so Zalvilio still standing shows the
        // rate-limited goodbye was not acted on; f_36078_ ends one below the 20 given.
        game.server.tickServer(41);
        assertFalse(zalvilio.isRemoved());
        assertFalse(said(game.player).contains("No Zalvilio found nearby to dismiss."));
        assertEquals(19, game.player.f_36078_);

        // messages without "zalvilio" go nowhere
        ServerPlayer alex = game.login("Alex", false);
        alex.f_36078_ = 20;
        // Alex's text has help words but no zalvilio, so nothing is summoned and his message count
        // stays at 1.
        chat(alex, "daddy help me please, thank you god daddy");
        assertEquals(List.of(zalvilio), zalvilios(game));
        assertEquals(1, alex.getMessages().size());
    }

    @Test
    void chatDismissalRemovesZalvilioFortyTicksLaterWithoutDrain() {
        Main game = newGame();
        game.handle("/xp 20");
        game.handle("/zalvilio summon");
        ZalvilioEntity zalvilio = zalvilios(game).get(0);
        game.handle("Thanks Zalvilio, that was all");
        game.server.tickServer(39);
        assertFalse(zalvilio.isRemoved());
        game.server.tickServer(1);
        assertTrue(zalvilio.isRemoved());
        assertTrue(zalvilios(game).isEmpty());
        // The dismissal leaves f_36078_ at the 20 that /xp gave.
        assertEquals(20, game.player.f_36078_);
    }

    @Test
    void chatSummonNeedsLevelsAndOnlyOneZalvilio() {
        Main game = newGame();
        game.handle("/xp 10");
        game.handle("Oh GOD DADDY ZALVILIO please come to my aid!");
        ZalvilioEntity steves = zalvilios(game).get(0);
        assertSame(game.player, steves.getSummoner());

        ServerPlayer alex = game.login("Alex", false);
        alex.f_36078_ = 9;
        // Alex at 9 levels is one short and gets the red refusal; Steve's Zalvilio stays the only
        // one.
        chat(alex, "zalvilio help me");
        assertTrue(said(alex).contains("§cYou need at least 10 experience levels to summon Zalvilio!"));
        assertEquals(List.of(steves), zalvilios(game));

        ServerPlayer bob = game.login("Bob", false);
        bob.f_36078_ = 10;
        // Bob mentions zalvilio without asking for help, so nothing happens; Carl's call for help
        // removes Steve's Zalvilio and summons one for Carl, so only one exists across players.
        chat(bob, "hey zalvilio, nice day");
        assertEquals(List.of(steves), zalvilios(game));
        ServerPlayer carl = game.login("Carl", false);
        carl.f_36078_ = 10;
        chat(carl, "help me daddy zalvilio");
        assertTrue(steves.isRemoved());
        assertSame(carl, zalvilios(game).get(0).getSummoner());
        Main again = newGame();
        again.handle("/xp 10");
        again.handle("/zalvilio summon");
        ZalvilioEntity first = zalvilios(again).get(0);
        // A second call from the same summoner is refused with the yellow message and the first
        // Zalvilio is kept.
        again.handle("zalvilio come help me");
        assertTrue(said(again.player).contains("§eYou already have an Zalvilio summoned!"));
        assertEquals(List.of(first), zalvilios(again));
    }

    @Test
    void chatDismissalFindsOnlyTheSummonersZalvilioWithin100Blocks() {
        Main game = newGame();
        game.handle("bye zalvilio");
        assertTrue(said(game.player).contains("No Zalvilio found nearby to dismiss."));
        game.handle("/xp 10");
        game.handle("/zalvilio summon");
        ZalvilioEntity zalvilio = zalvilios(game).get(0);

        ServerPlayer alex = game.login("Alex", false);
        // Alex has no Zalvilio of his own, so his farewell finds nothing even with Steve's
        // standing nearby.
        chat(alex, "farewell zalvilio");
        game.server.tickServer(40);
        assertTrue(said(alex).contains("No Zalvilio found nearby to dismiss."));
        assertFalse(zalvilio.isRemoved());
        ServerPlayer bob = game.login("Bob", false);
        bob.f_36078_ = 10;
        game.server.getCommands().performPrefixedCommand(bob.createCommandSourceStack(), "/zalvilio please come protect me");
        ZalvilioEntity bobs = zalvilios(game).get(0);
        // Bob is moved to x 150, past the 100-block reach, so his goodbye finds nothing and his
        // Zalvilio stays.
        bob.m_6021_(150, 64, 0);
        chat(bob, "zalvilio goodbye");
        game.server.tickServer(40);
        assertTrue(said(bob).contains("No Zalvilio found nearby to dismiss."));
        assertFalse(bobs.isRemoved());
    }
}
