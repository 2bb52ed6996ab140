package io.github.privevan.jadm.client;

import io.github.privevan.jadm.Jadm;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * The bundled pictures of cards: {@code textures/card/<code>.png} for the whole card and
 * {@code textures/card/art/<code>.png} for its artwork alone, which holograms show.
 */
public final class CardArt {

    /** Looked up once per path, as the field asks every frame. */
    private static final Map<String, Optional<Texture>> FOUND = new HashMap<>();
    private static final ResourceLocation BLANK =
            ResourceLocation.fromNamespaceAndPath(Jadm.MODID, "textures/field/card_blank.png");

    public record Texture(ResourceLocation location) {
    }

    private CardArt() {
    }

    /** The whole card, or null when none is bundled. */
    public static Texture get(int code) {
        return find("textures/card/" + code + ".png");
    }

    /** The artwork alone, or null when none is bundled. */
    public static Texture hologram(int code) {
        return find("textures/card/art/" + code + ".png");
    }

    /** The card's picture, or its artwork alone when asked and bundled; a blank card when neither is. */
    public static ResourceLocation location(int code, boolean artwork) {
        Texture art = artwork ? hologram(code) : null;
        if (art == null) {
            art = get(code);
        }
        return art == null ? BLANK : art.location();
    }

    private static Texture find(String path) {
        return FOUND.computeIfAbsent(path, p -> CardArt.class.getResource("/assets/" + Jadm.MODID + "/" + p) == null
                ? Optional.empty()
                : Optional.of(new Texture(ResourceLocation.fromNamespaceAndPath(Jadm.MODID, p)))).orElse(null);
    }
}
