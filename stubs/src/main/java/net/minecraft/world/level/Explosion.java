// Stand-in for Minecraft's Explosion: hurts and pushes entities by distance within twice its radius, and breaks blocks within it when asked.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final Vec3 center;
    private final float radius;
    private final boolean breaksBlocks;

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
        this.level = level;
        this.source = source;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
        this.breaksBlocks = breaksBlocks;
    }

    public Entity getIndirectSourceEntity() {
        return source instanceof LivingEntity ? source : null;
    }

    public void explode() {
        double reach = radius * 2.0D;
        for (Entity entity : level.m_45976_(Entity.class, new AABB(center.f_82479_, center.f_82480_, center.f_82481_,
            center.f_82479_, center.f_82480_, center.f_82481_).m_82400_(reach + 1.0D))) {
            double distance = entity.m_20182_().distanceTo(center) / reach;
            if (distance > 1.0D) {
                continue;
            }
            // Blocks in between do not shield here, unlike Minecraft, which scales the impact by
            // how much of the entity the blast can see.
            double impact = 1.0D - distance;
            entity.m_6469_(level.m_269111_().explosion(source, getIndirectSourceEntity()), (float) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D));
            Vec3 push = entity.m_20182_().m_82546_(center).m_82541_().m_82490_(impact);
            entity.m_20256_(entity.m_20184_().m_82549_(push));
        }
        if (breaksBlocks) {
            int r = (int) Math.ceil(radius);
            BlockPos middle = BlockPos.m_274446_(center);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos pos = middle.m_7918_(dx, dy, dz);
                        BlockState state = level.m_8055_(pos);
                        // A plain sphere with no drops here, unlike Minecraft, whose rays lose
                        // strength through each block's blast resistance.
                        if (dx * dx + dy * dy + dz * dz <= radius * radius && !state.m_60795_() && !state.getBlock().resistsExplosions()) {
                            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                        }
                    }
                }
            }
        }
    }
}
