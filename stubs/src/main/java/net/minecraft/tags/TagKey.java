// Stand-in for Minecraft's TagKey: the name of a tag of registry entries.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/**
 * This stub keeps no registry, so two tags are equal by location alone; Minecraft's TagKey also
 * holds its registry.
 */
public record TagKey<T>(ResourceLocation location) {
}
