package io.github.privevan.jadm.client;

import io.github.privevan.jadm.Jadm;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** The bundled pictures of products, {@code textures/product/<code>.png} with the code in lower case. */
public final class ProductArt {

    private static final Map<String, Optional<Art>> FOUND = new HashMap<>();

    /** The whole picture and its width over its height. */
    public record Art(ResourceLocation full, float aspect) {
    }

    private ProductArt() {
    }

    /** The product's picture, or null when none is bundled. */
    public static Art get(String productCode) {
        return FOUND.computeIfAbsent(productCode, code -> {
            String path = "textures/product/" + code.toLowerCase(Locale.ROOT) + ".png";
            try (var in = ProductArt.class.getResourceAsStream("/assets/" + Jadm.MODID + "/" + path)) {
                if (in == null) {
                    return Optional.empty();
                }
                // A PNG gives its width and height as the first two ints of its header chunk, at byte 16.
                var size = ByteBuffer.wrap(in.readNBytes(24), 16, 8);
                float aspect = (float) size.getInt() / size.getInt();
                return Optional.of(new Art(ResourceLocation.fromNamespaceAndPath(Jadm.MODID, path), aspect));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).orElse(null);
    }
}
