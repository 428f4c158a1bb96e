// Stand-in for Minecraft's Path: a straight line of nodes from a mob to its goal, walked in order.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<Vec3> nodes;
    private int next;

    public Path(List<Vec3> nodes) {
        this.nodes = nodes;
    }

    public boolean m_77392_() {
        return next >= nodes.size();
    }

    /** Whether the path ends at its goal; a straight-line path is only made when it does. */
    public boolean m_77403_() {
        return true;
    }

    public Vec3 nextNode() {
        return nodes.get(next);
    }

    public void advance() {
        next++;
    }

    public Vec3 target() {
        return nodes.get(nodes.size() - 1);
    }
}
