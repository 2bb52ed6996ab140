/*
 * Integer codes for select and confirm hints, grouped as int constants in two sets: effect and
 * card-action hints in the 500s, and summon-kind hints above 1000. The numbering has gaps, for
 * example after 533 and after 565, and the summon-kind values are not in declaration order.
 */
package io.github.privevan.jadm.engine.ai.windbot;

/**
 * Hint message codes used by select and confirm hints.
 */
public final class HintMsg {
    // card/effect hints
    public static final int RELEASE = 500, DISCARD = 501, DESTROY = 502, REMOVE = 503, TO_GRAVE = 504,
            RETURN_TO_HAND = 505, ADD_TO_HAND = 506, TO_DECK = 507, SUMMON = 508, SP_SUMMON = 509, SET = 510,
            FUSION_MATERIAL = 511, SYNCHRO_MATERIAL = 512, XYZ_MATERIAL = 513, FACEUP = 514, FACEDOWN = 515,
            ATTACK = 516, DEFENSE = 517, EQUIP = 518, REMOVE_XYZ = 519, CONTROL = 520, DESTROY_REPLACE = 521,
            FACEUP_ATTACK = 522, FACEUP_DEFENSE = 523, FACEDOWN_ATTACK = 524, FACEDOWN_DEFENSE = 525, CONFIRM = 526,
            TO_FIELD = 527, POS_CHANGE = 528, SELF = 529, OPPO = 530, TRIBUTE = 531, DEATTACH_FROM = 532,
            LINK_MATERIAL = 533, ATTACK_TARGET = 549, EFFECT = 550, TARGET = 551, COIN = 552, DICE = 553,
            CARD_TYPE = 554, OPTION = 555, RESOLVE_EFFECT = 556, SELECT = 560, POSITION = 561, ATTRIBUTE = 562,
            RACE = 563, CODE = 564, NUMBER = 565, LV_RANK = 567, RESOLVE_CARD = 568, ZONE = 569,
            DISABLE_ZONE = 570, TO_ZONE = 571, COUNTER = 572, DISABLE = 573, OPERATE_CARD = 574;
    // summon kind hints
    public static final int RITUAL = 1057, FUSION = 1056, SYNCHRO = 1063, XYZ = 1073, PENDULUM = 1074;

    /**
     * The private constructor means no instance is ever created, so the class serves only as a
     * holder for its constants.
     */
    private HintMsg() {
    }
}
