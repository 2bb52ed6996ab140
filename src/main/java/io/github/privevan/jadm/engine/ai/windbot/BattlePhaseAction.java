package io.github.privevan.jadm.engine.ai.windbot;

/** A battle-phase decision; the ordinal of its action is the battle command sent. */
public final class BattlePhaseAction {
    public enum BattleAction {
        ACTIVATE_CARD,
        ATTACK,
        TO_MAIN_PHASE_TWO,
        TO_END_PHASE,
    }

    public final BattleAction action;
    public final int index;

    public BattlePhaseAction(BattleAction action) {
        this(action, 0);
    }

    public BattlePhaseAction(BattleAction action, int index) {
        this.action = action;
        this.index = index;
    }

    public BattlePhaseAction(BattleAction action, int[] indexes) {
        this(action, indexes[action.ordinal()]);
    }
}
