package io.github.privevan.jadm.client.field;

/** The colours of monsters' holograms and of the light they leave in the shows. */
final class Holograms {

    /** The duel core's attribute bits, lowest first: EARTH, WATER, FIRE, WIND, LIGHT, DARK, DIVINE. */
    private static final int[] ATTRIBUTE_COLORS =
            {0xA07840, 0x3A7BE0, 0xE8502A, 0x58D878, 0xF0D860, 0x8030C0, 0xF0C040};

    private Holograms() {
    }

    /** The colour of an attribute bit; a pale white for 0 or an unknown bit. */
    static int attributeColor(int attribute) {
        int bit = Integer.numberOfTrailingZeros(attribute);
        return bit < ATTRIBUTE_COLORS.length ? ATTRIBUTE_COLORS[bit] : 0xE8E8F0;
    }
}
