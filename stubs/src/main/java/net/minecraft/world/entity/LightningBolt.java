// Stand-in for Minecraft's LightningBolt: on its first tick hurts each living entity within 3 blocks once, then goes.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        if (life == 2) {
            List<LivingEntity> struck = m_9236_().m_45976_(LivingEntity.class,
                new net.minecraft.world.phys.AABB(m_20185_() - 3, m_20186_() - 3, m_20189_() - 3, m_20185_() + 3, m_20186_() + 9, m_20189_() + 3));
            for (LivingEntity entity : struck) {
                // Only living entities are hurt here and none is set on fire; Minecraft's bolt
                // also strikes other entities and ignites what it hits.
                entity.m_6469_(m_9236_().m_269111_().m_269548_(), 5.0F);
            }
        }
        if (--life < 0) {
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
