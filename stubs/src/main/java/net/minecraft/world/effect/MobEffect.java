// Stand-in for Minecraft's MobEffect: a status effect; the vanilla ones that act do so in MobEffects.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /**
     * Empty here; Minecraft's base method itself applies regeneration, hunger and other ticking
     * vanilla effects.
     */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    public boolean m_8093_() {
        return false;
    }

    public MobEffectCategory m_19483_() {
        return category;
    }

    public boolean m_19486_() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    public String m_19481_() {
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(this);
        return "effect." + key.m_135827_() + "." + key.m_135815_();
    }
}
