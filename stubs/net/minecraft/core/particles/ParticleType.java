// Stand-in for the game's API, written from the project's calls.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {

    private final String name;

    ParticleType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
