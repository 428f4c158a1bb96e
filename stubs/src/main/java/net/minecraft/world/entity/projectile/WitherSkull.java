// Stand-in for Minecraft's WitherSkull: hurts what it hits by 8 with wither, then explodes with power 1.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class WitherSkull extends Projectile {
    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHit(LivingEntity entity) {
        if (entity != null && entity.m_6469_(m_9236_().m_269111_().projectile("witherSkull", this, null), 8.0F)) {
            // Fixed at 200 ticks here; Minecraft scales it by difficulty.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 1));
        }
        m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), 1.0F, Level.ExplosionInteraction.MOB);
        m_146870_();
    }
}
