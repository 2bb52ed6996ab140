package io.github.privevan.jadm.client.field;

import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.privevan.jadm.engine.protocol.Loc;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Geometry, timing and effects for the summon shows. The shapes go into the glow buffer the show is given, which
 * culls back faces, so each is drawn from both sides.
 */
final class SignatureEffects {

    private static final Vec3 UP = new Vec3(0, 1, 0);
    /** Segments of a ring; every fourth is left out, so a turning ring shows it turns. */
    private static final int RING_SEGMENTS = 32;

    private SignatureEffects() {
    }

    /** The world point of a place's slot, {@code up} field units above the board; null without a slot. */
    static Vec3 zone(Loc loc, double up) {
        FieldLayout.Slot slot = FieldLayout.slot(loc);
        return slot == null ? null : ClientField.toWorld(slot.x(), slot.z(), up);
    }

    static void burst(ParticleOptions particle, Vec3 at, int count, double spread, double speed) {
        FieldRenderer.burst(particle, at, count, spread, speed);
    }

    static void sound(SoundEvent sound, Vec3 at, float pitch) {
        FieldRenderer.sound(sound, at, pitch);
    }

    /** How far into the animation a tick is, 0 to 1. */
    static float fraction(FieldAnimation a, int elapsed) {
        return elapsed / (float) a.duration();
    }

    /** True on the one tick that reaches {@code fraction} of the animation. */
    static boolean at(FieldAnimation a, int elapsed, float fraction) {
        return elapsed == (int) Math.ceil(fraction * a.duration());
    }

    /** The sign of a player's own end along the field's z. */
    static double side(int player) {
        return player == 0 ? -1 : 1;
    }

    /** Smoothstep, held at 0 below 0 and at 1 above 1. */
    static double smooth(double x) {
        double t = Mth.clamp(x, 0, 1);
        return t * t * (3 - 2 * t);
    }

    /** A colour with an alpha from 0 to 255, clamped. */
    static int glow(double alpha, int rgb) {
        return (int) Mth.clamp(alpha, 0, 255) << 24 | rgb & 0xFFFFFF;
    }

    static Vec3 lerp(Vec3 a, Vec3 b, double t) {
        return a.add(b.subtract(a).scale(t));
    }

    /** A beam from one point to another, a ribbon turned to face the camera. */
    static void tube(FieldRenderer.Draw draw, VertexConsumer vc, Vec3 from, Vec3 to, double radius, int argb) {
        Vec3 axis = to.subtract(from);
        Vec3 side = axis.cross(draw.cam().subtract(from));
        // Seen end on, any side will do.
        if (side.lengthSqr() < 1.0e-8) {
            side = axis.cross(UP);
        }
        if (side.lengthSqr() < 1.0e-8) {
            side = new Vec3(1, 0, 0);
        }
        side = side.normalize().scale(radius);
        quad(draw, vc, from.subtract(side), from.add(side), to.add(side), to.subtract(side), argb);
    }

    /** A flat band at {@code center}'s height, {@code width} wide inside {@code radius}, turned by {@code angle}. */
    static void ring(FieldRenderer.Draw draw, VertexConsumer vc, Vec3 center, double radius, double width,
                     double angle, int argb) {
        double inner = Math.max(0, radius - width);
        for (int i = 0; i < RING_SEGMENTS; i++) {
            if (i % 4 == 3) {
                continue;
            }
            double a0 = angle + i * Math.PI * 2 / RING_SEGMENTS;
            double a1 = angle + (i + 1) * Math.PI * 2 / RING_SEGMENTS;
            quad(draw, vc, center.add(Math.cos(a0) * inner, 0, Math.sin(a0) * inner),
                    center.add(Math.cos(a1) * inner, 0, Math.sin(a1) * inner),
                    center.add(Math.cos(a1) * radius, 0, Math.sin(a1) * radius),
                    center.add(Math.cos(a0) * radius, 0, Math.sin(a0) * radius), argb);
        }
    }

    /** A small diamond facing the camera. */
    static void star(FieldRenderer.Draw draw, VertexConsumer vc, Vec3 at, double size, int argb) {
        Vec3 n = draw.cam().subtract(at).normalize();
        Vec3 u = n.cross(UP);
        u = (u.lengthSqr() < 1.0e-8 ? new Vec3(1, 0, 0) : u.normalize()).scale(size);
        Vec3 v = u.cross(n).normalize().scale(size);
        quad(draw, vc, at.add(u), at.add(v), at.subtract(u), at.subtract(v), argb);
    }

    /** A filled quad, both faces; a repeated corner makes it a triangle. */
    static void quad(FieldRenderer.Draw draw, VertexConsumer vc, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int argb) {
        draw.colorQuad(vc, a, b, c, d, argb);
        draw.colorQuad(vc, d, c, b, a, argb);
    }
}
