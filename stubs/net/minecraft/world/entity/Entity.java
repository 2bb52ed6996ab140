// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {

    private final Level level;
    private final Vec3 position = Vec3.ZERO;

    protected Entity(Level level) { this.level = level; }

    public Vec3 position() { return position; }

    public void playSound(SoundEvent sound, float volume, float pitch) { level.sounds.add(sound); }
}
