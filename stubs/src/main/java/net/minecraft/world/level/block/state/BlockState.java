// Stand-in for Minecraft's BlockState: the state of a block (one per block here), with the checks the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean m_60713_(Block block) {
        return this.block == block;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return block.isFullCube();
    }

    public boolean blocksMotion() {
        return block.isSolid();
    }

    /**
     * Judged by the _bed name suffix; Forge asks the block.
     */
    public boolean isBed() {
        return block.toString().endsWith("_bed");
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
