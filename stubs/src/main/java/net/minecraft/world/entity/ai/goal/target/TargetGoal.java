// Stand-in for Minecraft's TargetGoal: keeps a mob's target while it lives and stays within follow range.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        double range = mob.m_21133_(Attributes.f_22277_);
        // mustSee is never checked here; Minecraft's goal drops a target that stays unseen for too
        // long.
        return mob.m_20280_(target) <= range * range;
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
    }
}
