// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {

    public final RandomSource random = RandomSource.create();
    /** Stand-in records: the sounds played and the particles added, in order. */
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final List<ParticleOptions> particles = new ArrayList<>();
    /** The one level is the server's, which the client also draws, so the game's rules run on it. */
    public final boolean isClientSide = false;
    protected long gameTime;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};

    public long getGameTime() { return gameTime; }

    public RandomSource getRandom() { return random; }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(particle);
    }

    public HolderLookup.Provider registryAccess() { return registries; }

    /** Where nothing was set, there is air. */
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Another block gets a new block entity, if it has one; another state of the same block keeps it. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        var old = blocks.put(pos, state);
        var entity = blockEntities.get(pos);
        if (entity != null && old != null && old.getBlock() == state.getBlock()) {
            entity.setBlockState(state);
            return true;
        }
        blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock block) {
            var made = block.newBlockEntity(pos, state);
            made.setLevel(this);
            blockEntities.put(pos, made);
        }
        return true;
    }

    /**
     * The client shares this level, so a block entity's update packet is read back into the block entity itself,
     * as a client reads it into its own copy.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        var entity = getBlockEntity(pos);
        if (entity != null && entity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            entity.loadWithComponents(packet.getTag(), registries);
        }
    }
}
