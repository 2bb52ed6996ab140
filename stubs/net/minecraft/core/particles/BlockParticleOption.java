// Stand-in for the game's API, written from the project's calls.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state)
        implements ParticleOptions {
}
