package io.github.privevan.jadm.engine.ai.windbot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/** One player's side of the duel model. The deck's last card is its top. */
public final class ClientField {

    public int lifePoints;
    public ClientCard battlingMonster;
    public boolean underAttack;
    public final List<ClientCard> hand = new ArrayList<>();
    public final List<ClientCard> deck = new ArrayList<>();
    public final List<ClientCard> graveyard = new ArrayList<>();
    public final List<ClientCard> banished = new ArrayList<>();
    public final List<ClientCard> extraDeck = new ArrayList<>();
    /** Indexed by sequence: 0-4 main, 5-6 the extra monster zones; null when empty. */
    public final ClientCard[] monsterZone = new ClientCard[7];
    /** Indexed by sequence: 0-4, 5 the field zone, 6-7 the separate pendulum zones. */
    public final ClientCard[] spellZone = new ClientCard[8];

    public List<ClientCard> getMonsters() {
        return Arrays.stream(monsterZone).filter(Objects::nonNull).toList();
    }

    /** Fills the deck with the cards of a known deck list, bottom first. */
    public void setInitialDeck(Collection<Integer> codes) {
        deck.clear();
        for (int code : codes) {
            deck.add(new ClientCard(code, 1, deck.size()));
        }
    }
}
