// Stand-in for Minecraft's SharedSuggestionProvider: offers the given strings that start with what was typed.
package net.minecraft.commands;

import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> m_82967_(String[] strings, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String string : strings) {
            if (string.toLowerCase().startsWith(typed)) {
                builder.suggest(string);
            }
        }
        return builder.buildFuture();
    }
}
