// Stand-in for Minecraft's Block: a block kind with its one state and the properties the mod and the host check.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String id;
    private final boolean solid;
    private final boolean fullCube;
    private final boolean resistsExplosions;
    private final BlockState defaultState = new BlockState(this);

    public Block(String id, boolean solid, boolean fullCube, boolean resistsExplosions) {
        this.id = id;
        this.solid = solid;
        this.fullCube = fullCube;
        this.resistsExplosions = resistsExplosions;
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    /** Stops movement and rays. */
    public boolean isSolid() {
        return solid;
    }

    /** A full opaque cube. */
    public boolean isFullCube() {
        return fullCube;
    }

    public boolean resistsExplosions() {
        return resistsExplosions;
    }

    @Override
    public String toString() {
        return id;
    }
}
