// Stand-in for Brigadier's CommandDispatcher: register, parse, execute and suggest over a node tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Builds the literal and adds it under the root, merging with an existing literal of the same text. */
    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Returns whatever node the root holds under that name, which after a merge is the older
        // one; Brigadier returns the freshly built node instead.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        List<CommandNode<S>> nodes = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandSyntaxException error = null;
        CommandNode<S> node = root;
        nodes.add(root);
        starts.add(0);
        while (reader.canRead()) {
            int before = reader.getCursor();
            if (node != root) {
                if (reader.peek() != ' ') {
                    break;
                }
                reader.skip();
            }
            int start = reader.getCursor();
            int space = input.indexOf(' ', start);
            String word = input.substring(start, space < 0 ? input.length() : space);
            CommandNode<S> next = null;
            error = null;
            LiteralCommandNode<S> literal = findLiteral(node, word);
            if (literal != null) {
                // a literal the source may not use is passed over without an error of its own
                if (literal.canUse(source) && literal.matches(reader)) {
                    next = literal;
                }
            } else if (reader.canRead()) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
                        continue;
                    }
                    try {
                        Object value = argument.parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                        }
                        arguments.put(argument.getName(), value);
                        next = argument;
                        error = null;
                        // The first argument child that parses wins, in child order; Brigadier
                        // tries every relevant child and keeps the best-ranked result.
                        break;
                    } catch (CommandSyntaxException e) {
                        reader.setCursor(start);
                        if (error == null) {
                            error = e;
                        }
                    }
                }
            }
            if (next == null) {
                reader.setCursor(before);
                break;
            }
            nodes.add(next);
            starts.add(start);
            node = next;
        }
        return new ParseResults<>(source, reader, nodes, starts, arguments, error);
    }

    private LiteralCommandNode<S> findLiteral(CommandNode<S> node, String word) {
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.getLiteral().equals(word)) {
                return literal;
            }
        }
        return null;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        if (parse.getReader().canRead()) {
            // Any recorded error is thrown here; Brigadier rethrows a recorded error only when
            // exactly one child failed, and otherwise reports an unknown command or argument.
            if (parse.getError() != null) {
                throw parse.getError();
            }
            boolean matchedSomething = parse.getNodes().size() > 1;
            throw new CommandSyntaxException(matchedSomething ? "Incorrect argument for command" : "Unknown or incomplete command");
        }
        Command<S> command = parse.getLastNode().getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return command.run(parse.getContext());
    }

    /**
     * Suggests for the children of the deepest node the text being typed would be matched against:
     * the second-last node when the whole input was consumed (the last node's text is still being
     * typed), otherwise the last node, starting after its separating space.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        List<CommandNode<S>> nodes = parse.getNodes();
        int last = nodes.size() - 1;
        Map<String, Object> arguments = new LinkedHashMap<>(parse.getArguments());
        CommandNode<S> parent;
        int start;
        if (!parse.getReader().canRead() && last > 0) {
            parent = nodes.get(last - 1);
            start = parse.getStarts().get(last);
            if (nodes.get(last) instanceof ArgumentCommandNode<S, ?> argument) {
                arguments.remove(argument.getName());
            }
        } else {
            parent = nodes.get(last);
            start = parse.getReader().getCursor();
            if (last > 0 && start < input.length() && input.charAt(start) == ' ') {
                start++;
            }
        }
        CommandContext<S> context = new CommandContext<>(parse.getSource(), input, arguments);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.getSource())) {
                continue;
            }
            try {
                futures.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)));
            } catch (CommandSyntaxException ignored) {
                // a failing provider contributes nothing
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0]))
            .thenApply(done -> Suggestions.merge(futures.stream().map(CompletableFuture::join).toList()));
    }
}
