// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/** The font: every glyph 6 pixels wide here (5 of ink and 1 of spacing), lines 9 high. */
public class Font {

    private static final int GLYPH = 6;

    public final int lineHeight = 9;
    /** Stand-in record: the texts drawn into buffers, in order. */
    public final List<String> drawn = new ArrayList<>();

    public int width(String text) { return text.codePointCount(0, text.length()) * GLYPH; }

    public int width(FormattedText text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) { return width(plain(text)); }

    /** Stand-in: the sequence's text, to measure and to record. */
    public static String plain(FormattedCharSequence text) {
        var out = new StringBuilder();
        text.accept((position, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int glyphs = Math.min(text.codePointCount(0, text.length()), Math.max(0, maxWidth / GLYPH));
        return text.substring(0, text.offsetByCodePoints(0, glyphs));
    }

    /** Wraps at spaces and line breaks; a word wider than the width gets a line of its own. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        var lines = new ArrayList<FormattedCharSequence>();
        for (String paragraph : text.getString().split("\n", -1)) {
            var line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (!line.isEmpty() && width(line + " " + word) > maxWidth) {
                    lines.add(FormattedCharSequence.forward(line.toString(), Style.EMPTY));
                    line.setLength(0);
                }
                line.append(line.isEmpty() ? "" : " ").append(word);
            }
            lines.add(FormattedCharSequence.forward(line.toString(), Style.EMPTY));
        }
        return lines;
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        drawn.add(text.getString());
        return (int) x + width(text);
    }

    public enum DisplayMode { NORMAL }
}
