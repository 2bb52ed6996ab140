// Stand-in for the game's API, written from the project's calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {

    /**
     * Holder.direct gives holders with no registry key, unlike the game's, which refer to
     * registered entries.
     */
    public static final Holder<SoundEvent> BREEZE_WIND_CHARGE_BURST = Holder.direct(sound("breeze_wind_charge_burst"));
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(sound("generic_explode"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BIT = Holder.direct(sound("note_block_bit"));
    public static final Holder<SoundEvent> NOTE_BLOCK_CHIME = Holder.direct(sound("note_block_chime"));
    public static final Holder<SoundEvent> SOUL_ESCAPE = Holder.direct(sound("soul_escape"));
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(sound("ui_button_click"));
    public static final SoundEvent AMETHYST_BLOCK_CHIME = sound("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = sound("amethyst_block_resonate");
    public static final SoundEvent AMETHYST_CLUSTER_BREAK = sound("amethyst_cluster_break");
    public static final SoundEvent AMETHYST_CLUSTER_PLACE = sound("amethyst_cluster_place");
    public static final SoundEvent AZALEA_LEAVES_PLACE = sound("azalea_leaves_place");
    public static final SoundEvent AZALEA_LEAVES_STEP = sound("azalea_leaves_step");
    public static final SoundEvent BEACON_ACTIVATE = sound("beacon_activate");
    public static final SoundEvent BEACON_POWER_SELECT = sound("beacon_power_select");
    public static final SoundEvent BELL_BLOCK = sound("bell_block");
    public static final SoundEvent BLAZE_BURN = sound("blaze_burn");
    public static final SoundEvent BLAZE_SHOOT = sound("blaze_shoot");
    public static final SoundEvent BOAT_PADDLE_WATER = sound("boat_paddle_water");
    public static final SoundEvent BONE_MEAL_USE = sound("bone_meal_use");
    public static final SoundEvent BREEZE_IDLE_AIR = sound("breeze_idle_air");
    public static final SoundEvent BREEZE_IDLE_GROUND = sound("breeze_idle_ground");
    public static final SoundEvent CHORUS_FLOWER_GROW = sound("chorus_flower_grow");
    public static final SoundEvent DEEPSLATE_BREAK = sound("deepslate_break");
    public static final SoundEvent ELYTRA_FLYING = sound("elytra_flying");
    public static final SoundEvent ENDERMAN_TELEPORT = sound("enderman_teleport");
    public static final SoundEvent ENDER_EYE_LAUNCH = sound("ender_eye_launch");
    public static final SoundEvent EVOKER_CAST_SPELL = sound("evoker_cast_spell");
    public static final SoundEvent EVOKER_PREPARE_SUMMON = sound("evoker_prepare_summon");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = sound("experience_orb_pickup");
    public static final SoundEvent FIRECHARGE_USE = sound("firecharge_use");
    public static final SoundEvent FIREWORK_ROCKET_LARGE_BLAST = sound("firework_rocket_large_blast");
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = sound("firework_rocket_launch");
    public static final SoundEvent FIREWORK_ROCKET_TWINKLE = sound("firework_rocket_twinkle");
    public static final SoundEvent GENERIC_SPLASH = sound("generic_splash");
    public static final SoundEvent GLASS_BREAK = sound("glass_break");
    public static final SoundEvent GRASS_PLACE = sound("grass_place");
    public static final SoundEvent ILLUSIONER_CAST_SPELL = sound("illusioner_cast_spell");
    public static final SoundEvent LAVA_AMBIENT = sound("lava_ambient");
    public static final SoundEvent LAVA_POP = sound("lava_pop");
    public static final SoundEvent PLAYER_SPLASH_HIGH_SPEED = sound("player_splash_high_speed");
    public static final SoundEvent PORTAL_AMBIENT = sound("portal_ambient");
    public static final SoundEvent POWDER_SNOW_STEP = sound("powder_snow_step");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = sound("respawn_anchor_charge");
    public static final SoundEvent RESPAWN_ANCHOR_SET_SPAWN = sound("respawn_anchor_set_spawn");
    public static final SoundEvent ROOTED_DIRT_BREAK = sound("rooted_dirt_break");
    public static final SoundEvent SAND_BREAK = sound("sand_break");
    public static final SoundEvent SAND_PLACE = sound("sand_place");
    public static final SoundEvent SCULK_CATALYST_BLOOM = sound("sculk_catalyst_bloom");
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = sound("sculk_shrieker_shriek");
    public static final SoundEvent STONE_PLACE = sound("stone_place");
    public static final SoundEvent TOTEM_USE = sound("totem_use");
    public static final SoundEvent WARDEN_SONIC_BOOM = sound("warden_sonic_boom");
    public static final SoundEvent WITHER_AMBIENT = sound("wither_ambient");

    private SoundEvents() {}

    /**
     * Ids here are minecraft: plus the field name in lower case, such as
     * minecraft:generic_explode; the game's ids are dotted paths like entity.generic.explode, and
     * its events are registered.
     */
    private static SoundEvent sound(String name) { return new SoundEvent(ResourceLocation.withDefaultNamespace(name)); }
}
