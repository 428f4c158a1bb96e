// Stand-in for Minecraft's ModelPart: a baked model tree; nothing is drawn.
package net.minecraft.client.model.geom;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    public final List<Cube> cubes;
    public final Map<String, ModelPart> children;
    /**
     * An immutable pose stands in for Minecraft's mutable position and rotation fields, so parts
     * cannot be moved after baking.
     */
    public final PartPose pose;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children, PartPose pose) {
        this.cubes = List.copyOf(cubes);
        this.children = Collections.unmodifiableMap(new LinkedHashMap<>(children));
        this.pose = pose;
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** A box with its texture offset; the corners include any deformation. */
    public static final class Cube {
        public final int u;
        public final int v;
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;

        public Cube(int u, int v, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
            this.u = u;
            this.v = v;
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
        }
    }
}
