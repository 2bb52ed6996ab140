// Stand-in for the game's API, written from the project's calls.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.HolderLookup;

public interface Component extends FormattedText {

    static MutableComponent literal(String text) { return new MutableComponent(text, null); }

    static MutableComponent translatable(String key) { return new MutableComponent(key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args); }

    /** Components as JSON. Stand-in: a component is saved as its text. */
    final class Serializer {

        private Serializer() {}

        public static String toJson(Component component, HolderLookup.Provider registries) {
            var json = new JsonObject();
            // Unlike the game's serializer, this keeps no key, arguments or style; translatable
            // text returns as a literal.
            json.addProperty("text", component.getString());
            return json.toString();
        }

        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            return Component.literal(JsonParser.parseString(json).getAsJsonObject().get("text").getAsString());
        }
    }
}
