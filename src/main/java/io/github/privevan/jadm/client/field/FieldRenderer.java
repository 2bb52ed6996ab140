package io.github.privevan.jadm.client.field;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.client.CardArt;
import io.github.privevan.jadm.client.ClientDuel;
import io.github.privevan.jadm.engine.data.CardPool;
import io.github.privevan.jadm.engine.duel.Board;
import io.github.privevan.jadm.engine.duel.FieldEvent;
import io.github.privevan.jadm.engine.protocol.CardState;
import io.github.privevan.jadm.engine.protocol.Loc;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the active field each frame: the field spell's arena, the board's cards, the finale's glass and flights,
 * and the summon shows. Monsters with a model or a hologram stand on their zones as their artwork, facing the
 * camera; every other card lies on its slot.
 */
public final class FieldRenderer {

    /** The tallest a model stands, in field units. */
    private static final double MODEL_HEIGHT = 3.2;

    /**
     * One frame's drawing: the buffers, the camera's position (vertices are written relative to it) and the
     * camera's turn.
     */
    record Draw(MultiBufferSource.BufferSource buffers, Vec3 cam, PoseStack.Pose pose) {

        /** A quad of one colour, one face, corners in the world; for the glow buffer. */
        void colorQuad(VertexConsumer vc, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int argb) {
            for (Vec3 p : new Vec3[] {a, b, c, d}) {
                vc.addVertex(pose, (float) (p.x - cam.x), (float) (p.y - cam.y), (float) (p.z - cam.z)).setColor(argb);
            }
        }

        /**
         * A textured quad around {@code center} with half extents {@code u} (rightward) and {@code v} (up the
         * picture), tinted, at full light; from both sides when asked.
         */
        void texQuad(ResourceLocation texture, Vec3 center, Vec3 u, Vec3 v, int argb, boolean bothFaces) {
            VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucent(texture));
            Vec3[] corners = {center.subtract(u).subtract(v), center.add(u).subtract(v), center.add(u).add(v),
                    center.subtract(u).add(v)};
            float[][] uvs = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};
            Vec3 normal = u.cross(v).normalize();
            for (int i = 0; i < 4; i++) {
                vertex(vc, corners[i], uvs[i], normal, argb);
            }
            for (int i = 3; bothFaces && i >= 0; i--) {
                vertex(vc, corners[i], uvs[i], normal.scale(-1), argb);
            }
        }

        private void vertex(VertexConsumer vc, Vec3 p, float[] uv, Vec3 n, int argb) {
            vc.addVertex(pose, (float) (p.x - cam.x), (float) (p.y - cam.y), (float) (p.z - cam.z)).setColor(argb)
                    .setUv(uv[0], uv[1]).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT)
                    .setNormal(pose, (float) n.x, (float) n.y, (float) n.z);
        }
    }

    private FieldRenderer() {
    }

    /** The level render's last stage: the field, if one is active. */
    public static void render(PoseStack poseStack) {
        if (!ClientField.active()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        float partial = mc.getTimer().getGameTimeDeltaPartialTick(false);
        long now = ClientField.tick();
        var draw = new Draw(mc.renderBuffers().bufferSource(), mc.gameRenderer.getMainCamera().getPosition(),
                poseStack.last());
        // The arena is the ground: it goes first and flushes what was queued before it.
        FieldSpellArena.render(draw, now, partial);
        cards(draw, now, partial);
        Finale.draw(draw, now, partial);
        VertexConsumer glow = draw.buffers().getBuffer(RenderType.lightning());
        for (FieldAnimation anim : ClientField.animations()) {
            if (anim.event().kind() == FieldEvent.Kind.SUMMON) {
                SummonShow.draw(draw, glow, anim, now, partial);
            }
        }
        draw.buffers().endBatch();
    }

    /** The board's cards, faded in as the field unfolds, and the leaving monsters the finale leaves to us. */
    private static void cards(Draw draw, long now, float partial) {
        Board board = ClientDuel.view().board();
        float growth = ClientField.growth(partial);
        for (int player = 0; player < 2; player++) {
            Board.Side side = board.side(player);
            zone(draw, player, 0x04, side.monsters(), growth, now, partial);
            zone(draw, player, 0x08, side.spells(), growth, now, partial);
            // A pile shows its top card, the deck and the Extra Deck their backs.
            pile(draw, new Loc(player, 0x10, 0, 1), side.graveyard(), growth, now, partial);
            pile(draw, new Loc(player, 0x20, 0, 1), side.banished(), growth, now, partial);
            pile(draw, new Loc(player, 0x40, 0, 0xA), side.extra(), growth, now, partial);
            if (side.deckCount() > 0) {
                card(draw, new Loc(player, 0x01, 0, 0xA), 0, growth, now, partial);
            }
        }
        for (FieldAnimation anim : ClientField.animations()) {
            FieldEvent e = anim.event();
            if (e.kind() != FieldEvent.Kind.LEAVE || !stands(e.from(), e.code())) {
                continue;
            }
            // A standing monster stays until its leave starts, or trembles until it shatters.
            if (!anim.started(now)) {
                pane(draw, e.from(), e.code(), Vec3.ZERO, -1);
            } else if (Finale.breaks(e) && !Finale.shattered(anim, now)) {
                pane(draw, e.from(), e.code(), Finale.tremble(anim, now), -1);
            }
        }
    }

    private static void zone(Draw draw, int player, int location, List<CardState> row, float growth, long now,
                             float partial) {
        for (int sequence = 0; sequence < row.size(); sequence++) {
            CardState card = row.get(sequence);
            if (card != null) {
                card(draw, new Loc(player, location, sequence, card.position()), card.code(), growth, now, partial);
            }
        }
    }

    private static void pile(Draw draw, Loc loc, List<CardState> cards, float growth, long now, float partial) {
        if (!cards.isEmpty()) {
            card(draw, loc, loc.isFaceUp() ? cards.get(cards.size() - 1).code() : 0, growth, now, partial);
        }
    }

    /** A card of the board: hidden while the card that leaves its slot is still there, faded in by its summon. */
    private static void card(Draw draw, Loc loc, int code, float alpha, long now, float partial) {
        FieldLayout.Slot slot = FieldLayout.slot(loc);
        if (slot == null) {
            return;
        }
        for (FieldAnimation anim : ClientField.animations()) {
            FieldEvent e = anim.event();
            if (!slot.equals(FieldLayout.slot(e.from()))) {
                continue;
            }
            if (e.kind() == FieldEvent.Kind.LEAVE && !anim.started(now)) {
                return;
            }
            if (e.kind() == FieldEvent.Kind.SUMMON) {
                alpha *= SummonShow.appearance(anim, now, partial);
            }
        }
        if (alpha > 0) {
            pane(draw, loc, code, Vec3.ZERO, (int) (alpha * 255) << 24 | 0xFFFFFF);
        }
    }

    /** Whether a card stands on its zone: a face-up monster with a model or a hologram. */
    private static boolean stands(Loc loc, int code) {
        return (loc.location() & 0x04) != 0 && loc.isFaceUp() && code != 0
                && (JadmData.model(code) != null || CardArt.hologram(code) != null);
    }

    /** A card on its slot, moved by {@code offset}: standing and facing the camera, or lying for its owner. */
    private static void pane(Draw draw, Loc loc, int code, Vec3 offset, int argb) {
        FieldLayout.Slot s = FieldLayout.slot(loc);
        if (s == null) {
            return;
        }
        double k = ClientField.size();
        if (stands(loc, code)) {
            CardPool.Model model = JadmData.model(code);
            double width = model == null ? 1.5 : model.width() * modelScale(model);
            double height = model == null ? 1.5 : model.height() * modelScale(model);
            Vec3 center = ClientField.toWorld(s.x(), s.z(), 0.2 + height / 2).add(offset);
            Vec3 look = new Vec3(center.x - draw.cam().x, 0, center.z - draw.cam().z);
            if (look.lengthSqr() < 1.0e-4) {
                look = ClientField.direction();
            }
            Vec3 u = look.normalize().cross(new Vec3(0, 1, 0)).normalize().scale(width / 2 * k);
            draw.texQuad(CardArt.location(code, true), center, u, new Vec3(0, height / 2 * k, 0), argb, true);
            return;
        }
        // A card's top points away from its owner.
        double mirror = loc.controller() == 0 ? 1 : -1;
        var texture = loc.isFaceUp() && code != 0 ? CardArt.location(code, false)
                : ClientField.sleeve(loc.controller(), loc.sequence());
        draw.texQuad(texture, ClientField.toWorld(s.x(), s.z(), 0.02).add(offset),
                ClientField.right().scale(mirror * 1.4 / 2), ClientField.forward().scale(mirror * 2.04 / 2), argb,
                false);
    }

    /** Field units per model pixel: sixteen pixels to a unit, less for a model that would stand too tall. */
    static double modelScale(CardPool.Model model) {
        return Math.min(1.0 / 16, MODEL_HEIGHT / Math.max(model.width(), model.height()));
    }

    /** A sound on the field, at full volume. */
    static void sound(SoundEvent sound, Vec3 at, float pitch) {
        var level = Minecraft.getInstance().level;
        if (level != null) {
            level.playLocalSound(at.x, at.y, at.z, sound, SoundSource.PLAYERS, 1.0F, pitch, false);
        }
    }

    /** Particles scattered up to {@code spread} blocks from a point, flying off at up to {@code speed}. */
    static void burst(ParticleOptions particle, Vec3 at, int count, double spread, double speed) {
        var level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        var random = level.getRandom();
        for (int i = 0; i < count; i++) {
            level.addParticle(particle, at.x + (random.nextDouble() * 2 - 1) * spread,
                    at.y + (random.nextDouble() * 2 - 1) * spread, at.z + (random.nextDouble() * 2 - 1) * spread,
                    (random.nextDouble() * 2 - 1) * speed, (random.nextDouble() * 2 - 1) * speed,
                    (random.nextDouble() * 2 - 1) * speed);
        }
    }
}
