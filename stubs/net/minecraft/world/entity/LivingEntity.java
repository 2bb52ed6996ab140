// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {

    public int hurtTime;

    protected LivingEntity(Level level) { super(level); }

    public void animateHurt(float yaw) { hurtTime = 10; }
}
