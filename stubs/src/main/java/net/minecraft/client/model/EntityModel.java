// Stand-in for Minecraft's EntityModel: the base of entity models; nothing is drawn.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/**
 * Empty; Minecraft's declares rendering and animation methods.
 */
public abstract class EntityModel<T extends Entity> {
}
