// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.level.block;

public final class Blocks {

    /** What a place without a block holds. */
    public static final Block AIR = new Block("air");
    public static final Block SHORT_GRASS = new Block("short_grass");
    public static final Block RED_SAND = new Block("red_sand");
    public static final Block OAK_LEAVES = new Block("oak_leaves");
    public static final Block SAND = new Block("sand");

    private Blocks() {}
}
