package io.github.privevan.jadm.engine.ai.windbot;

import io.github.privevan.jadm.engine.data.CardDatabase;
import io.github.privevan.jadm.engine.data.CardInfo;

/**
 * Holds the card database used for card lookups by id, and the rule for
 * treating two card codes as alternate arts of the same card.
 */
public final class NamedCards {

    /**
     * volatile makes a database registered on one thread visible to lookups on other threads.
     */
    private static volatile CardDatabase database;

    private NamedCards() {
    }

    /**
     * Registers the card database used for lookups.
     */
    public static void use(CardDatabase cards) {
        database = cards;
    }

    public static CardDatabase database() {
        return database;
    }

    /**
     * Looks up a card by id, or returns {@code null} if no database is
     * registered or the id is 0.
     */
    public static CardInfo get(int id) {
        // Read once, so the null check and the lookup use the same reference even if use()
        // replaces it in between.
        CardDatabase cards = database;
        if (id == 0 || cards == null) {
            return null;
        }
        return cards.card(id);
    }

    /**
     * Whether {@code cardId} counts as an alternate art of {@code alias}: both
     * codes positive and less than 20 apart. Card 5405695 is never treated as
     * an alternate art.
     */
    public static boolean isAltartAlias(int cardId, int alias) {
        if (cardId == 5405695) {
            return false;
        }
        if (cardId <= 0 || alias <= 0) {
            return false;
        }
        // Example: 100 and 119 differ by 19, so the result is true. 100 and 120 differ by 20, so
        // it is false.
        return Math.abs(cardId - alias) < 20;
    }
}
