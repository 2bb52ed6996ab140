/*
 * Checks that show particles draw on the textures ShowFx registers and stop once their lives run
 * out, counting each texture's vertices in BufferUploader.VERTICES after a render.
 */
package io.github.privevan.jadm.client.collection;

import com.mojang.blaze3d.vertex.BufferUploader;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import java.util.List;

import net.minecraft.client.Minecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ShowFxTest {

    @Test
    void particlesDrawOnTheirTexturesPassUntilTheirLifeRunsOut() {
        ShowFx.ensureTextures();
        for (var texture : List.of(ShowFx.GLOW, ShowFx.RING, ShowFx.SQUARE)) {
            assertNotNull(Minecraft.getInstance().getTextureManager().getTexture(texture));
        }
        var particles = new ShowFx.Particles();
        // The ring's last argument, 5, matches the five ticks after which it no longer draws;
        // until then it is a single quad.
        particles.ring(0, 0, 8, 3, 0xFF80E0FF, 5);
        // Sparks and stars live at least 14 ticks, two or three glow quads each.
        particles.burst(0, 0, 10, 6, new int[]{-1});
        var m = new Matrix4f();
        BufferUploader.VERTICES.clear();
        particles.render(m, 0);
        assertEquals(4, BufferUploader.VERTICES.get(ShowFx.RING.toString()));
        // Ten sparks with at least two glow quads of four vertices each give at least 10 × 8 = 80
        // vertices.
        assertTrue(BufferUploader.VERTICES.get(ShowFx.GLOW.toString()) >= 10 * 8);

        for (int i = 0; i < 5; i++) {
            particles.tick();
        }
        BufferUploader.VERTICES.clear();
        particles.render(m, 0);
        // After five ticks the ring is gone, while the sparks, which live at least 14 ticks, still
        // glow.
        assertFalse(BufferUploader.VERTICES.getOrDefault(ShowFx.RING.toString(), 0) > 0);
        assertTrue(BufferUploader.VERTICES.get(ShowFx.GLOW.toString()) >= 10 * 8);
    }
}
