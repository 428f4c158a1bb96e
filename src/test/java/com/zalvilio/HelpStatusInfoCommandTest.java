/*
 * Checks the text of the help, status and info answers by their position in what the player was
 * told. It also checks that a non-operator sees a shorter help without summon, and that every line
 * run from the server's own source, rather than from a player, is refused with one message.
 */
package com.zalvilio;

import static com.zalvilio.ChatHandlerTest.said;
import static com.zalvilio.SummonDismissCommandTest.newGame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class HelpStatusInfoCommandTest {
    @Test
    void helpStatusAndInfoAnswerThePlayer() {
        Main game = newGame();
        game.handle("/xp 14");
        game.handle("/zalvilio");
        game.handle("/zalvilio status");
        game.handle("/zalvilio summon");
        game.handle("/zalvilio status");
        game.handle("/zalvilio info");

        // The first line told to the player comes before these commands, so it is dropped and the
        // indexes below count from the help header.
        List<String> said = said(game.player).subList(1, said(game.player).size());
        assertEquals("§6=== ZALVILIO COMMANDS (OPERATOR) ===", said.get(0));
        assertEquals("§f/zalvilio summon §7- Summon Zalvilio near you", said.get(2));
        // Status asked before summoning shows 14 levels and Inactive.
        assertEquals(List.of("§6=== ZALVILIO STATUS ===", "§ePlayer: Steve", "§eExperience: 14 levels", "§eZalvilio Status: §cInactive"),
            said.subList(7, 11));
        // The second status, after summoning, shows Active.
        assertEquals("§eZalvilio Status: §aActive", said.get(14));
        assertEquals("§6=== ZALVILIO INFORMATION ===", said.get(15));
        // Twenty lines in all: help, two status answers and info.
        assertEquals(20, said.size());
    }

    @Test
    void helpListsPlayerCommandsAndNoPlayerSourceIsRefused() {
        Main game = newGame();
        ServerPlayer alex = game.login("Alex", false);
        // A player joining with false is not an operator, so the help lacks the summon line.
        game.server.getCommands().performPrefixedCommand(alex.createCommandSourceStack(), "/zalvilio");
        assertEquals("§6=== ZALVILIO COMMANDS ===", said(alex).get(1));
        assertEquals("§7Use tab completion to see available messages!", said(alex).get(5));
        assertFalse(said(alex).stream().anyMatch(line -> line.contains("summon")));

        for (String line : new String[] {"/zalvilio", "/zalvilio status", "/zalvilio info", "/zalvilio summon", "/zalvilio please feed me",
            "/zalvilio SP3", "/zalvilio anger @e"}) {
            game.server.getCommands().performPrefixedCommand(game.server.createCommandSourceStack(), line);
        }
        // Seven lines give seven messages, one refusal each, even for lines with arguments such as
        // the anger target.
        assertEquals(7, game.server.getMessages().size());
        assertTrue(game.server.getMessages().stream().map(Component::getString).allMatch("This command can only be used by players!"::equals));
    }
}
