// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with what permission, and where its output goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel, String textName, MinecraftServer server) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
    }

    public Entity m_81373_() {
        return source instanceof Entity entity ? entity : null;
    }

    public Vec3 getPosition() {
        return position;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // The logging flag is ignored; in Minecraft it also passes the message to other operators.
        source.m_213846_(message.get());
    }

    public void m_81352_(Component message) {
        // Sent as given, unlike Minecraft, which colors it red.
        source.m_213846_(message);
    }
}
