// Stand-in for the game's API, written from the project's calls.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {

    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color", true);
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color", false);

    private DefaultVertexFormat() {}
}
