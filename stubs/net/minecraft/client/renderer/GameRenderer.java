// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {

    /**
     * Shaders here hold nothing; the game's load from resources.
     */
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance();
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance();

    private final Camera camera = new Camera();

    public Camera getMainCamera() { return camera; }

    public static ShaderInstance getPositionTexColorShader() { return POSITION_TEX_COLOR; }

    public static ShaderInstance getPositionColorShader() { return POSITION_COLOR; }
}
