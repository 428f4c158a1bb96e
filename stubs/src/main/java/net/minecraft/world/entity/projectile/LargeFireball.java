// Stand-in for Minecraft's LargeFireball: hurts what it hits by 6, then explodes with power 1.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class LargeFireball extends Projectile {
    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHit(LivingEntity entity) {
        if (entity != null) {
            entity.m_6469_(m_9236_().m_269111_().projectile("fireball", this, null), 6.0F);
        }
        // This explosion starts no fire, unlike Minecraft's fireball under mob griefing.
        m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), 1.0F, Level.ExplosionInteraction.MOB);
        m_146870_();
    }
}
