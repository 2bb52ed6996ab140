package io.github.privevan.jadm.engine.ai.windbot;

import java.util.ArrayList;
import java.util.List;

/**
 * The duel model: both fields, whose turn and phase it is, the chain being built and the summon in
 * progress. Players are model players, 0 this bot and 1 the opponent; locations are the core's
 * (1 deck, 2 hand, 4 monster zone, 8 spell/trap zone, 0x10 graveyard, 0x20 banished, 0x40 extra).
 */
public final class Duel {

    public final ClientField[] fields = {new ClientField(), new ClientField()};
    public int turn;
    public int player;
    public int phase;

    /** The 1-based chain link being solved, 0 while none is. */
    public int solvingChainIndex;
    public final List<Integer> negatedChainIndexList = new ArrayList<>();
    public int lastChainPlayer = -1;
    public int lastChainLocation;
    public final List<ClientCard> currentChain = new ArrayList<>();
    public final List<ChainInfo> currentChainInfo = new ArrayList<>();
    public final List<ClientCard> chainTargets = new ArrayList<>();
    public final List<ClientCard> lastChainTargets = new ArrayList<>();
    public final List<ClientCard> chainTargetOnly = new ArrayList<>();

    public final List<ClientCard> summoningCards = new ArrayList<>();
    public final List<ClientCard> lastSummonedCards = new ArrayList<>();
    public int lastSummonPlayer = -1;

    public boolean isNewRule;
    public boolean isNewRule2020;
    public boolean separatePendulumZones;
    public MainPhase mainPhase;
    public BattlePhase battlePhase;

    /** The card at a zone slot or list index, or null when there is none (or no such player). */
    public ClientCard getCard(int player, int location, int sequence) {
        if (player < 0 || player > 1) {
            return null;
        }
        ClientField field = fields[player];
        if (location == 4 || location == 8) {
            ClientCard[] zone = location == 4 ? field.monsterZone : field.spellZone;
            return sequence >= 0 && sequence < zone.length ? zone[sequence] : null;
        }
        List<ClientCard> list = list(field, location);
        return list != null && sequence >= 0 && sequence < list.size() ? list.get(sequence) : null;
    }

    /**
     * As {@link #getCard(int, int, int)}; {@code subSequence} names a material when the overlay bit
     * is set, and materials are kept only as codes, so there is no card for them.
     */
    public ClientCard getCard(int player, int location, int sequence, int subSequence) {
        return (location & 0x80) != 0 ? null : getCard(player, location, sequence);
    }

    /** Puts the card in a zone slot, or into a list at {@code sequence} (appended when out of range). */
    public void addCard(int location, ClientCard card, int player, int sequence, int position, int id) {
        card.location = location;
        card.controller = player;
        card.position = position;
        card.setId(id);
        ClientField field = fields[player];
        if (location == 4 || location == 8) {
            (location == 4 ? field.monsterZone : field.spellZone)[sequence] = card;
            card.sequence = sequence;
            return;
        }
        List<ClientCard> list = list(field, location);
        if (sequence >= 0 && sequence < list.size()) {
            list.add(sequence, card);
        } else {
            list.add(card);
        }
        resetSequence(list);
    }

    /** Takes the card (which may be null: nothing to take) out of its slot or list. */
    public void removeCard(int location, ClientCard card, int player, int sequence) {
        if (card == null || player < 0 || player > 1) {
            return;
        }
        ClientField field = fields[player];
        if (location == 4 || location == 8) {
            ClientCard[] zone = location == 4 ? field.monsterZone : field.spellZone;
            if (sequence >= 0 && sequence < zone.length && zone[sequence] == card) {
                zone[sequence] = null;
            }
            return;
        }
        List<ClientCard> list = list(field, location);
        if (list != null && list.remove(card)) {
            resetSequence(list);
        }
    }

    public static void resetSequence(List<ClientCard> cards) {
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).sequence = i;
        }
    }

    private static List<ClientCard> list(ClientField field, int location) {
        return switch (location) {
            case 1 -> field.deck;
            case 2 -> field.hand;
            case 0x10 -> field.graveyard;
            case 0x20 -> field.banished;
            case 0x40 -> field.extraDeck;
            default -> null;
        };
    }
}
