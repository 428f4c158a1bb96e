// Stand-in for Minecraft's MinecraftServer: one overworld, the player list, the command tree and the task queue, ticked on demand.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer implements CommandSource {
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final Commands commands;
    private final List<TickTask> tasks = new ArrayList<>();
    private final List<Component> messages = new ArrayList<>();
    private Consumer<Component> messageListener = message -> { };
    private int tickCount;

    /** Builds the level and the command tree; Forge's RegisterCommandsEvent is posted here. */
    public MinecraftServer() {
        this.overworld = new ServerLevel(this, Level.OVERWORLD);
        this.playerList = new PlayerList(this);
        this.commands = new Commands();
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public Iterable<ServerLevel> m_129785_() {
        return List.of(overworld);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        // Only the overworld exists here; Minecraft also has the nether and the end.
        return Level.OVERWORLD.equals(dimension) ? overworld : null;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getProfilePermissions(ServerPlayer player) {
        // Every op gets level 4 here; Minecraft takes each op's own level.
        return playerList.isOp(player.getName()) ? 4 : 0;
    }

    /** The server's own command source, as its console uses: permission 4 and no entity. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, Vec3.f_82478_, overworld, 4, "Server", this);
    }

    /** The server's tick count: the ticks run since it started. */
    public int m_129921_() {
        return tickCount;
    }

    /** Queues the task; it runs once the tick count reaches the task's tick. */
    public void m_6937_(TickTask task) {
        tasks.add(task);
    }

    /** One tick: the level and its entities, then every queued task whose tick has come, in queue order. */
    public void tickServer() {
        tickCount++;
        overworld.tick();
        for (int round = 0; round < 100; round++) {
            List<TickTask> due = new ArrayList<>();
            for (TickTask task : tasks) {
                if (task.getTick() <= tickCount) {
                    due.add(task);
                }
            }
            if (due.isEmpty()) {
                return;
            }
            tasks.removeAll(due);
            for (TickTask task : due) {
                task.run();
            }
        }
    }

    public void tickServer(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tickServer();
        }
    }

    @Override
    public void m_213846_(Component message) {
        messages.add(message);
        messageListener.accept(message);
    }

    public List<Component> getMessages() {
        return messages;
    }

    public void setMessageListener(Consumer<Component> listener) {
        this.messageListener = listener;
    }
}
