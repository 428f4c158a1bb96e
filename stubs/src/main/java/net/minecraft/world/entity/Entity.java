// Stand-in for Minecraft's Entity: position, motion with plain collisions, flags, name, removal and save data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements CommandSource {
    private static int nextId;
    private final int id = ++nextId;
    private final EntityType<?> type;
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    public int f_19797_;
    public boolean f_19864_;
    protected boolean onGround;
    protected float fallDistance;
    private Component customName;
    private boolean customNameVisible;
    private boolean invisible;
    private boolean noGravity;
    private boolean silent;
    private boolean invulnerable;
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    /**
     * Empty here; Minecraft's tick runs baseTick, which handles fire, water, lava and the void.
     */
    public void m_8119_() {
    }

    public int getId() {
        return id;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public AABB m_20191_() {
        double half = type.getWidth() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public float m_20192_() {
        return type.getHeight() * 0.85F;
    }

    public float m_146908_() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void m_6021_(double x, double y, double z) {
        m_6027_(x, y, z);
        fallDistance = 0.0F;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** Moves by the given motion; a solid block stops horizontal movement and is landed on from above. */
    public void move(Vec3 motion) {
        // Tests single points at the new spot, not the whole box, and a block cancels both
        // horizontal axes; Minecraft collides per axis.
        double newX = x + motion.f_82479_;
        double newZ = z + motion.f_82481_;
        if (blocksAt(newX, y, newZ) || blocksAt(newX, y + Math.min(1.0D, type.getHeight()) - 0.01D, newZ)) {
            newX = x;
            newZ = z;
        }
        double newY = y + motion.f_82480_;
        boolean landed = motion.f_82480_ < 0 && blocksAt(newX, newY, newZ);
        if (landed) {
            newY = Math.floor(newY) + 1.0D;
        } else if (motion.f_82480_ > 0 && blocksAt(newX, newY + type.getHeight(), newZ)) {
            newY = y;
        }
        double movedY = newY - y;
        m_6034_(newX, newY, newZ);
        onGround = landed || blocksAt(newX, newY - 0.01D, newZ);
        if (landed) {
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0D, deltaMovement.f_82481_);
        }
        BlockPos below = BlockPos.m_274561_(newX, newY - 0.01D, newZ);
        m_7840_(movedY, onGround, level.m_8055_(below), below);
    }

    private boolean blocksAt(double x, double y, double z) {
        return level.m_8055_(BlockPos.m_274561_(x, y, z)).blocksMotion();
    }

    public boolean onGround() {
        return onGround;
    }

    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (fallDistance > 0.0F) {
                // Calls causeFallDamage directly; Minecraft goes through the landed block's
                // fallOn, so hay bales and slime blocks soften falls there but not here.
                m_142535_(fallDistance, 1.0F, level.m_269111_().m_268989_());
            }
            fallDistance = 0.0F;
        } else if (y < 0.0D) {
            fallDistance -= (float) y;
        }
    }

    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    public boolean isInWater() {
        // Only a water block at the feet counts; Minecraft tracks fluid touching the whole box,
        // waterlogged blocks included.
        return level.m_8055_(m_20183_()).m_60713_(Blocks.f_49990_);
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Lacks Minecraft's clause that fire-immune entities ignore fire damage.
        return isRemoved() || invulnerable && !source.m_269533_(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public boolean m_6084_() {
        return !isRemoved();
    }

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public Component m_5446_() {
        return customName != null ? customName : Component.m_237113_(type.getDescription());
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public Component getCustomName() {
        return customName;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent) {
            // Always NEUTRAL at the block position here; Minecraft uses the exact coordinates and
            // getSoundSource, which monsters and players override.
            level.m_5594_(null, m_20183_(), sound, SoundSource.NEUTRAL, volume, pitch);
        }
    }

    /** Entities other than players have no one to tell. */
    @Override
    public void m_213846_(Component message) {
    }

    /** Forge's per-entity data that the mod may keep. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Saves only UUID, name and Forge data, the UUID as a string; Minecraft also saves
        // position, motion and rotation, and the UUID as an int array.
        tag.m_128359_("UUID", uuid.toString());
        if (customName != null) {
            tag.m_128359_("CustomName", customName.getString());
        }
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData);
        }
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.m_128441_("UUID")) {
            uuid = UUID.fromString(tag.m_128461_("UUID"));
        }
        if (tag.m_128441_("CustomName")) {
            customName = Component.m_237113_(tag.m_128461_("CustomName"));
        }
        if (tag.m_128423_("ForgeData") instanceof CompoundTag data) {
            persistentData = data;
        }
        m_7378_(tag);
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
