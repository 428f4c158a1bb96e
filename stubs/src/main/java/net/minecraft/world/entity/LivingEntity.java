// Stand-in for Minecraft's LivingEntity: health, attributes, effects, damage with Forge's events in Forge's order, death and gravity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    protected boolean dead;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type);
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.f_22276_).add(Attributes.f_22278_).add(Attributes.f_22279_)
            .add(Attributes.f_22284_).add(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
    }

    public double m_21133_(Attribute attribute) {
        return attributes.getValue(attribute);
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public void m_5634_(float amount) {
        if (health > 0.0F) {
            // No heal event is posted here, unlike Minecraft with Forge, whose handler can change
            // or cancel the amount healed.
            m_21153_(health + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !isRemoved() && health > 0.0F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        if (lastHurtMob != null && !lastHurtMob.m_6084_()) {
            lastHurtMob = null;
        }
        aiStep();
    }

    protected void aiStep() {
        tickEffects();
        m_7023_(Vec3.f_82478_);
    }

    /** Moves by the current motion, then applies gravity and friction. */
    public void m_7023_(Vec3 travelVector) {
        Vec3 motion = m_20184_();
        move(motion);
        double friction = onGround ? 0.546D : 0.91D;
        double motionY = onGround ? 0.0D : (m_20184_().f_82480_ - (m_20068_() ? 0.0D : 0.08D)) * 0.98D;
        m_20334_(motion.f_82479_ * friction, motionY, motion.f_82481_ * friction);
    }

    /** Damage as Forge orders it: LivingAttackEvent, LivingHurtEvent, then LivingDamageEvent whose amount is taken. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The result of posting is not checked, so a canceled attack event still goes on;
        // Minecraft with Forge returns false when it is canceled.
        MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source));
        if (isInvulnerableTo(source) || isDeadOrDying()) {
            return false;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        MinecraftForge.EVENT_BUS.post(hurt);
        if (hurt.getAmount() > 0.0F) {
            LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
            MinecraftForge.EVENT_BUS.post(damage);
            if (damage.getAmount() > 0.0F) {
                // The amount comes off health as it is, with no armor, effect reduction or hurt
                // cooldown; Minecraft reduces it and, during the cooldown, deals only what exceeds
                // the last hit.
                m_21153_(health - damage.getAmount());
            }
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        if (dead) {
            return;
        }
        // Death goes ahead even if this event is canceled, whereas in Minecraft with Forge
        // canceling it stops the death.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        dead = true;
        afterDeath();
    }

    protected void afterDeath() {
        // Removal happens at once; Minecraft removes a killed living entity only after its death
        // animation has run for some ticks.
        m_142687_(RemovalReason.KILLED);
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        // No fall event is posted and jump boost is not subtracted, unlike Minecraft with Forge.
        int damage = (int) Math.ceil((fallDistance - 3.0F) * damageMultiplier);
        return damage > 0 && m_6469_(source, damage);
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    public void setLastHurtMob(LivingEntity target) {
        this.lastHurtMob = target;
    }

    public boolean m_7327_(Entity target) {
        if (target instanceof LivingEntity living) {
            setLastHurtMob(living);
        }
        return false;
    }

    public boolean m_6779_(LivingEntity target) {
        return target.m_6084_() && !target.isInvulnerable();
    }

    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance existing = activeEffects.get(effect.m_19544_());
        if (existing == null) {
            activeEffects.put(effect.m_19544_(), effect);
        } else {
            existing.update(effect);
        }
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean m_21219_() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    protected void tickEffects() {
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (!effect.tick(this) && activeEffects.get(effect.m_19544_()) == effect) {
                activeEffects.remove(effect.m_19544_());
            }
        }
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    protected SoundEvent m_5592_() {
        return null;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
    }
}
