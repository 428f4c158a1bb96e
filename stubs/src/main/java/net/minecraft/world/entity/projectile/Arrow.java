// Stand-in for Minecraft's Arrow: falls as it flies; hurts what it hits by twice its speed, rounded up.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends Projectile {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected double gravity() {
        return 0.05D;
    }

    @Override
    protected void onHit(LivingEntity entity) {
        if (entity != null) {
            entity.m_6469_(m_9236_().m_269111_().projectile("arrow", this, null), (float) Math.ceil(m_20184_().length() * 2.0D));
        }
        m_146870_();
    }
}
