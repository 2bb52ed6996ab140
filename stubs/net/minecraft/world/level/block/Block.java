// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public class Block {

    private final String name;
    private final BlockState defaultState = new BlockState(this, Map.of());

    Block(String name) { this.name = name; }

    public BlockState defaultBlockState() { return defaultState; }

    @Override
    public String toString() { return name; }
}
