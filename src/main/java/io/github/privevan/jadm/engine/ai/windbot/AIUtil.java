package io.github.privevan.jadm.engine.ai.windbot;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/** Board sums the executor and the AI share. */
public final class AIUtil {

    private final Duel duel;

    public AIUtil(Duel duel) {
        this.duel = duel;
    }

    /** What an attacker must match: the attack of a monster in attack position, else its defence. */
    public static int power(ClientCard monster) {
        return monster.isAttack() ? monster.attack : monster.defense;
    }

    /** The highest attack among the opponent's face-up monsters, 0 when there is none. */
    public int enemyThreat() {
        return duel.fields[1].getMonsters().stream().filter(ClientCard::isFaceup)
                .mapToInt(m -> m.attack).max().orElse(0);
    }

    public static List<ClientCard> strongestFirst(Collection<ClientCard> monsters) {
        return monsters.stream().sorted(Comparator.comparingInt(m -> -power(m))).toList();
    }

    /** The opponent's cards first, the strongest leading; then one's own, the weakest leading. */
    public static List<ClientCard> byThreat(Collection<ClientCard> cards) {
        return cards.stream().sorted(Comparator.comparingInt(
                c -> c.controller == 0 ? c.attack : -c.attack - 100_000)).toList();
    }
}
