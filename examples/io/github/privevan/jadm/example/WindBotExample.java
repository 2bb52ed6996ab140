/*
 * Feeds a WindBotAi a turn's opening observations, then asks it prompts against fixed board
 * snapshots and turns each byte answer back into a readable move with decode. The three Board
 * snapshots share the same two sides and differ only in a few constructor arguments: board and
 * battle in 0x4 against 0x8, the values the observed phases also use, and theirTurn in two more.
 * After the prompts it prints the bot's counters, re-asks the Stardust Dragon prompt with attempt
 * 1 instead of 0, and prints the counters again.
 */
package io.github.privevan.jadm.example;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.engine.ai.windbot.AstraExecutor;
import io.github.privevan.jadm.engine.ai.windbot.WindBotAi;
import io.github.privevan.jadm.engine.duel.Board;
import io.github.privevan.jadm.engine.protocol.CardRef;
import io.github.privevan.jadm.engine.protocol.CardState;
import io.github.privevan.jadm.engine.protocol.DuelMessage;
import io.github.privevan.jadm.engine.protocol.DuelMessage.*;
import io.github.privevan.jadm.engine.protocol.Loc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays a few moments of a duel for a {@link WindBotAi} in seat 0: it watches the start of its turn,
 * then answers prompts against a board snapshot, each answer printed decoded.
 *
 * <p>Usage: {@code WindBotExample [AGGRESSIVE|CAUTIOUS]}.
 */
public final class WindBotExample {

    /**
     * These codes fill the deck, the board snapshots and the card references alike; the printed
     * names come from the bundled data through name().
     */
    private static final int DARK_MAGICIAN = 46986414, CELTIC = 91152256, BEAVER = 32452818, HARPIE = 76812113,
            POT = 55144522, MIRROR_FORCE = 44095762, STARDUST = 44508094;

    private WindBotExample() {
    }

    public static void main(String[] args) {
        // With no argument the style is CAUTIOUS, and Enum.valueOf throws IllegalArgumentException
        // for a name that is not a style.
        var style = AstraExecutor.Style.valueOf(args.length > 0 ? args[0] : "CAUTIOUS");
        var deck = List.of(BEAVER, HARPIE, POT, MIRROR_FORCE, DARK_MAGICIAN, BEAVER, CELTIC);
        var bot = new WindBotAi(11, JadmData.cards(), style, 0, deck);
        System.out.println("WindBotAi in seat 0, style " + bot.style() + ", deck " + names(deck));

        // The observations are fed in order, before any prompt, so the bot has seen its turn, draw
        // and main phase start.
        bot.observe(0, new NewTurn(0));
        bot.observe(0, new NewPhase(0x1));
        bot.observe(0, new Draw(0, List.of(CELTIC)));
        bot.observe(0, new NewPhase(0x4));
        System.out.println("watched: a new turn, its draw phase, drawing Celtic Guardian, main phase 1");

        // Seat 0: Dark Magician on the field, Mirror Force set, Stardust Dragon in the graveyard; in hand
        // Beaver Warrior, Celtic Guardian and Pot of Greed. Seat 1: Harpie Lady in attack and Beaver
        // Warrior in defence position.
        var mine = new Board.Side(8000, List.of(card(DARK_MAGICIAN, 1, 0)), Arrays.asList(null, card(MIRROR_FORCE, 0xa, 0)),
                List.of(card(BEAVER, 0, 0), card(CELTIC, 0, 0), card(POT, 0, 0)),
                List.of(card(STARDUST, 1, 0)), List.of(), List.of(), 3);
        // Arrays.asList is used because empty zones are null, which List.of rejects; Harpie Lady
        // at index 2 and Beaver Warrior at index 3 match the zone sequences in harpie and
        // theirBeaver.
        var theirs = new Board.Side(8000, Arrays.asList(null, null, card(HARPIE, 1, 1), card(BEAVER, 4, 1)),
                List.of(), List.of(), List.of(), List.of(), List.of(), 35);
        var sides = List.of(mine, theirs);
        var board = new Board(true, 0, true, 1, 0x4, 0, sides);
        var battle = new Board(true, 0, true, 1, 0x8, 0, sides);

        // Hand cards use location 2 with sequences 0 to 2 in hand order, and field monsters use
        // location 4 with their zone index as sequence.
        var beaver = ref(BEAVER, 0, 2, 0);
        var celtic = ref(CELTIC, 0, 2, 1);
        var pot = ref(POT, 0, 2, 2);
        var darkMagician = ref(DARK_MAGICIAN, 0, 4, 0);
        var harpie = ref(HARPIE, 1, 4, 2);
        var theirBeaver = ref(BEAVER, 1, 4, 3);

        ask(bot, board, "idle: summon Beaver Warrior or Celtic Guardian, or activate Pot of Greed",
                new SelectIdleCmd(0, List.of(beaver, celtic), List.of(), List.of(), List.of(beaver, celtic),
                        List.of(), List.of(new Activatable(pot, POT * 16L)), true, true));
        ask(bot, board, "idle again, Pot of Greed used: summon Beaver Warrior or Celtic Guardian",
                new SelectIdleCmd(0, List.of(beaver, celtic), List.of(), List.of(), List.of(beaver, celtic),
                        List.of(), List.of(), true, true));
        ask(bot, battle, "battle: Dark Magician (2500) may attack",
                new SelectBattleCmd(0, List.of(), List.of(new Attacker(darkMagician, false)), true, true));
        bot.observe(0, new Hint(3, 0, 549));
        ask(bot, battle, "select the attack target: Harpie Lady (1300 ATK) or Beaver Warrior (1500 DEF)",
                new SelectCard(0, List.of(harpie, theirBeaver), 1, 1, false));
        // The opponent's turn: Harpie Lady attacks, and the set Mirror Force may answer it.
        var set = ref(MIRROR_FORCE, 0, 8, 1);
        var theirTurn = new Board(true, 0, true, 2, 0x8, 1, sides);
        ask(bot, theirTurn, "chain Mirror Force to Harpie Lady's attack?",
                new SelectChain(0, List.of(new Activatable(set, MIRROR_FORCE * 16L)), false));
        var effect = new SelectEffectYesNo(0, ref(STARDUST, 0, 0x10, 0), 0);
        ask(bot, board, "use Stardust Dragon's effect to return from the graveyard?", effect);
        // 0x1e is binary 11110, so ~0x1e clears bits 1 to 4 and sets every other bit, and the
        // question reads a clear bit as a free zone.
        ask(bot, board, "place a monster: zones 1-4 of seat 0 are free",
                new SelectPlace(0, 1, ~0x1e, false));
        // 0x5 is 1 | 4, the two values decode prints as face-up attack and face-up defence.
        ask(bot, board, "position of Beaver Warrior (1200/1500): face-up attack or defence",
                new SelectPosition(0, BEAVER, 0x5));
        System.out.printf("answered %d, fallbacks %d, retries %d%n", bot.answered(), bot.fallbacks(), bot.retries());

        System.out.println("the duel refuses Stardust Dragon's effect; asked again with attempt 1:");
        // Only the attempt differs from the first ask, so the printed counters show what a
        // repeated prompt changes.
        System.out.println("  -> " + decode(effect, bot.respond(effect, board, 1)));
        System.out.printf("answered %d, fallbacks %d, retries %d%n", bot.answered(), bot.fallbacks(), bot.retries());
    }

    /**
     * Every prompt here is asked with attempt 0.
     */
    private static void ask(WindBotAi bot, Board board, String question, Prompt prompt) {
        System.out.println(question);
        System.out.println("  -> " + decode(prompt, bot.respond(prompt, board, 0)));
    }

    private static String decode(Prompt prompt, byte[] answer) {
        // The first four bytes are read little-endian as one int, and a shorter answer decodes as
        // 0; the low 16 bits give a command type and the high 16 an index, so 0x00010005 decodes
        // in an idle prompt as type 5, index 1, activating the second activatable card.
        int value = answer.length >= 4 ? ByteBuffer.wrap(answer).order(ByteOrder.LITTLE_ENDIAN).getInt() : 0;
        int type = value & 0xffff;
        int index = value >>> 16;
        return switch (prompt) {
            case SelectIdleCmd p -> switch (type) {
                case 0 -> "summon " + name(p.summonable().get(index));
                case 3 -> "set " + name(p.monsterSettable().get(index));
                case 5 -> "activate " + name(p.activatable().get(index).card());
                case 6 -> "to the battle phase";
                case 7 -> "to the end phase";
                default -> "command " + type + " #" + index;
            };
            case SelectBattleCmd p -> switch (type) {
                case 1 -> "attack with " + name(p.attackers().get(index).card());
                case 2 -> "to main phase 2";
                case 3 -> "to the end phase";
                default -> "command " + type + " #" + index;
            };
            case SelectCard p -> {
                var picked = new ArrayList<String>();
                // Here the bytes are read one by one: the first is the count, and each following
                // byte indexes into the offered cards.
                for (int i = 1; i <= answer[0]; i++) {
                    picked.add(name(p.cards().get(answer[i])));
                }
                yield "select " + picked;
            }
            // A negative value means no chain; otherwise the whole int indexes the offered chains.
            case SelectChain p -> value < 0 ? "no chain" : "chain " + name(p.chains().get(value).card());
            case SelectEffectYesNo p -> value == 1 ? "yes" : "no";
            // A place answer is three bytes: seat, location (4 for a monster zone), then zone.
            case SelectPlace p -> "seat " + answer[0] + (answer[1] == 4 ? " monster" : " spell/trap")
                    + " zone " + answer[2];
            case SelectPosition p -> switch (value) {
                case 1 -> "face-up attack";
                case 4 -> "face-up defence";
                default -> "position " + value;
            };
            default -> "answer " + value;
        };
    }

    /** The card as a board snapshot shows it, with its stats from the bundled data. */
    static CardState card(int code, int position, int owner) {
        // The level is masked to its low 8 bits, and attack and defence fill both their current
        // and their base slots.
        var data = JadmData.cards().card(code).data();
        return new CardState(code, position, owner, data.alias(), data.type(), data.level() & 0xff, 0, data.attribute(),
                data.race(), data.attack(), data.defense(), data.attack(), data.defense(), 0, 0, 0,
                data.linkMarker(), 0, null, null, null);
    }

    private static CardRef ref(int code, int player, int location, int sequence) {
        // The fourth Loc field is 1 only for location 4, the monster zone, and 0 elsewhere.
        return new CardRef(code, new Loc(player, location, sequence, location == 4 ? 1 : 0));
    }

    private static String name(CardRef ref) {
        return JadmData.cards().name(ref.code());
    }

    private static List<String> names(List<Integer> codes) {
        return codes.stream().map(JadmData.cards()::name).toList();
    }
}
