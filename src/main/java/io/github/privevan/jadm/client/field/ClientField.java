package io.github.privevan.jadm.client.field;

import io.github.privevan.jadm.Jadm;
import io.github.privevan.jadm.engine.duel.DuelView;
import io.github.privevan.jadm.engine.duel.FieldEvent;
import io.github.privevan.jadm.network.DuelViewPayload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * The duel field this client shows: where it stands, its clock, and the animations the duel's events play on it.
 *
 * <p>The first view opens it and it unfolds; each view's events are planned by {@link Finale} and queued one after
 * another. Once the duel's result has arrived and everything has played, the field stays for the result's time
 * (longer while the winner celebrates) and closes. The next view after a result starts a new duel.
 */
public final class ClientField {

    /** Ticks the field takes to unfold after it opens; the events wait for it. */
    private static final int GROW_TICKS = 20;
    /** Ticks the result is shown once everything has played. */
    private static final int RESULT_TICKS = 60;
    /** The longest an event other than a leave holds back the next. */
    private static final int SPACING = 20;

    private static final List<FieldAnimation> animations = new ArrayList<>();
    private static boolean active;
    /** Counts from the field's opening, so that float maths on it stays precise. */
    private static long tick;
    /** Where the next event may start. */
    private static long cursor;
    /** Whether the duel's result has arrived, and the tick it was first shown (-1 while events still play). */
    private static boolean ended;
    private static long resultAt = -1;
    private static Vec3 center;
    private static Vec3 direction = new Vec3(0, 0, 1);
    private static double size = 1;
    private static double ceiling;

    private ClientField() {
    }

    /** A view arrived: the field opens if it was closed or a duel ended, moves to where the view says, and plans. */
    public static void show(DuelViewPayload payload) {
        if (!active || ended) {
            open();
        }
        center = new Vec3(payload.x(), payload.y(), payload.z());
        direction = Vec3.directionFromRotation(0, payload.yaw());
        size = payload.scale();
        ceiling = payload.ceiling();
        schedule(payload.view());
        ended |= payload.view().result() != null;
    }

    private static void open() {
        Finale.reset();
        SummonShow.reset();
        animations.clear();
        active = true;
        tick = cursor = 0;
        ended = false;
        resultAt = -1;
    }

    static void close() {
        active = false;
        animations.clear();
    }

    /** Queues the view's events: each starts its spacing after the one before, stretched where the finale is. */
    private static void schedule(DuelView view) {
        long t = Math.max(Math.max(tick + 1, GROW_TICKS), cursor);
        for (Finale.Step step : Finale.plan(view)) {
            FieldEvent e = step.event();
            int duration = FieldAnimation.duration(e);
            // Leaves overlap. Other events wait for the one before to finish, but a show only until before its
            // reveal, so that a pendulum summon made with another still joins that one's show.
            int spacing = e.kind() == FieldEvent.Kind.LEAVE ? Finale.leaveSpacing(e) : Math.min(duration, SPACING);
            if (step.slow()) {
                duration = Finale.slowDuration(e, duration);
                spacing = Finale.slowSpacing(e, spacing);
            }
            long joined = SummonShow.joins(e, t);
            long start = joined >= 0 ? joined : t;
            var anim = new FieldAnimation(e, start, duration);
            // Listed at once, as the next joins() looks for its lead here.
            animations.add(anim);
            if (step.slow()) {
                Finale.slowed(anim);
            }
            t = Math.max(t, start + spacing);
        }
        cursor = t;
    }

    /** One client tick of the field: its clock, the animations starting and running, and the close once done. */
    public static void clientTick() {
        if (!active) {
            return;
        }
        tick++;
        for (FieldAnimation anim : List.copyOf(animations)) {
            if (anim.start() == tick) {
                Finale.onStart(anim);
                if (!SummonShow.start(anim)) {
                    begin(anim);
                }
            }
        }
        for (FieldAnimation anim : animations) {
            if (anim.started(tick) && !anim.finished(tick)) {
                SummonShow.tick(anim, (int) (tick - anim.start()));
            }
        }
        Finale.tick();
        animations.removeIf(anim -> anim.finished(tick));
        if (ended && animations.isEmpty()) {
            if (resultAt < 0) {
                resultAt = tick;
            } else if (tick >= resultAt + RESULT_TICKS + Finale.resultHold()) {
                close();
            }
        }
    }

    /** The plain start of an event no show handles: a summoned card's sparkle, an attacker's lunge. */
    private static void begin(FieldAnimation anim) {
        FieldEvent e = anim.event();
        Vec3 at = SignatureEffects.zone(e.from(), 0.5);
        if (at == null) {
            return;
        }
        switch (e.kind()) {
            case SUMMON -> {
                FieldRenderer.sound(SoundEvents.AMETHYST_CLUSTER_PLACE, at, 1.2F);
                FieldRenderer.burst(ParticleTypes.END_ROD, at, 12, 0.5 * size, 0.1);
            }
            case ATTACK -> FieldRenderer.sound(SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), at, 1.4F);
            default -> {
            }
        }
    }

    public static boolean active() {
        return active;
    }

    /** Whether the field has finished unfolding. */
    public static boolean grown() {
        return tick >= GROW_TICKS;
    }

    /** How far the field has unfolded, 0 to 1. */
    static float growth(float partial) {
        return Mth.clamp((tick + partial) / GROW_TICKS, 0, 1);
    }

    /** Whether nothing is left to play. */
    public static boolean idle() {
        return animations.isEmpty();
    }

    public static long tick() {
        return tick;
    }

    /** The tick the field revealed: its opening, from which the clock counts. */
    public static long revealAt() {
        return 0;
    }

    /** Every scheduled animation, started or not. */
    static Collection<FieldAnimation> animations() {
        return animations;
    }

    /** A field point (x across, z along, up above the board, in field units) in the world. */
    public static Vec3 toWorld(double x, double z, double up) {
        return center.add(right().scale(x)).add(forward().scale(z)).add(0, up * size, 0);
    }

    /** The field's +z axis in the world, one field unit long. */
    public static Vec3 forward() {
        return direction.scale(size);
    }

    /** The field's +x axis in the world (player 0's right), one field unit long. */
    public static Vec3 right() {
        return direction.cross(new Vec3(0, 1, 0)).scale(size);
    }

    /** The field's +z axis in the world, one block long. */
    public static Vec3 direction() {
        return direction;
    }

    /** Blocks per field unit. */
    public static double size() {
        return size;
    }

    /** The ceiling in blocks above the board; 0 or less for open sky. */
    public static double ceiling() {
        return ceiling;
    }

    /** The field's centre in the world, or null before any field opened. */
    public static Vec3 center() {
        return center;
    }

    /** The card back a player's cards show. */
    public static ResourceLocation sleeve(int player) {
        return ResourceLocation.fromNamespaceAndPath(Jadm.MODID,
                "textures/field/sleeve_" + (player == 0 ? 0 : 1) + ".png");
    }

    /** The card back at a player's slot: every card of a player shows the same one. */
    public static ResourceLocation sleeve(int player, int sequence) {
        return sleeve(player);
    }
}
