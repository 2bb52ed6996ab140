package io.github.privevan.jadm.engine.ai.windbot;

/**
 * Duel zone bitmasks. Each zone is a single bit, grouped by the region it
 * belongs to.
 */
public final class Zones {
    // main monster zones — index 0..4
    public static final int Z0 = 0x1, Z1 = 0x2, Z2 = 0x4, Z3 = 0x8, Z4 = 0x10;
    /**
     * FIELD_ZONE uses the same bit, 0x20, as Z5, so a mask alone cannot tell the two apart.
     */
    public static final int FIELD_ZONE = 0x20; // index 5 (the field spell zone)
    // extra monster zones — index 5..6
    public static final int Z5 = 0x20, Z6 = 0x40;

    /** All monster zones: main and extra (Z0..Z6). */
    public static final int MONSTER_ZONES = 0x7f;
    /** Main monster zones (Z0..Z4). */
    public static final int MAIN_MONSTER_ZONES = 0x1f;
    /** Extra monster zones (Z5..Z6). */
    public static final int EXTRA_MONSTER_ZONES = 0x60;
    /** Spell/trap zones: index 0..4. */
    public static final int SPELL_ZONES = 0x1f;
    /** Pendulum zones. */
    public static final int PENDULUM_ZONES = 0x3;
    /** Flag selecting linked zones. */
    public static final int LINKED_ZONES = 0x10000;
    /** Flag selecting zones that are not linked. */
    public static final int NOT_LINKED_ZONES = 0x20000;

    /**
     * MONSTER_ZONES is MAIN_MONSTER_ZONES | EXTRA_MONSTER_ZONES (0x1f | 0x60 = 0x7f). SPELL_ZONES
     * uses the same low bits as the main monster zones.
     */
    private Zones() {
    }
}
