/*
 * Tests tab completion and access rules of the zalvilio command. An operator is offered the
 * subcommands and request phrases, while a non-operator is offered only the phrases plus status
 * and info. Operator-only lines run by a non-operator fail with no effect. suggest parses partial
 * input as a given player and returns the suggestion texts. The first test instead reads what the
 * game prints for a line starting with "?".
 */
package com.zalvilio;

import static com.zalvilio.ChatHandlerTest.said;
import static com.zalvilio.SummonDismissCommandTest.zalvilios;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.suggestion.Suggestion;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class SuggestionsCommandTest {
    static List<String> suggest(Main game, ServerPlayer player, String typed) {
        var dispatcher = game.server.getCommands().getDispatcher();
        // join waits for the completion future before the texts are read.
        return dispatcher.getCompletionSuggestions(dispatcher.parse(typed, player.createCommandSourceStack())).join().getList().stream()
            .map(Suggestion::getText).toList();
    }

    @Test
    void tabShowsTheOperatorListToAnOperator() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main game = new Main(new PrintStream(out, true, StandardCharsets.UTF_8));
        // A line starting with "?" makes the game print the completions for the rest of the line
        // into out.
        game.handle("?/zalvilio ");
        String shown = out.toString(StandardCharsets.UTF_8);
        for (String word : new String[] {"summon", "anger", "forgive", "status", "info", "SP1", "SP6", "please feed me",
            "thank you for your help. goodbye.", "please use all your power to protect me"}) {
            // Each word must be followed by a comma or a closing bracket, so it stands as a whole
            // item of the printed list.
            assertTrue(shown.contains(word + ",") || shown.contains(word + "]"), word);
        }
    }

    @Test
    void playersSeeThePlayerListAndCannotUseOperatorSubcommands() {
        Main game = new Main(new PrintStream(new ByteArrayOutputStream()));
        ServerPlayer alex = game.login("Alex", false);
        List<String> all = suggest(game, alex, "zalvilio ");
        assertTrue(all.containsAll(List.of("please use some of your power to protect me", "please use all your power to protect me",
            "I'm sorry", "status", "info")));
        for (String hidden : new String[] {"summon", "anger", "forgive", "SP1", "SP6"}) {
            assertFalse(all.contains(hidden), hidden);
        }
        // For "s" the non-operator gets only status. The operator gets the six SP subcommands,
        // status and summon, all in sorted order.
        assertEquals(List.of("status"), suggest(game, alex, "zalvilio s"));
        assertEquals(List.of("please use all your power to protect me", "please use some of your power to protect me"),
            suggest(game, alex, "zalvilio please use "));
        // After "anger " the operator is offered the four target selectors.
        assertEquals(List.of("@a", "@e", "@p", "@r"), suggest(game, game.player, "zalvilio anger "));
        assertEquals(List.of("SP1", "SP2", "SP3", "SP4", "SP5", "SP6", "status", "summon"), suggest(game, game.player, "zalvilio s"));

        alex.f_36078_ = 30;
        // Each operator line run by the non-operator fails to parse. Afterwards no Zalvilio exists
        // and the 30 levels are untouched, so the summon spent nothing.
        for (String line : new String[] {"/zalvilio summon", "/zalvilio SP2", "/zalvilio anger @p", "/zalvilio forgive Alex"}) {
            game.server.getCommands().performPrefixedCommand(alex.createCommandSourceStack(), line);
            assertEquals("Incorrect argument for command", said(alex).get(said(alex).size() - 1), line);
        }
        assertTrue(zalvilios(game).isEmpty());
        assertEquals(30, alex.f_36078_);
    }
}
