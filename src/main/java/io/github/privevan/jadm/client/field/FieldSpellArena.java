/*
 * Builds, animates and draws a themed landscape around the duel mat for each player's active field
 * spell, on the client. Each client tick, onClientTick reads each player's sixth spell slot, or a
 * test sequence from a system property. A changed code retires that side's current Layer and adds
 * a new one, built from a Look in LOOKS or from a cached tint fallback. It then moves every
 * Layer's progress up or down and runs weather and ambient sound for the visible ones. render
 * draws, per frame, each layer's ground, then all props, then the glowing front and wind streaks.
 * All of it is masked by cover, which combines progress, distance from the owner's origin and the
 * other side's live layer, and reads the static layers list and codes array that the tick keeps.
 */
package io.github.privevan.jadm.client.field;

import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.client.ClientDuel;
import io.github.privevan.jadm.client.JadmClientConfig;
import io.github.privevan.jadm.engine.data.CardInfo;
import io.github.privevan.jadm.engine.duel.Board;
import io.github.privevan.jadm.engine.protocol.CardState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3f;

/**
 * The arena drawn around the mat for an active field spell (client-only). Each
 * theme has a tinted ground tileset, block and plant props, weather particles
 * and sounds.
 *
 * <p>Everything is masked by a spreading front, so the arena grows out from the
 * owner's field zone as the spell resolves and retreats when it leaves. When both
 * players have a field spell, the two arenas meet across the middle of the mat.
 *
 * <p>Cards without a look of their own use their alias's look; anything still
 * unmapped gets a tinted wash in the color of the attribute its text names most.
 */
@EventBusSubscriber(value = Dist.CLIENT, modid = "jadm")
public final class FieldSpellArena {

    /** How far the arena runs past the mat edge. */
    private static final double MARGIN = 6.0D;
    /** Ticks for a spell to spread over the whole mat once it reveals. */
    private static final float SPREAD_TICKS = 50.0F;
    /** Ticks for the arena to wrap back up when the spell ends. */
    private static final float RETREAT_TICKS = 30.0F;
    /** How far the spreading front reaches at full growth. */
    private static final double REACH = 34.0D;
    /** Ground lift over the table. */
    private static final double GROUND_Y = 0.01D;

    // ── Card ids the look table keys on ──────────────────────────────────────

    static final int UMI = 22702055;
    static final int A_LEGENDARY_OCEAN = 295517;
    static final int UMIIRUKA = 82999629;
    static final int YAMI = 59197169;
    static final int SOGEN = 86318356;
    static final int WASTELAND = 23424603;
    static final int MOUNTAIN = 50913601;
    static final int FOREST = 87430998;
    static final int GAIA_POWER = 56594520;
    static final int MOLTEN_DESTRUCTION = 19384334;
    static final int NECROVALLEY = 47355498;
    static final int RISING_AIR_CURRENT = 45778932;
    static final int LUMINOUS_SPARK = 81777047;
    static final int MYSTIC_PLASMA_ZONE = 18161786;

    /**
     * No instances: all state is static and is driven by the tick event and by render.
     */
    private FieldSpellArena() {}

    /** A ground tile: its texture and how much of the field it covers. */
    private record Tile(String sprite, int weight, int tint) {}

    /** A prop's shape: a cross-billboard plant, a solid block, or a stepped peak. */
    private enum Shape { CROSS, BOX, PEAK }

    /** A prop family to scatter: shape + texture + scatter count + size range. */
    private record PropKind(
            Shape shape, String sprite, String top, int tint, int count,
            double minHeight, double maxHeight, double width, double sway) {}

    /**
     * Everything one theme renders with: ground tiles and their alpha (under 255
     * so the table shows through), props, wave height outside the mat (0 = flat),
     * wind strength for sway, streaks and drift, the glow color of the spreading
     * front, the weather spawner run each tick, the reveal sounds (played together,
     * each lower in pitch), the base pitch, and an ambient sound played now and
     * then around the mat.
     */
    private static final class Look {
        final String name;
        /**
         * drawGround picks a tile with Math.floorMod on the sum of these weights and then walks
         * the list, so a Look that renders ground needs at least one tile with a positive weight.
         */
        final List<Tile> ground = new ArrayList<>();
        /**
         * Peak ground alpha at full cover, before the quadratic rim fade; the tint fallback uses
         * 144 and the ocean themes use 216.
         */
        int alpha = 224;
        final List<PropKind> props = new ArrayList<>();
        /**
         * Peak swell height that groundY adds outside the mat edge; at 0 the ground stays flat at
         * GROUND_Y.
         */
        double waves;
        /**
         * Read by cross for sway, by drawWind for streak count, length and speed, and by
         * Spawn.wind for drift, where values under 0.5 count as 0.5; at 0 drawWind draws nothing.
         */
        double wind;
        /**
         * Plain RGB with no alpha byte; drawFront ORs in its own alpha, and the tint fallback sets
         * it to its wash color.
         */
        int glow = 0x40C8FF;
        /**
         * Called once per tick with a fresh Spawn while the layer's progress is above 0.05; the
         * default spawns nothing.
         */
        Consumer<Spawn> weather = s -> {};
        /**
         * Played all together at the origin; revealSound lowers the pitch for each entry after the
         * first.
         */
        SoundEvent[] reveal = {SoundEvents.AMETHYST_BLOCK_RESONATE};
        float pitch = 1.0F;
        /**
         * When null, ambientSound returns before its countdown, so the theme has no ambient sound.
         */
        SoundEvent ambient;

        Look(String name) { this.name = name; }

        /**
         * Each builder mutates this Look and returns it, so a theme reads as one chained
         * expression; ground appends a tile rather than replacing one.
         */
        Look ground(String sprite, int weight, int tint) { ground.add(new Tile(sprite, weight, tint)); return this; }
        Look alpha(int a) { alpha = a; return this; }
        /**
         * Width is stored as 0 because cross takes its span from the prop's height and never reads
         * the width.
         */
        Look cross(String sprite, int tint, int count, double min, double max, double sway) {
            props.add(new PropKind(Shape.CROSS, sprite, null, tint, count, min, max, 0.0D, sway)); return this;
        }
        /**
         * The parameter order here is width first and then the height range, while PropKind stores
         * the heights before the width.
         */
        Look box(String side, String top, int tint, int count, double width, double min, double max) {
            props.add(new PropKind(Shape.BOX, side, top, tint, count, min, max, width, 0.0D)); return this;
        }
        /**
         * Tint is fixed white; props() turns each peak into three stacked tiers that narrow as
         * they rise.
         */
        Look peaks(String side, String top, int count, double width, double min, double max) {
            props.add(new PropKind(Shape.PEAK, side, top, 0xFFFFFF, count, min, max, width, 0.0D)); return this;
        }
        Look waves(double h) { waves = h; return this; }
        Look wind(double w) { wind = w; return this; }
        Look glow(int rgb) { glow = rgb; return this; }
        Look weather(Consumer<Spawn> w) { weather = w; return this; }
        /**
         * The varargs replace the default reveal array, and their order matters because each later
         * sound plays 15% lower than the one before.
         */
        Look sounds(float pitch, SoundEvent ambient, SoundEvent... reveal) {
            this.pitch = pitch; this.ambient = ambient; this.reveal = reveal; return this;
        }
    }

    // ── The table: one hand-built world per field spell ──────────────────────

    private static final Map<Integer, Look> LOOKS = new HashMap<>();

    static {
        // The three ocean themes share one builder and differ only in water tint and front glow.
        LOOKS.put(UMI, ocean("umi", 0x4C90F4, 0x60C0FF));
        LOOKS.put(A_LEGENDARY_OCEAN, ocean("legendary_ocean", 0x2850D8, 0x4080FF));
        LOOKS.put(UMIIRUKA, ocean("umiiruka", 0x40C8D8, 0x80FFF0));

        // YAMI: sculk and obsidian, crying obsidian shards and wither roses.
        LOOKS.put(YAMI, new Look("yami")
                .ground("block/sculk", 6, 0x7050A0)
                .ground("block/obsidian", 1, 0xFFFFFF)
                .alpha(240).glow(0x8030FF)
                .box("block/crying_obsidian", "block/obsidian", 0xFFFFFF, 10, 0.35D, 1.4D, 3.2D)
                .cross("block/wither_rose", 0xFFFFFF, 12, 0.7D, 1.0D, 0.05D)
                .weather(s -> {
                    // ground takes particles per tick at full progress, the maximum lift above the
                    // ground, and a velocity range; count scales the rate by progress and turns
                    // the fraction into a random extra particle.
                    s.ground(new DustParticleOptions(new Vector3f(0.22F, 0.05F, 0.32F), 1.6F), 4.0D, 0.8D, 0.03D);
                    s.ground(ParticleTypes.LARGE_SMOKE, 2.0D, 0.1D, 0.04D);
                    s.ground(ParticleTypes.PORTAL, 6.0D, 0.3D, 0.3D);
                    s.ground(ParticleTypes.SCULK_SOUL, 1.0D, 0.1D, 0.05D);
                    // air spawns between 1 and 1 + height above the ground, with a slow fixed
                    // downward velocity.
                    s.air(ParticleTypes.ASH, 10.0D, 3.0D);
                })
                .sounds(0.6F, SoundEvents.SCULK_CATALYST_BLOOM, SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundEvents.WITHER_AMBIENT));

        // SOGEN: tall grass and flowers in a strong wind.
        LOOKS.put(SOGEN, new Look("sogen")
                .ground("block/grass_block_top", 1, 0xB4E05A)
                .alpha(240).wind(1.2D).glow(0xA0FF60)
                .cross("block/short_grass", 0xA8DC50, 110, 0.7D, 1.3D, 0.35D)
                .cross("block/tall_grass_top", 0xA8DC50, 50, 1.3D, 2.2D, 0.5D)
                .cross("block/oxeye_daisy", 0xFFFFFF, 12, 0.6D, 0.8D, 0.3D)
                .cross("block/dandelion", 0xFFFFFF, 12, 0.6D, 0.8D, 0.3D)
                .weather(s -> {
                    // wind pushes particles sideways across the field's facing direction, scaled
                    // by this Look's wind.
                    s.wind(ParticleTypes.WHITE_ASH, 6.0D);
                    s.wind(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SHORT_GRASS.defaultBlockState()), 2.0D);
                    s.ground(ParticleTypes.SMALL_GUST, 1.0D, 0.6D, 0.0D);
                })
                .sounds(1.2F, SoundEvents.BREEZE_IDLE_GROUND, SoundEvents.GRASS_PLACE, SoundEvents.BREEZE_WIND_CHARGE_BURST.value()));

        // WASTELAND: red sand, terracotta rocks, dead scrub, dust on the wind.
        LOOKS.put(WASTELAND, new Look("wasteland")
                .ground("block/red_sand", 7, 0xFFFFFF)
                .ground("block/coarse_dirt", 2, 0xFFFFFF)
                .ground("block/terracotta", 1, 0xFFFFFF)
                .alpha(240).wind(0.6D).glow(0xFFA050)
                .cross("block/dead_bush", 0xFFFFFF, 26, 0.6D, 1.2D, 0.1D)
                .box("block/terracotta", "block/terracotta", 0xFFFFFF, 8, 0.45D, 0.3D, 0.9D)
                .box("block/cobblestone", "block/cobblestone", 0xFFFFFF, 4, 0.35D, 0.2D, 0.5D)
                .weather(s -> {
                    s.wind(new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.RED_SAND.defaultBlockState()), 8.0D);
                    s.ground(ParticleTypes.DUST_PLUME, 2.0D, 0.1D, 0.05D);
                })
                .sounds(0.8F, SoundEvents.SAND_BREAK, SoundEvents.ROOTED_DIRT_BREAK, SoundEvents.SAND_PLACE));

        // MOUNTAIN: stone peaks with snow caps and falling snow.
        LOOKS.put(MOUNTAIN, new Look("mountain")
                .ground("block/stone", 7, 0xFFFFFF)
                .ground("block/andesite", 2, 0xFFFFFF)
                .ground("block/gravel", 1, 0xFFFFFF)
                .ground("block/snow", 1, 0xFFFFFF)
                .alpha(240).wind(0.5D).glow(0xE0F0FF)
                .peaks("block/stone", "block/snow", 7, 1.4D, 2.2D, 4.2D)
                .box("block/andesite", "block/snow", 0xFFFFFF, 10, 0.4D, 0.3D, 0.8D)
                .weather(s -> {
                    s.air(ParticleTypes.SNOWFLAKE, 10.0D, 4.0D);
                    // peak only emits from the top tier of PEAK props, and a pick that lands on
                    // any other prop spends one count, so the real rate stays below the given 2.
                    s.peak(ParticleTypes.CLOUD, 2.0D);
                })
                .sounds(0.5F, SoundEvents.POWDER_SNOW_STEP, SoundEvents.DEEPSLATE_BREAK, SoundEvents.STONE_PLACE));

        // FOREST: saplings, ferns, fungi, and leaves drifting down.
        LOOKS.put(FOREST, new Look("forest")
                .ground("block/moss_block", 1, 0xFFFFFF)
                .ground("block/grass_block_top", 6, 0x4E9A2C)
                .alpha(240).wind(0.3D).glow(0x60E060)
                .cross("block/oak_sapling", 0xFFFFFF, 12, 2.2D, 3.4D, 0.12D)
                .cross("block/spruce_sapling", 0xFFFFFF, 10, 2.2D, 3.4D, 0.12D)
                .cross("block/fern", 0x59AE30, 40, 0.7D, 1.2D, 0.2D)
                .cross("block/large_fern_top", 0x59AE30, 14, 1.2D, 1.8D, 0.2D)
                .cross("block/red_mushroom", 0xFFFFFF, 6, 0.4D, 0.6D, 0.0D)
                .cross("block/brown_mushroom", 0xFFFFFF, 6, 0.4D, 0.6D, 0.0D)
                .weather(s -> {
                    s.air(new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.OAK_LEAVES.defaultBlockState()), 8.0D, 3.5D);
                    s.ground(ParticleTypes.SPORE_BLOSSOM_AIR, 3.0D, 1.5D, 0.0D);
                    s.ground(ParticleTypes.HAPPY_VILLAGER, 1.0D, 0.8D, 0.0D);
                })
                .sounds(0.9F, SoundEvents.AZALEA_LEAVES_STEP, SoundEvents.AZALEA_LEAVES_PLACE, SoundEvents.GRASS_PLACE));

        // GAIA_POWER: bloom and growth — every flower at once.
        LOOKS.put(GAIA_POWER, new Look("gaia_power")
                .ground("block/moss_block", 1, 0xFFFFFF)
                .alpha(240).wind(0.2D).glow(0x80FF40)
                .cross("block/poppy", 0xFFFFFF, 10, 0.6D, 0.9D, 0.1D)
                .cross("block/dandelion", 0xFFFFFF, 10, 0.6D, 0.9D, 0.1D)
                .cross("block/allium", 0xFFFFFF, 8, 0.6D, 0.9D, 0.1D)
                .cross("block/blue_orchid", 0xFFFFFF, 8, 0.6D, 0.9D, 0.1D)
                .cross("block/cornflower", 0xFFFFFF, 8, 0.6D, 0.9D, 0.1D)
                .cross("block/azure_bluet", 0xFFFFFF, 8, 0.6D, 0.9D, 0.1D)
                .cross("block/oak_sapling", 0xFFFFFF, 8, 1.8D, 3.0D, 0.1D)
                .cross("block/short_grass", 0x5DB830, 30, 0.6D, 1.0D, 0.15D)
                .weather(s -> {
                    s.ground(ParticleTypes.HAPPY_VILLAGER, 4.0D, 0.6D, 0.1D);
                    s.ground(ParticleTypes.COMPOSTER, 3.0D, 0.4D, 0.1D);
                    s.ground(ParticleTypes.SPORE_BLOSSOM_AIR, 3.0D, 1.5D, 0.0D);
                    s.ground(new DustParticleOptions(new Vector3f(0.4F, 1.0F, 0.3F), 1.4F), 4.0D, 0.2D, 0.2D);
                })
                .sounds(1.1F, SoundEvents.BONE_MEAL_USE, SoundEvents.CHORUS_FLOWER_GROW, SoundEvents.BONE_MEAL_USE));

        // MOLTEN_DESTRUCTION: swelling lava, basalt columns and fire.
        LOOKS.put(MOLTEN_DESTRUCTION, new Look("molten_destruction")
                .ground("block/lava_still", 6, 0xFFFFFF)
                .ground("block/magma", 1, 0xFFFFFF)
                .alpha(240).waves(0.15D).glow(0xFF6020)
                .box("block/basalt_side", "block/basalt_top", 0xFFFFFF, 10, 0.45D, 1.0D, 3.0D)
                .box("block/blackstone", "block/magma", 0xFFFFFF, 8, 0.4D, 0.3D, 0.8D)
                .cross("block/fire_0", 0xFFFFFF, 8, 0.5D, 0.9D, 0.0D)
                .weather(s -> {
                    s.ground(ParticleTypes.LAVA, 4.0D, 0.1D, 0.0D);
                    s.ground(ParticleTypes.FLAME, 5.0D, 0.2D, 0.05D);
                    s.ground(ParticleTypes.SMOKE, 3.0D, 0.4D, 0.04D);
                    s.air(ParticleTypes.ASH, 8.0D, 3.0D);
                })
                .sounds(0.8F, SoundEvents.LAVA_AMBIENT, SoundEvents.BLAZE_SHOOT,
                        SoundEvents.LAVA_POP, SoundEvents.FIRECHARGE_USE));

        // NECROVALLEY: sand, sandstone pillars, dead scrub, soul fire.
        LOOKS.put(NECROVALLEY, new Look("necrovalley")
                .ground("block/sand", 4, 0xFFFFFF)
                .ground("block/sandstone_top", 1, 0xFFFFFF)
                .alpha(240).wind(0.4D).glow(0x60E0FF)
                .box("block/cut_sandstone", "block/chiseled_sandstone", 0xFFFFFF, 8, 0.45D, 2.4D, 3.6D)
                .box("block/sandstone", "block/sandstone_top", 0xFFFFFF, 6, 0.4D, 0.3D, 0.8D)
                .cross("block/dead_bush", 0xFFFFFF, 10, 0.6D, 1.0D, 0.05D)
                .cross("block/soul_fire_0", 0xFFFFFF, 8, 0.7D, 1.2D, 0.0D)
                .weather(s -> {
                    s.ground(ParticleTypes.SOUL, 2.0D, 0.3D, 0.05D);
                    s.ground(ParticleTypes.SOUL_FIRE_FLAME, 2.0D, 0.2D, 0.03D);
                    s.wind(new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.SAND.defaultBlockState()), 5.0D);
                })
                .sounds(0.7F, SoundEvents.SOUL_ESCAPE.value(), SoundEvents.SOUL_ESCAPE.value(), SoundEvents.SAND_BREAK));

        // RISING_AIR_CURRENT: clouds and strong gusts over the whole mat.
        LOOKS.put(RISING_AIR_CURRENT, new Look("rising_air_current")
                .ground("block/white_wool", 1, 0xE8F4FF)
                .alpha(144).wind(2.0D).glow(0xC0F0FF)
                .weather(s -> {
                    s.ground(ParticleTypes.CLOUD, 5.0D, 0.3D, 0.25D);
                    s.ground(ParticleTypes.GUST, 1.0D, 0.8D, 0.0D);
                    s.ground(ParticleTypes.SMALL_GUST, 2.0D, 1.2D, 0.0D);
                    s.wind(ParticleTypes.WHITE_ASH, 8.0D);
                })
                .sounds(1.0F, SoundEvents.BREEZE_IDLE_AIR, SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), SoundEvents.ELYTRA_FLYING));

        // LUMINOUS_SPARK: glowstone, sea lantern pillars and sparks across the mat.
        LOOKS.put(LUMINOUS_SPARK, new Look("luminous_spark")
                .ground("block/glowstone", 1, 0xFFFFFF)
                .alpha(160).glow(0xFFE880)
                .box("block/sea_lantern", "block/sea_lantern", 0xFFFFFF, 8, 0.35D, 1.4D, 2.8D)
                .weather(s -> {
                    s.ground(ParticleTypes.END_ROD, 5.0D, 0.6D, 0.1D);
                    s.ground(ParticleTypes.ELECTRIC_SPARK, 6.0D, 0.4D, 0.4D);
                    s.ground(ParticleTypes.WAX_ON, 3.0D, 0.4D, 0.2D);
                })
                .sounds(1.3F, SoundEvents.AMETHYST_BLOCK_CHIME, SoundEvents.BEACON_ACTIVATE, SoundEvents.AMETHYST_BLOCK_RESONATE));

        // MYSTIC_PLASMA_ZONE: portal haze over crying obsidian and amethyst.
        LOOKS.put(MYSTIC_PLASMA_ZONE, new Look("mystic_plasma_zone")
                .ground("block/crying_obsidian", 6, 0xFFFFFF)
                .ground("block/amethyst_block", 1, 0xFFFFFF)
                .alpha(232).glow(0xC040FF)
                .box("block/amethyst_block", "block/amethyst_block", 0xFFFFFF, 8, 0.35D, 1.2D, 2.8D)
                .cross("block/amethyst_cluster", 0xFFFFFF, 16, 0.7D, 1.2D, 0.0D)
                .weather(s -> {
                    s.ground(ParticleTypes.PORTAL, 8.0D, 0.4D, 0.4D);
                    s.ground(ParticleTypes.REVERSE_PORTAL, 4.0D, 0.2D, 0.1D);
                    s.ground(ParticleTypes.WITCH, 3.0D, 0.6D, 0.1D);
                })
                .sounds(0.8F, SoundEvents.PORTAL_AMBIENT, SoundEvents.AMETHYST_CLUSTER_PLACE, SoundEvents.BEACON_POWER_SELECT));
    }

    /**
     * Flat tinted water with waves lifting the rim, plant props, and edge splashes that only
     * appear near the rim through Spawn.edge.
     */
    private static Look ocean(String name, int water, int glow) {
        return new Look(name)
                .ground("block/water_still", 1, water)
                .alpha(216).waves(0.45D).glow(glow)
                .cross("block/kelp_plant", 0xFFFFFF, 14, 1.2D, 2.6D, 0.25D)
                .cross("block/seagrass", 0xFFFFFF, 18, 0.6D, 1.1D, 0.2D)
                .cross("block/tube_coral", 0xFFFFFF, 5, 0.6D, 0.9D, 0.0D)
                .cross("block/brain_coral", 0xFFFFFF, 5, 0.6D, 0.9D, 0.0D)
                .cross("block/fire_coral", 0xFFFFFF, 4, 0.6D, 0.9D, 0.0D)
                .weather(s -> {
                    // edge spawns only between 0.5 and 0.7 × MARGIN outside the mat, so splashes
                    // ring the water rather than covering the table.
                    s.edge(ParticleTypes.SPLASH, 10.0D, 0.5D, 0.25D);
                    s.edge(ParticleTypes.FALLING_WATER, 2.0D, 1.8D, 0.0D);
                    s.ground(ParticleTypes.DOLPHIN, 3.0D, 0.2D, 0.05D);
                    s.ground(ParticleTypes.BUBBLE_POP, 2.0D, 0.1D, 0.02D);
                })
                .sounds(1.0F, SoundEvents.BOAT_PADDLE_WATER, SoundEvents.GENERIC_SPLASH, SoundEvents.PLAYER_SPLASH_HIGH_SPEED);
    }

    /** The {@link Look} for an activated field spell, by code or alias. */
    static Look look(int code) {
        // An exact code match wins over any alias.
        Look look = LOOKS.get(code);
        if (look != null) {
            return look;
        }
        // Next comes the card's alias, only when it is nonzero and has its own entry in LOOKS.
        CardInfo info = JadmData.cards().card(code);
        if (info != null && info.data().alias() != 0 && LOOKS.containsKey(info.data().alias())) {
            return LOOKS.get(info.data().alias());
        }
        // Anything left gets a generated wash cached per code, so repeated reveals of the same
        // card reuse one Look object; a null info falls through to the default color in
        // attributeColor.
        return TINTS.computeIfAbsent(code, c -> tint(attributeColor(info)));
    }

    /**
     * ATTRIBUTES and ATTRIBUTE_COLORS are parallel: index i of one pairs with index i of the
     * other.
     */
    private static final String[] ATTRIBUTES = {"WATER", "FIRE", "EARTH", "WIND", "LIGHT", "DARK", "DIVINE"};
    private static final int[] ATTRIBUTE_COLORS = {0x3A7BE0, 0xE8502A, 0xA07840, 0x58D878, 0xF0D860, 0x8030C0, 0xF0C040};
    /** Fallback when no attribute is named: the first type word found picks the attribute. */
    private static final String[][] TYPE_ATTRIBUTES = {
            {"Aqua", "WATER"}, {"Fish", "WATER"}, {"Sea Serpent", "WATER"}, {"Pyro", "FIRE"},
            {"Plant", "EARTH"}, {"Insect", "EARTH"}, {"Beast-Warrior", "EARTH"}, {"Rock", "EARTH"},
            {"Winged Beast", "WIND"}, {"Fairy", "LIGHT"}, {"Fiend", "DARK"}, {"Zombie", "DARK"},
            {"Spellcaster", "DARK"}, {"Thunder", "LIGHT"}, {"Machine", "EARTH"}, {"Dinosaur", "EARTH"}
    };
    /** Fallback looks for unmapped cards, cached by code. */
    private static final Map<Integer, Look> TINTS = new HashMap<>();

    /**
     * Picks the attribute word named most often in the card text. Failing that, it uses the first
     * type word found. Otherwise it returns the default 0x40C8FF, which is also a missing
     * description's color.
     */
    private static int attributeColor(CardInfo info) {
        if (info == null || info.description() == null) {
            return 0x40C8FF;
        }
        String text = info.description();
        int best = -1;
        int bestCount = 0;
        for (int i = 0; i < ATTRIBUTES.length; i++) {
            // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one equals
            // matches: "WATER and WATER" splits into ["", " and ", ""], which counts 2; \b stops
            // "WATERFALL" from counting.
            int count = text.split("\\b" + ATTRIBUTES[i] + "\\b", -1).length - 1;
            // Strict > means a tie keeps the earlier attribute in ATTRIBUTES order, so two FIRE
            // and two WATER picks WATER.
            if (count > bestCount) {
                best = i;
                bestCount = count;
            }
        }
        if (best < 0) {
            // Only reached when no attribute word appears; the pairs are checked in table order
            // with a plain case-sensitive substring test, so the first listed match wins even if a
            // later word occurs more.
            for (String[] pair : TYPE_ATTRIBUTES) {
                if (text.contains(pair[0])) {
                    best = List.of(ATTRIBUTES).indexOf(pair[1]);
                    break;
                }
            }
        }
        return best < 0 ? 0x40C8FF : ATTRIBUTE_COLORS[best];
    }

    /**
     * Splits 0xRRGGBB into 0..1 floats for the dust particle, for example 0xE8502A to about (0.91,
     * 0.31, 0.16).
     */
    private static Look tint(int rgb) {
        Vector3f color = new Vector3f(
                ((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F);
        // White powder takes the tint cleanly, and the low alpha lets the table show through the
        // wash.
        return new Look("tint")
                .ground("block/white_concrete_powder", 1, rgb)
                .alpha(144).glow(rgb)
                .weather(s -> {
                    s.ground(new DustParticleOptions(color, 1.5F), 8.0D, 0.2D, 0.25D);
                    s.ground(ParticleTypes.END_ROD, 1.0D, 0.3D, 0.05D);
                });
    }

    // ── One spell's arena ────────────────────────────────────────────────────

    private static final class Layer {
        final Look look;
        /**
         * Player index 0 or 1; cover checks the opposite side with 1 - owner.
         */
        final int owner;
        final List<Prop> props;
        /**
         * code * 31 + player, so the same card on the same side always gets the same prop layout,
         * ground tiles and wind streaks; code 100 for player 1 gives 3101.
         */
        final long seed;
        /**
         * Set once when the side's code changes; from then on progress only falls and current()
         * skips this layer.
         */
        boolean leaving;
        /**
         * Spread amount from 0 to 1, advanced once per tick; lastProgress keeps the previous
         * tick's value for frame interpolation.
         */
        float progress;
        float lastProgress;
        /**
         * Ticks until the next ambient sound, counted only while progress is above 0.05; later
         * delays are random.
         */
        int nextAmbient = 60;

        /**
         * Props are scattered once here, so they keep their places for the layer's whole life.
         */
        Layer(Look look, int owner, long seed) {
            this.look = look;
            this.owner = owner;
            this.seed = seed;
            this.props = props(look, owner, seed);
        }

        /**
         * Blends the previous and current tick by the frame's partial tick: last 0.2, now 0.22,
         * partial 0.5 gives 0.21.
         */
        float progress(float partial) {
            return Mth.lerp(partial, lastProgress, progress);
        }

        /**
         * The spread origin is the owner's slot that FieldLayout returns for arguments 8 and 5;
         * the front, reveal sound and cover all measure from it.
         */
        FieldLayout.Slot origin() {
            return FieldLayout.slot(owner, 8, 5);
        }
    }

    /** One scattered prop instance. {@code tier} stacks peak shapes. */
    private record Prop(PropKind kind, double x, double z, double height, double width, float phase, int tier) {}

    /**
     * Built only from the seed, so a layer always rebuilds the same props; the draw order
     * (position, height, phase per instance) fixes that layout, and changing it reshuffles every
     * theme.
     */
    private static List<Prop> props(Look look, int owner, long seed) {
        RandomSource random = RandomSource.create(seed);
        List<Prop> props = new ArrayList<>();
        for (PropKind kind : look.props) {
            for (int i = 0; i < kind.count; i++) {
                // Crosses may stand 0.12 past the mat edge, while boxes and peaks are kept at
                // least 0.8 out.
                double[] at = aroundMat(random, kind.shape == Shape.CROSS ? 0.12D : 0.8D);
                double height = Mth.lerp(random.nextDouble(), kind.minHeight, kind.maxHeight);
                float phase = random.nextFloat() * Mth.TWO_PI;
                // A peak becomes three props at 1/3, 2/3 and 3/3 of its height and at 1.0, 0.7 and
                // 0.4 of its width; height 3.0 and width 2.2 give (1.0, 2.2), (2.0, 1.54) and
                // (3.0, 0.88).
                if (kind.shape == Shape.PEAK) {
                    for (int tier = 0; tier < 3; tier++) {
                        props.add(new Prop(kind, at[0], at[1],
                                height * (tier + 1) / 3.0D, kind.width * (1.0D - tier * 0.3D), phase, tier));
                    }
                } else {
                    props.add(new Prop(kind, at[0], at[1], height, kind.width, phase, 0));
                }
            }
        }
        return props;
    }

    /** A random point around the mat, at least {@code clearance} outside its edge. */
    private static double[] aroundMat(RandomSource random, double clearance) {
        // The mat's half-width is 9.9 plus a 0.3 border; points are drawn uniformly over that
        // rectangle widened by MARGIN - 1, which is 5, and redrawn until they are at least
        // clearance outside.
        double hx = 9.9D + 0.3D;
        double hz = FieldLayout.halfLength() + 0.3D;
        double x;
        double z;
        do {
            x = (random.nextDouble() * 2.0D - 1.0D) * (hx + MARGIN - 1.0D);
            z = (random.nextDouble() * 2.0D - 1.0D) * (hz + MARGIN - 1.0D);
        } while (!(outside(x, z) >= clearance));
        return new double[] {x, z};
    }

    /** Distance outward past the mat edge (0 = on the mat). */
    private static double outside(double x, double z) {
        // Distance to the mat rectangle widened by 0.3: straight out along a side, Euclidean past
        // a corner, so dx 3 and dz 4 give 5, and any point over the mat gives 0.
        double dx = Math.max(0.0D, Math.abs(x) - 9.9D - 0.3D);
        double dz = Math.max(0.0D, Math.abs(z) - FieldLayout.halfLength() - 0.3D);
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** The live layer for a side, if a non-leaving spell is on it. */
    private static Layer current(int owner) {
        // Searches newest first, so the most recently added live layer for a side wins.
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (layer.owner == owner && !layer.leaving) {
                return layer;
            }
        }
        return null;
    }

    /**
     * How covered a mat point is by a layer's spreading front (0 = untouched,
     * 1 = the front has reached it). While the other side also has a field spell,
     * each layer fades out across the middle of the mat toward the other side.
     */
    private static double cover(Layer layer, double x, double z, float partial) {
        // A layer with no progress covers nothing, which also ends the mask before any distance
        // math.
        float p = layer.progress(partial);
        if (p <= 0.0F) {
            return 0.0D;
        }
        FieldLayout.Slot o = layer.origin();
        // Smoothstep of progress times REACH: p 0.5 gives 17, and p 0.25 gives 0.15625 × 34, about
        // 5.3.
        double reach = ease(p) * REACH;
        double d = Math.hypot(x - o.x(), z - o.z());
        // The front has a 2.5-wide soft edge: a point 1.25 inside the reach gets 0.5, and points
        // past the reach get 0.
        double front = Mth.clamp((reach - d) / 2.5D, 0.0D, 1.0D);
        Layer other = current(1 - layer.owner);
        if (other != null && other != layer) {
            // own is 1 on the owner's half and 0 on the other across a band 1.5 wide around z = 0;
            // for owner 0, z = 0 gives 0.5, z = -0.75 gives 1 and z = 0.75 gives 0.
            double own = Mth.clamp(0.5D + ((layer.owner == 0 ? -z : z) / 1.5D), 0.0D, 1.0D);
            // As the other side's layer spreads, this mask moves from full cover toward own; once
            // the other is leaving, current() no longer returns it and this layer goes straight
            // back to its plain front.
            return front * Mth.lerp(other.progress(partial), 1.0D, own);
        }
        return front;
    }

    /**
     * Smoothstep: 0 goes to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
     */
    private static double ease(float t) {
        return t * t * (3.0F - 2.0F * t);
    }

    // ── Spawning ─────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // With the field inactive or the option off, all layers are dropped and both codes reset
        // to 0, so the next activation counts as a change and replays the reveal.
        if (!ClientField.active() || !JadmClientConfig.FIELD_SPELL_ARENA.get()) {
            layers.clear();
            codes[0] = codes[1] = 0;
            return;
        }
        Board board = ClientDuel.view().board();
        for (int player = 0; player < 2; player++) {
            List<CardState> spells = board.side(player).spells();
            // Only the sixth spell entry is read, and a shorter list means no field spell.
            CardState card = spells.size() > 5 ? spells.get(5) : null;
            // A card whose position shares no bit with 0x5 counts as no spell.
            int code = card == null || (card.position() & 0x5) == 0 ? 0 : card.code();
            // The test sequence, when set, replaces whatever the board holds.
            if (TEST_STEPS != null) {
                code = testCode(player);
            }
            // Any change, including to 0, retires the side's current layer; only a nonzero code
            // adds a new layer and plays its reveal right away, even before progress starts.
            if (code != codes[player]) {
                codes[player] = code;
                Layer old = current(player);
                if (old != null) {
                    old.leaving = true;
                }
                if (code != 0) {
                    Layer layer = new Layer(look(code), player, code * 31L + player);
                    layers.add(layer);
                    revealSound(layer);
                }
            }
        }
        for (Layer layer : layers) {
            // lastProgress is saved before the step so progress(partial) can interpolate across
            // this tick.
            layer.lastProgress = layer.progress;
            if (layer.leaving) {
                // Retreat runs 1/30 per tick, so a full arena wraps up in 30 ticks whether or not
                // the field has grown.
                layer.progress = Math.max(0.0F, layer.progress - 1.0F / RETREAT_TICKS);
            } else if (ClientField.grown()) {
                // Growth waits for ClientField.grown() and then runs 1/50 per tick, reaching full
                // in 50 ticks.
                layer.progress = Math.min(1.0F, layer.progress + 1.0F / SPREAD_TICKS);
            }
        }
        // A layer is removed only once both values are 0, so the last interpolated frame has
        // already drawn it at zero.
        layers.removeIf(l -> l.leaving && l.progress <= 0.0F && l.lastProgress <= 0.0F);
        for (Layer layer : layers) {
            // Weather and ambient sound start only above 0.05, two to three ticks into growth.
            if (layer.progress > 0.05D) {
                layer.look.weather.accept(new Spawn(layer));
                ambientSound(layer);
            }
        }
    }

    /**
     * Kept in the order layers were added; render draws in this order, so a newer arena's ground
     * is drawn after an older one's.
     */
    private static final List<Layer> layers = new ArrayList<>();
    /**
     * Last seen code per player, 0 meaning none; onClientTick compares against it to detect
     * reveals and departures.
     */
    private static final int[] codes = new int[2];

    /**
     * Test sequence from {@code -Djadm.fieldSpells}: comma-separated steps of
     * {@code first/second} player card codes ({@code -} for none), each shown for
     * {@link #TEST_STEP} ticks, starting 40 ticks after the field reveals.
     */
    private static final String[] TEST_STEPS =
            System.getProperty("jadm.fieldSpells", "").isBlank() ? null
                    : System.getProperty("jadm.fieldSpells").split(",");

    /**
     * Ticks each test step is held, which is long enough for a 50-tick spread.
     */
    private static final int TEST_STEP = 160;

    private static int testCode(int player) {
        // Counts from 40 ticks after ClientField.revealAt(); before that both sides show nothing.
        long elapsed = ClientField.tick() - ClientField.revealAt() - 40L;
        if (elapsed < 0L) {
            return 0;
        }
        // The step index clamps to the last step, so the final pair stays up; "100/-,200/300"
        // shows 100 for the first player for 160 ticks and then 200 and 300.
        String[] pair = TEST_STEPS[(int) Math.min(elapsed / TEST_STEP, TEST_STEPS.length - 1)].split("/");
        String code = player < pair.length ? pair[player].trim() : "-";
        // A missing, "-" or empty entry means no spell; a non-numeric entry makes Integer.parseInt
        // throw out of the tick handler.
        return code.equals("-") || code.isEmpty() ? 0 : Integer.parseInt(code);
    }

    private static void revealSound(Layer layer) {
        FieldLayout.Slot o = layer.origin();
        // Sounds come from one block above the spell's origin on the mat.
        Vec3 at = ClientField.toWorld(o.x(), o.z(), 1.0D);
        float pitch = layer.look.pitch;
        for (SoundEvent sound : layer.look.reveal) {
            play(sound, at, 1.0F, pitch);
            // Each later sound is 15% lower: base 0.6 gives 0.6, 0.51 and about 0.434.
            pitch *= 0.85F;
        }
    }

    private static void ambientSound(Layer layer) {
        // The pre-decrement counts down every tick this is called and plays only when it reaches
        // 0.
        if (layer.look.ambient == null || --layer.nextAmbient > 0) {
            return;
        }
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        RandomSource random = level.getRandom();
        // The next delay is 50 to 129 ticks, drawn from the level's shared random.
        layer.nextAmbient = 50 + random.nextInt(80);
        double[] at = aroundMat(random, 0.5D);
        // Plays at a random point at least 0.5 outside the mat, with volume 0.35 × progress and
        // pitch between 0.85 and 1.15 times the theme's base.
        play(layer.look.ambient, ClientField.toWorld(at[0], at[1], 0.5D),
                0.35F * layer.progress, layer.look.pitch * (0.85F + random.nextFloat() * 0.3F));
    }

    private static void play(SoundEvent sound, Vec3 at, float volume, float pitch) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) {
            // A local sound heard only on this client, in the players category, with no distance
            // delay.
            level.playLocalSound(at.x, at.y, at.z, sound, SoundSource.PLAYERS, volume, pitch, false);
        }
    }

    /**
     * Weather-spawn helpers handed to each {@link Look}: every spawn is scaled by
     * the layer's growth and cover, so particles exist only where the arena does.
     */
    static final class Spawn {
        /**
         * A Spawn is made per layer per tick and caches the level and its random; with no level it
         * gets a fresh random and add() drops every particle.
         */
        private final Layer layer;
        private final ClientLevel level;
        private final RandomSource random;

        Spawn(Layer layer) {
            this.layer = layer;
            this.level = Minecraft.getInstance().level;
            this.random = level == null ? RandomSource.create() : level.getRandom();
        }

        /**
         * Rounds the scaled rate by chance, so the average matches it: rate 3 at progress 0.5
         * gives 1.5, that is 1 plus a 50% chance of a second.
         */
        private int count(double perTick) {
            double n = perTick * layer.progress;
            int whole = (int) n;
            return whole + (random.nextDouble() < n - whole ? 1 : 0);
        }

        /** A random covered mat point, or near the rim when {@code edgeOnly}. */
        private double[] point(boolean edgeOnly) {
            double hx = 9.9D + 0.3D + MARGIN * (edgeOnly ? 0.7D : 0.8D);
            double hz = FieldLayout.halfLength() + 0.3D + MARGIN * (edgeOnly ? 0.7D : 0.8D);
            // Four tries only; when they all fail, null comes back and add() skips that particle,
            // so a thinly covered arena spawns fewer than count asks for.
            for (int tries = 0; tries < 4; tries++) {
                double x = (random.nextDouble() * 2.0D - 1.0D) * hx;
                double z = (random.nextDouble() * 2.0D - 1.0D) * hz;
                double out = outside(x, z);
                // Edge points must lie between 0.5 and 0.7 × MARGIN, that is 4.2, outside the mat.
                if (edgeOnly && (out < 0.5D || out > MARGIN * 0.7D)) {
                    continue;
                }
                if (cover(layer, x, z, 1.0F) > 0.5D) {
                    return new double[] {x, z};
                }
            }
            return null;
        }

        private void add(ParticleOptions particle, double[] at, double up, double dx, double dy, double dz) {
            if (level == null || at == null) {
                return;
            }
            // The lift is measured from groundY, so particles rise from wave crests rather than
            // from the flat table.
            Vec3 p = ClientField.toWorld(at[0], at[1], up
                    + FieldSpellArena.groundY(layer, at[0], at[1], ClientField.tick(), 0.0F));
            level.addParticle(particle, p.x, p.y, p.z, dx, dy, dz);
        }

        /**
         * Lift is 0 to spread; sideways velocity is centered on zero while vertical velocity only
         * goes up.
         */
        void ground(ParticleOptions particle, double perTick, double spread, double speed) {
            for (int i = count(perTick); i > 0; i--) {
                add(particle, point(false), random.nextDouble() * spread,
                        (random.nextDouble() - 0.5D) * speed, random.nextDouble() * speed,
                        (random.nextDouble() - 0.5D) * speed);
            }
        }

        void edge(ParticleOptions particle, double perTick, double up, double speed) {
            for (int i = count(perTick); i > 0; i--) {
                add(particle, point(true), up * random.nextDouble(),
                        (random.nextDouble() - 0.5D) * speed, random.nextDouble() * speed,
                        (random.nextDouble() - 0.5D) * speed);
            }
        }

        /**
         * Starts 1 to 1 + height above the ground with a fixed slow fall and no sideways drift.
         */
        void air(ParticleOptions particle, double perTick, double height) {
            for (int i = count(perTick); i > 0; i--) {
                add(particle, point(false), 1.0D + random.nextDouble() * height, 0.0D, -0.02D, 0.0D);
            }
        }

        void wind(ParticleOptions particle, double perTick) {
            Vec3 dir = ClientField.direction();
            // Turns the field direction 90 degrees in the horizontal plane and scales it by 0.25 ×
            // max(wind, 0.5): wind 2.0 gives 0.5 and wind 0 gives 0.125.
            Vec3 side = new Vec3(-dir.z, 0.0D, dir.x).scale(0.25D * Math.max(layer.look.wind, 0.5D));
            for (int i = count(perTick); i > 0; i--) {
                add(particle, point(false), 0.2D + random.nextDouble() * 2.0D, side.x, 0.01D, side.z);
            }
        }

        void peak(ParticleOptions particle, double perTick) {
            // Picks props at random and stops when the layer has none; only a top-tier peak emits,
            // 0.3 above its full height.
            for (int i = count(perTick); i > 0 && !layer.props.isEmpty(); i--) {
                Prop prop = layer.props.get(random.nextInt(layer.props.size()));
                if (prop.kind.shape == Shape.PEAK && prop.tier == 2) {
                    add(particle, new double[] {prop.x, prop.z}, prop.height + 0.3D,
                            (random.nextDouble() - 0.5D) * 0.05D, 0.02D, (random.nextDouble() - 0.5D) * 0.05D);
                }
            }
        }
    }

    /** Ground height at a mat point: flat, or a wave swell rising outside the mat edge. */
    private static double groundY(Layer layer, double x, double z, long now, float partial) {
        // Flat themes and the mat itself stay at GROUND_Y; only ground outside the edge swells.
        if (layer.look.waves <= 0.0D) {
            return GROUND_Y;
        }
        // out ramps from 0 at the mat edge to 1 at 2.5 beyond it, so the swell starts gently.
        double out = Math.min(1.0D, outside(x, z) / 2.5D);
        if (out <= 0.0D) {
            return GROUND_Y;
        }
        double t = (now + partial) / 9.0D;
        // The wave factor stays between 0.1 and 1.0, so the rim never sinks below the table; with
        // waves 0.45 the crest reaches 0.01 + 0.45 = 0.46.
        double wave = 0.55D + 0.45D * Math.sin(x * 0.7D + t) * Math.cos(z * 0.6D - t * 0.7D);
        return GROUND_Y + out * layer.look.waves * wave;
    }

    // ── Terrain ──────────────────────────────────────────────────────────────

    static void render(FieldRenderer.Draw draw, long now, float partial) {
        // Nothing is drawn and no buffers are touched when no spell is shown.
        if (layers.isEmpty()) {
            return;
        }
        MultiBufferSource.BufferSource buffers = draw.buffers();
        Function<ResourceLocation, TextureAtlasSprite> atlas = Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS);
        // One translucent block-atlas buffer serves all ground and props; every layer's ground
        // goes in before any props.
        VertexConsumer blocks = buffers.getBuffer(
                RenderType.entityTranslucent(TextureAtlas.LOCATION_BLOCKS));
        for (Layer layer : layers) {
            drawGround(draw, blocks, atlas, layer, now, partial);
        }
        for (Layer layer : layers) {
            drawProps(draw, blocks, atlas, layer, now, partial);
        }
        // The translucent batch is flushed before the lightning-type buffer is opened for the
        // glowing front and streaks.
        buffers.endBatch();
        VertexConsumer glow = buffers.getBuffer(RenderType.lightning());
        for (Layer layer : layers) {
            drawFront(draw, glow, layer, partial);
            drawWind(draw, glow, layer, now, partial);
        }
        buffers.endBatch();
    }

    /** The tinted ground tileset, masked by cover and faded toward the rim. */
    private static void drawGround(
            FieldRenderer.Draw draw, VertexConsumer vc,
            Function<ResourceLocation, TextureAtlasSprite> atlas,
            Layer layer, long now, float partial) {
        Look look = layer.look;
        // Sum of tile weights, used as the modulus of the per-cell pick.
        int total = look.ground.stream().mapToInt(Tile::weight).sum();
        TextureAtlasSprite[] sprites = new TextureAtlasSprite[look.ground.size()];
        for (int i = 0; i < sprites.length; i++) {
            // Sprites are looked up once per layer per frame rather than per cell.
            sprites[i] = atlas.apply(ResourceLocation.withDefaultNamespace(look.ground.get(i).sprite()));
        }
        double hx = 9.9D + 0.3D + MARGIN;
        double hz = FieldLayout.halfLength() + 0.3D + MARGIN;
        // Unit cells run from -n to n - 1 on each axis; a half-width of 16.2 gives cells -17
        // through 16.
        int nx = (int) Math.ceil(hx);
        int nz = (int) Math.ceil(hz);
        for (int ix = -nx; ix < nx; ix++) {
            for (int iz = -nz; iz < nz; iz++) {
                double[][] corners = {{ix, iz}, {ix + 1, iz}, {ix + 1, iz + 1}, {ix, iz + 1}};
                int[] alphas = new int[4];
                boolean any = false;
                for (int c = 0; c < 4; c++) {
                    double x = corners[c][0];
                    double z = corners[c][1];
                    // The rim fade is squared: a corner 3 out with MARGIN 6 has fade 0.5 and keeps
                    // 0.25 of its alpha.
                    double fade = 1.0D - Mth.clamp(outside(x, z) / MARGIN, 0.0D, 1.0D);
                    double a = look.alpha * cover(layer, x, z, partial) * fade * fade;
                    alphas[c] = (int) a;
                    // Cells whose four corners are all at 26 alpha or less are skipped; per-corner
                    // alpha lets the front feather across a cell.
                    any |= alphas[c] > 26;
                }
                if (!any) {
                    continue;
                }
                // Hash-pick a tile per cell: stable across frames, weighted by
                // each tile's weight.
                int pick = Math.floorMod(ix * 73856093 ^ iz * 19349663 ^ (int) layer.seed, total);
                int tile = 0;
                // Walks the weights: YAMI's 6 and 1 make a total of 7, so picks 0 to 5 give sculk
                // and 6 gives obsidian.
                while (pick >= look.ground.get(tile).weight) {
                    pick -= look.ground.get(tile).weight;
                    tile++;
                }
                TextureAtlasSprite sprite = sprites[tile];
                int tint = look.ground.get(tile).tint;
                // UV corners follow the corners array, with V1 at the lower z edge.
                float[][] uvs = {
                        {sprite.getU0(), sprite.getV1()}, {sprite.getU1(), sprite.getV1()},
                        {sprite.getU1(), sprite.getV0()}, {sprite.getU0(), sprite.getV0()}
                };
                for (int c = 0; c < 4; c++) {
                    double x = corners[c][0];
                    double z = corners[c][1];
                    Vec3 p = ClientField.toWorld(x, z, groundY(layer, x, z, now, partial));
                    vertex(draw, vc, p, uvs[c][0], uvs[c][1], tint, alphas[c], 0.0F, 1.0F, 0.0F);
                }
            }
        }
    }

    /** Scattered props, growing out of the ground where the spell has reached. */
    private static void drawProps(
            FieldRenderer.Draw draw, VertexConsumer vc,
            Function<ResourceLocation, TextureAtlasSprite> atlas,
            Layer layer, long now, float partial) {
        // Props are clipped 0.3 under ClientField.ceiling() when it is positive and are otherwise
        // unlimited.
        double ceiling = ClientField.ceiling() > 0.0D ? ClientField.ceiling() - 0.3D : Double.MAX_VALUE;
        for (Prop prop : layer.props) {
            double cover = cover(layer, prop.x, prop.z, partial);
            // Growth starts once cover passes about 0.14 and is full at about 0.86; cover 0.5
            // gives 0.5, which smoothstep keeps at 0.5.
            double grow = ease((float) Mth.clamp(cover * 1.4D - 0.2D, 0.0D, 1.0D));
            if (grow <= 0.02D) {
                continue;
            }
            // The base sinks 0.02 below the ground surface, so props meet it without a gap, and
            // rides the waves.
            double base = groundY(layer, prop.x, prop.z, now, partial) - 0.02D;
            // Height follows growth but never passes the ceiling; a prop clipped to 0.05 or less
            // is skipped.
            double height = Math.min(prop.height * grow, ceiling - base);
            if (height <= 0.05D) {
                continue;
            }
            PropKind kind = prop.kind;
            // Props fade in faster than they grow, reaching full opacity at two thirds of their
            // growth.
            int alpha = (int) (255.0D * Math.min(1.0D, grow * 1.5D));
            if (kind.shape == Shape.CROSS) {
                cross(draw, vc, atlas.apply(ResourceLocation.withDefaultNamespace(kind.sprite)),
                        prop, base, height, kind.tint, alpha, layer.look.wind, now, partial);
            } else {
                TextureAtlasSprite side = atlas.apply(ResourceLocation.withDefaultNamespace(kind.sprite));
                // Lower peak tiers use the side texture on top, so only the top tier shows the
                // theme's cap.
                TextureAtlasSprite top =
                        atlas.apply(ResourceLocation.withDefaultNamespace(
                                kind.shape == Shape.PEAK && prop.tier < 2 ? kind.sprite : kind.top));
                // Width reaches full at grow 1/1.2, about 0.83, ahead of height.
                box(draw, vc, side, top, prop.x, prop.z, base, prop.width * Math.min(1.0D, grow * 1.2D),
                        height, kind.tint, alpha);
            }
        }
    }

    /** A two-plane cross-billboard, drawn from both sides. */
    private static void cross(
            FieldRenderer.Draw draw, VertexConsumer vc,
            TextureAtlasSprite sprite, Prop prop,
            double base, double height, int tint, int alpha, double wind, long now, float partial) {
        // Two planes at 45 degrees through the prop center, each as wide as the prop is tall.
        double half = height / 2.0D;
        double t = (now + partial) / 10.0D;
        // A swing of ±0.5 at the prop's own phase plus a steady lean of 0.35 × wind × (0..2)
        // toward +x, both times the kind's sway; the top shifts by sway × height along x.
        double sway = prop.kind.sway
                * (Math.sin(t * (1.0D + wind * 0.6D) + prop.phase) * 0.5D
                + wind * 0.35D * (1.0D + Math.sin(t * 0.4D + prop.x * 0.2D)));
        double[][] axes = {{0.707D, 0.707D}, {0.707D, -0.707D}};
        for (double[] axis : axes) {
            double ax = axis[0] * half;
            double az = axis[1] * half;
            Vec3 b0 = ClientField.toWorld(prop.x - ax, prop.z - az, base);
            Vec3 b1 = ClientField.toWorld(prop.x + ax, prop.z + az, base);
            Vec3 t1 = ClientField.toWorld(prop.x + ax + sway * height, prop.z + az, base + height);
            Vec3 t0 = ClientField.toWorld(prop.x - ax + sway * height, prop.z - az, base + height);
            Vec3[] quad = {b0, b1, t1, t0};
            float[][] uvs = {
                    {sprite.getU0(), sprite.getV1()}, {sprite.getU1(), sprite.getV1()},
                    {sprite.getU1(), sprite.getV0()}, {sprite.getU0(), sprite.getV0()}
            };
            for (int c = 0; c < 4; c++) {
                vertex(draw, vc, quad[c], uvs[c][0], uvs[c][1], tint, alpha, 0.0F, 1.0F, 0.0F);
            }
            // Each plane is emitted again in reverse winding, so it shows from both sides even
            // with back faces culled.
            for (int c = 3; c >= 0; c--) {
                vertex(draw, vc, quad[c], uvs[c][0], uvs[c][1], tint, alpha, 0.0F, 1.0F, 0.0F);
            }
        }
    }

    /** A faceted box: shaded sides, lit top cap. */
    private static void box(
            FieldRenderer.Draw draw, VertexConsumer vc,
            TextureAtlasSprite side,
            TextureAtlasSprite top,
            double x, double z, double base, double width, double height, int tint, int alpha) {
        // Half the width: the box is centered on the prop and reaches w to each side.
        double w = width / 2.0D;
        double[][] ring = {{-w, -w}, {w, -w}, {w, w}, {-w, w}};
        // The whole side texture is stretched over the box height rather than tiled.
        float vTop = side.getV0();
        for (int i = 0; i < 4; i++) {
            double[] a = ring[i];
            double[] b = ring[(i + 1) % 4];
            Vec3 a0 = ClientField.toWorld(x + a[0], z + a[1], base);
            Vec3 b0 = ClientField.toWorld(x + b[0], z + b[1], base);
            Vec3 b1 = ClientField.toWorld(x + b[0], z + b[1], base + height);
            Vec3 a1 = ClientField.toWorld(x + a[0], z + a[1], base + height);
            // Alternate sides are darkened to 0.8 and 0.6 of the tint, which gives the box facets.
            int shade = shade(tint, i % 2 == 0 ? 0.8D : 0.6D);
            vertex(draw, vc, a0, side.getU0(), side.getV1(), shade, alpha, 0.0F, 0.0F, 1.0F);
            vertex(draw, vc, b0, side.getU1(), side.getV1(), shade, alpha, 0.0F, 0.0F, 1.0F);
            vertex(draw, vc, b1, side.getU1(), vTop, shade, alpha, 0.0F, 0.0F, 1.0F);
            vertex(draw, vc, a1, side.getU0(), vTop, shade, alpha, 0.0F, 0.0F, 1.0F);
            // The four corners are emitted again in reverse order, so each side shows from inside
            // as well as outside.
            vertex(draw, vc, a1, side.getU0(), vTop, shade, alpha, 0.0F, 0.0F, 1.0F);
            vertex(draw, vc, b1, side.getU1(), vTop, shade, alpha, 0.0F, 0.0F, 1.0F);
            vertex(draw, vc, b0, side.getU1(), side.getV1(), shade, alpha, 0.0F, 0.0F, 1.0F);
            vertex(draw, vc, a0, side.getU0(), side.getV1(), shade, alpha, 0.0F, 0.0F, 1.0F);
        }
        float[][] uvs = {
                {top.getU0(), top.getV1()}, {top.getU1(), top.getV1()},
                {top.getU1(), top.getV0()}, {top.getU0(), top.getV0()}
        };
        // The top cap is emitted once, with an upward normal and the full tint.
        for (int i = 0; i < 4; i++) {
            Vec3 p = ClientField.toWorld(x + ring[i][0], z + ring[i][1], base + height);
            vertex(draw, vc, p, uvs[i][0], uvs[i][1], tint, alpha, 0.0F, 1.0F, 0.0F);
        }
    }

    private static int shade(int rgb, double k) {
        // Scales each channel and repacks them: 0xFFFFFF at 0.8 gives 0xCCCCCC.
        int r = (int) (((rgb >> 16) & 0xFF) * k);
        int g = (int) (((rgb >> 8) & 0xFF) * k);
        int b = (int) ((rgb & 0xFF) * k);
        return (r << 16) | (g << 8) | b;
    }

    // ── Wavefront + wind ─────────────────────────────────────────────────────

    /** A glowing ring at the spreading front, expanding from the spell's origin. */
    private static void drawFront(FieldRenderer.Draw draw, VertexConsumer vc, Layer layer, float partial) {
        float p = layer.progress(partial);
        // The ring shows only while growing or retreating, never at rest at 0 or 1.
        if (p <= 0.0F || p >= 1.0F) {
            return;
        }
        FieldLayout.Slot o = layer.origin();
        // The ring sits 1.2 behind the reach, inside the soft edge of the cover mask.
        double reach = ease(p) * REACH - 1.2D;
        if (reach <= 0.0D) {
            return;
        }
        // Alpha rises and falls with progress, peaking at 170 when p is 0.5.
        int alpha = (int) (170.0D * Math.sin(Math.PI * p));
        int color = (alpha << 24) | layer.look.glow;
        double hx = 9.9D + 0.3D + MARGIN * 0.8D;
        double hz = FieldLayout.halfLength() + 0.3D + MARGIN * 0.8D;
        // 72 segments give 5-degree steps around the ring.
        int segments = 72;
        for (int i = 0; i < segments; i++) {
            double a0 = Mth.TWO_PI * i / segments;
            double a1 = Mth.TWO_PI * (i + 1) / segments;
            double x0 = o.x() + Math.cos(a0) * reach;
            double z0 = o.z() + Math.sin(a0) * reach;
            double x1 = o.x() + Math.cos(a1) * reach;
            double z1 = o.z() + Math.sin(a1) * reach;
            // A segment is dropped whole when either end leaves the drawn area, so the ring is cut
            // off at the arena's rim.
            if (Math.abs(x0) > hx || Math.abs(z0) > hz || Math.abs(x1) > hx || Math.abs(z1) > hz) {
                continue;
            }
            double y0 = groundY(layer, x0, z0, ClientField.tick(), partial);
            double y1 = groundY(layer, x1, z1, ClientField.tick(), partial);
            double lift = 0.55D;
            Vec3 b0 = ClientField.toWorld(x0, z0, y0);
            Vec3 b1 = ClientField.toWorld(x1, z1, y1);
            Vec3 t1 = ClientField.toWorld(x1, z1, y1 + lift);
            Vec3 t0 = ClientField.toWorld(x0, z0, y0 + lift);
            // Each wall segment, 0.55 tall and following the waves, is drawn in both windings so
            // it shows from either side.
            draw.colorQuad(vc, b0, b1, t1, t0, color);
            draw.colorQuad(vc, t0, t1, b1, b0, color);
        }
    }

    /** Wind streaks sliding across the mat for windy themes. */
    private static void drawWind(FieldRenderer.Draw draw, VertexConsumer vc, Layer layer, long now, float partial) {
        double wind = layer.look.wind;
        if (wind <= 0.0D) {
            return;
        }
        float p = layer.progress(partial);
        double hx = 9.9D + 0.3D + MARGIN * 0.8D;
        double hz = FieldLayout.halfLength() + 0.3D + MARGIN * 0.6D;
        // More wind gives more streaks: 10 + 10 × wind, so wind 1.2 gives 22.
        int streaks = (int) (10.0D + 10.0D * wind);
        double span = hx * 2.0D + 6.0D;
        for (int i = 0; i < streaks; i++) {
            // Each streak's lane, phase and height come from a fixed hash of the seed and its
            // index, so streaks stay put between frames.
            long h = (layer.seed + i * -7046029254386353131L) * -4658895280553007687L;
            // Lane, phase and height read different bit ranges of the same hash, each mapped to a
            // value from 0 to 0.999.
            double lane = ((h >>> 11) % 1000L) / 1000.0D;
            double phase = ((h >>> 27) % 1000L) / 1000.0D;
            double height = 0.3D + ((h >>> 41) % 1000L) / 1000.0D * 2.2D;
            double length = 1.2D + wind * 1.2D;
            double speed = 0.18D * (0.6D + wind);
            // Each streak slides along x at a constant speed and wraps after span, starting 3 past
            // the left rim.
            double x = -hx - 3.0D + ((now + partial) * speed + phase * span) % span;
            double z = (lane * 2.0D - 1.0D) * hz;
            // The streak fades in and out through a sine over its trip, so it never pops in at the
            // ends.
            double inside = Math.sin(Math.PI * Mth.clamp((x + hx + 3.0D) / span, 0.0D, 1.0D));
            // Cover is sampled with x clamped to the drawn area, so streaks just outside it still
            // read the rim's cover.
            double c = cover(layer, Mth.clamp(x, -hx, hx), z, partial);
            // The streak's peak alpha is 90, scaled by its trip fade, cover and progress; 4 or
            // less is skipped.
            int alpha = (int) (90.0D * inside * c * p);
            if (alpha <= 4) {
                continue;
            }
            double bend = Math.sin((now + partial) / 7.0D + i) * 0.15D;
            Vec3 a = ClientField.toWorld(x, z, height);
            Vec3 b = ClientField.toWorld(x + length, z + bend, height + bend * 0.5D);
            // Thickness grows with the field's size, as ClientField.size() reports it.
            Vec3 up = new Vec3(0.0D, 0.035D * ClientField.size(), 0.0D);
            int color = (alpha << 24) | 0xF4FAFF;
            draw.colorQuad(vc, a.subtract(up), b.subtract(up), b.add(up), a.add(up), color);
            draw.colorQuad(vc, a.add(up), b.add(up), b.subtract(up), a.subtract(up), color);
        }
    }

    /**
     * Every vertex is placed relative to the camera, fully lit, with no overlay; alpha is clamped
     * to 0..255.
     */
    private static void vertex(FieldRenderer.Draw draw, VertexConsumer vc, Vec3 p, float u, float v, int rgb, int alpha,
                               float nx, float ny, float nz) {
        Vec3 cam = draw.cam();
        vc.addVertex(draw.pose(), (float) (p.x - cam.x), (float) (p.y - cam.y), (float) (p.z - cam.z))
                .setColor((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, Mth.clamp(alpha, 0, 255))
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(draw.pose(), nx, ny, nz);
    }
}
