package io.github.privevan.jadm.engine.duel;

import io.github.privevan.jadm.engine.protocol.Loc;

/**
 * One thing that happened on the field, as the duel server reports it for a client to play.
 *
 * <p>{@code player} is an absolute seat: the player who takes a DAMAGE, makes an ATTACK or a SUMMON, or
 * controlled a card that LEAVEs. {@code from} is the zone a card leaves, the attacker, or the zone a monster is
 * summoned into; {@code to} is where a leaving card goes, or the attack's target (none or null for a direct
 * attack). {@code code} is 0 for a card this client cannot see. {@code amount} is a SUMMON's show
 * ({@link SummonStyle}), a LEAVE's move reason bits, or the damage dealt.
 */
public record FieldEvent(Kind kind, int player, Loc from, Loc to, int code, int amount) {

    /** The move reason of a card destroyed. */
    public static final int REASON_DESTROY = 0x1;

    public enum Kind { SUMMON, LEAVE, ATTACK, DAMAGE, TURN }

    /** Whether a card leaves because it was destroyed. */
    public boolean destroyed() {
        return kind == Kind.LEAVE && (amount & REASON_DESTROY) != 0;
    }
}
