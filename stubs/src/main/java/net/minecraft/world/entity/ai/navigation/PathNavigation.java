// Stand-in for Minecraft's PathNavigation: no real pathfinding; a path is the straight line to the goal, refused when a solid block stands in it.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Path path;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** Null when the goal is beyond the mob's follow range or a solid block stands on the line to it. */
    public Path createPath(double x, double y, double z) {
        Vec3 from = mob.m_20182_().m_82520_(0.0D, 0.5D, 0.0D);
        Vec3 to = new Vec3(x, y + 0.5D, z);
        if (from.distanceTo(to) > mob.m_21133_(Attributes.f_22277_)) {
            return null;
        }
        if (mob.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob)).m_6662_() != HitResult.Type.MISS) {
            return null;
        }
        List<Vec3> nodes = new ArrayList<>();
        int steps = Math.max(1, (int) Math.ceil(from.distanceTo(to)));
        for (int i = 1; i <= steps; i++) {
            nodes.add(new Vec3(mob.m_20185_() + (x - mob.m_20185_()) * i / steps, y, mob.m_20189_() + (z - mob.m_20189_()) * i / steps));
        }
        return new Path(nodes);
    }

    /**
     * The accuracy argument is ignored in this stub, unlike Minecraft, where it sets how near the
     * entity the path may end.
     */
    public Path m_6570_(Entity entity, int accuracy) {
        return createPath(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }

    public boolean moveTo(Path path, double speedModifier) {
        this.path = path;
        this.speedModifier = speedModifier;
        return path != null;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        return moveTo(createPath(x, y, z), speedModifier);
    }

    public boolean m_5624_(Entity entity, double speedModifier) {
        return moveTo(m_6570_(entity, 1), speedModifier);
    }

    public boolean m_26571_() {
        return path == null || path.m_77392_();
    }

    public void m_26573_() {
        path = null;
    }

    /** Walks toward the next node at the mob's movement speed times the modifier. */
    public void tick() {
        if (m_26571_()) {
            return;
        }
        Vec3 node = path.nextNode();
        double dx = node.f_82479_ - mob.m_20185_();
        double dz = node.f_82481_ - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        double speed = mob.m_21133_(Attributes.f_22279_) * speedModifier;
        if (distance <= speed) {
            path.advance();
            speed = distance;
        }
        if (distance > 0.0D) {
            // Motion and facing are set directly here, unlike Minecraft, where navigation hands
            // each node to the mob's move control.
            mob.m_20334_(dx / distance * speed, mob.m_20184_().f_82480_, dz / distance * speed);
            mob.setYRot((float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F);
        }
    }
}
