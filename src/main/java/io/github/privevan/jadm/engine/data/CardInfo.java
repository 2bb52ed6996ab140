package io.github.privevan.jadm.engine.data;

/** One card of the database: its code, its display name and text, and its game data. */
public record CardInfo(int code, String name, String description, CardData data) {

    /** Whether the card has any of the given type bits (for example 0x4 for a trap). */
    public boolean is(int typeBits) {
        return (data.type() & typeBits) != 0;
    }
}
