// Stand-in for Minecraft's LookControl: turns a mob toward what it was told to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private Entity lookAt;
    private float maxYRotChange;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * Ignores the vertical limit and never sets pitch; Minecraft's look control turns the head's
     * yaw and pitch, not the body.
     */
    public void m_24960_(Entity entity, float maxYRotChange, float maxXRotChange) {
        this.lookAt = entity;
        this.maxYRotChange = maxYRotChange;
    }

    public void tick() {
        if (lookAt == null) {
            return;
        }
        double dx = lookAt.m_20185_() - mob.m_20185_();
        double dz = lookAt.m_20189_() - mob.m_20189_();
        float wanted = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
        float change = ((wanted - mob.m_146908_()) % 360.0F + 540.0F) % 360.0F - 180.0F;
        mob.setYRot(mob.m_146908_() + Math.max(-maxYRotChange, Math.min(maxYRotChange, change)));
        lookAt = null;
    }
}
