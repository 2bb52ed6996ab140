package io.github.privevan.jadm.client.collection;

import com.mojang.blaze3d.vertex.BufferUploader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.joml.Matrix4f;

/**
 * Plays ShowFx on the game's stand-in: makes its textures, flashes a glow and rays, then spawns a burst, confetti
 * and a ring and ticks and draws them, printing what was drawn.
 */
public final class ShowFxExample {

    private static final int[] GOLD = {0xFFFFD040, 0xFFFFFFFF};
    private static final int[] PARTY = {0xFFFF5050, 0xFF50C0FF, 0xFFFFE040, 0xFF70E070};

    private ShowFxExample() {
    }

    public static void main(String[] args) {
        ShowFx.ensureTextures();
        var textures = Minecraft.getInstance().getTextureManager();
        for (var location : List.of(ShowFx.GLOW, ShowFx.RING, ShowFx.SQUARE)) {
            var image = ((DynamicTexture) textures.getTexture(location)).getPixels();
            int size = image.getWidth();
            // The middle of the top tenth is about 0.8 from the centre, where the ring peaks.
            System.out.printf("texture %s: %dx%d, brightness %d at the centre, %d at radius 0.8%n", location,
                    size, size, image.getPixelRGBA(size / 2, size / 2) & 0xFF,
                    image.getPixelRGBA(size / 2, size / 10) & 0xFF);
        }

        Matrix4f m = new GuiGraphics().pose().last().pose();
        ShowFx.glow(m, 160, 90, 48, 48, 0, ShowFx.fade(GOLD[0], 0.8F));
        drawn("glow flash");
        ShowFx.rays(m, 160, 90, 90, 12, 0.3F, ShowFx.rainbow(5, 40, 0));
        drawn("12 rays");

        var particles = new ShowFx.Particles();
        particles.burst(160, 90, 40, 6, GOLD);
        particles.confetti(160, 10, 30, 120, PARTY);
        particles.ring(160, 90, 8, 3, 0xFF80E0FF, 25);
        for (int tick = 0; tick <= 60; tick += 20) {
            particles.render(m, 0.5F);
            // A ring or a confetti piece is one quad of its pass; a spark or a star two or three of the glow pass.
            var vertices = drawn("after " + tick + " ticks");
            System.out.printf("  alive: %d rings, %d confetti, sparks and stars in %d glow quads%n",
                    vertices.getOrDefault(ShowFx.RING.toString(), 0) / 4,
                    vertices.getOrDefault(ShowFx.SQUARE.toString(), 0) / 4,
                    vertices.getOrDefault(ShowFx.GLOW.toString(), 0) / 4);
            for (int i = 0; i < 20; i++) {
                particles.tick();
            }
        }
        particles.clear();
    }

    /** Prints and clears the vertices drawn since the last call, per texture pass. */
    private static Map<String, Integer> drawn(String when) {
        var vertices = new LinkedHashMap<>(BufferUploader.VERTICES);
        BufferUploader.VERTICES.clear();
        System.out.println(when + ": vertices " + vertices);
        return vertices;
    }
}
