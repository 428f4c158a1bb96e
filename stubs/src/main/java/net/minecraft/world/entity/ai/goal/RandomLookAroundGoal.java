// Stand-in for Minecraft's RandomLookAroundGoal: now and then turns to a random direction.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private float turn;
    private int lookTime;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return mob.m_9236_().f_46441_.m_188501_() < 0.02F;
    }

    @Override
    public boolean m_8045_() {
        return lookTime >= 0;
    }

    @Override
    public void m_8056_() {
        turn = (mob.m_9236_().f_46441_.m_188501_() - 0.5F) * 18.0F;
        lookTime = 20 + mob.m_9236_().f_46441_.m_188503_(20);
    }

    @Override
    public void m_8037_() {
        lookTime--;
        // Spins the body by a fixed step each tick; Minecraft's goal looks toward one random point
        // instead.
        mob.setYRot(mob.m_146908_() + turn);
    }
}
