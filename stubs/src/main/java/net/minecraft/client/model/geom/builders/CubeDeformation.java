// Stand-in for Minecraft's CubeDeformation: how far a box grows on each axis.
package net.minecraft.client.model.geom.builders;

public final class CubeDeformation {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);

    public final float growX;
    public final float growY;
    public final float growZ;

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }

    public CubeDeformation extend(float grow) {
        return new CubeDeformation(growX + grow, growY + grow, growZ + grow);
    }
}
