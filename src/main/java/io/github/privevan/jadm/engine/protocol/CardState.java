package io.github.privevan.jadm.engine.protocol;

import java.util.List;

/**
 * One card of a board snapshot, with its current stats. {@code code} is 0 for a card this seat
 * cannot see, and {@code owner} is an absolute seat. {@code status} carries the core's status bits
 * (0x1 disabled, 0x8 summon procedure complete). The last three components may be null: no
 * materials, not equipped, no targets.
 */
public record CardState(int code, int position, int owner, int alias, int type, int level, int rank,
                        int attribute, int race, int attack, int defense, int baseAttack, int baseDefense,
                        int leftScale, int rightScale, int link, int linkMarker, int status,
                        List<Integer> overlayCodes, Loc equipTarget, List<Loc> targets) {
}
