// Stand-in for the game's API, written from the project's calls.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {

    SimpleParticleType(String name) { super(name); }
}
