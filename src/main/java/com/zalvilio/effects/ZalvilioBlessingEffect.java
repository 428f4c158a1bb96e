/*
 * Beneficial mob effect that heals its holder by 6.0 health whenever it is applied while health is
 * below maximum, ignoring the amplifier.
 */
package com.zalvilio.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class ZalvilioBlessingEffect extends MobEffect {
    
    public ZalvilioBlessingEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFFD700); // Gold color
    }
    
    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Heal the entity periodically
        if (entity.m_21223_() < entity.m_21233_()) {
            entity.m_5634_(6.0F); // Heal 3 hearts
        }
    }
    
    @Override
    public boolean m_19486_() {
        return true;
    }
    
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true; // Apply effect every tick
    }

    @Override
    public boolean m_8093_() {
        return false; // This is not an instant effect
    }
    
    @Override
    public String m_19481_() {
        return "effect.zalvilio.zalvilio_blessing";
    }
}
