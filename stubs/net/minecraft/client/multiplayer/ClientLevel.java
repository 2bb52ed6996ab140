// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {

    /** Stand-in record: the explosions of each firework launched, in order. */
    public final List<List<FireworkExplosion>> fireworks = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();

    public void addEntity(Entity entity) { entities.add(entity); }

    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    public <E extends Entity> List<E> getEntitiesOfClass(Class<E> type, AABB box) {
        return entities.stream().filter(e -> type.isInstance(e) && box.contains(e.position())).map(type::cast)
                .toList();
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        sounds.add(sound);
    }

    public void createFireworks(double x, double y, double z, double dx, double dy, double dz,
                                List<FireworkExplosion> explosions) {
        fireworks.add(explosions);
    }
}
