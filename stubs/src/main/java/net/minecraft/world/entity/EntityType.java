// Stand-in for Minecraft's EntityType: an entity kind with its id, size and factory; the vanilla kinds are registered here.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<ArmorStand> f_20529_ = register("armor_stand", Builder.m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5F, 1.975F));
    public static final EntityType<Arrow> f_20548_ = register("arrow", Builder.m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final EntityType<Creeper> f_20558_ = register("creeper", Builder.m_20704_(Creeper::new, MobCategory.MONSTER).m_20699_(0.6F, 1.7F));
    public static final EntityType<DragonFireball> f_20561_ = register("dragon_fireball", Builder.m_20704_(DragonFireball::new, MobCategory.MISC).m_20699_(1.0F, 1.0F));
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", Builder.m_20704_(EnderDragon::new, MobCategory.MONSTER).m_20699_(16.0F, 8.0F));
    public static final EntityType<EnderMan> f_20566_ = register("enderman", Builder.m_20704_(EnderMan::new, MobCategory.MONSTER).m_20699_(0.6F, 2.9F));
    public static final EntityType<LargeFireball> f_20463_ = register("fireball", Builder.m_20704_(LargeFireball::new, MobCategory.MISC).m_20699_(1.0F, 1.0F));
    public static final EntityType<Guardian> f_20455_ = register("guardian", Builder.m_20704_(Guardian::new, MobCategory.MONSTER).m_20699_(0.85F, 0.85F));
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", Builder.m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<Skeleton> f_20524_ = register("skeleton", Builder.m_20704_(Skeleton::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F));
    public static final EntityType<Spider> f_20479_ = register("spider", Builder.m_20704_(Spider::new, MobCategory.MONSTER).m_20699_(1.4F, 0.9F));
    public static final EntityType<WitherBoss> WITHER = register("wither", Builder.m_20704_(WitherBoss::new, MobCategory.MONSTER).m_20699_(0.9F, 3.5F));
    public static final EntityType<WitherSkull> f_20498_ = register("wither_skull", Builder.m_20704_(WitherSkull::new, MobCategory.MISC).m_20699_(0.3125F, 0.3125F));
    public static final EntityType<Zombie> f_20501_ = register("zombie", Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final String id;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String id) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.id = id;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(name);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(name), type);
        return type;
    }

    /** A new entity of this type, not yet added to the level; null when the type cannot be created so. */
    public T m_20615_(Level level) {
        // Ignores feature flags; Minecraft also gives null when the level lacks the type's
        // required features.
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** The name shown for an entity of this type without a custom name, from its id ("zalvilio_clone" is "Zalvilio Clone"). */
    public String getDescription() {
        // Builds a title-cased String from the id; Minecraft returns a translatable Component
        // keyed by the entity description id.
        StringBuilder name = new StringBuilder();
        for (String word : new ResourceLocation(id).m_135815_().split("_")) {
            name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    @Override
    public String toString() {
        // Gives the id as a ResourceLocation string; Minecraft's toString gives the description
        // id, such as entity.minecraft.zombie.
        return new ResourceLocation(id).toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /**
     * Keeps only factory, category and size; Minecraft's builder also records fire immunity, which
     * the wither and ender dragon have, and tracking ranges.
     */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, width, height, id);
        }
    }
}
