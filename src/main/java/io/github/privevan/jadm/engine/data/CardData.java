package io.github.privevan.jadm.engine.data;

import java.util.List;

/**
 * A card's raw game data, packed the way the duel core packs it.
 *
 * <p>{@code level} carries the pendulum scales in its high bytes (left scale in bits 24-31, right
 * in 16-23), so only its low byte is the level or rank. {@code setcodes} holds the 16-bit archetype
 * codes the card belongs to; {@code alias} is 0 for a card without one.
 */
public record CardData(int code, int alias, List<Integer> setcodes, int type, int level, int attribute,
                       int race, int attack, int defense, int linkMarker) {

    public CardData {
        setcodes = List.copyOf(setcodes);
    }
}
