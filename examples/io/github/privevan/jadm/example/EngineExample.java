/*
 * Reads card codes and a date from the command line and prints, for each code, its name, original,
 * alias, alternate arts with their numbers, one seeded art roll and its limit on the banlist in
 * force on that date.
 */
package io.github.privevan.jadm.example;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.engine.ai.windbot.NamedCards;
import io.github.privevan.jadm.engine.data.AltArts;
import io.github.privevan.jadm.engine.data.Banlists;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Random;

/**
 * Looks cards up in the bundled data: their names, originals, alternate arts and banlist limits.
 *
 * <p>Usage: {@code EngineExample <code>... <yyyy-mm-dd>}.
 */
public final class EngineExample {

    private EngineExample() {
    }

    public static void main(String[] args) {
        // At least one code and the date are needed, since the last argument is always taken as
        // the date.
        if (args.length < 2) {
            System.out.println("usage: EngineExample <code>... <yyyy-mm-dd>");
            return;
        }
        var cards = JadmData.cards();
        NamedCards.use(cards);
        var arts = AltArts.loadBundled();
        var banlist = Banlists.loadBundled().at(LocalDate.parse(args[args.length - 1]));
        // A fixed seed, so the same command prints the same rolls.
        var random = new Random(7);
        System.out.println("banlist in force on " + args[args.length - 1] + ": " + banlist.name());
        for (String arg : Arrays.copyOf(args, args.length - 1)) {
            int code = Integer.parseInt(arg);
            var info = NamedCards.get(code);
            // A code with no entry in the named cards prints alias 0.
            int alias = info == null ? 0 : info.data().alias();
            System.out.printf("%d %s: original %d, alias %d, alternate art of its alias: %b%n",
                    code, cards.name(code), cards.original(code), alias, NamedCards.isAltartAlias(code, alias));
            var line = new StringBuilder("  arts:");
            int original = cards.original(code);
            // The original heads the list of arts, each followed by its number.
            line.append(' ').append(original).append(" #").append(arts.number(cards, original));
            for (int art : arts.of(cards, code)) {
                line.append(", ").append(art).append(" #").append(arts.number(cards, art));
            }
            System.out.println(line + " (" + arts.count(cards, code) + " in all, this is #"
                    + arts.number(cards, code) + ")");
            // A card that the banlist's limits do not name prints limit 3.
            System.out.println("  roll at chance 1: " + arts.roll(cards, code, 1.0, random)
                    + "; limit: " + banlist.limits().getOrDefault(original, 3));
        }
    }
}
