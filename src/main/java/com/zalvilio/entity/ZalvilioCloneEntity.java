package com.zalvilio.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * A Zalvilio without a summoner, called up around a target by the special attacks; their controllers
 * find clones by this class and remove them when the attack ends.
 */
public class ZalvilioCloneEntity extends ZalvilioEntity {
    
    public ZalvilioCloneEntity(EntityType<? extends ZalvilioCloneEntity> entityType, Level level) {
        super(entityType, level);
    }
    
    /**
     * Clones share the summoned Zalvilio's attribute set, so any change to its health or damage
     * reaches every clone as well.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return ZalvilioEntity.createAttributes();
    }
}
