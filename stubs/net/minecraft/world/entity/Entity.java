// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity {

    private final Level level;
    /**
     * Fixed at the origin here, unlike the game's moving entities.
     */
    private final Vec3 position = Vec3.ZERO;
    private float yRot;
    private boolean shiftKeyDown;
    private final Map<AttachmentType<?>, Object> data = new HashMap<>();

    protected Entity(Level level) { this.level = level; }

    public Level level() { return level; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    /** The way the entity looks, on the horizontal. */
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public Vec3 position() { return position; }

    /**
     * Only records the sound on the level; volume and pitch are ignored.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) { level.sounds.add(sound); }

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return (T) data.computeIfAbsent(type.get(), AttachmentType::defaultValue);
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(Supplier<AttachmentType<T>> type, T value) { return (T) data.put(type.get(), value); }
}
