// Stand-in for the game's API, written from the project's calls.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

/** A literal, or a key translated by {@code assets/<namespace>/lang/en_us.json}. */
public class MutableComponent implements Component {

    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();

    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(String text) {
        siblings.add(Component.literal(text));
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // Replaces the whole style; the game merges the format into the current one.
        style = new Style(format);
        return this;
    }

    @Override
    public String getString() {
        var out = new StringBuilder(args == null ? text : translate());
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    public FormattedCharSequence getVisualOrderText() { return FormattedCharSequence.forward(getString(), style); }

    private String translate() {
        String[] parts = text.split("\\.");
        // Only the key's second segment's en_us file is read; the game merges all loaded language
        // files.
        String pattern = parts.length < 2 ? null
                : LANGUAGES.computeIfAbsent(parts[1], MutableComponent::load).get(text);
        if (pattern == null) return text;
        return String.format(pattern,
                Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray());
    }

    private static Map<String, String> load(String namespace) {
        try (var in = MutableComponent.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            var map = new HashMap<String, String>();
            if (in != null) {
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
            }
            return map;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
