// Stand-in for Minecraft's Projectile: moves by its motion each tick and acts on the first living entity or solid block it meets.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** How much the motion falls each tick; hurting projectiles fly straight. */
    protected double gravity() {
        return 0.0D;
    }

    /** Called once with the entity hit, or null for a block, where the projectile stopped. */
    protected abstract void onHit(LivingEntity entity);

    @Override
    public void m_8119_() {
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        double reach = m_6095_().getWidth() / 2.0D + 0.3D;
        AABB swept = new AABB(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_).m_82400_(reach);
        List<LivingEntity> hits = m_9236_().m_6443_(LivingEntity.class, swept, LivingEntity::m_6084_);
        LivingEntity hit = null;
        for (LivingEntity entity : hits) {
            if (hit == null || entity.m_20280_(this) < hit.m_20280_(this)) {
                hit = entity;
            }
        }
        if (hit != null) {
            m_6034_(hit.m_20185_(), hit.m_20186_() + hit.m_20192_() / 2.0D, hit.m_20189_());
            onHit(hit);
            return;
        }
        HitResult block = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.m_6662_() != HitResult.Type.MISS) {
            Vec3 at = block.getLocation();
            m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            onHit(null);
            return;
        }
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        m_20334_(m_20184_().f_82479_, m_20184_().f_82480_ - gravity(), m_20184_().f_82481_);
        if (m_20186_() < -128.0D) {
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }

    /**
     * Reads nothing in this stub; Minecraft restores the owner here.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
