// Stand-in for Minecraft's DamageSources: one instance per plain kind of damage, and sources made for attackers.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource fall = plain("fall");
    private final DamageSource drown = plain("drown");
    private final DamageSource starve = plain("starve");
    // m_269109_ is named by no 1.20.1 source; the mod lists it with fall, drown and starve among the
    // environmental damage Zalvilio ignores, so it is taken here as suffocation in a wall.
    private final DamageSource inWall = plain("inWall");
    private final DamageSource outOfWorld = plain("outOfWorld", DamageTypeTags.BYPASSES_INVULNERABILITY);
    private final DamageSource magic = plain("magic");
    private final DamageSource wither = plain("wither");
    private final DamageSource lightningBolt = plain("lightningBolt");
    private final DamageSource inFire = plain("inFire", DamageTypeTags.f_268745_);
    private final DamageSource generic = plain("generic");

    /**
     * Tags come only from this list, so fall, drown and the rest carry none; Minecraft loads them
     * from tag data, where fall is tagged is_fall.
     */
    @SafeVarargs
    private static DamageSource plain(String msgId, TagKey<DamageType>... tags) {
        return new DamageSource(new DamageType(msgId, Set.of(tags)), null, null);
    }

    @SafeVarargs
    private static DamageSource caused(String msgId, Entity direct, Entity causing, TagKey<DamageType>... tags) {
        return new DamageSource(new DamageType(msgId, Set.of(tags)), direct, causing);
    }

    public DamageSource m_268989_() {
        return fall;
    }

    public DamageSource m_269063_() {
        return drown;
    }

    public DamageSource m_269064_() {
        return starve;
    }

    public DamageSource m_269109_() {
        return inWall;
    }

    public DamageSource m_269341_() {
        return outOfWorld;
    }

    public DamageSource m_269425_() {
        return magic;
    }

    public DamageSource m_269548_() {
        return lightningBolt;
    }

    public DamageSource wither() {
        return wither;
    }

    public DamageSource inFire() {
        return inFire;
    }

    public DamageSource generic() {
        return generic;
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return caused("mob", mob, mob);
    }

    public DamageSource playerAttack(Player player) {
        return caused("player", player, player);
    }

    public DamageSource explosion(Entity source, Entity causing) {
        // Always the explosion type here; Minecraft picks player_explosion when both entities are
        // given.
        return caused("explosion", source, causing, DamageTypeTags.f_268415_);
    }

    public DamageSource projectile(String msgId, Entity projectile, Entity owner) {
        return caused(msgId, projectile, owner, msgId.equals("fireball") ? new TagKey[] {DamageTypeTags.f_268745_} : new TagKey[0]);
    }
}
