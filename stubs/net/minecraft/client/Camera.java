// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {

    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;

    public Vec3 getPosition() { return position; }

    /** Protected in the game, where a mod reaches it through an access transformer. */
    public void setPosition(Vec3 position) { this.position = position; }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
