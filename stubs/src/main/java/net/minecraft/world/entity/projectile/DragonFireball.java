// Stand-in for Minecraft's DragonFireball: where it lands, dragon's breath hurts each living entity within 3 blocks by 6.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class DragonFireball extends Projectile {
    public DragonFireball(EntityType<? extends DragonFireball> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHit(LivingEntity entity) {
        for (LivingEntity near : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82400_(3.0D))) {
            near.m_6469_(m_9236_().m_269111_().projectile("indirectMagic", this, null), 6.0F);
        }
        m_146870_();
    }
}
