package io.github.privevan.jadm.engine.protocol;

/**
 * A place on the board as the duel core names it: the controller's absolute seat, the location
 * bits (1 deck, 2 hand, 4 monster zone, 8 spell/trap zone, 0x10 graveyard, 0x20 banished,
 * 0x40 extra deck), the slot or list index, and the position bits (1 face-up attack, 2 face-down
 * attack, 4 face-up defence, 8 face-down defence).
 *
 * <p>An Xyz material has the 0x80 bit on top of its holder's location and sequence, and its
 * {@code position} is its index in the holder's material list.
 */
public record Loc(int controller, int location, int sequence, int position) {

    /** Location 0 names no card, as the target of a direct attack does. */
    public boolean isNone() {
        return location == 0;
    }

    public boolean isOverlay() {
        return (location & 0x80) != 0;
    }

    public boolean isFaceUp() {
        return (position & 0x5) != 0;
    }
}
