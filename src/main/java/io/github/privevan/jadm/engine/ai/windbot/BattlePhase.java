package io.github.privevan.jadm.engine.ai.windbot;

import java.util.ArrayList;
import java.util.List;

/**
 * Options for one battle-phase decision. The lists are final, so callers clear or append to them
 * and never replace them.
 */
public final class BattlePhase {
    public final List<ClientCard> activableCards = new ArrayList<>();
    public final List<Long> activableDescs = new ArrayList<>();
    public final List<ClientCard> attackableCards = new ArrayList<>();
    public boolean canMainPhaseTwo;
    public boolean canEndPhase;
}
