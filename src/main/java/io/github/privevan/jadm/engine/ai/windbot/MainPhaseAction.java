/*
 * A main-phase choice made up of an action and the index it applies to; actions that need no card
 * default to index 0.
 */
package io.github.privevan.jadm.engine.ai.windbot;

public final class MainPhaseAction {
    public enum MainAction {
        SUMMON,
        SP_SUMMON,
        REPOS,
        SET_MONSTER,
        SET_SPELL,
        ACTIVATE,
        TO_BATTLE_PHASE,
        TO_END_PHASE,
    }

    public final MainAction action;
    public final int index;

    public MainPhaseAction(MainAction action) {
        this(action, 0);
    }

    public MainPhaseAction(MainAction action, int index) {
        this.action = action;
        this.index = index;
    }

    /**
     * The index is taken by the enum's ordinal, so the array needs one slot per MainAction in
     * declaration order; for example, SET_SPELL reads indexes[4].
     */
    public MainPhaseAction(MainAction action, int[] indexes) {
        this(action, indexes[action.ordinal()]);
    }
}
