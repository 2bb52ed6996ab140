package io.github.privevan.jadm.engine.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** Reads a JSON resource bundled with the mod, the way {@link Banlists#loadBundled} reads its own. */
public final class BundledJson {

    private BundledJson() {
    }

    /** The parsed resource, by its absolute path; a missing resource throws, as the build always bundles it. */
    public static JsonElement read(String resource) {
        try (var in = BundledJson.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Missing " + resource);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
