// Stand-in for Minecraft's Blocks: the blocks the mod places or checks, and the ground's stone and bedrock.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only these few blocks exist in this stub, while Minecraft's Blocks defines every vanilla block.
 */
public class Blocks {
    public static final Block f_49990_ = register("water", false, false, false);
    public static final Block f_49991_ = register("lava", false, false, false);
    public static final Block f_50016_ = register("air", false, false, false);
    public static final Block f_50017_ = register("light_blue_bed", true, false, false);
    public static final Block f_50018_ = register("yellow_bed", true, false, false);
    public static final Block f_50019_ = register("lime_bed", true, false, false);
    public static final Block f_50020_ = register("pink_bed", true, false, false);
    public static final Block f_50021_ = register("gray_bed", true, false, false);
    public static final Block f_50022_ = register("light_gray_bed", true, false, false);
    public static final Block f_50023_ = register("cyan_bed", true, false, false);
    public static final Block f_50024_ = register("purple_bed", true, false, false);
    public static final Block f_50025_ = register("blue_bed", true, false, false);
    public static final Block f_50026_ = register("brown_bed", true, false, false);
    public static final Block f_50027_ = register("green_bed", true, false, false);
    public static final Block f_50028_ = register("red_bed", true, false, false);
    public static final Block f_50029_ = register("black_bed", true, false, false);
    public static final Block f_50066_ = register("white_bed", true, false, false);
    public static final Block f_50067_ = register("orange_bed", true, false, false);
    public static final Block f_50068_ = register("magenta_bed", true, false, false);
    public static final Block f_50069_ = register("stone", true, true, false);
    public static final Block f_50080_ = register("obsidian", true, true, true);
    public static final Block f_50083_ = register("fire", false, false, false);
    public static final Block BEDROCK = register("bedrock", true, true, true);

    /**
     * Each block here gets three fixed flags, while Minecraft builds a block from its properties,
     * such as strength, explosion resistance and shape.
     */
    private static Block register(String name, boolean solid, boolean fullCube, boolean resistsExplosions) {
        Block block = new Block("minecraft:" + name, solid, fullCube, resistsExplosions);
        ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
        return block;
    }
}
