// Stand-in for Minecraft's MobEffects: the vanilla effects the mod gives; poison, wither and instant damage act.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    /**
     * Slowness, mining fatigue and weakness carry no attribute modifiers here, so they change
     * nothing; Minecraft's lower movement speed, attack speed and attack damage.
     */
    public static final MobEffect f_19597_ = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x5A6C81));
    public static final MobEffect f_19599_ = register("mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 0x4A4217));
    public static final MobEffect f_19602_ = register("instant_damage", new MobEffect(MobEffectCategory.HARMFUL, 0x430A09) {
        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            // Always harms here; Minecraft's instant damage heals undead mobs instead.
            entity.m_6469_(entity.m_9236_().m_269111_().m_269425_(), (float) (6 << amplifier));
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            return duration >= 1;
        }

        @Override
        public boolean m_8093_() {
            return true;
        }
    });
    public static final MobEffect f_19604_ = register("nausea", new MobEffect(MobEffectCategory.HARMFUL, 0x551D4A));
    public static final MobEffect f_19608_ = register("water_breathing", new MobEffect(MobEffectCategory.BENEFICIAL, 0x2E5299));
    public static final MobEffect f_19609_ = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 0x7F8392));
    public static final MobEffect f_19613_ = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484D48));
    public static final MobEffect f_19614_ = register("poison", new MobEffect(MobEffectCategory.HARMFUL, 0x4E9331) {
        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            if (entity.m_21223_() > 1.0F) {
                entity.m_6469_(entity.m_9236_().m_269111_().m_269425_(), 1.0F);
            }
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            int interval = 25 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }
    });
    public static final MobEffect f_19615_ = register("wither", new MobEffect(MobEffectCategory.HARMFUL, 0x352A27) {
        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            entity.m_6469_(entity.m_9236_().m_269111_().wither(), 1.0F);
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            int interval = 40 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }
    });

    private static MobEffect register(String name, MobEffect effect) {
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation(name), effect);
        return effect;
    }
}
