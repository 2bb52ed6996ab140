/*
 * Mutable record of the choices open in a main phase: one list of cards for each kind of action,
 * plus flags for whether the battle and end phases may be entered.
 */
package io.github.privevan.jadm.engine.ai.windbot;

import java.util.ArrayList;
import java.util.List;

public final class MainPhase {
    public final List<ClientCard> summonableCards = new ArrayList<>();
    public final List<ClientCard> specialSummonableCards = new ArrayList<>();
    public final List<ClientCard> reposableCards = new ArrayList<>();
    public final List<ClientCard> monsterSetableCards = new ArrayList<>();
    public final List<ClientCard> spellSetableCards = new ArrayList<>();
    public final List<ClientCard> activableCards = new ArrayList<>();
    /**
     * Effect descriptions are kept as long values in their own list, apart from the card list
     * above.
     */
    public final List<Long> activableDescs = new ArrayList<>();
    public boolean canBattlePhase;
    public boolean canEndPhase;
}
