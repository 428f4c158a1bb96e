// Stand-in for Minecraft's Heightmap: which blocks count when finding the surface of a column.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE, MOTION_BLOCKING;

        public boolean counts(BlockState state) {
            // Only water and lava blocks count as fluid here, unlike Minecraft, which also counts
            // waterlogged blocks.
            return this == WORLD_SURFACE ? !state.m_60795_()
                : state.blocksMotion() || state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_49991_);
        }
    }
}
