package io.github.privevan.jadm.client.field;

import io.github.privevan.jadm.engine.duel.FieldEvent;

import net.minecraft.util.Mth;

/**
 * One event played on the field from its start tick for its duration, on the field's clock. Each is its own
 * animation: two of equal events stay apart in the sets and maps that key on them.
 */
final class FieldAnimation {

    private final FieldEvent event;
    private final long start;
    private final int duration;

    FieldAnimation(FieldEvent event, long start, int duration) {
        this.event = event;
        this.start = start;
        this.duration = duration;
    }

    /** The base, unslowed length of an event's animation in ticks. */
    static int duration(FieldEvent event) {
        if (event.kind() == FieldEvent.Kind.LEAVE) {
            return Finale.leaveDuration(event);
        }
        if (SummonShow.plays(event)) {
            return SummonShow.duration();
        }
        return switch (event.kind()) {
            case SUMMON -> 16;
            case ATTACK -> 20;
            case DAMAGE -> 15;
            default -> 10;
        };
    }

    FieldEvent event() {
        return event;
    }

    long start() {
        return start;
    }

    /** The length in ticks, slow motion included. */
    int duration() {
        return duration;
    }

    boolean started(long now) {
        return now >= start;
    }

    boolean finished(long tick) {
        return tick >= start + duration;
    }

    /** How far it has played, 0 to 1. */
    float progress(long now, float partial) {
        return Mth.clamp((now + partial - start) / duration, 0, 1);
    }
}
