package io.github.privevan.jadm.client.collection;

import io.github.privevan.jadm.JadmData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** The card search: words and quoted phrases, each to be found in a card's name or text. */
public final class CardFilter {

    /** A quoted phrase, whose closing quote may be missing, or a run of other characters. */
    private static final Pattern TERM = Pattern.compile("\"([^\"]*)\"?|[^\\s\"]+");

    private CardFilter() {
    }

    /** The query's terms in lower case: each word, and each quoted phrase whole. Blank phrases are dropped. */
    public static List<String> terms(String query) {
        var terms = new ArrayList<String>();
        var matcher = TERM.matcher(query.toLowerCase(Locale.ROOT));
        while (matcher.find()) {
            String term = matcher.group(1) != null ? matcher.group(1).strip() : matcher.group();
            if (!term.isEmpty()) {
                terms.add(term);
            }
        }
        return terms;
    }

    /** Whether every term of the query is in the card's name or in its text; a phrase does not run from one to the other. */
    public static boolean matches(int code, String query) {
        var card = JadmData.cards().card(code);
        String text = (JadmData.cards().name(code) + "\n"
                + (card == null || card.description() == null ? "" : card.description())).toLowerCase(Locale.ROOT);
        return terms(query).stream().allMatch(text::contains);
    }
}
