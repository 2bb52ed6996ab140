/*
 * Kinds of action a card executor can be registered for, from summons to surrender.
 */
package io.github.privevan.jadm.engine.ai.windbot;

public enum ExecutorType {
    SUMMON,
    SP_SUMMON,
    REPOS,
    MONSTER_SET,
    SPELL_SET,
    ACTIVATE,
    SUMMON_OR_SET,
    GO_TO_BATTLE_PHASE,
    GO_TO_MAIN_PHASE2,
    GO_TO_END_PHASE,
    SURRENDER
}
