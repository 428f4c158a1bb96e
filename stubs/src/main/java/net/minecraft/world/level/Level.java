// Stand-in for Minecraft's Level: flat stone ground with air above, a block map, the entities, time, explosions and rays.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(new ResourceLocation("dimension"), new ResourceLocation("overworld"));
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;
    /** The top of the stone ground; the surface is one above. */
    public static final int GROUND_TOP = 63;

    public final RandomSource f_46441_ = RandomSource.create();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final DamageSources damageSources = new DamageSources();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    private int soundsPlayed;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    public abstract MinecraftServer m_7654_();

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    public long m_46467_() {
        return gameTime;
    }

    public BlockPos m_220360_() {
        // Fixed above the origin here; Minecraft reads the spawn from the level's saved data.
        return new BlockPos(0, GROUND_TOP + 1, 0);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        int y = pos.m_123342_();
        return (y == MIN_Y ? Blocks.BEDROCK : y > MIN_Y && y <= GROUND_TOP ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < MIN_Y || pos.m_123342_() > MAX_Y) {
            return false;
        }
        // The flags are ignored here; Minecraft uses them to choose neighbour updates and client
        // syncs.
        blocks.put(pos, state);
        return true;
    }

    /** The y just above the highest block of the column that the heightmap type counts. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = MAX_Y; y >= MIN_Y; y--) {
            if (type.counts(m_8055_(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    public boolean m_7967_(Entity entity) {
        // This returns true even for an entity already added, which Minecraft's server level
        // refuses.
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> true);
    }

    public List<Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    public Player m_45930_(Entity entity, double distance) {
        Player nearest = null;
        for (Player player : players()) {
            double distanceSqr = player.m_20280_(entity);
            if ((distance < 0.0D || distanceSqr < distance * distance) && (nearest == null || distanceSqr < nearest.m_20280_(entity))) {
                nearest = player;
            }
        }
        return nearest;
    }

    public Player m_46003_(UUID uuid) {
        for (Player player : players()) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // Any interaction but NONE breaks blocks here, unlike Minecraft, where MOB breaks them
        // only while the mobGriefing rule is on.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        explosion.explode();
        soundsPlayed++;
        return explosion;
    }

    /** Walks the ray in small steps and stops at the first block that blocks motion. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from();
        Vec3 step = context.to().m_82546_(from);
        // The ray is sampled ten times per block and tested by whole cells, so the context's block
        // and fluid modes are ignored, unlike Minecraft's exact walk against block shapes.
        int steps = Math.max(1, (int) Math.ceil(step.length() * 10.0D));
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.m_82549_(step.m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274446_(at);
            if (m_8055_(pos).blocksMotion()) {
                return new BlockHitResult(at, pos, false);
            }
        }
        return new BlockHitResult(context.to(), BlockPos.m_274446_(context.to()), true);
    }

    /** Nothing is played; the call is counted. */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        soundsPlayed++;
    }

    public int getSoundsPlayed() {
        return soundsPlayed;
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }
}
