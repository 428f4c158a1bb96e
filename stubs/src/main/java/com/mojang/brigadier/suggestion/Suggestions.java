// Stand-in for Brigadier's Suggestions: an immutable list of suggestions, with merging.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** Joins several results, keeping the first suggestion of each text, sorted by text (case-insensitive). */
    public static Suggestions merge(Collection<Suggestions> all) {
        Map<String, Suggestion> byText = new LinkedHashMap<>();
        for (Suggestions suggestions : all) {
            for (Suggestion suggestion : suggestions.getList()) {
                // Only the first suggestion of each text is kept, and starts are not widened to
                // one shared range, unlike Brigadier.
                byText.putIfAbsent(suggestion.getText(), suggestion);
            }
        }
        List<Suggestion> merged = new ArrayList<>(byText.values());
        merged.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER)
            .thenComparing(Suggestion::getText));
        return new Suggestions(merged);
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
