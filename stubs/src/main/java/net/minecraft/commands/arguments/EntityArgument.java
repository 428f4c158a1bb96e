// Stand-in for Minecraft's EntityArgument: a selector (@s @p @a @e @r) or a player name, found when the command runs.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public record Selector(String text) {
        List<Entity> find(CommandSourceStack source) {
            List<Entity> found = new ArrayList<>();
            List<ServerPlayer> players = source.getServer().m_6846_().getPlayers();
            switch (text) {
                case "@s" -> {
                    if (source.m_81373_() != null) {
                        found.add(source.m_81373_());
                    }
                }
                case "@a" -> found.addAll(players);
                case "@p" -> {
                    Player nearest = null;
                    for (ServerPlayer player : players) {
                        if (nearest == null || player.m_20275_(source.getPosition().f_82479_, source.getPosition().f_82480_, source.getPosition().f_82481_)
                            < nearest.m_20275_(source.getPosition().f_82479_, source.getPosition().f_82480_, source.getPosition().f_82481_)) {
                            nearest = player;
                        }
                    }
                    if (nearest != null) {
                        found.add(nearest);
                    }
                }
                case "@r" -> {
                    if (!players.isEmpty()) {
                        found.add(players.get(source.getLevel().f_46441_.m_188503_(players.size())));
                    }
                }
                // Only the source's level is searched; Minecraft's @e without position limits
                // searches every level.
                case "@e" -> source.getLevel().m_8583_().forEach(entity -> {
                    if (entity.m_6084_()) {
                        found.add(entity);
                    }
                });
                default -> {
                    ServerPlayer player = source.getServer().m_6846_().getPlayerByName(text);
                    if (player != null) {
                        found.add(player);
                    }
                }
            }
            return found;
        }
    }

    public static EntityArgument m_91460_() {
        return new EntityArgument();
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        // Only a bare selector or name is read here: no bracketed selector arguments, and unlike
        // Minecraft no UUID.
        String text = reader.readUnquotedString();
        if (text.isEmpty()) {
            throw new CommandSyntaxException("Invalid name or UUID");
        }
        if (text.startsWith("@") && !List.of("@s", "@p", "@a", "@e", "@r").contains(text)) {
            throw new CommandSyntaxException("Unknown selector type '" + text + "'");
        }
        return new Selector(text);
    }

    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No entity was found");
        }
        return found;
    }
}
