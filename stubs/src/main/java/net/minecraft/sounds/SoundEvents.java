// Stand-in for Minecraft's SoundEvents: the sounds the mod plays; nothing is played.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/**
 * Each constant is built directly with no registration; Minecraft's SoundEvents registers every
 * sound in the built-in sound registry.
 */
public class SoundEvents {
    public static final SoundEvent f_11668_ = new SoundEvent("minecraft:block.anvil.land");
    public static final SoundEvent f_11686_ = new SoundEvent("minecraft:entity.arrow.hit_player");
    public static final SoundEvent f_11687_ = new SoundEvent("minecraft:entity.arrow.shoot");
    public static final Holder.Reference<SoundEvent> f_11689_ = new Holder.Reference<>(new SoundEvent("minecraft:ambient.cave;"));
    public static final SoundEvent f_11701_ = new SoundEvent("minecraft:entity.blaze.ambient");
    public static final SoundEvent f_11736_ = new SoundEvent("minecraft:block.beacon.activate");
    public static final SoundEvent f_11778_ = new SoundEvent("minecraft:item.bucket.empty");
    public static final SoundEvent f_11841_ = new SoundEvent("minecraft:item.crossbow.loading_end");
    public static final SoundEvent f_11842_ = new SoundEvent("minecraft:item.crossbow.loading_middle");
    public static final SoundEvent f_11852_ = new SoundEvent("minecraft:entity.enderman.teleport");
    public static final SoundEvent f_11860_ = new SoundEvent("minecraft:block.end_portal.spawn");
    public static final SoundEvent f_11899_ = new SoundEvent("minecraft:entity.enderman.ambient");
    public static final SoundEvent f_11913_ = new SoundEvent("minecraft:entity.generic.explode");
    public static final SoundEvent f_11923_ = new SoundEvent("minecraft:entity.ghast.shoot");
    public static final SoundEvent f_11928_ = new SoundEvent("minecraft:entity.firework_rocket.blast");
    public static final SoundEvent f_11936_ = new SoundEvent("minecraft:block.fire.ambient");
    public static final SoundEvent f_11983_ = new SoundEvent("minecraft:block.glass.break");
    public static final SoundEvent f_12001_ = new SoundEvent("minecraft:entity.guardian.attack");
    public static final SoundEvent f_12032_ = new SoundEvent("minecraft:block.lava.pop");
    public static final SoundEvent f_12090_ = new SoundEvent("minecraft:entity.lightning_bolt.thunder");
    public static final SoundEvent f_12395_ = new SoundEvent("minecraft:block.soul_sand.step");
    public static final SoundEvent f_12442_ = new SoundEvent("minecraft:block.stone.break");
    public static final SoundEvent f_12447_ = new SoundEvent("minecraft:block.stone.place");
    public static final SoundEvent f_12540_ = new SoundEvent("minecraft:block.water.ambient");
    public static final SoundEvent f_12558_ = new SoundEvent("minecraft:entity.wither.shoot");
    public static final SoundEvent f_12563_ = new SoundEvent("minecraft:entity.wither.spawn");
    public static final SoundEvent f_144243_ = new SoundEvent("minecraft:block.amethyst_block.chime");
    public static final SoundEvent f_215771_ = new SoundEvent("minecraft:entity.warden.sonic_boom");
}
