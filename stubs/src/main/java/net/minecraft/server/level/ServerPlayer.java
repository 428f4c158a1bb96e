// Stand-in for Minecraft's ServerPlayer: a player on the server; keeps the messages it receives, its respawn point and permission.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final List<Component> messages = new ArrayList<>();
    private Consumer<Component> messageListener = message -> { };
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override
    public void m_213846_(Component message) {
        // Kept and handed to the listener instead of being sent to a client.
        messages.add(message);
        messageListener.accept(message);
    }

    public List<Component> getMessages() {
        return messages;
    }

    public void setMessageListener(Consumer<Component> listener) {
        this.messageListener = listener;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public BlockPos m_8961_() {
        return respawnPosition;
    }

    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos) {
        this.respawnDimension = dimension;
        this.respawnPosition = pos;
    }

    /** Only the one level exists here, so a teleport to another level is refused. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != m_9236_()) {
            throw new IllegalStateException("The stand-in has no other level to move a player to");
        }
        // The pitch is ignored; Minecraft sets both rotations.
        m_6021_(x, y, z);
        setYRot(yRot);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, m_20182_(), m_284548_(), server.getProfilePermissions(this), getName(), server);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Of the player's own data only the experience level is added; Minecraft's also saves game
        // mode, respawn point and more.
        tag.m_128405_("XpLevel", f_36078_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_36078_ = tag.m_128451_("XpLevel");
    }
}
