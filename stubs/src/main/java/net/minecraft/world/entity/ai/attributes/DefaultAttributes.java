// Stand-in for Minecraft's DefaultAttributes: the attributes each living entity type is created with (Forge adds the mod's).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.f_20529_, LivingEntity.createLivingAttributes().m_22265_());
        put(EntityType.f_20501_, 20.0D, 0.23D, 3.0D);
        put(EntityType.f_20524_, 20.0D, 0.25D, 2.0D);
        put(EntityType.f_20558_, 20.0D, 0.25D, 2.0D);
        put(EntityType.f_20479_, 16.0D, 0.3D, 2.0D);
        put(EntityType.f_20566_, 40.0D, 0.3D, 7.0D);
        put(EntityType.f_20455_, 30.0D, 0.5D, 6.0D);
        put(EntityType.WITHER, 300.0D, 0.6D, 2.0D);
        put(EntityType.ENDER_DRAGON, 200.0D, 0.7D, 2.0D);
    }

    private static void put(EntityType<? extends LivingEntity> type, double health, double speed, double damage) {
        SUPPLIERS.put(type, Mob.m_21552_().m_22268_(Attributes.f_22276_, health).m_22268_(Attributes.f_22279_, speed)
            .m_22268_(Attributes.f_22281_, damage).m_22265_());
    }

    /** Where Forge puts what the mod gave in EntityAttributeCreationEvent. */
    public static void putAll(Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers) {
        // Overwrites any type already present; Forge instead rejects a mod's entry for a type that
        // already has default attributes, throwing an exception.
        SUPPLIERS.putAll(suppliers);
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No attributes were registered for entity type " + type);
        }
        return supplier;
    }
}
