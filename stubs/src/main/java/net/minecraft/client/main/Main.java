// Stand-in for Minecraft's client Main: the console start. Loads the mod as a client with an integrated server, logs in one operator player and reads lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.mojang.brigadier.suggestion.Suggestion;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public class Main {
    public final ModLoader loader;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    private final PrintStream out;

    /** Loads the mod as a client, starts the integrated server and logs in the operator "Steve". */
    public Main(PrintStream out) {
        this.out = out;
        this.loader = ModLoader.load(Dist.CLIENT);
        this.server = new MinecraftServer();
        this.level = server.m_129783_();
        this.player = login("Steve", true);
    }

    public ServerPlayer login(String name, boolean operator) {
        ServerPlayer joining = new ServerPlayer(server, level, name);
        joining.setMessageListener(message -> out.println("[" + name + "] " + plain(message)));
        if (operator) {
            server.m_6846_().op(name);
        }
        server.m_6846_().placeNewPlayer(joining);
        return joining;
    }

    private static String plain(Component message) {
        return message.getString().replaceAll("\u00a7.", "");
    }

    public void printRegistered() {
        out.println("Mods: " + loader.getMods().keySet() + "; subscribers: " + loader.getSubscribers().stream().map(Class::getSimpleName).toList());
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            if (!type.toString().startsWith("minecraft:")) {
                out.println("Entity type " + type + ": " + type.getWidth() + " x " + type.getHeight() + ", max health "
                    + DefaultAttributes.getSupplier(type).getValue(Attributes.f_22276_) + ", attack damage "
                    + DefaultAttributes.getSupplier(type).getValue(Attributes.f_22281_));
            }
        }
        for (MobEffect effect : ForgeRegistries.MOB_EFFECTS.getValues()) {
            if (!ForgeRegistries.MOB_EFFECTS.getKey(effect).m_135827_().equals("minecraft")) {
                out.println("Effect " + ForgeRegistries.MOB_EFFECTS.getKey(effect) + ": " + effect.m_19481_() + ", " + effect.m_19483_());
            }
        }
        for (Map.Entry<EntityType<?>, EntityRenderer<?>> entry : loader.getRenderers().entrySet()) {
            printRenderer(entry.getKey(), entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity> void printRenderer(EntityType<T> type, EntityRenderer<?> renderer) {
        ResourceLocation texture = ((EntityRenderer<T>) renderer).m_5478_(type.m_20615_(level));
        String model = renderer instanceof LivingEntityRenderer<?, ?> living ? living.m_7200_().getClass().getSimpleName() : "none";
        out.println("Renderer for " + type + ": " + renderer.getClass().getSimpleName() + ", model " + model + ", texture " + texture
            + (ForgeHooksClient.textureExists(texture) ? " (found)" : " (missing)"));
    }

    /** One console line: a host command, a command, a completion request or a chat message. */
    public void handle(String line) {
        if (line.startsWith("?")) {
            String typed = line.substring(1).startsWith("/") ? line.substring(2) : line.substring(1);
            var dispatcher = server.getCommands().getDispatcher();
            out.println("Suggestions: " + dispatcher.getCompletionSuggestions(dispatcher.parse(typed, player.createCommandSourceStack()))
                .join().getList().stream().map(Suggestion::getText).toList());
        } else if (line.startsWith("/")) {
            String[] words = line.substring(1).trim().split("\\s+");
            try {
                if (!hostCommand(words)) {
                    server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
                }
            } catch (RuntimeException e) {
                out.println("Error: " + e.getMessage());
            }
        } else if (!line.isBlank() || line.length() > 0) {
            ServerChatEvent event = new ServerChatEvent(player, line, Component.m_237113_(line));
            MinecraftForge.EVENT_BUS.post(event);
            server.m_6846_().m_240416_(Component.m_237113_("<" + player.getName() + "> " + event.getMessage().getString()), false);
        }
    }

    private boolean hostCommand(String[] w) {
        switch (w[0]) {
            case "xp" -> {
                player.m_6749_(Integer.parseInt(w[1]));
                out.println("Steve now has " + player.f_36078_ + " levels");
            }
            case "summon" -> {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(w[1]));
                Entity entity = type == null ? null : type.m_20615_(level);
                if (entity == null) {
                    throw new IllegalArgumentException("Unknown entity type " + w[1]);
                }
                entity.m_6027_(w.length > 4 ? Double.parseDouble(w[2]) : player.m_20185_(), w.length > 4 ? Double.parseDouble(w[3]) : player.m_20186_(),
                    w.length > 4 ? Double.parseDouble(w[4]) : player.m_20189_());
                if (entity instanceof Mob mob) {
                    mob.m_6518_(level, level.m_6436_(entity.m_20183_()), MobSpawnType.COMMAND, null, null);
                }
                level.m_7967_(entity);
                out.println("Summoned new " + entity.m_5446_().getString() + " #" + entity.getId() + " at " + entity.m_20182_());
            }
            case "damage" -> {
                Entity target = find(w[1]);
                Entity attacker = w.length > 4 && w[3].equals("by") ? find(w[4]) : null;
                DamageSource source = attacker instanceof Player by ? level.m_269111_().playerAttack(by)
                    : attacker instanceof LivingEntity by ? level.m_269111_().mobAttack(by) : level.m_269111_().generic();
                if (attacker instanceof LivingEntity by && target instanceof LivingEntity hit) {
                    by.setLastHurtMob(hit);
                }
                boolean hurt = target.m_6469_(source, Float.parseFloat(w[2]));
                out.println((hurt ? "Applied " + w[2] + " damage to " : "Unable to damage ") + target.m_5446_().getString());
            }
            case "kill" -> {
                Entity target = w.length > 1 ? find(w[1]) : player;
                target.m_6469_(level.m_269111_().m_269341_(), Float.MAX_VALUE);
                out.println("Killed " + target.m_5446_().getString());
                if (target instanceof ServerPlayer dead && dead.isDeadOrDying()) {
                    // A killed player respawns at once here, while the game itself leaves a dead
                    // player waiting until they choose to respawn.
                    server.m_6846_().respawn(dead);
                    out.println(dead.getName() + " respawned at " + dead.m_20182_());
                }
            }
            case "tp" -> {
                player.m_6021_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                out.println("Teleported Steve to " + player.m_20182_());
            }
            case "setblock" -> {
                Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(w[4]));
                if (block == null) {
                    throw new IllegalArgumentException("Unknown block " + w[4]);
                }
                BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                level.m_7731_(pos, block.m_49966_(), 3);
                out.println("Changed the block at " + pos + " to " + block);
            }
            case "block" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                out.println("The block at " + pos + " is " + level.m_8055_(pos));
            }
            case "spawnpoint" -> {
                BlockPos pos = w.length > 3 ? new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])) : player.m_20183_();
                player.setRespawnPosition(Level.OVERWORLD, pos);
                out.println("Set spawn point to " + pos);
            }
            case "tick" -> {
                server.tickServer(Integer.parseInt(w[1]));
                out.println("Ran " + w[1] + " ticks; game time " + level.m_46467_());
            }
            case "state" -> printState();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A player's name, @s, an entity's #id, or an entity type (the nearest such entity to the player). */
    private Entity find(String name) {
        if (name.equals("@s")) {
            return player;
        }
        ServerPlayer named = server.m_6846_().getPlayerByName(name);
        if (named != null) {
            return named;
        }
        Entity nearest = null;
        for (Entity entity : level.m_8583_()) {
            boolean matches = name.startsWith("#") ? name.equals("#" + entity.getId())
                : entity.m_6095_().toString().equals(name) || entity.m_6095_().toString().endsWith(":" + name);
            if (matches && !entity.isRemoved() && (nearest == null || entity.m_20280_(player) < nearest.m_20280_(player))) {
                nearest = entity;
            }
        }
        if (nearest == null) {
            throw new IllegalArgumentException("No entity " + name);
        }
        return nearest;
    }

    private void printState() {
        out.println("Steve: health " + player.m_21223_() + "/" + player.m_21233_() + ", food " + player.m_36324_().getFoodLevel()
            + " (saturation " + player.m_36324_().getSaturationLevel() + "), levels " + player.f_36078_ + ", at " + player.m_20182_());
        out.println("  effects: " + player.getActiveEffects());
        out.println("  inventory: " + player.m_150109_().getItems());
        for (Entity entity : level.m_8583_()) {
            if (entity != player && entity.m_20280_(player) < 128 * 128) {
                String health = entity instanceof LivingEntity living ? ", health " + living.m_21223_() : "";
                String target = entity instanceof Mob mob && mob.m_5448_() != null ? ", target " + mob.m_5448_().m_5446_().getString() : "";
                out.println("  #" + entity.getId() + " " + entity.m_6095_() + " \"" + entity.m_5446_().getString() + "\"" + health + ", at " + entity.m_20182_() + target);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Main game = new Main(out);
        game.printRegistered();
        out.println("Ready. Lines: chat, /command, ?/partial command; host: /xp /summon /damage /kill /tp /setblock /block /spawnpoint /tick /state");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads console lines until the input ends, unlike Minecraft's client entry point, which
        // parses launch options and opens the game window.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            out.println("> " + line);
            game.handle(line);
        }
        game.server.m_6846_().remove(game.player);
        out.println("Steve left the game");
    }
}
