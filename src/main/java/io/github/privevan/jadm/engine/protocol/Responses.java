package io.github.privevan.jadm.engine.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Encodes the answers to prompts the way the duel core reads them (the classic core's layout).
 *
 * <ul>
 *   <li>One little-endian 32-bit value: a command, {@code (index << 16) | type}; an index (-1 for
 *   none, as when declining a chain); yes/no as 1/0; a cancel or finish as -1; a position bit; a
 *   rock-paper-scissors hand (1-3); a race or attribute mask; a card code.</li>
 *   <li>A card selection: one count byte, then one index byte per card. Toggling a card of a
 *   select-unselect prompt is a selection of that one card.</li>
 *   <li>A sort: one byte per card, its place in the new order; the single byte 0xff keeps the
 *   default order.</li>
 *   <li>Counters: one little-endian 16-bit count per candidate, in the prompt's order.</li>
 *   <li>Zones: three bytes per zone, player (absolute seat), location (4 or 8) and sequence.</li>
 * </ul>
 */
public final class Responses {

    /** One chosen zone; {@code player} is an absolute seat. */
    public record Zone(int player, int location, int sequence) {
    }

    private Responses() {
    }

    public static byte[] command(int type, int index) {
        return int32((index << 16) | type);
    }

    public static byte[] index(int index) {
        return int32(index);
    }

    public static byte[] yesNo(boolean yes) {
        return int32(yes ? 1 : 0);
    }

    public static byte[] cancel() {
        return int32(-1);
    }

    public static byte[] toggleCard(int index) {
        return cards(List.of(index));
    }

    public static byte[] cards(List<Integer> indices) {
        byte[] out = new byte[indices.size() + 1];
        out[0] = (byte) indices.size();
        for (int i = 0; i < indices.size(); i++) {
            out[i + 1] = indices.get(i).byteValue();
        }
        return out;
    }

    public static byte[] position(int position) {
        return int32(position);
    }

    public static byte[] defaultOrder() {
        return new byte[]{-1};
    }

    public static byte[] order(List<Integer> places) {
        byte[] out = new byte[places.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = places.get(i).byteValue();
        }
        return out;
    }

    public static byte[] counters(List<Integer> counts) {
        var out = buffer(counts.size() * 2);
        counts.forEach(count -> out.putShort(count.shortValue()));
        return out.array();
    }

    public static byte[] hand(int hand) {
        return int32(hand);
    }

    /** Races beyond the low 32 bits do not exist in this layout. */
    public static byte[] race(long races) {
        return int32((int) races);
    }

    public static byte[] attribute(int attributes) {
        return int32(attributes);
    }

    public static byte[] cardCode(int code) {
        return int32(code);
    }

    public static byte[] zones(List<Zone> zones) {
        byte[] out = new byte[zones.size() * 3];
        for (int i = 0; i < zones.size(); i++) {
            Zone zone = zones.get(i);
            out[i * 3] = (byte) zone.player();
            out[i * 3 + 1] = (byte) zone.location();
            out[i * 3 + 2] = (byte) zone.sequence();
        }
        return out;
    }

    private static byte[] int32(int value) {
        return buffer(4).putInt(value).array();
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }
}
