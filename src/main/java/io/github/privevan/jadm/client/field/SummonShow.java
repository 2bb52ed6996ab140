/*
 * Plays the 3D summon shows for the signature summon styles, plus the burst when a card leaves the
 * field as material for one of them. The work is split into three entry points driven by the field
 * animation loop: start runs once when an animation begins, tick adds per-tick particles and
 * one-shot sounds, and draw renders geometry every frame from the animation's progress. Material
 * LEAVE events are recorded in the shared recent list. A later show of the same player and style
 * moves the matching records into pulled, keyed by its animation, so the renderer can fly them in;
 * with no records, two points beside the owner's hand stand in. A joined pendulum summon takes a
 * running pendulum show's start tick from joins, and style then decides whether it plays only
 * reveal accents or a full show; reset empties both shared collections.
 */
package io.github.privevan.jadm.client.field;

import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.client.ClientDuel;
import io.github.privevan.jadm.client.JadmClientConfig;
import io.github.privevan.jadm.engine.data.CardInfo;
import io.github.privevan.jadm.engine.duel.Board;
import io.github.privevan.jadm.engine.duel.FieldEvent;
import io.github.privevan.jadm.engine.duel.SummonStyle;
import io.github.privevan.jadm.engine.protocol.Loc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Signature 3D shows for fusion, synchro, xyz, ritual, link and pendulum summons, plus the small
 * burst when a card leaves the field as material for one of them.
 */
final class SummonShow {
    /**
     * Fraction of progress at which every show reveals the card: appearance begins fading it in
     * here, tick fires the reveal sounds and bursts, and the shockwave starts. The swing end,
     * beams and flashes are timed as offsets from it. It is package-visible, unlike the other
     * constants.
     */
    static final float REVEAL = 0.55F;
    /**
     * Show lengths in ticks, as returned by duration depending on the long-shows client setting.
     */
    private static final int LONG_TICKS = 50;
    private static final int SHORT_TICKS = 30;
    /**
     * Age limit in client ticks for a recorded material. Stale records are dropped whenever a
     * material is recorded or a show starts, so a summon only pulls materials that left within the
     * last 400 ticks.
     */
    private static final int MATERIAL_TICKS = 400;

    /**
     * Plain 0xRRGGBB colors with no alpha byte; SignatureEffects.glow pairs each with an alpha
     * before drawing, and blend mixes two of them.
     */
    private static final int FUSION_MAGENTA = 0xFF40C8;
    private static final int FUSION_CYAN = 0x40D0FF;
    private static final int FUSION_GOLD = 0xFFB020;
    private static final int SYNCHRO_GREEN = 0x50FF70;
    private static final int XYZ_BLUE = 0x3050FF;
    private static final int XYZ_VIOLET = 0xA040FF;
    private static final int RITUAL_RED = 0xFF4818;
    private static final int RITUAL_GOLD = 0xFFC040;
    private static final int LINK_CYAN = 0x30E0FF;
    private static final int LINK_RED = 0xFF3030;
    private static final int SCALE_BLUE = 0x4080FF;
    private static final int SCALE_RED = 0xFF4040;

    /** Link marker bits in the order the arrows fire, with their {right, up} offsets. */
    private static final int[] MARKERS = {1, 2, 4, 32, 256, 128, 64, 8};
    /**
     * Indexed in step with MARKERS: bit 1 points down-left, bit 2 straight down, bit 128 straight
     * up and bit 8 left. Read as {right, up}, the order walks the eight directions
     * counterclockwise, starting at the lower left.
     */
    private static final int[][] MARKER_DIRS = {{-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}};

    private SummonShow() {
    }

    /**
     * One card that left the field as material: its owner, its material style from
     * SummonStyle.material, the world point 1.0 above its zone, its card code (read for the xyz
     * attribute color) and the client tick when it was recorded.
     */
    private record Material(int player, int style, Vec3 at, int code, long tick) {
    }

    /** Recently sent materials, kept for {@link #MATERIAL_TICKS} so the next summon can pull them in. */
    private static final List<Material> recent = new ArrayList<>();
    /** The materials each summon animation pulled in. */
    private static final Map<FieldAnimation, List<Material>> pulled = new HashMap<>();

    /**
     * Both collections are static and otherwise shrink only by age or by dropping entries whose
     * animations are gone, so this is the one call that empties them completely.
     */
    static void reset() {
        recent.clear();
        pulled.clear();
    }

    /** Whether this event is a summon with one of the signature shows. */
    static boolean plays(FieldEvent e) {
        // Only SUMMON events whose amount lies in the inclusive FUSION..PENDULUM_JOINED range
        // count. For any other event tick and draw do nothing, start handles only materials, and
        // appearance returns raw progress.
        return e.kind() == FieldEvent.Kind.SUMMON && e.amount() >= SummonStyle.FUSION
                && e.amount() <= SummonStyle.PENDULUM_JOINED;
    }

    /** A card leaving the field as material for one of the shows. */
    private static boolean material(FieldEvent e) {
        // Only the FUSION..LINK range gets a material burst and a record; any other style returned
        // by SummonStyle.material is ignored.
        int style = materialStyle(e);
        return style >= SummonStyle.FUSION && style <= SummonStyle.LINK;
    }

    private static int materialStyle(FieldEvent e) {
        // Only LEAVE events carry a material style; every other kind yields 0.
        return e.kind() == FieldEvent.Kind.LEAVE ? SummonStyle.material(e.amount()) : 0;
    }

    static int duration() {
        // Reads the client config on every call instead of caching it.
        return JadmClientConfig.LONG_SUMMON_SHOWS.get() ? LONG_TICKS : SHORT_TICKS;
    }

    /**
     * A second pendulum summon (amount 7) joins a still-running pendulum show of the same player
     * that has not yet passed its reveal. Returns that show's start tick, or {@code -1} when this
     * summon stands alone.
     */
    static long joins(FieldEvent e, long tick) {
        // Only a SUMMON with amount PENDULUM_JOINED can join; any other event stands alone.
        if (e.kind() != FieldEvent.Kind.SUMMON || e.amount() != SummonStyle.PENDULUM_JOINED) {
            return -1;
        }
        // Scans the live animations for an unfinished pendulum or joined pendulum summon of the
        // same player; the first one still inside its window gives the start tick.
        for (FieldAnimation a : ClientField.animations()) {
            FieldEvent other = a.event();
            if (other.kind() != FieldEvent.Kind.SUMMON || other.player() != e.player()
                    || (other.amount() != SummonStyle.PENDULUM && other.amount() != SummonStyle.PENDULUM_JOINED)
                    || a.finished(tick)) {
                continue;
            }
            // The window closes 4 ticks after the lead's reveal. Example: a lead started at tick
            // 100 with duration 50 reveals at 127.5, so the limit is 131.5; a joined summon at
            // tick 131 returns 100, while one at tick 132 keeps scanning.
            if (a.start() + a.duration() * REVEAL + 4 > tick) {
                return a.start();
            }
        }
        return -1;
    }

    /** The show to play: a joined pendulum summon only stays one when a lead show started with it. */
    private static int style(FieldAnimation a) {
        int style = a.event().amount();
        // A joined pendulum keeps its reduced show only when another SUMMON animation of the same
        // player with amount PENDULUM has exactly the same start tick, which is what taking the
        // start from joins produces. Without such a lead, for example when the window was missed
        // or the lead is gone, it is promoted to a full PENDULUM show.
        if (style == SummonStyle.PENDULUM_JOINED) {
            for (FieldAnimation other : ClientField.animations()) {
                if (other != a && other.start() == a.start()
                        && other.event().kind() == FieldEvent.Kind.SUMMON
                        && other.event().player() == a.event().player()
                        && other.event().amount() == SummonStyle.PENDULUM) {
                    return SummonStyle.PENDULUM_JOINED;
                }
            }
            return SummonStyle.PENDULUM;
        }
        return style;
    }

    /**
     * How far the summoned card has appeared: a show holds it back until the reveal, then fades
     * it in quickly.
     */
    static float appearance(FieldAnimation summon, long now, float partial) {
        float p = summon.progress(now, partial);
        // Events without a show fade with raw progress. For a show the card stays hidden until p =
        // 0.55, and the 1.6 factor makes it fully visible near p = 0.83. Example: at p = 0.70,
        // (0.15 / 0.45) * 1.6 ≈ 0.53.
        return plays(summon.event()) ? Mth.clamp((p - REVEAL) / (1 - REVEAL) * 1.6F, 0, 1) : p;
    }

    /**
     * Runs once as an animation begins. Returns true when this class handles the event, as a
     * material or as a show, even if no zone point could be found; false otherwise.
     */
    static boolean start(FieldAnimation a) {
        FieldEvent e = a.event();
        if (material(e)) {
            // Records and bursts 1.0 above the zone the card left. With no world point the record,
            // particles and sound are all skipped, yet the event still counts as handled.
            Vec3 at = SignatureEffects.zone(e.from(), 1.0);
            if (at != null) {
                // Ages out stale records before adding the new one.
                recent.removeIf(m -> ClientField.tick() - m.tick() > MATERIAL_TICKS);
                recent.add(new Material(e.player(), materialStyle(e), at, e.code(), ClientField.tick()));
                SignatureEffects.burst(ParticleTypes.END_ROD, at, 20, 0.5, 0.2);
                SignatureEffects.burst(materialParticle(materialStyle(e)), at, 25, 0.6, 0.3);
                SignatureEffects.sound(SoundEvents.AMETHYST_BLOCK_CHIME, at, 1.6F);
            }
            return true;
        }
        if (!plays(e)) {
            return false;
        }
        List<Material> mine = new ArrayList<>();
        int style = style(a);
        // Moves every record of this player and this show's style into mine while dropping stale
        // ones in the same pass. Records are consumed here, so a second show of the same style
        // will not see materials the first one took. Matching uses style(a), so a promoted joined
        // pendulum matches as PENDULUM.
        recent.removeIf(m -> {
            boolean match = m.player() == e.player() && m.style() == style;
            if (match) {
                mine.add(m);
            }
            return match || ClientField.tick() - m.tick() > MATERIAL_TICKS;
        });
        // Prunes entries whose animation is no longer in ClientField.animations() before adding
        // this one, so finished shows do not pile up in the map.
        pulled.keySet().removeIf(x -> !ClientField.animations().contains(x));
        pulled.put(a, mine);
        // Start sounds play half a block above the summon zone; without a point the materials are
        // still claimed and true is still returned.
        Vec3 at = SignatureEffects.zone(e.from(), 0.5);
        if (at == null) {
            return true;
        }
        switch (style) {
            case SummonStyle.FUSION -> {
                SignatureEffects.sound(SoundEvents.EVOKER_PREPARE_SUMMON, at, 1.3F);
                SignatureEffects.sound(SoundEvents.BEACON_ACTIVATE, at, 0.7F);
            }
            case SummonStyle.SYNCHRO -> SignatureEffects.sound(SoundEvents.AMETHYST_BLOCK_RESONATE, at, 1.4F);
            case SummonStyle.XYZ -> {
                SignatureEffects.sound(SoundEvents.ENDERMAN_TELEPORT, at, 0.5F);
                SignatureEffects.sound(SoundEvents.AMETHYST_BLOCK_RESONATE, at, 0.6F);
            }
            case SummonStyle.RITUAL -> {
                SignatureEffects.sound(SoundEvents.FIRECHARGE_USE, at, 0.7F);
                SignatureEffects.sound(SoundEvents.EVOKER_PREPARE_SUMMON, at, 0.8F);
            }
            case SummonStyle.LINK -> SignatureEffects.sound(SoundEvents.RESPAWN_ANCHOR_CHARGE, at, 1.2F);
            case SummonStyle.PENDULUM -> SignatureEffects.sound(SoundEvents.BELL_BLOCK, at, 1.3F);
            default -> {
            }
        }
        return true;
    }

    /**
     * Per-tick particles and one-shot sounds for a running show. Timed sounds are gated through
     * SignatureEffects.at at fractions chosen to line up with what draw shows at the same
     * progress.
     */
    static void tick(FieldAnimation a, int elapsed) {
        FieldEvent e = a.event();
        if (!plays(e)) {
            return;
        }
        // Ground-level center of the summon zone; draw uses a point 0.06 higher.
        Vec3 c = SignatureEffects.zone(e.from(), 0.0);
        if (c == null) {
            return;
        }
        int style = style(a);
        // Everything scales with the field.
        double k = scale();
        float t = SignatureEffects.fraction(a, elapsed);
        boolean reveal = SignatureEffects.at(a, elapsed, REVEAL);
        switch (style) {
            case SummonStyle.FUSION -> {
                // A vortex gathers overhead; the materials spiral in, detonate, the card descends.
                Vec3 v = fusionCenter(c);
                if (t < REVEAL) {
                    SignatureEffects.burst(ParticleTypes.WITCH, v, 3, 1.2 * k, 0.1);
                    SignatureEffects.burst(ParticleTypes.PORTAL, v, 6, 1.6 * k, 0.6);
                }
                // The cast sound lands at 0.45, the progress at which the material card outlines
                // in fusion reach the eye.
                if (SignatureEffects.at(a, elapsed, 0.45F)) {
                    SignatureEffects.sound(SoundEvents.ILLUSIONER_CAST_SPELL, v, 1.2F);
                }
                if (reveal) {
                    SignatureEffects.sound(SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, c, 0.9F);
                    SignatureEffects.sound(SoundEvents.TOTEM_USE, c, 1.6F);
                    SignatureEffects.burst(ParticleTypes.FIREWORK, c.add(0, k, 0), 50, 0.9 * k, 0.4);
                    SignatureEffects.burst(ParticleTypes.END_ROD, c.add(0, k, 0), 30, 0.8 * k, 0.3);
                }
            }
            case SummonStyle.SYNCHRO -> {
                // One chime per star, pitched upward from 0.9. With 6 stars they fire at 0.12,
                // 0.17 … 0.37 with pitch rising to 1.65, matching the star launches in synchro.
                int stars = stars(e.code());
                for (int j = 0; j < stars; j++) {
                    if (SignatureEffects.at(a, elapsed, starStart(j, stars))) {
                        SignatureEffects.sound(SoundEvents.NOTE_BLOCK_CHIME.value(), c.add(0, 1.5 * k, 0),
                                0.9F + 0.9F * j / stars);
                    }
                }
                // Particles only on even ticks, halving their rate.
                if (t < REVEAL && elapsed % 2 == 0) {
                    SignatureEffects.burst(ParticleTypes.HAPPY_VILLAGER, c.add(0, 1.5 * k, 0), 3, 1.0 * k, 0.2);
                }
                if (reveal) {
                    SignatureEffects.sound(SoundEvents.BEACON_ACTIVATE, c, 1.6F);
                    SignatureEffects.sound(SoundEvents.FIREWORK_ROCKET_TWINKLE, c, 1.2F);
                    SignatureEffects.burst(ParticleTypes.END_ROD, c.add(0, 2 * k, 0), 50, 0.6 * k, 0.5);
                    SignatureEffects.burst(ParticleTypes.HAPPY_VILLAGER, c.add(0, k, 0), 30, 1.2 * k, 0.3);
                }
            }
            case SummonStyle.XYZ -> {
                List<Material> mats = materials(a);
                // At least two launch sounds, matching the two fallback points materialPoints
                // supplies when none were recorded. Each fires at 0.20 + 0.06 i, the moment that
                // material in xyz ends its rise and starts dropping into the galaxy.
                for (int i = 0; i < Math.max(2, mats.size()); i++) {
                    if (SignatureEffects.at(a, elapsed, 0.20F + 0.06F * i)) {
                        SignatureEffects.sound(SoundEvents.ENDER_EYE_LAUNCH, c.add(0, 2 * k, 0), 0.8F + 0.2F * i);
                    }
                }
                if (t < REVEAL) {
                    SignatureEffects.burst(ParticleTypes.REVERSE_PORTAL, c.add(0, 0.2 * k, 0), 5, 2.0 * k, 0.05);
                }
                if (reveal) {
                    SignatureEffects.sound(SoundEvents.GENERIC_EXPLODE.value(), c, 1.5F);
                    SignatureEffects.sound(SoundEvents.BEACON_ACTIVATE, c, 1.1F);
                    SignatureEffects.burst(ParticleTypes.END_ROD, c.add(0, 0.5 * k, 0), 60, 0.7 * k, 0.8);
                    SignatureEffects.burst(ParticleTypes.PORTAL, c.add(0, 0.5 * k, 0), 60, 1.5 * k, 1.0);
                }
            }
            case SummonStyle.RITUAL -> {
                // Flames whirl around the rim of the circle.
                double r = 2.8 * k;
                // Rim flames run until 90% of the show at radius 2.8 k, the same radius as the
                // circle drawn in ritual. Three points 2.1 rad apart circle it at 0.7 rad per
                // tick.
                if (t < 0.9F) {
                    for (int i = 0; i < 3; i++) {
                        double angle = elapsed * 0.7 + i * 2.1;
                        Vec3 rim = c.add(Math.cos(angle) * r, 0.10 * k, Math.sin(angle) * r);
                        SignatureEffects.burst(ParticleTypes.FLAME, rim, 2, 0.1 * k, 0.08);
                    }
                    // Soul-fire fill in the middle of the circle on every third tick only.
                    if (elapsed % 3 == 0) {
                        SignatureEffects.burst(ParticleTypes.SOUL_FIRE_FLAME, c.add(0, 0.1 * k, 0), 2, r * 0.6, 0.05);
                    }
                }
                if (SignatureEffects.at(a, elapsed, 0.25F)) {
                    SignatureEffects.sound(SoundEvents.BLAZE_BURN, c, 0.7F);
                }
                if (reveal) {
                    SignatureEffects.sound(SoundEvents.BLAZE_SHOOT, c, 0.6F);
                    SignatureEffects.sound(SoundEvents.EVOKER_CAST_SPELL, c, 0.9F);
                    SignatureEffects.burst(ParticleTypes.FLAME, c.add(0, 0.5 * k, 0), 70, 0.7 * k, 0.6);
                    SignatureEffects.burst(ParticleTypes.LAVA, c.add(0, 0.5 * k, 0), 12, 0.6 * k, 0.3);
                }
            }
            case SummonStyle.LINK -> {
                // Chimes in firing order at the same fractions link uses to light each arrow,
                // rising 0.12 in pitch per arrow.
                int[] lit = litMarkers(e.code());
                for (int j = 0; j < lit.length; j++) {
                    if (SignatureEffects.at(a, elapsed, markerStart(j, lit.length))) {
                        Vec3 portal = linkCenter(c);
                        SignatureEffects.sound(SoundEvents.NOTE_BLOCK_BIT.value(), portal, 1.0F + 0.12F * j);
                        SignatureEffects.sound(SoundEvents.BEACON_POWER_SELECT, portal, 1.8F);
                    }
                }
                if (reveal) {
                    SignatureEffects.sound(SoundEvents.RESPAWN_ANCHOR_SET_SPAWN, c, 1.2F);
                    SignatureEffects.sound(SoundEvents.BEACON_ACTIVATE, c, 1.4F);
                    SignatureEffects.burst(ParticleTypes.ELECTRIC_SPARK, c.add(0, k, 0), 50, 0.8 * k, 0.5);
                }
            }
            case SummonStyle.PENDULUM -> {
                // Chimes sound at the two scale zones, or at the fallback points beside the center
                // when those zones cannot be found.
                Pendulum pend = pendulum(e.player(), c);
                // Four chimes, one per half swing, alternating between the two scales.
                for (int i = 1; i <= 4; i++) {
                    // Example: the swing runs from 0.06 to 0.47, so chimes fall at about 0.111,
                    // 0.214, 0.316 and 0.419. Each is the middle of a half swing, when the bob in
                    // pendulumShow passes the bottom. Odd chimes use the right scale because the
                    // first half swing starts at the left and heads right.
                    if (SignatureEffects.at(a, elapsed,
                            swingStart() + (swingEnd() - swingStart()) * (i - 0.5F) / 4)) {
                        SignatureEffects.sound(SoundEvents.AMETHYST_BLOCK_CHIME,
                                i % 2 == 1 ? pend.right() : pend.left(), i % 2 == 1 ? 1.5F : 1.0F);
                    }
                }
                if (reveal) {
                    SignatureEffects.sound(SoundEvents.BEACON_ACTIVATE, c, 1.3F);
                    SignatureEffects.sound(SoundEvents.FIREWORK_ROCKET_TWINKLE, c, 1.0F);
                }
                // A short sparkle at the reveal and just after it.
                if (reveal || t > REVEAL && t < REVEAL + 0.1F) {
                    SignatureEffects.burst(ParticleTypes.END_ROD, c.add(0, k, 0), 10, 0.5 * k, 0.4);
                }
            }
            case SummonStyle.PENDULUM_JOINED -> {
                // A joined pendulum summon only adds a reveal sparkle to the lead show.
                if (reveal) {
                    // 30 particles instead of the lead's 10, layered onto the lead's reveal at the
                    // same moment.
                    SignatureEffects.burst(ParticleTypes.END_ROD, c.add(0, k, 0), 30, 0.5 * k, 0.4);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Particle for the material burst. Anything outside the four named styles, LINK included,
     * falls through to electric sparks.
     */
    private static ParticleOptions materialParticle(int style) {
        return switch (style) {
            case SummonStyle.FUSION -> ParticleTypes.WITCH;
            case SummonStyle.SYNCHRO -> ParticleTypes.HAPPY_VILLAGER;
            case SummonStyle.XYZ -> ParticleTypes.REVERSE_PORTAL;
            case SummonStyle.RITUAL -> ParticleTypes.FLAME;
            default -> ParticleTypes.ELECTRIC_SPARK;
        };
    }

    /**
     * Per-frame rendering entry. Returns false for events without a show and true for a show, even
     * when its zone has no point. time is now plus the partial tick, a fractional tick count that
     * drives the continuous spins.
     */
    static boolean draw(FieldRenderer.Draw draw, VertexConsumer vc, FieldAnimation a, long now, float partial) {
        FieldEvent e = a.event();
        if (!plays(e)) {
            return false;
        }
        // Lifted 0.06 above the zone; the shows' flat bands sit at c.y or a few thousandths above
        // it.
        Vec3 c = SignatureEffects.zone(e.from(), 0.06);
        if (c == null) {
            return true;
        }
        float p = a.progress(now, partial);
        double time = now + partial;
        switch (style(a)) {
            case SummonStyle.FUSION -> fusion(draw, vc, a, c, p, time);
            case SummonStyle.SYNCHRO -> synchro(draw, vc, a, c, p, time);
            case SummonStyle.XYZ -> xyz(draw, vc, a, c, p, time);
            case SummonStyle.RITUAL -> ritual(draw, vc, a, c, p, time);
            case SummonStyle.LINK -> link(draw, vc, a, c, p, time);
            case SummonStyle.PENDULUM -> pendulumShow(draw, vc, a, c, p, time, true);
            case SummonStyle.PENDULUM_JOINED -> pendulumShow(draw, vc, a, c, p, time, false);
            default -> {
            }
        }
        return true;
    }

    /** Where the materials fly in from: their recorded zones, or two points beside the owner's hand. */
    private static List<Vec3> materialPoints(FieldAnimation a, Vec3 c) {
        // The fallback test uses the raw event amount, not style(a). LINK and every amount from
        // PENDULUM up get no fallback points, so pendulum shows, and a link with no recorded
        // materials, draw no incoming materials.
        List<Material> mats = materials(a);
        List<Vec3> out = new ArrayList<>();
        for (Material m : mats) {
            out.add(m.at());
        }
        if (out.isEmpty() && a.event().amount() != SummonStyle.LINK
                && a.event().amount() < SummonStyle.PENDULUM) {
            // No recorded materials: fly in from the owner's hand side instead.
            int player = a.event().player();
            // The two fallback points sit 2.5 k to either side, along the owner's right, of the
            // point toWorld gives for the owner's side.
            Vec3 hand = ClientField.toWorld(0, SignatureEffects.side(player) * 4.55, 3.0);
            Vec3 across = ownerRight(player).scale(2.5 * scale());
            out.add(hand.subtract(across));
            out.add(hand.add(across));
        }
        return out;
    }

    /** The materials captured for this animation, or none. */
    private static List<Material> materials(FieldAnimation a) {
        List<Material> mats = pulled.get(a);
        // Falls back to an immutable empty list when nothing was pulled; callers only read the
        // result.
        return mats == null ? List.of() : mats;
    }

    /** The field's right as seen from the given player's side. */
    private static Vec3 ownerRight(int player) {
        Vec3 right = ClientField.right().normalize();
        // Player 0 takes the field's right as it is; every other player index gets it flipped.
        return player == 0 ? right : right.scale(-1.0);
    }

    // ---------------------------------------------------------------- Fusion (three-star vortex)

    private static Vec3 fusionCenter(Vec3 c) {
        // Eye of the fusion vortex and center of the link portal, 3.9 and 4.0 up, capped under the
        // ceiling and then multiplied by the field scale.
        return c.add(0.0, cap(3.9) * scale(), 0.0);
    }

    private static Vec3 linkCenter(Vec3 c) {
        return c.add(0.0, cap(4.0) * scale(), 0.0);
    }

    /** Caps a show height so it stays under the world ceiling, if there is one. */
    private static double cap(double height) {
        double ceiling = ClientField.ceiling();
        // The result is in unscaled units and is multiplied by scale afterwards. Example with
        // scale 1: a ceiling of 3.5 caps a height of 3.9 to 3.0, and a ceiling of 1.0 gives 0.5,
        // which the 1.2 floor overrides. A ceiling of 0 or below means no cap.
        return ceiling > 0 ? Math.min(height, Math.max(1.2, (ceiling - 0.5) / scale())) : height;
    }

    private static double scale() {
        // Every show offset is multiplied by this length of the field's forward vector, so a
        // larger field draws larger shows.
        return ClientField.forward().length();
    }

    private static void fusion(FieldRenderer.Draw draw, VertexConsumer vc, FieldAnimation a,
                               Vec3 c, float p, double time) {
        double k = scale();
        Vec3 v = fusionCenter(c);
        // The first factor's input runs from 0 to 1 as p goes from 0 to 0.15, and the second ramps
        // it back down as p goes from 0.60 to 0.75; arms, rings and eye are drawn only while open
        // is positive.
        double open = SignatureEffects.smooth(p / 0.15)
                * (1 - SignatureEffects.smooth((p - 0.60) / 0.15));
        double spin = time * 0.22;
        int[] colors = {FUSION_MAGENTA, FUSION_CYAN, FUSION_GOLD};
        // Three spiral arms, one per color.
        if (open > 0) {
            double radius = 3.0 * k * open;
            for (int arm = 0; arm < 3; arm++) {
                Vec3 previous = v;
                for (int j = 1; j <= 14; j++) {
                    double f = j / 14.0;
                    // Each arm sweeps 3.2 rad from the eye outward, 120° apart from the next, and
                    // sinks 0.15 k at its tip. Tubes thin from 0.16 k to 0.08 k and fall to 40%
                    // alpha at the tip.
                    double angle = spin + arm * Math.PI * 2 / 3 + f * 3.2;
                    Vec3 point = v.add(Math.cos(angle) * radius * f,
                            -0.15 * k * f, Math.sin(angle) * radius * f);
                    SignatureEffects.tube(draw, vc, previous, point, (0.16 - 0.08 * f) * k,
                            SignatureEffects.glow(220.0 * (1 - f * 0.6) * open, colors[arm]));
                    previous = point;
                }
            }
            // The inward pull: vortex rings between the ground and the eye.
            double drop = v.y - c.y;
            // Six rings stand from the ground up to 5/6 of the eye's height, widening from 0.5 k
            // to about 2.33 k. The lower rings turn faster because their spin factor is 2 - h.
            for (int i = 0; i < 6; i++) {
                double h = i / 6.0;
                Vec3 ring = c.add(0.0, drop * h, 0.0);
                SignatureEffects.ring(draw, vc, ring, (0.5 + 2.2 * h) * k * open, 0.16 * k,
                        spin * (2.0 - h) + i, SignatureEffects.glow(150.0 * open, colors[i % 3]));
            }
            // The eye of the vortex.
            double eye = (0.5 + 0.10 * Math.sin(time * 0.9)) * k * open;
            orb(draw, vc, v, eye, SignatureEffects.glow(170.0 * open, 0xFFE0FF));
        }
        // The materials spiral into the vortex as card outlines.
        List<Vec3> from = materialPoints(a, c);
        double in = SignatureEffects.smooth((p - 0.05) / 0.40);
        // The loop stops once in reaches 1, at p = 0.45. Each card lerps from its zone toward the
        // eye while orbiting it on a circle that shrinks from 1.2 k, spaced evenly by index, and
        // the outline shrinks to 40% of its size.
        for (int i = 0; i < from.size() && in < 1; i++) {
            Vec3 start = from.get(i);
            // Orbital spin about the eye axis plus the inward flight.
            double angle = spin * 1.5 + i * Math.PI * 2 / from.size();
            double r = (1 - in) * 1.2 * k;
            Vec3 at = SignatureEffects.lerp(start, v, in)
                    .add(Math.cos(angle) * r, 0, Math.sin(angle) * r);
            int color = colors[i % 3];
            cardOutline(draw, vc, at, angle, 1 - in * 0.6, SignatureEffects.glow(230.0 * (1 - in * 0.5), color));
            orb(draw, vc, at, 0.25 * k, SignatureEffects.glow(160.0, color));
        }
        // The detonation flare + the new card descending from the vortex.
        if (p >= 0.42F && p < 0.62F) {
            float f = (p - 0.42F) / 0.20F;
            orb(draw, vc, v, (0.6 + 1.6 * f) * k, SignatureEffects.glow(240.0F * (1 - f), 0xFFFFFF));
        }
        // The beam from the eye to the ground runs from 0.55 to 0.80.
        beamDown(draw, vc, v, c, p, 0.55F, 0.80F, 0.7 * k, 0xF0A0FF);
        shockwave(draw, vc, c, p, FUSION_MAGENTA);
    }

    // --------------------------------------------------------------- Synchro (tuning rings rise)

    private static void synchro(FieldRenderer.Draw draw, VertexConsumer vc, FieldAnimation a,
                                Vec3 c, float p, double time) {
        double k = scale();
        int level = level(a.event().code());
        // One ring per two levels, kept between 2 and 5. Example: level 6 gives 3 rings, level 8
        // gives 4, level 12 gives 5, and level 1 gives 2.
        int rings = Mth.clamp((level + 1) / 2, 2, 5);
        double top = cap(5.4);
        double bottom = 1.0;
        double fade = 1 - SignatureEffects.smooth((p - 0.62) / 0.20);
        // Tuning rings stacked up the column, each growing in turn and widening at the reveal.
        double burst = SignatureEffects.smooth((p - 0.55F) / 0.15);
        for (int i = 0; i < rings; i++) {
            // Ring i starts growing 0.04 later than the one below it, so the column builds upward;
            // neighbouring rings spin in opposite directions.
            double grow = SignatureEffects.smooth((p - i * 0.04) / 0.10);
            if (grow <= 0) {
                continue;
            }
            // Rings are spaced evenly from 1.0 to top; with 3 rings and an uncapped top of 5.4
            // they sit at 1.0, 3.2 and 5.4, all times k. Math.max avoids dividing by zero when
            // rings is 1.
            double h = bottom + (top - bottom) * i / Math.max(1, rings - 1);
            double radius = (1.6 + 0.8 * burst) * k * grow;
            int alpha = (int) (220.0 * fade * grow);
            SignatureEffects.ring(draw, vc, c.add(0, h * k, 0), radius, 0.20 * k,
                    time * 0.12 * (i % 2 == 0 ? 1 : -1), SignatureEffects.glow(alpha, SYNCHRO_GREEN));
            SignatureEffects.ring(draw, vc, c.add(0, h * k + 0.01, 0), radius * 0.9, 0.06 * k,
                    -time * 0.2, SignatureEffects.glow(alpha * 0.6, 0xC8FFD0));
        }
        // The materials fly into the base of the column, then the stars rise through the rings.
        List<Vec3> from = materialPoints(a, c);
        // Materials reach the base of the column, 0.6 k up, when p reaches 0.14.
        double in = SignatureEffects.smooth(p / 0.14);
        for (Vec3 start : from) {
            if (in < 1) {
                Vec3 at = SignatureEffects.lerp(start, c.add(0, 0.6 * k, 0), in);
                orb(draw, vc, at, 0.35 * k, SignatureEffects.glow(200.0 * (1 - in), SYNCHRO_GREEN));
            }
        }
        int stars = stars(a.event().code());
        for (int j = 0; j < stars; j++) {
            double s = starStart(j, stars);
            // Each star rises over 0.20 of progress from its start time, then fades while f runs
            // from 1.0 to 1.1. Example with 6 stars: star 2 starts at 0.22, tops out at 0.42 and
            // is gone by 0.44.
            double f = (p - s) / 0.20;
            if (f <= 0 || f >= 1.1) {
                continue;
            }
            double angle = j * Math.PI * 2 / stars + time * 0.05;
            // Stars climb from 0.5 up to top + 0.6, just under the beam's origin at top + 0.8.
            double h = 0.5 + (top + 0.6 - 0.5) * Math.min(1, f);
            Vec3 at = c.add(Math.cos(angle) * 0.45 * k, h * k, Math.sin(angle) * 0.45 * k);
            double alpha = f > 1 ? (1.1 - f) / 0.1 : 1;
            orb(draw, vc, at, 0.2 * k, SignatureEffects.glow(240.0 * alpha, 0xF4FFF0));
            orb(draw, vc, at, 0.42 * k, SignatureEffects.glow(120.0 * alpha, SYNCHRO_GREEN));
            SignatureEffects.tube(draw, vc, at.add(0, -0.7 * k, 0), at, 0.07 * k,
                    SignatureEffects.glow(110.0 * alpha, SYNCHRO_GREEN));
        }
        // The beam starts 0.03 before the reveal and ends at 0.80.
        beamDown(draw, vc, c.add(0, (top + 0.8) * k, 0), c, p, REVEAL - 0.03F, 0.80F, 0.85 * k, 0xC0FFC8);
        shockwave(draw, vc, c, p, SYNCHRO_GREEN);
    }

    // --------------------------------------------------------------- Xyz (galaxy)

    private static void xyz(FieldRenderer.Draw draw, VertexConsumer vc, FieldAnimation a,
                            Vec3 c, float p, double time) {
        double k = scale();
        // Fades in as p goes from 0 to 0.15 and out from 0.62 to 0.80.
        double open = SignatureEffects.smooth(p / 0.15)
                * (1 - SignatureEffects.smooth((p - 0.62) / 0.18));
        double spin = -time * 0.18;
        Vec3 g = c.add(0, 0.12 * k, 0);
        if (open > 0) {
            // The galaxy: two spiral arms with scattered twinkling stars.
            double radius = 3.4 * k * open;
            for (int arm = 0; arm < 2; arm++) {
                Vec3 previous = g;
                for (int j = 1; j <= 18; j++) {
                    double f = j / 18.0;
                    // Two arms 180° apart, 18 segments each, sweeping 4.2 rad; the inner half is
                    // violet, the outer half blue, and the width thins from 0.30 k to 0.12 k.
                    double angle = spin + arm * Math.PI + f * 4.2;
                    Vec3 point = g.add(Math.cos(angle) * radius * f, 0, Math.sin(angle) * radius * f);
                    int color = f < 0.5 ? XYZ_VIOLET : XYZ_BLUE;
                    SignatureEffects.tube(draw, vc, previous, point, (0.30 - 0.18 * f) * k,
                            SignatureEffects.glow(200.0 * (1 - f * 0.7) * open, color));
                    previous = point;
                }
            }
            // Seeded from the card code and the start tick, so the same 40 stars appear on every
            // frame of one show.
            RandomSource random = RandomSource.create(a.event().code() * 31L + a.start());
            for (int i = 0; i < 40; i++) {
                // The square root spreads the stars evenly over the disc's area, and the spin
                // factor 1.4 - f turns the inner stars faster than the outer ones.
                double f = Math.sqrt(random.nextDouble());
                double angle = random.nextDouble() * Math.PI * 2 + spin * (1.4 - f);
                Vec3 dot = g.add(Math.cos(angle) * radius * f, 0.05 * k, Math.sin(angle) * radius * f);
                double twinkle = 0.5 + 0.5 * Math.sin(time * 0.6 + i);
                SignatureEffects.star(draw, vc, dot, (0.04 + 0.05 * twinkle) * k,
                        SignatureEffects.glow(230.0 * open, 0xFFFFFF));
            }
            SignatureEffects.ring(draw, vc, g, radius, 0.10 * k, spin * 0.5,
                    SignatureEffects.glow(120.0 * open, XYZ_VIOLET));
            orb(draw, vc, g.add(0, 0.1 * k, 0), (0.50 + 0.15 * Math.sin(time)) * k * open,
                    SignatureEffects.glow(220.0 * open, 0xE8D0FF));
        }
        // The materials rise, colored by attribute, then drop into the galaxy.
        List<Material> mats = materials(a);
        List<Vec3> from = materialPoints(a, c);
        for (int i = 0; i < from.size(); i++) {
            // Material i rises 2.2 k until s = 0.2 + 0.06 i, then drops into the galaxy over the
            // next 0.18. Example: material 0 rises until 0.20 and drops until 0.38, and material 1
            // rises until 0.26 and drops until 0.44.
            double s = 0.2 + 0.06 * i;
            // Recorded materials take their attribute color; the fallback points, which have no
            // record, are gold.
            int color = i < mats.size() ? Holograms.attributeColor(attribute(mats.get(i).code())) : 0xFFD040;
            Vec3 at;
            if (p < s) {
                Vec3 high = from.get(i).add(0, 2.2 * k, 0);
                at = SignatureEffects.lerp(from.get(i), high, SignatureEffects.smooth(p / s));
            } else if (p < s + 0.18) {
                double f = (p - s) / 0.18;
                // f squared eases the drop in, and the sine adds a hump of up to 0.8 k midway.
                at = SignatureEffects.lerp(from.get(i).add(0, 2.2 * k, 0), g, f * f)
                        .add(0, Math.sin(Math.PI * f) * 0.8 * k, 0);
                // The trail's tail lags 0.25 behind the head in f, starting at the high point
                // until f passes 0.25.
                Vec3 trailFrom = SignatureEffects.lerp(from.get(i).add(0, 2.2 * k, 0), g,
                        Math.max(0, f - 0.25) * Math.max(0, f - 0.25));
                SignatureEffects.tube(draw, vc, trailFrom, at, 0.12 * k, SignatureEffects.glow(150.0, color));
            } else {
                continue;
            }
            orb(draw, vc, at, 0.38 * k, SignatureEffects.glow(230.0, color));
            orb(draw, vc, at, 0.2 * k, SignatureEffects.glow(240.0, 0xFFFFFF));
        }
        // A column of light bursts up from the galaxy.
        if (p >= REVEAL - 0.08F && p < 0.85F) {
            // The column runs from 0.47 to 0.85; its height is full once f reaches 1/3 (p ≈ 0.60),
            // while its width grows and its alpha falls to 0 at 0.85.
            float f = (p - (REVEAL - 0.08F)) / 0.38F;
            double height = cap(7.0) * k * Math.min(1F, f * 3);
            float alpha = 1 - f;
            SignatureEffects.tube(draw, vc, g, g.add(0, height, 0), (0.25 + 1.1 * f) * k,
                    SignatureEffects.glow(170.0F * alpha, XYZ_VIOLET));
            SignatureEffects.tube(draw, vc, g, g.add(0, height, 0), 0.25 * k,
                    SignatureEffects.glow(240.0F * alpha, 0xFFFFFF));
        }
        shockwave(draw, vc, c, p, XYZ_VIOLET);
    }

    // ------------------------------------------------------------------------------- Ritual

    private static void ritual(FieldRenderer.Draw draw, VertexConsumer vc, FieldAnimation a,
                               Vec3 c, float p, double time) {
        double k = scale();
        // The circle draws from nothing; two counter-rotating rings and a hexagram trace it.
        double drawn = SignatureEffects.smooth(p / 0.22);
        double fade = 1 - SignatureEffects.smooth((p - 0.80) / 0.20);
        double spin = time * 0.03;
        double r = 2.8 * k;
        int red = SignatureEffects.glow(220.0 * fade, RITUAL_RED);
        int gold = SignatureEffects.glow(230.0 * fade, RITUAL_GOLD);
        // Three bands: red at r, gold at 0.86 r spinning the other way, and red at 0.32 r spinning
        // twice as fast. The small y offsets keep the coplanar bands from drawing at exactly the
        // same height.
        arc(draw, vc, c, r, 0.14 * k, spin, drawn, red);
        arc(draw, vc, c.add(0, 0.004, 0), r * 0.86, 0.07 * k, -spin, drawn, gold);
        arc(draw, vc, c.add(0, 0.006, 0), r * 0.32, 0.08 * k, spin * 2, drawn, red);
        // The hexagram: two interlocking triangles, each drawn in its turn.
        for (int tri = 0; tri < 2; tri++) {
            for (int i = 0; i < 3; i++) {
                // Vertices lie on the gold band's radius at multiples of π/3 from -spin; the first
                // triangle takes the even sixths, the second the odd.
                double a0 = -spin + tri * Math.PI / 3 + i * Math.PI * 2 / 3;
                double a1 = -spin + tri * Math.PI / 3 + (i + 1) * Math.PI * 2 / 3;
                Vec3 p0 = c.add(Math.cos(a0) * r * 0.86, 0.01, Math.sin(a0) * r * 0.86);
                Vec3 p1 = c.add(Math.cos(a1) * r * 0.86, 0.01, Math.sin(a1) * r * 0.86);
                // The six edges each take a sixth of drawn in turn. Example: at drawn = 0.5, edges
                // 0 to 2 are full and the second triangle has not begun; at drawn = 0.75, edge 3
                // is full and edge 4 half drawn.
                double f = Mth.clamp(drawn * 6 - (tri * 3 + i), 0, 1);
                if (f <= 0) {
                    continue;
                }
                SignatureEffects.tube(draw, vc, p0, SignatureEffects.lerp(p0, p1, f), 0.05 * k, gold);
            }
        }
        // Tick marks around the inner band once the circle is complete.
        for (int i = 0; i < 24 && drawn >= 1; i++) {
            double angle = spin + i * Math.PI * 2 / 24;
            Vec3 in = c.add(Math.cos(angle) * r * 0.90, 0.01, Math.sin(angle) * r * 0.90);
            Vec3 out = c.add(Math.cos(angle) * r * 0.97, 0.01, Math.sin(angle) * r * 0.97);
            SignatureEffects.tube(draw, vc, in, out, 0.03 * k,
                    SignatureEffects.glow(200.0 * fade, i % 3 == 0 ? 0xFFFFFF : RITUAL_GOLD));
        }
        // Six flame pillars rise one after another at the hexagram points.
        for (int i = 0; i < 6; i++) {
            // Pillars stand at the hexagram vertices and start at 0.12 + 0.025 i, so the last
            // starts at 0.245. Each flickers in height and width at its own phase.
            double appear = SignatureEffects.smooth((p - 0.12 - i * 0.025) / 0.08);
            if (appear <= 0) {
                continue;
            }
            double angle = -spin + i * Math.PI / 3;
            Vec3 base = c.add(Math.cos(angle) * r * 0.86, 0, Math.sin(angle) * r * 0.86);
            double flicker = 0.75 + 0.25 * Math.sin(time * 1.3 + i * 1.7);
            double height = (1.0 + 0.6 * flicker) * k * appear;
            SignatureEffects.tube(draw, vc, base, base.add(0, height, 0), 0.30 * k * flicker,
                    SignatureEffects.glow(140.0 * fade, RITUAL_RED));
            SignatureEffects.tube(draw, vc, base, base.add(0, height * 0.7, 0), 0.12 * k,
                    SignatureEffects.glow(230.0 * fade, 0xFFE890));
            orb(draw, vc, base.add(0, height * 0.35, 0), 0.32 * k * flicker,
                    SignatureEffects.glow(160.0 * fade, 0xFF8020));
        }
        // The materials arc from their zones into the circle.
        List<Vec3> from = materialPoints(a, c);
        // Materials arc into the circle between p = 0.10 and 0.40, with a 1.2 k hump at
        // mid-flight.
        double in = SignatureEffects.smooth((p - 0.10) / 0.30);
        for (Vec3 start : from) {
            if (in < 1) {
                Vec3 at = SignatureEffects.lerp(start, c.add(0, 0.3 * k, 0), in)
                        .add(0, Math.sin(Math.PI * in) * 1.2 * k, 0);
                orb(draw, vc, at, 0.4 * k, SignatureEffects.glow(220.0 * (1 - in * 0.5), 0xFF7020));
                orb(draw, vc, at, 0.2 * k, SignatureEffects.glow(240.0, 0xFFE070));
            }
        }
        if (p >= 0.50F && p < 0.90F) {
            float f = (p - 0.50F) / (0.90F - 0.50F);
            // The column runs from 0.50 to 0.90; its height is full at p = 0.60 and its alpha
            // falls linearly to 0.
            double height = cap(6.0) * k * Math.min(1F, f * 4);
            float alpha = 1 - f;
            SignatureEffects.tube(draw, vc, c, c.add(0, height, 0), (0.60 + 0.7 * f) * k,
                    SignatureEffects.glow(150.0F * alpha, RITUAL_RED));
            SignatureEffects.tube(draw, vc, c, c.add(0, height, 0), 0.30 * k,
                    SignatureEffects.glow(230.0F * alpha, 0xFFE070));
        }
        shockwave(draw, vc, c, p, RITUAL_RED);
    }

    // ---------------------------------------------------------------------- Link (portal + arrows)

    /** A portal frame whose link arrows light up one by one. */
    private static void link(FieldRenderer.Draw draw, VertexConsumer vc, FieldAnimation a,
                             Vec3 c, float p, double time) {
        double k = scale();
        Vec3 portal = linkCenter(c);
        // The portal is built on the owner's axes, tilted toward the owner's side.
        Vec3 right = ownerRight(a.event().player()).scale(k);
        Vec3 toward = ClientField.forward().normalize().scale(SignatureEffects.side(a.event().player()));
        Vec3 up = new Vec3(0.0, 0.8, 0).add(toward.scale(-0.6)).normalize().scale(k);
        // The portal opens as p goes from 0 to 0.10 and closes from 0.72 to 0.87. While open is
        // not positive the whole frame is skipped, beam and shockwave included, which the other
        // shows draw regardless.
        double open = SignatureEffects.smooth(p / 0.10)
                * (1 - SignatureEffects.smooth((p - 0.72) / 0.15));
        if (open <= 0) {
            return;
        }
        // Half side of the square frame, 1.25 k at full open.
        double half = 1.25 * open;
        int frame = SignatureEffects.glow(220.0 * open, LINK_CYAN);
        Vec3 bl = portal.add(right.scale(-half)).add(up.scale(-half));
        Vec3 br = portal.add(right.scale(half)).add(up.scale(-half));
        Vec3 tr = portal.add(right.scale(half)).add(up.scale(half));
        Vec3 tl = portal.add(right.scale(-half)).add(up.scale(half));
        SignatureEffects.tube(draw, vc, bl, br, 0.07 * k, frame);
        SignatureEffects.tube(draw, vc, br, tr, 0.07 * k, frame);
        SignatureEffects.tube(draw, vc, tr, tl, 0.07 * k, frame);
        SignatureEffects.tube(draw, vc, tl, bl, 0.07 * k, frame);
        // Translucent portal face at alpha 40, inside the frame tubes.
        SignatureEffects.quad(draw, vc, bl, br, tr, tl, SignatureEffects.glow(40.0 * open, LINK_CYAN));
        double spin = time * 0.15;
        // Four spokes from 0.25 to 0.70 of the open size, turning with time.
        for (int i = 0; i < 4; i++) {
            double angle = spin + i * Math.PI / 2;
            Vec3 dir = right.scale(Math.cos(angle)).add(up.scale(Math.sin(angle)));
            SignatureEffects.tube(draw, vc, portal.add(dir.scale(0.25 * open)),
                    portal.add(dir.scale(0.70 * open)), 0.04 * k,
                    SignatureEffects.glow(160.0 * open, LINK_CYAN));
        }
        // The card's link arrows light in firing order, each tip flaring and a quick bolt
        // streaking outward; arrows the card lacks stay dim.
        int markers = linkMarkers(a.event().code());
        int[] lit = litMarkers(a.event().code());
        for (int m = 0; m < MARKERS.length; m++) {
            boolean has = (markers & MARKERS[m]) != 0;
            int order = indexOf(lit, MARKERS[m]);
            // order is the arrow's place among the lit markers and drives its light-up time; for
            // an arrow the card lacks, indexOf returns 0, but on stays 0, so the order goes
            // unused.
            double on = has ? SignatureEffects.smooth((p - markerStart(order, lit.length)) / 0.04) : 0.0;
            Vec3 dir = right.scale(MARKER_DIRS[m][0]).add(up.scale(MARKER_DIRS[m][1]));
            // Diagonal arrowheads use a factor of 1.45 and straight ones 1.55, both scaled by open
            // and 1.3.
            Vec3 head = portal.add(dir.scale((MARKER_DIRS[m][0] != 0 && MARKER_DIRS[m][1] != 0 ? 1.45 : 1.55) * open * 1.3));
            // Arrows not yet lit, or absent from the card, stay dim red at lower alpha.
            int color = on > 0 ? LINK_RED : 0x903030;
            arrow(draw, vc, head, dir.normalize().scale(k), right, up, 0.55 * open,
                    SignatureEffects.glow(open * (110.0 + 130.0 * on), color));
            if (on > 0) {
                arrow(draw, vc, head.subtract(dir.normalize().scale(0.08 * k)), dir.normalize().scale(k),
                        right, up, 0.28 * open, SignatureEffects.glow(240.0 * on * open, 0xFFFFFF));
                // The bolt shoots outward from the lit arrow.
                double shoot = Math.min(1, (p - markerStart(order, lit.length)) / 0.10);
                if (shoot < 1) {
                    Vec3 out = head.add(dir.normalize().scale(k * 2.5 * shoot));
                    SignatureEffects.tube(draw, vc, head, out, 0.08 * k,
                            SignatureEffects.glow(200.0 * (1 - shoot), LINK_RED));
                }
            }
        }
        // The materials are drawn into the portal.
        List<Vec3> from = materialPoints(a, c);
        // Materials reach the portal at p = 0.30, each trailing a tube whose tail lags 0.3 behind.
        double in = SignatureEffects.smooth(p / 0.30);
        for (Vec3 start : from) {
            if (in < 1) {
                Vec3 at = SignatureEffects.lerp(start, portal, in);
                Vec3 pull = SignatureEffects.lerp(start, portal, Math.max(0, in - 0.3));
                SignatureEffects.tube(draw, vc, pull, at, 0.06 * k, SignatureEffects.glow(180.0, LINK_CYAN));
                orb(draw, vc, at, 0.30 * k, SignatureEffects.glow(220.0 * (1 - in * 0.4), LINK_CYAN));
            }
        }
        // White flash at the portal from 0.47 to 0.70, growing from 0.4 k to 1.8 k.
        if (p >= REVEAL - 0.08F && p < REVEAL + 0.15F) {
            float f = (p - (REVEAL - 0.08F)) / 0.23F;
            orb(draw, vc, portal, (0.4 + 1.4 * f) * k, SignatureEffects.glow(240.0F * (1 - f), 0xFFFFFF));
        }
        // The beam from the portal down to the zone runs from 0.53 to 0.78.
        beamDown(draw, vc, portal, c, p, REVEAL - 0.02F, 0.78F, 0.6 * k, 0xFF8080);
        shockwave(draw, vc, c, p, LINK_RED);
    }

    // ---------------------------------------------------------------------------- PendulumShow

    private record Pendulum(Vec3 left, Vec3 right) {
    }

    /**
     * The two pendulum zones (sequences 6 and 7 on boards with separate Pendulum Zones, else 0 and
     * 4); placed beside {@code c} when they cannot be found.
     */
    private static Pendulum pendulum(int player, Vec3 c) {
        // With no duel view or no board, the non-separate sequences 0 and 4 are used.
        Board board = ClientDuel.view() == null ? null : ClientDuel.view().board();
        boolean separate = board != null && board.separatePendulumZones();
        Vec3 left = SignatureEffects.zone(new Loc(player, 8, separate ? 6 : 0, 0), 0.1);
        Vec3 right = SignatureEffects.zone(new Loc(player, 8, separate ? 7 : 4, 0), 0.1);
        if (left != null && right != null) {
            return new Pendulum(left, right);
        }
        // The fallback points sit 4.4 to either side of c along the owner's right; this distance
        // is not multiplied by the field scale.
        Vec3 across = ownerRight(player).scale(4.4);
        return new Pendulum(c.subtract(across), c.add(across));
    }

    private static void pendulumShow(FieldRenderer.Draw draw, VertexConsumer vc, FieldAnimation a,
                                     Vec3 c, float p, double time, boolean lead) {
        double k = scale();
        Pendulum pend = pendulum(a.event().player(), c);
        double open = SignatureEffects.smooth(p / 0.08)
                * (1 - SignatureEffects.smooth((p - 0.72) / 0.15));
        Vec3 across = pend.right().subtract(pend.left());
        // When the two scales coincide the swing falls back to the field's right axis to avoid
        // normalizing a zero vector.
        Vec3 dir = across.lengthSqr() < 1e-6 ? ClientField.right().normalize() : across.normalize();
        // The column stands off the scales' midpoint along the field's forward axis.
        Vec3 inward = ClientField.forward().normalize().scale(
                -SignatureEffects.side(a.event().player()) * 2.8 * k);
        Vec3 mid = SignatureEffects.lerp(pend.left(), pend.right(), 0.5).add(inward);
        double height = cap(6.5) * k;
        Vec3 pivot = mid.add(0, height, 0);
        // The rod is 1.5 k shorter than the pivot height, so the bob's lowest point and arcCenter
        // sit 1.5 k above mid.
        double length = height - 1.5 * k;
        // The swing amplitude follows half the distance between the scales, clamped to a sane range.
        double reach = Math.max(1.0, across.length() / 2 * 0.9);
        // Example with k = 1, no ceiling and scales 8.8 apart: length is 5.0 and reach 3.96, so
        // the ratio 0.792 gives about 0.915 rad. The clamp keeps the swing between roughly 0.20
        // and 1.25 rad.
        double amplitude = Math.asin(Mth.clamp(reach / length, 0.2, 0.95));
        Vec3 arcCenter = mid.add(0, height - length, 0);
        // Two pillars of light rising from the scale zones.
        if (lead && open > 0) {
            double pulse = 0.8 + 0.2 * Math.sin(time * 0.5);
            SignatureEffects.tube(draw, vc, pend.left(), pend.left().add(0.0, 4.0 * k, 0.0), 0.35 * k * pulse,
                    SignatureEffects.glow(140.0 * open, SCALE_BLUE));
            SignatureEffects.tube(draw, vc, pend.right(), pend.right().add(0.0, 4.0 * k, 0.0), 0.35 * k * pulse,
                    SignatureEffects.glow(140.0 * open, SCALE_RED));
            double s = Mth.clamp((p - swingStart()) / (swingEnd() - swingStart()), 0, 1);
            // s maps the swing window onto 0..1, and cos(4π s) runs two full cycles, four half
            // swings, starting at the left end.
            double angle = -amplitude * Math.cos(s * Math.PI * 4);
            if (p > swingEnd()) {
                // After the swing the bob settles from the left end toward the bottom over 0.10 of
                // progress.
                angle = -amplitude * Math.cos(4 * Math.PI)
                        * (1 - SignatureEffects.smooth((p - swingEnd()) / 0.10));
            }
            Vec3 bob = pivot.add(dir.scale(Math.sin(angle) * length)).add(0, -Math.cos(angle) * length, 0);
            // The swing arc brightens as the swing goes on.
            double trail = Math.min(1.0, s * 1.5);
            int segments = 24;
            Vec3 previous = null;
            for (int i = 0; i <= segments; i++) {
                // 24 segments span the arc from -amplitude to +amplitude, blended from blue at the
                // left end to red at the right.
                double t = -amplitude + 2 * amplitude * i / segments;
                Vec3 point = pivot.add(dir.scale(Math.sin(t) * length)).add(0, -Math.cos(t) * length, 0);
                if (previous != null) {
                    int color = blend(SCALE_BLUE, SCALE_RED, (float) i / segments);
                    // The arc thickens and flashes pale as the reveal nears.
                    double portal = SignatureEffects.smooth((p - (REVEAL - 0.08)) / 0.08);
                    SignatureEffects.tube(draw, vc, previous, point, (0.10 + 0.08 * portal) * k,
                            SignatureEffects.glow((60.0 + 120 * trail + 50 * portal) * open,
                                    portal > 0.5 ? 0xFFF0FF : color));
                    SignatureEffects.tube(draw, vc, previous, point, (0.30 + 0.15 * portal) * k,
                            SignatureEffects.glow((50.0 + 40 * portal) * trail * open, color));
                }
                previous = point;
            }
            // Rod, bob and pivot disappear from p = 0.60 on.
            if (p < 0.60F) {
                SignatureEffects.tube(draw, vc, pivot, bob, 0.05 * k, SignatureEffects.glow(220.0 * open, 0xFFE8A0));
                // Maps the bob's angle onto 0..1, from blue at -amplitude to red at +amplitude.
                int gem = blend(SCALE_BLUE, SCALE_RED, (float) ((Math.sin(angle) / Math.sin(amplitude) + 1) / 2));
                orb(draw, vc, bob, 0.9 * k, SignatureEffects.glow(230.0 * open, gem));
                orb(draw, vc, bob, 0.4 * k, SignatureEffects.glow(240.0 * open, 0xFFFFFF));
                orb(draw, vc, pivot, 0.18 * k, SignatureEffects.glow(200.0 * open, 0xFFE8A0));
            }
        }
        // The card descends from the center of the arc.
        beamDown(draw, vc, arcCenter, c, p, REVEAL - 0.03F, 0.80F, 0.55 * k, 0xFFD0F0);
        // A joined show ends with a blue shockwave, the lead with a red one.
        shockwave(draw, vc, c, p, lead ? SCALE_RED : SCALE_BLUE);
    }

    // --------------------------------------------------------------------------------- Helpers

    /** The descending beam from a gathering point into the reveal zone. */
    private static void beamDown(FieldRenderer.Draw draw, VertexConsumer vc, Vec3 top, Vec3 c,
                                 float p, float from, float to, double radius, int rgb) {
        if (p < from || p >= to) {
            return;
        }
        // Example for fusion's window from 0.55 to 0.80: at p = 0.633, f = 1/3 and the beam
        // reaches the ground; it stays at full alpha until f = 0.5 and then fades linearly, while
        // its width shrinks to half.
        float f = (p - from) / (to - from);
        Vec3 end = SignatureEffects.lerp(top, c, Math.min(1, f * 3));
        float alpha = f < 0.5F ? 1.0F : (1 - f) / 0.5F;
        SignatureEffects.tube(draw, vc, top, end, radius * (1 - f * 0.5),
                SignatureEffects.glow(150.0F * alpha, rgb));
        SignatureEffects.tube(draw, vc, top, end, radius * 0.35, SignatureEffects.glow(240.0F * alpha, 0xFFFFFF));
    }

    /** The ground shockwave every show ends with. */
    private static void shockwave(FieldRenderer.Draw draw, VertexConsumer vc, Vec3 c, float p, int rgb) {
        if (p < REVEAL || p >= 0.90F) {
            return;
        }
        // f runs from 0 to 1 between 0.55 and 0.90. The outer ring widens from 0.6 k to 5.0 k
        // while its band thins to nothing, and the inner white ring widens from 0.4 k to 3.4 k;
        // both fade out.
        float f = (p - REVEAL) / (0.90F - REVEAL);
        double k = scale();
        SignatureEffects.ring(draw, vc, c.add(0, 0.02, 0), (0.6 + 4.4 * f) * k, 0.4 * k * (1 - f), f * 2,
                SignatureEffects.glow(230.0F * (1 - f), rgb));
        SignatureEffects.ring(draw, vc, c.add(0, 0.03, 0), (0.4 + 3.0 * f) * k, 0.15 * k, -f * 3,
                SignatureEffects.glow(200.0F * (1 - f), 0xFFFFFF));
    }

    /** A layered, camera-facing glow disc. */
    private static void orb(FieldRenderer.Draw draw, VertexConsumer vc, Vec3 c, double radius, int argb) {
        // Nothing is drawn for a non-positive radius, zero alpha, or a center at the camera.
        if (radius <= 0 || (argb >>> 24) == 0) {
            return;
        }
        Vec3 n = draw.cam().subtract(c);
        if (n.lengthSqr() < 1e-6) {
            return;
        }
        n = n.normalize();
        // Builds the disc's plane perpendicular to the camera direction; when that direction is
        // nearly vertical, the x axis replaces the up axis in the cross product.
        Vec3 u = n.cross(new Vec3(0.0, 1.0, 0));
        if (u.lengthSqr() < 1e-4) {
            u = n.cross(new Vec3(1.0, 0.0, 0));
        }
        u = u.normalize();
        Vec3 v = u.cross(n).normalize();
        int alpha = argb >>> 24;
        // Three nested discs of decreasing size and increasing weight. Example: alpha 200 gives
        // layers at 60, 90 and 160, so the center reads brightest.
        double[] sizes = {1.0, 0.62, 0.32};
        double[] weights = {0.30, 0.45, 0.80};
        int segments = 12;
        for (int layer = 0; layer < sizes.length; layer++) {
            int color = SignatureEffects.glow(alpha * weights[layer], argb & 0xFFFFFF);
            double r = radius * sizes[layer];
            for (int i = 0; i < segments; i++) {
                double a0 = i * Math.PI * 2 / segments;
                double a1 = (i + 1) * Math.PI * 2 / segments;
                Vec3 p0 = c.add(u.scale(Math.cos(a0) * r)).add(v.scale(Math.sin(a0) * r));
                Vec3 p1 = c.add(u.scale(Math.cos(a1) * r)).add(v.scale(Math.sin(a1) * r));
                // Repeating the center as the fourth corner makes each quad a triangle of the
                // 12-segment fan.
                SignatureEffects.quad(draw, vc, c, p0, p1, c, color);
            }
        }
    }

    /** A flat band around {@code c} at y = c.y, drawn up to the fraction {@code drawn}. */
    private static void arc(FieldRenderer.Draw draw, VertexConsumer vc, Vec3 c, double radius, double width,
                            double spin, double drawn, int argb) {
        int segments = 40;
        // Draws ceil(40 × drawn) of 40 segments. Example: drawn 0.5 gives 20 segments, a half
        // ring, and any drawn above 0 gives at least one.
        int count = (int) Math.ceil(segments * Mth.clamp(drawn, 0, 1));
        double inner = Math.max(0, radius - width);
        for (int i = 0; i < count; i++) {
            double a0 = spin + i * Math.PI * 2 / segments;
            double a1 = spin + (i + 1) * Math.PI * 2 / segments;
            SignatureEffects.quad(draw, vc,
                    c.add(Math.cos(a0) * inner, 0, Math.sin(a0) * inner),
                    c.add(Math.cos(a1) * inner, 0, Math.sin(a1) * inner),
                    c.add(Math.cos(a1) * radius, 0, Math.sin(a1) * radius),
                    c.add(Math.cos(a0) * radius, 0, Math.sin(a0) * radius), argb);
        }
    }

    /** A card-shaped wire outline + faint face, standing upright and turned by {@code angle}. */
    private static void cardOutline(FieldRenderer.Draw draw, VertexConsumer vc, Vec3 c, double angle,
                                    double size, int argb) {
        double k = scale() * size;
        // Half extents of 0.49 and 0.714 times the scaled size give an upright card about 0.98
        // wide and 1.43 tall.
        Vec3 u = new Vec3(Math.cos(angle), 0, Math.sin(angle)).scale(0.7 * 0.7 * k);
        Vec3 v = new Vec3(0, 0.714 * k, 0);
        Vec3 a = c.subtract(u).subtract(v);
        Vec3 b = c.add(u).subtract(v);
        Vec3 d = c.add(u).add(v);
        Vec3 e = c.subtract(u).add(v);
        // The face keeps the color at a quarter of the alpha: 200 becomes 50. The shift binds
        // tighter than |, so the alpha lands in the top byte.
        SignatureEffects.quad(draw, vc, a, b, d, e, (argb & 0xFFFFFF) | ((argb >>> 24) / 4) << 24);
        SignatureEffects.tube(draw, vc, a, b, 0.04 * k, argb);
        SignatureEffects.tube(draw, vc, b, d, 0.04 * k, argb);
        SignatureEffects.tube(draw, vc, d, e, 0.04 * k, argb);
        SignatureEffects.tube(draw, vc, e, a, 0.04 * k, argb);
    }

    /** A small arrowhead at {@code tip}, pointing along {@code dir}. */
    private static void arrow(FieldRenderer.Draw draw, VertexConsumer vc, Vec3 tip, Vec3 dir,
                              Vec3 right, Vec3 up, double size, int argb) {
        Vec3 normal = right.cross(up);
        // The arrowhead lies in the plane of right and up: side runs across dir within that plane,
        // and the base sits size × scale back from the tip; the repeated tip makes the quad a
        // triangle.
        Vec3 side = dir.cross(normal).normalize().scale(size * scale());
        Vec3 back = tip.subtract(dir.normalize().scale(size * scale()));
        SignatureEffects.quad(draw, vc, back.subtract(side), back.add(side), tip, tip, argb);
    }

    /**
     * The swing window runs from 0.06 to 0.47, ending 0.08 before the reveal; tick's chimes and
     * pendulumShow's bob share it.
     */
    private static float swingStart() {
        return 0.06F;
    }

    private static float swingEnd() {
        return REVEAL - 0.08F;
    }

    private static int stars(int code) {
        // The star count is the level kept between 3 and 12, so an unknown card, level 6, gets 6
        // stars.
        return Mth.clamp(level(code), 3, 12);
    }

    private static float starStart(int j, int stars) {
        return 0.12F + 0.30F * j / stars;
    }

    private static float markerStart(int order, int count) {
        // Example with 3 lit arrows: they fire at 0.10, about 0.213 and about 0.327. Math.max
        // keeps the division finite when nothing is lit.
        return 0.10F + 0.34F * order / Math.max(1, count);
    }

    /** The marker bits the card has, in firing order. */
    private static int[] litMarkers(int code) {
        // Keeps the card's bits in MARKERS order, dropping any bit outside that list.
        int markers = linkMarkers(code);
        List<Integer> out = new ArrayList<>();
        for (int m : MARKERS) {
            if ((markers & m) != 0) {
                out.add(m);
            }
        }
        return out.stream().mapToInt(Integer::intValue).toArray();
    }

    private static int linkMarkers(int code) {
        CardInfo info = code == 0 ? null : JadmData.cards().card(code);
        int markers = info == null ? 0 : info.data().linkMarker();
        return markers == 0 ? 128 | 2 : markers; // cards without known markers show the top and bottom arrows
    }

    private static int level(int code) {
        // Code 0 and codes unknown to JadmData.cards() count as no card: level defaults to 6,
        // attribute to 0 and markers to top and bottom. Only the low 8 bits of the level are used.
        CardInfo info = code == 0 ? null : JadmData.cards().card(code);
        return info == null ? 6 : info.data().level() & 0xFF;
    }

    private static int attribute(int code) {
        CardInfo info = code == 0 ? null : JadmData.cards().card(code);
        return info == null ? 0 : info.data().attribute();
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        // A value not in the array falls back to index 0.
        return 0;
    }

    private static int blend(int a, int b, float t) {
        t = Mth.clamp(t, 0, 1);
        // Channel-wise linear mix, truncated, with no alpha in the result. Example:
        // blend(SCALE_BLUE, SCALE_RED, 0.5) gives 159, 96, 159, that is 0x9F609F.
        int r = (int) Mth.lerp(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int g = (int) Mth.lerp(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int bl = (int) Mth.lerp(t, a & 0xFF, b & 0xFF);
        return (r << 16) | (g << 8) | bl;
    }
}
