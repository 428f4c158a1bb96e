// Stand-in for Minecraft's Attribute: a named numeric property of living entities.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId, double defaultValue) {
}
