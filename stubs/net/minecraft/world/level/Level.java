// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;

public abstract class Level {

    public final RandomSource random = RandomSource.create();
    /** Stand-in records: the sounds played and the particles added, in order. */
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final List<ParticleOptions> particles = new ArrayList<>();
    protected long gameTime;

    public long getGameTime() { return gameTime; }

    public RandomSource getRandom() { return random; }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(particle);
    }
}
