// Stand-in for Minecraft's Player: experience levels, food, inventory, dropped items, last death location.
package net.minecraft.world.entity.player;

import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public int f_36078_;
    private final String name;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    private Optional<GlobalPos> lastDeathLocation = Optional.empty();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D)
            .m_22268_(Attributes.f_22277_, 32.0D);
    }

    public String getName() {
        return name;
    }

    @Override
    public Component m_5446_() {
        return getCustomName() != null ? getCustomName() : Component.m_237113_(name);
    }

    /**
     * Only the level changes here; Minecraft also clears progress and total experience below zero
     * and plays a level-up sound.
     */
    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
        }
    }

    public Inventory m_150109_() {
        return inventory;
    }

    /** Drops the stack in front of the player's eyes as an item entity. */
    public ItemEntity m_36176_(ItemStack stack, boolean randomly) {
        // The randomly flag is ignored, and the item gets no throw motion or pickup delay, unlike
        // Minecraft.
        ItemEntity dropped = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + m_20192_() - 0.3D, m_20189_(), stack);
        m_9236_().m_7967_(dropped);
        return dropped;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    public Optional<GlobalPos> m_219759_() {
        return lastDeathLocation;
    }

    /** A dead player stays in the level until respawned, and remembers where it died. */
    @Override
    protected void afterDeath() {
        lastDeathLocation = Optional.of(GlobalPos.of(m_9236_().dimension(), m_20183_()));
    }

    public void respawnAt(double x, double y, double z) {
        dead = false;
        m_21219_();
        m_21153_(m_21233_());
        m_6021_(x, y, z);
    }
}
