package io.github.privevan.jadm.client;

import net.neoforged.neoforge.common.ModConfigSpec;

/** The client's settings, kept in the mod's client config file. */
public final class JadmClientConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /** Rarity glows, sparkles and beams on the cards a display shows. */
    public static final ModConfigSpec.BooleanValue DISPLAY_EFFECTS = BUILDER.define("displayEffects", true);

    /** A field spell on the board grows its arena around the duel mat. */
    public static final ModConfigSpec.BooleanValue FIELD_SPELL_ARENA = BUILDER.define("fieldSpellArena", true);

    /** The camera swings through the killing blow. */
    public static final ModConfigSpec.BooleanValue FINISHER_CAMERA = BUILDER.define("finisherCamera", true);

    /** Summon shows last 50 ticks instead of 30. */
    public static final ModConfigSpec.BooleanValue LONG_SUMMON_SHOWS = BUILDER.define("longSummonShows", false);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private JadmClientConfig() {
    }
}
