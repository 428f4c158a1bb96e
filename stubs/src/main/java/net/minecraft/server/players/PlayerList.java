// Stand-in for Minecraft's PlayerList: the players on the server, operators, login, logout, respawn and broadcasts.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();
    /** The saved player data, as the world's playerdata folder keeps it; by name, as offline mode derives the UUID from it. */
    private final Map<String, CompoundTag> saved = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public void op(String name) {
        ops.add(name);
    }

    public boolean isOp(String name) {
        return ops.contains(name);
    }

    /** The player's saved data (if he was here before) is loaded, he joins at the world spawn and the login event is posted. */
    public void placeNewPlayer(ServerPlayer player) {
        CompoundTag data = saved.get(player.getName());
        if (data != null) {
            player.load(data);
        }
        BlockPos spawn = player.m_9236_().m_220360_();
        player.m_6021_(spawn.m_123341_() + 0.5D, spawn.m_123342_(), spawn.m_123343_() + 0.5D);
        players.add(player);
        player.m_9236_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** The logout event is posted while the player is still on the server, then his data is saved and he leaves. */
    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        saved.put(player.getName(), player.saveWithoutId(new CompoundTag()));
        players.remove(player);
        player.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /** Back to life at the respawn point while that block is still a bed, else at the world spawn. */
    public void respawn(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos bed = player.m_8961_();
        BlockPos at = bed != null && level.m_8055_(bed).isBed() ? bed.m_7494_() : level.m_220360_();
        player.respawnAt(at.m_123341_() + 0.5D, at.m_123342_(), at.m_123343_() + 0.5D);
    }

    public void m_240416_(Component message, boolean overlay) {
        server.m_213846_(message);
        // The overlay flag is ignored in this stub, unlike Minecraft, which shows the message
        // above the hotbar when it is true.
        for (ServerPlayer player : new ArrayList<>(players)) {
            player.m_213846_(message);
        }
    }
}
