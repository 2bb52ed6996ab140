// Stand-in for the game's API, written from the project's calls.
package com.mojang.blaze3d.vertex;

public record MeshData(VertexFormat format, int vertexCount) {}
