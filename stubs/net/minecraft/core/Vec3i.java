// Stand-in for the game's API, written from the project's calls.
package net.minecraft.core;

public class Vec3i {

    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    @Override
    public boolean equals(Object o) { return o instanceof Vec3i v && x == v.x && y == v.y && z == v.z; }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    /**
     * Gives [x, y, z]; the game's names the class and each axis.
     */
    @Override
    public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
