// Stand-in for the game's API, written from the project's calls.
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name, boolean textured) {

    public enum Mode { QUADS, TRIANGLES }

    @Override
    public String toString() { return name; }
}
