package io.github.privevan.jadm.client.field;

import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.client.CardArt;
import io.github.privevan.jadm.client.ClientDuel;
import io.github.privevan.jadm.client.JadmClientConfig;
import io.github.privevan.jadm.engine.data.CardInfo;
import io.github.privevan.jadm.engine.data.CardPool;
import io.github.privevan.jadm.engine.duel.DuelView;
import io.github.privevan.jadm.engine.duel.FieldEvent;
import io.github.privevan.jadm.engine.protocol.Loc;
import io.github.privevan.jadm.network.VictoryFireworksPayload;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The finishing-move sequence and its celebration: the last attack and the killing damage
 * play in slow motion while the camera swings in behind the attacker, with cinematic bars,
 * a screen shake and an impact flash.
 *
 * <p>Destroyed cards leaving the monster or spell/trap zones shatter into textured glass
 * shards that fall to the board; every leaving card then flies to its destination.</p>
 *
 * <p>When the duel ends, the winner gets fireworks: over the field when it is nearby (held
 * until the field is idle), otherwise around the given position.</p> */
public final class Finale {

    /** Duration multiplier for the moves: the board plays the last beat calmly. */
    private static final int SLOW = 3;
    /** Ticks into a destroyed leave at which the pane shatters. */
    private static final int BREAK_AT = 6;
    /** Ticks a shatter's shards live. */
    private static final int SHARD_LIFE = 44;
    /** Shard grid: every cell is cut into two triangles. */
    private static final int SHARD_COLUMNS = 3;
    private static final int SHARD_ROWS = 4;
    /** Blocks per tick² pulling the shards down. */
    private static final double GRAVITY = 0.022;
    /** Ticks the camera takes to swing in and out. */
    private static final int SWING_TICKS = 14;
    /** Ticks of screen shake at the hit. */
    private static final int SHAKE_TICKS = 12;
    /** Ticks of the impact flash. */
    private static final int FLASH_TICKS = 10;
    private static final double CLEAR_VIEW = 12;

    /** One shard: a triangle of the pane's texture with its own throw and spin. */
    private record Shard(Vec3 origin, Vec3 velocity, Vec3 axis, double spin,
                         Vec3[] corners, float[][] uvs) {}
    private record Shatter(ResourceLocation texture, long start, int glow, double floor,
                           List<Shard> shards) {}

    /** Shatters whose shards are still falling. */
    private static final List<Shatter> shatters = new ArrayList<>();
    /** The animations of the finale, played in slow motion. */
    private static final Set<FieldAnimation> slowed = new HashSet<>();
    /** Tick window covered by the slowed animations. */
    private static long finaleFrom = -1;
    private static long finaleTo = -1;
    /** Tick of the hit, for the shake and flash. */
    private static long impactAt = -1;
    /** The finishing move's parties: the camera frames them. */
    private static Loc attacker;
    private static Loc target;
    /** The player taking the final damage. */
    private static int hitPlayer = -1;
    /** The last attack not yet closed by damage or a new turn. */
    private static FieldEvent openAttack;
    /** Leaves already shattered. */
    private static final Set<FieldAnimation> broken = new HashSet<>();

    private Finale() {}

    /** Back to nothing: one duel's choreography can't bleed into the next. */
    static void reset() {
        // Rockets, held fireworks and the rocket clock are left alone, so a barrage already
        // scheduled still plays.
        shatters.clear();
        slowed.clear();
        broken.clear();
        finaleFrom = finaleTo = impactAt = -1;
        attacker = target = null;
        hitPlayer = -1;
        openAttack = null;
        celebrating = false;
    }

    // --- timing: a leave stretches to let the glass break ---------------------------

    /** End-to-end span of a leave card, shatter included. */
    static int leaveDuration(FieldEvent event) {
        // 36 ticks for a shattering leave against 22 for a plain one. The extra 6 covers the
        // unslowed break point.
        return breaks(event) ? 30 + BREAK_AT : 22;
    }

    /** Successor spacing for a leave card. */
    static int leaveSpacing(FieldEvent event) {
        return 10;
    }

    /** True when this leave shatters: a destroyed card leaving the monster or spell/trap zones. */
    static boolean breaks(FieldEvent event) {
        return event.destroyed() && (event.from().location() & 0xC) != 0;
    }

    // --- slow motion: the last moves of the duel, stretched --------------------------

    /** One entry of the plan: the event and whether it plays in slow motion. */
    record Step(FieldEvent event, boolean slow) {}

    /** Plans the view's events, marking the finishing attack and the killing damage as slow.
     * Also records the attacker, the target and the player hit. */
    static List<Step> plan(DuelView view) {
        List<FieldEvent> events = view.events();
        List<Step> steps = new ArrayList<>();
        // The killing blow: the last damage that left a player without life points.
        int last = -1;
        if (view.result() != null) {
            // Scans backward and stops at the first hit, so the latest qualifying damage wins.
            // Life points come from the view's final board, so the damaged player must end at zero
            // or below. Only indices 0 and 1 are passed to side().
            for (int i = events.size() - 1; i >= 0 && last < 0; i--) {
                FieldEvent e = events.get(i);
                if (e.kind() == FieldEvent.Kind.DAMAGE && e.player() >= 0 && e.player() < 2
                        && view.board().side(e.player()).lifePoints() <= 0) last = i;
            }
        }
        // The attack leading to it: the nearest ATTACK before it, unless damage or a turn comes
        // first; otherwise an attack still open from an earlier view, if the other player made it.
        int first = last;
        FieldEvent attack = null;
        if (last >= 0) {
            for (int i = last - 1; i >= 0; i--) {
                FieldEvent e = events.get(i);
                // Damage or a turn in between means the attack did not lead into this damage, so
                // the search gives up.
                if (e.kind() == FieldEvent.Kind.DAMAGE || e.kind() == FieldEvent.Kind.TURN) break;
                if (e.kind() == FieldEvent.Kind.ATTACK) { first = i; attack = e; break; }
            }
            // The carried-over attack is the value left by earlier calls, read before this call's
            // forward walk replaces it. It only counts if a different player made it, so an attack
            // by the player who is being hit never frames that player's defeat.
            if (attack == null && openAttack != null && openAttack.player()
                    != events.get(last).player()) attack = openAttack;
        }
        // One forward walk builds the plan and tracks the open attack: damage or a new turn
        // closes it. A carried-over attack is replayed before the finishing steps.
        for (int i = 0; i < events.size(); i++) {
            FieldEvent e = events.get(i);
            // When no attack was found in this view, first equals last, so the carried attack is
            // inserted just before the killing damage. When the attack is in this view, it is
            // already the event at first and is not added twice.
            if (i == first && attack != null && events.get(first) != attack) {
                steps.add(new Step(attack, true));
            }
            // Everything from the attack through the killing damage plays slow, including the
            // events between them. Without a killing blow, last is -1 and nothing is slowed.
            steps.add(new Step(e, last >= 0 && i >= first && i <= last));
            switch (e.kind()) {
                case ATTACK -> openAttack = e;
                case DAMAGE, TURN -> openAttack = null;
                default -> { }
            }
        }
        if (last >= 0) {
            // Attacker, target and hitPlayer change only when a killing blow is found. Otherwise
            // they keep their earlier values until reset.
            attacker = attack == null ? null : attack.from();
            target = attack == null ? null : attack.to();
            hitPlayer = events.get(last).player();
        }
        return steps;
    }

    /** Registers a slowed animation and widens the finale's window around it. */
    static void slowed(FieldAnimation anim) {
        slowed.add(anim);
        // The window is the union of every slowed animation, with -1 meaning empty. For example,
        // start 100 with duration 30, then start 90 with duration 20, gives 90..130. impactAt
        // keeps the start of the last DAMAGE registered.
        finaleFrom = finaleFrom < 0 ? anim.start() : Math.min(finaleFrom, anim.start());
        finaleTo = Math.max(finaleTo, anim.start() + anim.duration());
        if (anim.event().kind() == FieldEvent.Kind.DAMAGE) impactAt = anim.start();
    }

    /** Whether this animation plays in slow motion. */
    static boolean slow(FieldAnimation anim) {
        return slowed.contains(anim);
    }

    /** Duration under slow motion: damage stretches less than the rest. */
    static int slowDuration(FieldEvent event, int duration) {
        // Integer math truncates. Damage of 15 becomes 22, and any other event of 15 becomes 45.
        return event.kind() == FieldEvent.Kind.DAMAGE ? duration * 3 / 2 : duration * SLOW;
    }

    /** Spacing under slow motion: an attack waits for most of its own stretched duration. */
    static int slowSpacing(FieldEvent event, int spacing) {
        // The incoming spacing is ignored for attacks. An attack of duration 20 is stretched to 60
        // but its successor waits only 30, half of it.
        return event.kind() == FieldEvent.Kind.ATTACK
                ? FieldAnimation.duration(event) * 3 / 2 : spacing * SLOW;
    }

    // --- beats: the hit, the glass, the flight ---------------------------------------

    /** True while the finale runs, including the camera's swing out. */
    public static boolean finishing() {
        long now = ClientField.tick();
        // This stays true SWING_TICKS past the end so the camera can swing back out. The upper
        // bound is exclusive.
        return finaleFrom >= 0 && now >= finaleFrom && now < finaleTo + SWING_TICKS;
    }

    /** Sound, particles and hurt animation when the slowed killing damage starts. */
    static void onStart(FieldAnimation anim) {
        FieldEvent e = anim.event();
        if (!slow(anim) || e.kind() != FieldEvent.Kind.DAMAGE) return;
        Vec3 at = hitPoint();
        FieldRenderer.sound(SoundEvents.GENERIC_EXPLODE.value(), at, 0.6f);
        FieldRenderer.sound(SoundEvents.WARDEN_SONIC_BOOM, at, 0.7f);
        FieldRenderer.burst(ParticleTypes.EXPLOSION, at, 6, 0.8, 0.1);
        FieldRenderer.burst(ParticleTypes.FLASH, at, 1, 0, 0);
        FieldRenderer.burst(ParticleTypes.END_ROD, at, 60, 1.2, 0.6);
        var level = Minecraft.getInstance().level;
        if (level != null) {
            for (var hit : level.getEntitiesOfClass(LivingEntity.class,
                    new AABB(at, at).inflate(2.5))) hit.animateHurt(0);
        }
    }

    /** Per tick: expires shatters, breaks panes that are due, and trails flying cards. */
    static void tick() {
        long now = ClientField.tick();
        // Strictly after SHARD_LIFE, which matches the draw fade reaching zero at t = 44.
        shatters.removeIf(s -> now > s.start() + SHARD_LIFE);
        // The pruning keeps the set bounded. add() returns false for an animation already present,
        // so each leave shatters once.
        broken.removeIf(anim -> !ClientField.animations().contains(anim));
        for (FieldAnimation anim : ClientField.animations()) {
            FieldEvent e = anim.event();
            if (e.kind() != FieldEvent.Kind.LEAVE || !anim.started(now)) continue;
            int t = (int) (now - anim.start());
            // broken.add is evaluated last, so a leave is recorded only when it is actually due.
            if (breaks(e) && t >= breakAt(anim) && broken.add(anim)) shatter(anim);
            Vec3 at = flight(anim, now, 0);
            if (at != null && t % 2 == 0) FieldRenderer.burst(ParticleTypes.END_ROD, at, 1, 0.05, 0.01);
        }
    }

    /** Ticks into the leave at which the pane shatters; later in slow motion. */
    private static int breakAt(FieldAnimation anim) {
        // In slow motion the break comes at tick 12 instead of 6.
        return slow(anim) ? BREAK_AT * 2 : BREAK_AT;
    }

    /** Whether the leaving card has shattered by {@code now}. */
    static boolean shattered(FieldAnimation anim, long now) {
        return breaks(anim.event()) && now - anim.start() >= breakAt(anim);
    }

    // --- the tremble before the break -------------------------------------------------

    /** Small oscillation for a card about to shatter. */
    static Vec3 tremble(FieldAnimation anim, long now) {
        double k = 0.05 * ClientField.forward().length();
        // Each factor cycles -1, 0, 1 as now advances. At now = 1, x is 0 and z is +k. At now = 2,
        // x is +k and z is -k.
        return new Vec3((now * 7 % 3 - 1) * k, 0, (now * 5 % 3 - 1) * k);
    }

    // --- shatter assembly --------------------------------------------------------------

    /** The world pane a LEAVE removes — shared by the tremble, the shatter cut, and the draw. */
    private record Pane(Vec3 center, Vec3 u, Vec3 v, ResourceLocation texture,
                        boolean standing, boolean drawnElsewhere) {}

    /** The pane an event removes: face-up cards stand facing the camera (sized to the model or
     * hologram for monsters that have one), everything else lies flat on its slot. */
    private static Pane pane(FieldEvent e) {
        Loc from = e.from();
        FieldLayout.Slot s = FieldLayout.slot(from);
        if (s == null) return null;
        double k = ClientField.forward().length();
        int player = from.controller();
        boolean monster = (from.location() & 4) != 0;
        int code = e.code();
        CardPool.Model model = code == 0 ? null : JadmData.model(code);
        boolean hologram = monster && model == null && code != 0 && CardArt.hologram(code) != null;
        // Face-down and unknown cards lie down, as do defense-position monsters without a model or hologram.
        boolean defense = (from.position() & 0xC) != 0;
        boolean standing = from.isFaceUp() && code != 0
                && (!monster || !defense || model != null || hologram)
                && (monster || from.sequence() != 5); // a placed field spell lies down too
        if (!standing) {
            // The sign flips the flat pane half-turn for player 1. Card extents are halves of 1.4
            // × 2.04.
            double mirror = player == 0 ? 1 : -1;
            var texture = from.isFaceUp() && code != 0 ? art(code, false)
                    : ClientField.sleeve(player, from.sequence());
            return new Pane(ClientField.toWorld(s.x(), s.z(), 0.06),
                    ClientField.right().scale(mirror * 1.4 / 2),
                    ClientField.forward().scale(mirror * 2.04 / 2), texture, false, false);
        }
        double width, height;
        ResourceLocation texture;
        if (monster && model != null) {
            double scale = FieldRenderer.modelScale(model) * ClientField.size();
            // The height is clamped to 1.4..3.2 and the width to 0.6..0.9 of it. A model 5 high
            // becomes 3.2 high and 1.92..2.88 wide.
            height = Mth.clamp(model.height() * scale, 1.4, 3.2);
            width = Mth.clamp(model.width() * scale, height * 0.6, height * 0.9);
            texture = art(code, true);
        } else if (hologram) {
            height = width = 1.5;
            texture = art(code, true);
        } else {
            height = 2.04; width = 1.4; // the standard card pane
            texture = art(code, false);
        }
        Vec3 center = ClientField.toWorld(s.x(), s.z(), 0.2 + height / 2);
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        Vec3 look = new Vec3(center.x - cam.x, 0, center.z - cam.z);
        // When the camera is straight above the pane, the horizontal look vector is near zero and
        // cannot be normalised, so the field direction is used instead.
        if (look.lengthSqr() < 1.0e-4) look = ClientField.direction();
        // u is horizontal and perpendicular to the view, turning the pane about the vertical axis
        // to face the camera.
        Vec3 u = look.normalize().cross(new Vec3(0, 1, 0)).normalize().scale(width / 2 * k);
        Vec3 v = new Vec3(0, height / 2 * k, 0);
        // Monsters with a model or hologram are drawn elsewhere, so their pane is never drawn
        // here, only cut.
        return new Pane(center, u, v, texture, true, monster && (model != null || hologram));
    }

    /** Cuts the leaving card's pane into shards, tinted by card kind, with sound and particles. */
    private static void shatter(FieldAnimation anim) {
        Pane pane = pane(anim.event());
        if (pane == null) return;
        double k = ClientField.forward().length();
        int code = anim.event().code();
        boolean monster = (anim.event().from().location() & 4) != 0;
        // Shards come to rest on this board height.
        double floor = ClientField.toWorld(0, 0, 0.04).y;
        int glow = monster ? 0x60D8FF : isTrap(code) ? 0xE060C0 : 0x40E8A0;
        Vec3 center = pane.center();
        shatters.add(new Shatter(pane.texture(), ClientField.tick(), glow, floor,
                cut(center, pane.u(), pane.v(), k, !pane.standing())));
        FieldRenderer.sound(SoundEvents.GLASS_BREAK, center, 0.7f);
        FieldRenderer.sound(SoundEvents.AMETHYST_CLUSTER_BREAK, center, 0.8f);
        FieldRenderer.sound(SoundEvents.GENERIC_EXPLODE.value(), center, 1.6f);
        FieldRenderer.burst(ParticleTypes.END_ROD, center, 24, 0.6 * k, 0.30);
        FieldRenderer.burst(ParticleTypes.ELECTRIC_SPARK, center, 30, 0.8 * k, 0.60);
        FieldRenderer.burst(ParticleTypes.FLASH, center, 1, 0, 0);
    }

    /** Whether the card is known to be a trap. */
    private static boolean isTrap(int code) {
        CardInfo info = JadmData.cards().card(code);
        // Code 0 counts as unknown, and a lookup that finds no card is not a trap either.
        return code != 0 && info != null && info.is(4);
    }

    /** The card's art, preferring the hologram artwork when asked; a blank card as fallback. */
    private static ResourceLocation art(int code, boolean artworkOnly) {
        CardArt.Texture art = artworkOnly ? CardArt.hologram(code) : null;
        if (art == null) art = CardArt.get(code);
        return art != null ? art.location()
                : ResourceLocation.fromNamespaceAndPath("jadm", "textures/field/card_blank.png");
    }

    /** Cuts the pane into triangles on a jittered grid and gives each its throw and spin. */
    private static List<Shard> cut(Vec3 center, Vec3 u, Vec3 v, double k, boolean flat) {
        RandomSource random = RandomSource.create();
        // A 4×5 lattice in pane coordinates 0..1. Three columns by four rows, with two triangles
        // per cell, gives 24 shards.
        double[][][] points = new double[SHARD_COLUMNS + 1][SHARD_ROWS + 1][];
        for (int i = 0; i <= SHARD_COLUMNS; i++) for (int j = 0; j <= SHARD_ROWS; j++) {
            double su = (double) i / SHARD_COLUMNS, sv = (double) j / SHARD_ROWS;
            // Only inner points are jittered, by up to ±0.1 of the pane, within cells 1/3 wide.
            // Neighbours stay at least 0.13 apart, so no triangle can fold over.
            if (i > 0 && i < SHARD_COLUMNS) su += (random.nextDouble() - 0.5)
                    * 0.6 / SHARD_COLUMNS; // inner points only: the pane keeps its edges
            if (j > 0 && j < SHARD_ROWS) sv += (random.nextDouble() - 0.5) * 0.6 / SHARD_ROWS;
            points[i][j] = new double[] {su, sv};
        }
        Vec3 normal = u.cross(v).normalize();
        List<Shard> shards = new ArrayList<>();
        for (int i = 0; i < SHARD_COLUMNS; i++) for (int j = 0; j < SHARD_ROWS; j++) {
            double[][][] triangles = {
                    {points[i][j], points[i + 1][j], points[i + 1][j + 1]},
                    {points[i][j], points[i + 1][j + 1], points[i][j + 1]}};
            for (double[][] tri : triangles) {
                Vec3[] at = new Vec3[3];
                float[][] uvs = new float[3][];
                Vec3 sum = Vec3.ZERO;
                for (int c = 0; c < 3; c++) {
                    // Maps 0..1 onto -1..1 along the half-extents u and v.
                    at[c] = center.add(u.scale(2 * tri[c][0] - 1)).add(v.scale(2 * tri[c][1] - 1));
                    // Texture v runs downward while sv runs up the pane, hence the flip.
                    uvs[c] = new float[] {(float) tri[c][0], (float) (1 - tri[c][1])};
                    sum = sum.add(at[c]);
                }
                // Corners are stored relative to the centroid, so the spin turns each shard about
                // its own middle.
                Vec3 origin = sum.scale(1.0 / 3);
                Vec3[] corners = new Vec3[3];
                for (int c = 0; c < 3; c++) corners[c] = at[c].subtract(origin);
                // thrown outward from the pane's center (along the normal if it sits right on it)
                Vec3 out = origin.subtract(center);
                out = out.lengthSqr() < 1.0e-6 ? normal : out.normalize();
                // plus a little off the plane and an upward kick, stronger for flat panes
                double speed = (0.12 + random.nextDouble() * 0.16) * k;
                Vec3 velocity = out.scale(speed)
                        .add(normal.scale((random.nextDouble() - 0.5) * 0.2 * k))
                        .add(0, (flat ? 0.22 : 0.10) * k + random.nextDouble() * 0.12 * k, 0);
                Vec3 axis = new Vec3(random.nextDouble() - 0.5, random.nextDouble() - 0.5,
                        random.nextDouble() - 0.5).normalize();
                double spin = (0.15 + random.nextDouble() * 0.35)
                        * (random.nextBoolean() ? 1 : -1);
                shards.add(new Shard(
                        origin, velocity, axis, spin, corners, uvs));
            }
        }
        return shards;
    }

    // --- draws ------------------------------------------------------------------------

    /** Draws the shards, their glow, the waiting and trembling panes, and the flying cards. */
    static void draw(FieldRenderer.Draw draw, long now, float partial) {
        // shards: textured, fading out over their last ticks
        for (Shatter s : shatters) {
            // The partial tick is included so the motion is smooth between ticks.
            float t = now - s.start() + partial;
            if (t < 0) continue;
            // Fades over the last 14 ticks. At t = 30 the factor is 1, at 37 it is 0.5, and at 44
            // it is 0.
            float fade = Mth.clamp((SHARD_LIFE - t) / 14, 0, 1);
            VertexConsumer vc = draw.buffers().getBuffer(RenderType.entityTranslucent(s.texture()));
            for (Shard shard : s.shards()) {
                Vec3[] p = place(shard, t, s.floor(), 1);
                triangle(draw, vc, p, shard.uvs(), (int) (255 * fade) << 24 | 0xFFFFFF);
            }
        }
        // a brief colored glow around each shard, both faces, slightly enlarged
        VertexConsumer glow = draw.buffers().getBuffer(RenderType.lightning());
        for (Shatter s : shatters) {
            float t = now - s.start() + partial;
            // The glow lasts only the first 16 ticks, drawn 1.25× larger than the shard.
            float bright = Mth.clamp(1 - t / 16, 0, 1);
            if (t < 0 || bright <= 0) continue;
            int color = (int) (220 * bright) << 24 | s.glow();
            for (Shard shard : s.shards()) {
                Vec3[] p = place(shard, t, s.floor(), 1.25);
                // Each shard becomes a quad with p2 repeated. The second call reverses the winding
                // so the back face shows too.
                draw.colorQuad(glow, p[0], p[1], p[2], p[2], color);
                draw.colorQuad(glow, p[2], p[2], p[1], p[0], color);
            }
        }
        for (FieldAnimation anim : ClientField.animations()) {
            if (anim.event().kind() != FieldEvent.Kind.LEAVE) continue;
            // leaves that haven't started yet still show the card where it was, unless
            // it is already drawn elsewhere
            if (!anim.started(now)) {
                Pane pane = pane(anim.event());
                if (pane != null && !pane.drawnElsewhere())
                    draw.texQuad(pane.texture(), pane.center(), pane.u(), pane.v(), -1, pane.standing());
                continue;
            }
            if (breaks(anim.event()) && !shattered(anim, now)) { // started but not yet shattered: it trembles
                Pane pane = pane(anim.event());
                if (pane != null && !pane.drawnElsewhere()) {
                    int tint = (now % 2) == 0 ? 0xFFFF8080 : 0xFFFFFFFF; // flashing red
                    draw.texQuad(pane.texture(), pane.center().add(tremble(anim, now)),
                            pane.u(), pane.v(), tint, true);
                }
            }
            drawFlight(draw, anim, now, partial);
        }
    }

    /** Where a shard is at {@code t}: ballistic arc down to the floor, then resting there. */
    private static Vec3[] place(Shard shard, float t, double floor, double grow) {
        Vec3 o = shard.origin(), vel = shard.velocity();
        double drop = o.y - floor;
        // Negative drops are clamped to zero. With vy = 0.1 and a drop of 1, the shard lands after
        // (0.1 + √0.054) / 0.022 ≈ 15.1 ticks. A shard already falling at floor height lands at 0.
        double land = (vel.y + Math.sqrt(Math.max(0, vel.y * vel.y + 2 * GRAVITY * Math.max(drop, 0))))
                / GRAVITY; // when y0 + vy·T - g·T²/2 = floor
        // Past the landing, time is frozen, so both the position and the spin stop.
        double time = Math.min(t, land);
        Vec3 at = o.add(vel.scale(time)).add(0, -GRAVITY / 2 * time * time, 0);
        double angle = shard.spin() * time;
        Vec3[] corners = new Vec3[3];
        for (int c = 0; c < 3; c++) {
            Vec3 r = rotate(shard.corners()[c].scale(grow), shard.axis(), angle);
            // Each corner is kept 0.005 above the floor so resting shards don't sink into the
            // board.
            corners[c] = at.add(r.x, Math.max(r.y, floor - at.y + 0.005), r.z); // never under the floor
        }
        return corners;
    }

    /** Rodrigues: turns {@code p} around the unit axis {@code k} by {@code angle}. */
    private static Vec3 rotate(Vec3 p, Vec3 k, double angle) {
        double cos = Math.cos(angle), sin = Math.sin(angle);
        return p.scale(cos).add(k.cross(p).scale(sin)).add(k.scale(k.dot(p) * (1 - cos)));
    }

    /** A shard: one filled triangle, both faces. */
    private static void triangle(FieldRenderer.Draw draw, VertexConsumer vc, Vec3[] p,
                                 float[][] uv, int argb) {
        Vec3 n = p[1].subtract(p[0]).cross(p[2].subtract(p[0]));
        // A degenerate triangle has no normal, so an upward one is used.
        n = n.lengthSqr() < 1.0e-9 ? new Vec3(0, 1, 0) : n.normalize();
        // The buffer takes quads, so the last corner is repeated. The reverse pass below draws the
        // back face with a flipped normal.
        int[] order = {0, 1, 2, 2};
        for (int i : order) vertex(draw, vc, p[i], uv[i], n, argb);
        for (int i = order.length - 1; i >= 0; i--)
            vertex(draw, vc, p[order[i]], uv[order[i]], n.scale(-1), argb);
    }

    private static void vertex(FieldRenderer.Draw draw, VertexConsumer vc, Vec3 p,
                               float[] uv, Vec3 n, int argb) {
        Vec3 cam = draw.cam();
        vc.addVertex(draw.pose(), (float) (p.x - cam.x), (float) (p.y - cam.y),
                (float) (p.z - cam.z)).setColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF,
                argb & 0xFF, argb >>> 24).setUv(uv[0], uv[1]).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT).setNormal(draw.pose(), (float) n.x, (float) n.y, (float) n.z);
    }

    /** Flight progress from 0 to 1; a shattering card starts flying after the break. */
    private static float flightProgress(FieldAnimation anim, long now, float partial) {
        // Flight starts 2 ticks after the break, or at tick 3 for a leave that does not shatter.
        int from = breaks(anim.event()) ? breakAt(anim) + 2 : 3;
        // The result can fall outside 0..1, and callers treat that as not flying. For example, a
        // duration of 36 with a break at 6 starts at 8, so tick 22 gives 14 / 28 = 0.5.
        return (now - anim.start() + partial - from) / (anim.duration() - from);
    }

    /** Arc position of the flying card; null while it isn't moving. */
    private static Vec3 flight(FieldAnimation anim, long now, float partial) {
        float t = flightProgress(anim, now, partial);
        if (t < 0 || t > 1) return null;
        Vec3[] ends = ends(anim.event());
        if (ends == null) return null;
        double ease = t * t * (3 - 2 * t); // smoothstep: it leaves and lands gently
        // The arc peaks mid-flight at 2.2 forward lengths and is zero at both ends.
        double arc = Math.sin(Math.PI * t) * 2.2 * ClientField.forward().length();
        return ends[0].add(ends[1].subtract(ends[0]).scale(ease)).add(0, arc, 0);
    }

    /** Origin and landing point of a leaving card; destinations without a slot lie beyond
     * the owner's end of the field. */
    private static Vec3[] ends(FieldEvent e) {
        FieldLayout.Slot from = FieldLayout.slot(e.from());
        Loc to = e.to();
        if (from == null || to == null || to.isNone()) return null;
        FieldLayout.Slot dest = FieldLayout.slot(to.controller(), to.location(),
                (to.location() & 0xC) != 0 ? to.sequence() : 0);
        Vec3 end;
        if (dest == null) {
            // no slot on the board: past the controller's end of the field
            double side = to.controller() == 0 ? -1 : 1;
            // x is halved toward the centre line. The card lands 1.5 past the controller's end,
            // 1.2 up.
            end = ClientField.toWorld(from.x() * 0.5, side * (FieldLayout.halfLength() + 1.5), 1.2);
        } else {
            // zone slots get a low landing; piles a higher one
            double pile = (to.location() & 0xC) != 0 ? 0.1 : 0.5;
            end = ClientField.toWorld(dest.x(), dest.z(), 0.04 + pile);
        }
        return new Vec3[] {ClientField.toWorld(from.x(), from.z(), 0.5), end};
    }

    /** A flying card: its face when visible, otherwise its controller's sleeve. */
    private static void drawFlight(FieldRenderer.Draw draw, FieldAnimation anim, long now, float partial) {
        float t = flightProgress(anim, now, partial);
        Vec3 at = flight(anim, now, partial);
        if (at == null) return;
        FieldEvent e = anim.event();
        Loc to = e.to();
        // shown when heading to location 0x10, face up, or to location 0x02 for this client's player
        boolean shown = e.code() != 0 && (to.location() == 0x10 || to.isFaceUp()
                || (to.location() == 0x02 && e.player() == you()));
        var texture = shown ? art(e.code(), false) : ClientField.sleeve(to.controller());
        double mirror = to.controller() == 0 ? 1 : -1;
        double yaw = t * Math.PI * 2; // one full turn over the flight
        double tilt = Math.sin(Math.PI * t) * Math.toRadians(65); // flat at both ends, tilted mid-flight
        Vec3 r = ClientField.right().scale(mirror * 1.4 / 2), f = ClientField.forward().scale(mirror * 2.04 / 2);
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 u = rotate(r, up, yaw), v = rotate(f, up, yaw);
        // The tilt lifts v's far edge, so the card leans mid-flight and lies flat when it lands.
        v = v.scale(Math.cos(tilt)).add(0, v.length() * Math.sin(tilt), 0);
        draw.texQuad(texture, at, u, v, 0xF8FFFFFF, true);
    }

    private static int you() {
        DuelView view = ClientDuel.view();
        return view == null ? -1 : view.you();
    }

    /** Where the attack lands: the target card, or beyond the end of the player struck. */
    private static Vec3 hitPoint() {
        if (target != null && !target.isNone() && FieldLayout.slot(target) != null) {
            FieldLayout.Slot s = FieldLayout.slot(target);
            return ClientField.toWorld(s.x(), s.z(), 1.2);
        }
        // An unknown player defaults to player 0's end.
        int player = hitPlayer < 0 ? 0 : hitPlayer;
        double side = player == 0 ? -1 : 1;
        return ClientField.toWorld(0, side * (FieldLayout.halfLength() + 1.2), 0).add(0, 1.5, 0);
    }

    // --- camera choreography ------------------------------------------------------------

    /** Weight of the camera swing: 0 → 1 at the start of the finale, 1 → 0 after its end.
     * Zero outside the finale, without an attacker, or when the finisher camera is off. */
    private static double swing() {
        // A missing attacker, or the finisher camera being off, leaves the view untouched. The
        // shake and the bars are handled elsewhere.
        if (finaleFrom < 0 || attacker == null || !JadmClientConfig.FINISHER_CAMERA.get()) return 0;
        float now = ClientField.tick() + Minecraft.getInstance().getTimer()
                .getGameTimeDeltaPartialTick(false);
        // The weight ramps in over the first 14 ticks and out over the 14 ticks after finaleTo.
        // The minimum picks whichever ramp is lower.
        double in = Mth.clamp((now - finaleFrom) / SWING_TICKS, 0, 1);
        double out = Mth.clamp((finaleTo + SWING_TICKS - now) / SWING_TICKS, 0, 1);
        double w = Math.min(in, out);
        return w * w * (3 - 2 * w); // smoothstep: the camera eases in and out
    }

    /** The eye for this frame: behind and beside the attacker, closing in on the hit point until
     * the impact, blended with {@code normal} by {@link #swing}; the shake is always added. */
    public static Vec3 cameraPosition(Vec3 normal) {
        Vec3 shake = shake();
        double w = swing();
        if (w <= 0 || FieldLayout.slot(attacker) == null) return normal.add(shake);
        double k = ClientField.size();
        FieldLayout.Slot attackSlot = FieldLayout.slot(attacker);
        Vec3 from = ClientField.toWorld(attackSlot.x(), attackSlot.z(), 0);
        Vec3 hit = hitPoint();
        Vec3 away = new Vec3(from.x - hit.x, 0, from.z - hit.z);
        away = away.lengthSqr() < 1.0e-4 ? ClientField.direction() : away.normalize();
        Vec3 side = away.cross(new Vec3(0, 1, 0)).normalize();
        float now = ClientField.tick() + Minecraft.getInstance().getTimer()
                .getGameTimeDeltaPartialTick(false);
        // The camera finishes closing in by the impact. Without a slowed damage it finishes by the
        // end of the window.
        long land = impactAt >= 0 ? impactAt : finaleTo;
        // The max keeps the division finite when the impact starts at finaleFrom.
        double close = Mth.clamp((now - finaleFrom) / Math.max(1.0, land - finaleFrom), 0, 1);
        // Ease-out, so a linear 0.5 becomes 0.75.
        close = 1 - (1 - close) * (1 - close);
        // The camera drops from 3.2 to 2.0 field sizes above the board as it closes in.
        double up = (3.2 - 1.2 * close) * k;
        // The ceiling cap applies only when a ceiling is known, keeping the eye 0.6 below it.
        if (ClientField.ceiling() > 0) up = Math.min(up, ClientField.ceiling() - 0.6);
        Vec3 start = from.add(away.scale(4.5 * k));
        Vec3 near = new Vec3(hit.x, from.y, hit.z).add(away.scale(6 * k));
        // The track stops at 85 % of the way toward the point behind the hit.
        Vec3 track = start.add(near.subtract(start).scale(close * 0.85));
        Vec3 cine = track.add(side.scale(2.2 * k)).add(0, up, 0);
        // The shake is added after blending, so it shows even at zero swing.
        return normal.add(cine.subtract(normal).scale(w)).add(shake);
    }

    /** Where the camera looks: from {@code normal} toward a point between the attacker and the
     * hit point, easing with {@link #swing}. */
    public static Vec3 cameraTarget(Vec3 normal) {
        double w = swing();
        if (w <= 0 || FieldLayout.slot(attacker) == null) return normal;
        FieldLayout.Slot attackSlot = FieldLayout.slot(attacker);
        Vec3 from = ClientField.toWorld(attackSlot.x(), attackSlot.z(), 1);
        Vec3 look = from.add(hitPoint().subtract(from).scale(0.75));
        return normal.add(look.subtract(normal).scale(w));
    }

    /** The impact's shock: a brief, decaying jitter. */
    private static Vec3 shake() {
        if (impactAt < 0) return Vec3.ZERO;
        long t = ClientField.tick() - impactAt;
        // The amplitude decays linearly from 0.25 to zero at tick 12. At t = 6 it is 0.125.
        if (t < 0 || t > SHAKE_TICKS) return Vec3.ZERO;
        double k = 0.25 * (1 - (double) t / SHAKE_TICKS);
        return new Vec3(Math.sin(t * 2.7) * k, Math.cos(t * 3.1) * k, Math.sin(t * 1.9 + 1) * k);
    }

    /** The HUD: cinematic bars during the finale, and the impact's flash. */
    public static void renderHud(GuiGraphics g, int w, int h) {
        if (finaleFrom < 0 || !ClientField.active()) return;
        float now = ClientField.tick() + Minecraft.getInstance().getTimer()
                .getGameTimeDeltaPartialTick(false);
        double in = Mth.clamp((now - finaleFrom) / 8, 0, 1); // the bars slide in and out
        // The bars start closing at finaleTo + 6 and are gone at finaleTo + 14, together with the
        // camera swing.
        double out = Mth.clamp((finaleTo + SWING_TICKS - now) / 8, 0, 1); // over 8 ticks
        double bars = Math.min(in, out);
        if (bars > 0) {
            // Each bar is up to 11 % of the screen height, with a fading shadow one sixth high
            // inside it.
            int bar = (int) (h * 0.11 * bars);
            g.fill(0, 0, w, bar, 0xFF000000);
            g.fill(0, h - bar, w, h, 0xFF000000);
            int edge = (int) (80 * bars);
            g.fillGradient(0, bar, w, bar + h / 6, edge << 24, 0);
            g.fillGradient(0, h - bar - h / 6, w, h - bar, 0, edge << 24);
        }
        if (impactAt >= 0) {
            float t = now - impactAt;
            if (t >= 0 && t < FLASH_TICKS) {
                // The white flash drops from alpha 224 to zero over 10 ticks.
                int alpha = (int) (224 * (1 - t / FLASH_TICKS));
                g.fill(0, 0, w, h, alpha << 24 | 0xFFFFFF);
            }
        }
    }

    // --- fireworks ---------------------------------------------------------------

    /** A rocket: flies client-side from {@code from} to {@code to}, then bursts. */
    private record Rocket(Vec3 from, Vec3 to, long launch, int flight,
                          List<FireworkExplosion> burst) {}

    private static final List<Rocket> rockets = new ArrayList<>();
    /** Fireworks held back until the field is idle. */
    private static VictoryFireworksPayload waiting;
    /** While true, the result stays up longer ({@link #resultHold}). */
    private static boolean celebrating;
    private static long rocketTick;

    /** Near the active field the fireworks wait until it is idle; elsewhere they launch at once. */
    public static void fireworks(VictoryFireworksPayload payload) {
        Vec3 at = new Vec3(payload.x(), payload.y(), payload.z());
        if (ClientField.active() && ClientField.center() != null
                && ClientField.center().distanceToSqr(at) < 900) {
            waiting = payload;
            celebrating = true;
        } else launch(payload);
    }

    /** Ticks the result should stay up while celebrating. */
    public static int resultHold() {
        // celebrating is cleared only by reset(), so the longer hold lasts until then.
        return celebrating ? 100 : 0;
    }

    /** Client tick: launches held fireworks and moves the rockets. */
    public static void clientTick() {
        rocketTick++;
        // Held fireworks launch as soon as the field is idle or no longer active.
        if (waiting != null && (!ClientField.active() || ClientField.idle())) {
            launch(waiting); waiting = null;
        }
        ClientLevel level = Minecraft.getInstance().level;
        // Without a level, every scheduled rocket is dropped.
        if (level == null) { rockets.clear(); return; }
        // Iterates over a copy because finished rockets are removed inside the loop.
        for (Rocket r : List.copyOf(rockets)) {
            long t = rocketTick - r.launch();
            if (t < 0) continue;
            // The launch sound plays once, on the launch tick itself.
            if (t == 0) level.playLocalSound(r.from().x, r.from().y, r.from().z,
                    SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.PLAYERS, 2.5f, 1.0f, false);
            if (t >= r.flight()) {
                level.createFireworks(r.to().x, r.to().y, r.to().z, 0, 0, 0, r.burst());
                rockets.remove(r);
            } else {
                double p = (double) t / r.flight();
                // Ease-out: halfway through the flight the rocket has covered 75 % of the rise.
                double eased = 1 - (1 - p) * (1 - p); // fast start, slowing toward the top
                Vec3 at = r.from().add(r.to().subtract(r.from()).scale(eased));
                level.addParticle(ParticleTypes.FIREWORK, at.x, at.y, at.z,
                        (level.random.nextDouble() - 0.5) * 0.05, -0.1,
                        (level.random.nextDouble() - 0.5) * 0.05);
            }
        }
    }

    /** Schedules the barrage: staggered single rockets in the payload's colors, then a final
     * salvo of four. On the field they rise from the winner's half. */
    private static void launch(VictoryFireworksPayload payload) {
        RandomSource random = RandomSource.create();
        Vec3 at = new Vec3(payload.x(), payload.y(), payload.z());
        boolean onField = ClientField.active() && ClientField.center() != null
                && ClientField.center().distanceToSqr(at) < 900;
        // The sign of the projection onto the field direction picks the winner's half.
        double winner = onField && at.subtract(ClientField.center())
                .dot(ClientField.direction()) < 0 ? -1 : 1; // which half of the field
        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        IntList colors = new IntArrayList(payload.colors().isEmpty()
                ? List.of(0xFFD040, 0xFFFFFF) : payload.colors());
        IntList fade = new IntArrayList(List.of(0xFFFFFF)); // bursts fade to white
        double size = payload.spread();
        FireworkExplosion.Shape[] shapes = {FireworkExplosion.Shape.STAR,
                FireworkExplosion.Shape.BURST, FireworkExplosion.Shape.SMALL_BALL};
        int count = 12;
        // The bound is inclusive, so 12 single rockets are followed by a salvo of 4, for 16
        // rockets in all.
        for (int i = 0; i <= count; i++) {
            boolean finale = (i == count);
            int salvo = finale ? 4 : 1;
            for (int n = 0; n < salvo; n++) {
                Vec3 from;
                double height;
                if (onField) {
                    // x is spread about ±5.9 field units. The depth runs from 0.15 to 0.75 of the
                    // half length on the winner's side.
                    from = ClientField.toWorld((random.nextDouble() - 0.5) * 1.2 * 9.9,
                            winner * (0.15 + random.nextDouble() * 0.6) * FieldLayout.halfLength(), 0.1);
                    height = (3.5 + random.nextDouble() * 3) * size;
                } else {
                    from = at.add((random.nextDouble() - 0.5) * 6.0 * size, 0.2,
                            (random.nextDouble() - 0.5) * 6.0 * size);
                    height = (4.5 + random.nextDouble() * 3) * size;
                }
                // stay below the ceiling
                if (payload.ceiling() > 0) height = Math.min(height, Math.max(3.0, payload.ceiling() - 1.5));
                Vec3 to = from.add((random.nextDouble() - 0.5) * 1.5, height, (random.nextDouble() - 0.5) * 1.5);
                // away from the field, rockets too close to the camera are pushed out to 12 blocks
                Vec3 away = new Vec3(to.x - camera.x, 0, to.z - camera.z);
                double distance = away.length();
                // Only off the field. At under 0.1 blocks away the push direction is +x, to avoid
                // normalising a near-zero vector.
                if (!onField && distance < 12) {
                    Vec3 push = (distance < 0.1 ? new Vec3(1, 0, 0) : away.normalize()).scale(12 - distance);
                    from = from.add(push); to = to.add(push);
                }
                FireworkExplosion.Shape shape = finale ? (onField ? FireworkExplosion.Shape.STAR
                        : FireworkExplosion.Shape.LARGE_BALL) : shapes[random.nextInt(shapes.length)];
                IntList own = new IntArrayList();
                own.add(colors.getInt(random.nextInt(colors.size())));
                // With a single color, only the finale gets a second entry, which repeats that
                // color.
                if (colors.size() > 1 || finale) own.add(colors.getInt(random.nextInt(colors.size())));
                List<FireworkExplosion> burst = List.of(new FireworkExplosion(shape, own, fade,
                        true, finale || random.nextBoolean())); // twinkle always on the finale
                rockets.add(new Rocket(from, to,
                        rocketTick + (finale ? 66 + n * 2L : i * 5L + random.nextInt(4)),
                        16 + random.nextInt(6), burst));
            }
        }
    }
}
