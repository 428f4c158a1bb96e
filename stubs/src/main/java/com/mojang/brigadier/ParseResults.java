// Stand-in for Brigadier's ParseResults: the nodes reached, parsed arguments, reader and error of one parse.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    private final S source;
    private final StringReader reader;
    private final List<CommandNode<S>> nodes;
    private final List<Integer> starts;
    private final Map<String, Object> arguments;
    private final CommandSyntaxException error;

    /** nodes starts with the root; starts holds the cursor at which each node's text began. */
    public ParseResults(S source, StringReader reader, List<CommandNode<S>> nodes, List<Integer> starts,
                        Map<String, Object> arguments, CommandSyntaxException error) {
        this.source = source;
        this.reader = reader;
        this.nodes = nodes;
        this.starts = starts;
        this.arguments = arguments;
        this.error = error;
    }

    public S getSource() {
        return source;
    }

    public StringReader getReader() {
        return reader;
    }

    /** The root followed by every node matched, in order. */
    public List<CommandNode<S>> getNodes() {
        return Collections.unmodifiableList(nodes);
    }

    /** The input position at which each entry of getNodes() began. */
    public List<Integer> getStarts() {
        return Collections.unmodifiableList(starts);
    }

    public CommandNode<S> getLastNode() {
        return nodes.get(nodes.size() - 1);
    }

    public Map<String, Object> getArguments() {
        return Collections.unmodifiableMap(arguments);
    }

    /** The error that stopped parsing, or null. */
    public CommandSyntaxException getError() {
        // Brigadier's ParseResults keeps a map of errors by node instead of one error.
        return error;
    }

    public CommandContext<S> getContext() {
        return new CommandContext<>(source, reader.getString(), arguments);
    }
}
