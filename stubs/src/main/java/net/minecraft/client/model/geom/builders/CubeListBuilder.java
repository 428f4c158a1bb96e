// Stand-in for Minecraft's CubeListBuilder: collects the boxes of one model part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public final class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int u;
    private int v;

    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    public CubeListBuilder m_171514_(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    /**
     * Builds the grown box at once; Minecraft stores a definition and builds the cube at bake
     * time.
     */
    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth, CubeDeformation grow) {
        cubes.add(new ModelPart.Cube(u, v,
            x - grow.growX, y - grow.growY, z - grow.growZ,
            x + width + grow.growX, y + height + grow.growY, z + depth + grow.growZ));
        return this;
    }

    List<ModelPart.Cube> cubes() {
        return cubes;
    }
}
