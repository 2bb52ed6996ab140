// Stand-in for the game's API, written from the project's calls.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {

    private final VertexFormat format;
    private int vertices;

    public BufferBuilder(VertexFormat format) { this.format = format; }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices++;
        return this;
    }

    public MeshData build() { return vertices == 0 ? null : new MeshData(format, vertices); }
}
