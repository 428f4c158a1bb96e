// Stand-in for Forge's ForgeRegistries: the registries the mod and the host fill.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

/**
 * Only three registries, each an empty map; Forge offers many more.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>(new ResourceLocation("entity_type"));
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new IForgeRegistry<>(new ResourceLocation("mob_effect"));
    public static final IForgeRegistry<Block> BLOCKS = new IForgeRegistry<>(new ResourceLocation("block"));
}
