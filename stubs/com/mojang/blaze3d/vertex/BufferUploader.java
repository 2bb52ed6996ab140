// Stand-in for the game's API, written from the project's calls.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BufferUploader {

    /** Stand-in record: the vertices drawn, by the texture bound (the format when untextured). */
    public static final Map<String, Integer> VERTICES = new LinkedHashMap<>();

    private BufferUploader() {}

    public static void drawWithShader(MeshData mesh) {
        var key = mesh.format().textured() ? String.valueOf(RenderSystem.shaderTexture(0)) : mesh.format().toString();
        VERTICES.merge(key, mesh.vertexCount(), Integer::sum);
    }
}
