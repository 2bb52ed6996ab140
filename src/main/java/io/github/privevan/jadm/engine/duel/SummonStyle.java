package io.github.privevan.jadm.engine.duel;

/**
 * The summon shows, as a SUMMON event's amount names them, and the show a card leaving the field was material
 * for, read from the move reason bits of its LEAVE.
 */
public final class SummonStyle {

    public static final int FUSION = 1;
    public static final int SYNCHRO = 2;
    public static final int XYZ = 3;
    public static final int RITUAL = 4;
    public static final int LINK = 5;
    public static final int PENDULUM = 6;
    /** A pendulum summon made together with another, which joins that one's show. */
    public static final int PENDULUM_JOINED = 7;

    /** The duel core's move reasons: used as material, and the summons a material is used for. */
    public static final int REASON_MATERIAL = 0x8;
    public static final int REASON_FUSION = 0x40000;
    public static final int REASON_SYNCHRO = 0x80000;
    public static final int REASON_RITUAL = 0x100000;
    public static final int REASON_XYZ = 0x200000;
    public static final int REASON_LINK = 0x10000000;

    private SummonStyle() {
    }

    /** The show (fusion to link) that a card leaving for these reasons was material for, or 0 for none. */
    public static int material(int reason) {
        if ((reason & REASON_MATERIAL) == 0) {
            return 0;
        }
        if ((reason & REASON_FUSION) != 0) {
            return FUSION;
        }
        if ((reason & REASON_SYNCHRO) != 0) {
            return SYNCHRO;
        }
        if ((reason & REASON_XYZ) != 0) {
            return XYZ;
        }
        if ((reason & REASON_RITUAL) != 0) {
            return RITUAL;
        }
        return (reason & REASON_LINK) != 0 ? LINK : 0;
    }
}
