/*
 * Draws additive light effects as overlays: three grayscale textures are generated once in code,
 * then used for single flashes, ray fans and a small particle system. A draw is bracketed by
 * begin, which sets the shader, the texture, additive blending and no depth writes, and end, which
 * draws the batch and restores that state; quad only adds vertices between the two. ensureTextures
 * must run before anything samples GLOW, RING or SQUARE, because those textures are registered
 * there. Particles are stepped by tick and drawn by render, which interpolates between the
 * previous and current tick positions.
 */
package io.github.privevan.jadm.client.collection;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;

/**
 * Кадры-вспышки ({@code show/*}) и лёгкая частичная система.
 *
 * <p>Эффекты рисуются сплошной ровной заливкой, а мягкие края вшиты в яркость
 * текстур: так всё сливается аддитивно — формы плывут как свет, а не
 * тонируются отдельными полигонами.
 */
final class ShowFx {
    static final ResourceLocation GLOW = ResourceLocation.fromNamespaceAndPath("jadm", "show/glow");
    static final ResourceLocation RING = ResourceLocation.fromNamespaceAndPath("jadm", "show/ring");
    static final ResourceLocation SQUARE = ResourceLocation.fromNamespaceAndPath("jadm", "show/square");
    /**
     * Set before the textures are built and never cleared here, so later calls return at once.
     */
    private static boolean made;

    private ShowFx() {
    }

    static void ensureTextures() {
        if (made) {
            return;
        }
        made = true;
        // Soft blob: brightness (1 - r)^2.2, zero beyond r = 1; at r = 0.5 it is about 0.218, so
        // 56 of 255.
        make(GLOW, 64, r -> Math.pow(Math.max(0, 1 - r), 2.2));
        // Thin Gaussian band peaking at r = 0.8 with width 0.09: 255 at r = 0.8, and about 94 at r
        // = 0.89.
        make(RING, 128, r -> Math.exp(-Math.pow((r - 0.8) / 0.09, 2)));
        // Solid white, so confetti shows its vertex colour unchanged.
        make(SQUARE, 4, r -> 1);
    }

    private static void make(ResourceLocation location, int size, Alpha alpha) {
        NativeImage image = new NativeImage(size, size, false);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Maps pixel centres to [-1, 1]; with size 4, x = 0 gives -0.75, so r is 1 at the
                // edge midpoints and above 1 toward the corners.
                double dx = (x + 0.5) / size * 2 - 1;
                double dy = (y + 0.5) / size * 2 - 1;
                int v = (int) Math.round(Mth.clamp(alpha.at(Math.sqrt(dx * dx + dy * dy)), 0, 1) * 255);
                // Shape is carried by the same value in R, G and B with alpha opaque, because the
                // ONE/ONE blend ignores alpha.
                image.setPixelRGBA(x, y, 0xFF000000 | (v << 16) | (v << 8) | v);
            }
        }
        DynamicTexture texture = new DynamicTexture(image);
        // Linear filtering without mipmaps keeps the small textures smooth when stretched over
        // large quads.
        texture.setFilter(true, false);
        Minecraft.getInstance().getTextureManager().register(location, texture);
    }

    // --- Кадры ----------------------------------------------------------

    static BufferBuilder begin(ResourceLocation texture) {
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.enableBlend();
        // ONE/ONE adds source to destination unweighted, so colours must arrive premultiplied,
        // which quad does; depth writes are off so the light never hides later draws.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        RenderSystem.depthMask(false);
        return Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
    }

    static void end(BufferBuilder buffer) {
        // build returns null when nothing was added, for example a particle pass where no particle
        // uses this texture; state is still restored below.
        MeshData mesh = buffer.build();
        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }
        // Must run after every begin, or depth writes stay off and the blend stays additive for
        // the rest of the frame.
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
    }

    /**
     * Ровный квад, натянутый на текстуру. Аддитивному смешиванию нужны
     * предумножённые цвета — делаем это здесь, и дальше цвет можно только
     * уменьшать через {@link #fade}.
     */
    static void quad(BufferBuilder b, Matrix4f m, float cx, float cy, float rx, float ry, float angle, int argb) {
        // Example: 0x80FF0000 gives a = 128, red = 255 * 128 / 255 = 128, so the vertex colour is
        // 0xFF800000; alpha is forced opaque because it is already folded in.
        int a = argb >>> 24;
        int color = 0xFF000000
                | (((argb >> 16 & 0xFF) * a / 255) << 16)
                | (((argb >> 8 & 0xFF) * a / 255) << 8)
                | ((argb & 0xFF) * a / 255);
        float cos = Mth.cos(angle);
        float sin = Mth.sin(angle);
        // Each row is x sign, y sign, u, v, going around the quad; rx and ry are half-extents.
        float[][] corners = {{-1, -1, 0, 0}, {-1, 1, 0, 1}, {1, 1, 1, 1}, {1, -1, 1, 0}};
        for (float[] c : corners) {
            float x = c[0] * rx;
            float y = c[1] * ry;
            // Rotates the corner offset by angle around (cx, cy); z is always 0.
            b.addVertex(m, cx + x * cos - y * sin, cy + x * sin + y * cos, 0).setUv(c[2], c[3]).setColor(color);
        }
    }

    /** Одиночный квад свечения отдельным проходом — для разовых вспышек. */
    static void glow(Matrix4f m, float cx, float cy, float rx, float ry, float angle, int argb) {
        // Opens and closes its own batch, so each call costs one draw.
        BufferBuilder b = begin(GLOW);
        quad(b, m, cx, cy, rx, ry, angle, argb);
        end(b);
    }

    /** Расходящиеся лучи: веер треугольников от центра, гаснущих к краю. */
    static void rays(Matrix4f m, float cx, float cy, float radius, int count, float spin, int argb) {
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.enableBlend();
        // Unlike begin, this weights by vertex alpha: rim keeps the RGB but has alpha 0, so each
        // triangle fades from the centre colour to nothing at its tip.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.depthMask(false);
        BufferBuilder b = Tesselator.getInstance().begin(VertexFormat.Mode.TRIANGLES,
                DefaultVertexFormat.POSITION_COLOR);
        int rim = argb & 0xFFFFFF;
        // Half of 45 % of each ray's slot; with count = 8 the slot is 45°, half is about 10.1°, so
        // rays are about 20° wide with gaps between them.
        float half = (float) Math.PI / count * 0.45f;
        for (int i = 0; i < count; i++) {
            float a = spin + i * Mth.TWO_PI / count;
            // Чередуем длину лучей: длинный, короткий.
            float r = radius * (i % 2 == 0 ? 1f : 0.7f);
            b.addVertex(m, cx, cy, 0).setColor(argb);
            b.addVertex(m, cx + Mth.cos(a - half) * r, cy + Mth.sin(a - half) * r, 0).setColor(rim);
            b.addVertex(m, cx + Mth.cos(a + half) * r, cy + Mth.sin(a + half) * r, 0).setColor(rim);
        }
        MeshData mesh = b.build();
        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
    }

    /**
     * Scales only the alpha byte and keeps RGB; because quad premultiplies, this dims the colour.
     * fade(-1, 0.5) gives alpha 128 on white (127.5 rounds up).
     */
    static int fade(int argb, float alpha) {
        int a = Math.round((argb >>> 24) * Mth.clamp(alpha, 0, 1));
        return (a << 24) | (argb & 0xFFFFFF);
    }

    /** Радужный переход: проходит по кругу цветов с заданным периодом. */
    static int rainbow(float time, float period, float offset) {
        // The double modulo keeps hue in [0, 1) for negative inputs: -0.25 % 1 is -0.25, plus 1 is
        // 0.75, and % 1 gives 0.75.
        return 0xFF000000 | Mth.hsvToRgb((((time / period + offset) % 1f) + 1f) % 1f, 0.75f, 1f);
    }

    /**
     * Maps distance from the texture centre, 1 at the edge midpoints, to a brightness that make
     * clamps to [0, 1].
     */
    private interface Alpha {
        double at(double distance);
    }

    // --- Частицы --------------------------------------------------------

    enum Kind {
        /**
         * Chooses which texture pass draws a particle and how render shapes it.
         */
        SPARK, STAR, RING, CONFETTI
    }

    /** Одна частица. */
    static final class Particle {
        Kind kind;
        float x;
        float y;
        float vx;
        float vy;
        float lastX;
        float lastY;
        float gravity;
        float drag = 0.92f;
        float size;
        float grow;
        float angle;
        float spin;
        int color;
        int age;
        int life;
    }

    /**
     * Лёгкая частичная система: тики двигают список, кадр рисуется
     * по проходу на каждую из трёх текстур.
     */
    static final class Particles {
        private final List<Particle> list = new ArrayList<>();
        final RandomSource random = RandomSource.create();

        Particle add(Kind kind, float x, float y, float vx, float vy, float size, int color, int life) {
            Particle p = new Particle();
            p.kind = kind;
            p.lastX = p.x = x;
            p.lastY = p.y = y;
            p.vx = vx;
            p.vy = vy;
            p.size = size;
            p.color = color;
            p.life = life;
            // A random start angle so stars and confetti are not all aligned.
            p.angle = random.nextFloat() * Mth.TWO_PI;
            list.add(p);
            return p;
        }

        /**
         * Speed is 30 to 100 % of speed, one in three particles is a STAR, size is 2 to 5 and life
         * is 14 to 29 ticks; colors must not be empty, since nextInt(0) throws.
         */
        void burst(float x, float y, int count, float speed, int[] colors) {
            for (int i = 0; i < count; i++) {
                float a = random.nextFloat() * Mth.TWO_PI;
                float v = speed * (0.3f + random.nextFloat() * 0.7f);
                Kind kind = random.nextInt(3) == 0 ? Kind.STAR : Kind.SPARK;
                Particle p = add(kind, x, y, Mth.cos(a) * v, Mth.sin(a) * v,
                        2 + random.nextFloat() * 3, colors[random.nextInt(colors.length)], 14 + random.nextInt(16));
                p.gravity = 0.08f;
            }
        }

        /**
         * Spawns within ±spread of x, with vx in ±4, vy from -2 to -9 and life 40 to 69 ticks; the
         * stronger gravity then pulls vy back up.
         */
        void confetti(float x, float y, int count, float spread, int[] colors) {
            for (int i = 0; i < count; i++) {
                Particle p = add(Kind.CONFETTI, x + (random.nextFloat() * 2 - 1) * spread, y,
                        (random.nextFloat() * 2 - 1) * 4, -2 - random.nextFloat() * 7,
                        2 + random.nextFloat() * 1.5f, colors[random.nextInt(colors.length)], 40 + random.nextInt(30));
                p.gravity = 0.25f;
                p.drag = 0.95f;
                p.spin = (random.nextFloat() * 2 - 1) * 0.5f;
            }
        }

        void ring(float x, float y, float size, float grow, int color, int life) {
            Particle p = add(Kind.RING, x, y, 0, 0, size, color, life);
            p.grow = grow;
            // With zero velocity only size changes, by grow each tick.
            p.drag = 1;
        }

        void tick() {
            Iterator<Particle> it = list.iterator();
            while (it.hasNext()) {
                Particle p = it.next();
                // The old position is saved before moving, so render can interpolate across the
                // tick.
                p.lastX = p.x;
                p.lastY = p.y;
                p.x += p.vx;
                p.y += p.vy;
                p.vx *= p.drag;
                // Velocity moves the particle before drag and gravity change it: from vy = 0 with
                // gravity 0.25, y stays put on the first tick and moves 0.25 on the second.
                p.vy = p.vy * p.drag + p.gravity;
                p.size += p.grow;
                p.angle += p.spin;
                // Removes the particle on the tick where age reaches life, so life 14 gives 14
                // ticks; a life of 0 or less is gone after one tick.
                if (++p.age >= p.life) {
                    it.remove();
                }
            }
        }

        void clear() {
            list.clear();
        }

        void render(Matrix4f m, float partialTick) {
            if (list.isEmpty()) {
                return;
            }
            // По проходу на текстуру, а не смена на каждую частицу.
            for (ResourceLocation texture : List.of(GLOW, RING, SQUARE)) {
                BufferBuilder b = begin(texture);
                for (Particle p : list) {
                    float x = Mth.lerp(partialTick, p.lastX, p.x);
                    float y = Mth.lerp(partialTick, p.lastY, p.y);
                    // Runs from 0 at spawn toward 1 at removal, smoothed between ticks.
                    float life = (p.age + partialTick) / p.life;
                    switch (p.kind) {
                        case SPARK -> {
                            if (texture == GLOW) {
                                // The size shrinks linearly; the coloured halo fades as 1 - life²,
                                // staying bright longer than the white core, which fades linearly.
                                float s = p.size * (1 - life);
                                quad(b, m, x, y, s * 2, s * 2, 0, fade(p.color, 1 - life * life));
                                quad(b, m, x, y, s * 0.7f, s * 0.7f, 0, fade(-1, 1 - life));
                            }
                        }
                        case STAR -> {
                            if (texture == GLOW) {
                                // Разворачивается и пропадает: два луча крест-накрест, поверх ядро.
                                float s = p.size * 2.5f * Mth.sin((float) Math.PI * Math.min(1, life * 1.4f));
                                int c = fade(p.color, 1 - life);
                                quad(b, m, x, y, s * 2, s * 0.25f, p.angle, c);
                                quad(b, m, x, y, s * 2, s * 0.25f, p.angle + Mth.HALF_PI, c);
                                quad(b, m, x, y, s * 0.5f, s * 0.5f, 0, fade(-1, 1 - life));
                            }
                        }
                        case RING -> {
                            if (texture == RING) {
                                // Alpha falls quadratically while the size keeps growing.
                                quad(b, m, x, y, p.size, p.size, 0, fade(p.color, (1 - life) * (1 - life)));
                            }
                        }
                        case CONFETTI -> {
                            if (texture == SQUARE) {
                                // Вращаясь, конфетти «складывается» по ширине — ложная объёмность.
                                float w = p.size * (0.3f + 0.7f * Math.abs(Mth.cos(p.angle * 2)));
                                quad(b, m, x, y, w, p.size * 0.6f, p.angle,
                                        fade(p.color, Math.min(1, (1 - life) * 3)));
                            }
                        }
                    }
                }
                end(b);
            }
        }
    }
}
