package io.github.privevan.jadm.engine.ai;

import io.github.privevan.jadm.engine.ai.windbot.NamedCards;
import io.github.privevan.jadm.engine.data.CardDatabase;
import io.github.privevan.jadm.engine.data.CardInfo;
import io.github.privevan.jadm.engine.data.Declarable;
import io.github.privevan.jadm.engine.duel.Board;
import io.github.privevan.jadm.engine.protocol.CardRef;
import io.github.privevan.jadm.engine.protocol.CardState;
import io.github.privevan.jadm.engine.protocol.DuelMessage;
import io.github.privevan.jadm.engine.protocol.DuelMessage.Prompt;
import io.github.privevan.jadm.engine.protocol.Responses;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.function.IntFunction;
import java.util.function.IntUnaryOperator;
import java.util.function.LongFunction;
import java.util.function.ToIntFunction;

/**
 * The heuristic player. It answers every prompt from the prompt and the board snapshot alone, by
 * plain rules: summon the strongest monster (or set it when the opponent shows a stronger one),
 * attack only when the attacker is stronger, decline optional chains, take the smallest legal
 * selection. Each prompt's legal answers are ranked best first and attempt {@code n} takes the
 * n-th of them, wrapping round, so an answer the duel rejected is not sent again while the prompt
 * has another.
 */
public final class DuelistAi implements Responder {

    /** How many ways of making a sum are tried on retries. */
    private static final int SUM_ANSWERS = 8;

    private final CardDatabase cards;
    private final Random random;
    /** The rock-paper-scissors hand drawn on the first ask, 0-2. */
    private int hand;

    public DuelistAi(long seed, CardDatabase cards) {
        this.cards = cards;
        this.random = new Random(seed);
    }

    @Override
    public void observe(int seat, DuelMessage message) {
        // Every answer comes from the prompt and its snapshot, so nothing is kept.
    }

    @Override
    public byte[] respond(Prompt prompt, Board state, int attempt) {
        List<byte[]> answers = switch (prompt) {
            case DuelMessage.SelectIdleCmd p -> idle(p, state);
            case DuelMessage.SelectBattleCmd p -> battle(p, state);
            case DuelMessage.SelectCard p -> selections(byValue(p.player(), p.cards(), state),
                    p.min(), p.max(), p.cancelable(), i -> 1);
            case DuelMessage.SelectUnselectCard p -> {
                var list = indices(p.selectable().size(), Responses::toggleCard);
                // A finished selection is left as it is; an unfinished one is cancelled last.
                if (p.finishable()) {
                    list.addFirst(Responses.cancel());
                } else if (p.cancelable() || list.isEmpty()) {
                    list.add(Responses.cancel());
                }
                yield list;
            }
            case DuelMessage.SelectChain p -> {
                var list = indices(p.chains().size(), Responses::index);
                if (!p.forced() || list.isEmpty()) {
                    list.addFirst(Responses.index(-1));
                }
                yield list;
            }
            case DuelMessage.SelectEffectYesNo p -> List.of(Responses.yesNo(true), Responses.yesNo(false));
            case DuelMessage.SelectYesNo p -> List.of(Responses.yesNo(true), Responses.yesNo(false));
            case DuelMessage.SelectOption p -> orFirst(indices(p.options().size(), Responses::index));
            case DuelMessage.SelectPlace p -> place(p);
            case DuelMessage.SelectPosition p -> {
                var list = new ArrayList<byte[]>();
                for (int position : preferredPositions(cards.card(p.code()))) {
                    if ((p.positions() & position) != 0) {
                        list.add(Responses.position(position));
                    }
                }
                yield list.isEmpty() ? List.of(Responses.position(1)) : list;
            }
            case DuelMessage.SelectTribute p -> {
                List<CardRef> refs = p.cards().stream().map(DuelMessage.TributeCandidate::card).toList();
                yield selections(byValue(p.player(), refs, state), p.min(), p.max(), p.cancelable(),
                        i -> Math.max(1, p.cards().get(i).releaseParam()));
            }
            case DuelMessage.SelectSum p -> sum(p);
            case DuelMessage.SortCards p -> {
                List<Integer> reversed = new ArrayList<>();
                for (int i = 0; i < p.cards().size(); i++) {
                    reversed.add(p.cards().size() - 1 - i);
                }
                yield List.of(Responses.defaultOrder(), Responses.order(reversed));
            }
            case DuelMessage.SelectCounter p -> counters(p);
            case DuelMessage.RockPaperScissors p -> {
                // The hand is drawn on the first ask only, so retries go round the other two.
                if (attempt == 0) {
                    hand = random.nextInt(3);
                }
                yield indices(3, i -> Responses.hand((hand + i) % 3 + 1));
            }
            case DuelMessage.AnnounceRace p -> bits(p.available(), 64, p.count(), Responses::race);
            case DuelMessage.AnnounceAttribute p ->
                    bits(p.available() & 0x7f, 7, p.count(), mask -> Responses.attribute((int) mask));
            case DuelMessage.AnnounceCard p -> {
                var list = new ArrayList<byte[]>();
                for (CardInfo card : cards.all()) {
                    // Tokens and alternate arts are never declared.
                    if (!card.is(0x4000) && !NamedCards.isAltartAlias(card.code(), card.data().alias())
                            && Declarable.test(card.data(), p.opcodes())) {
                        list.add(Responses.cardCode(card.code()));
                    }
                }
                yield list.isEmpty() ? List.of(Responses.cardCode(0)) : list;
            }
            case DuelMessage.AnnounceNumber p -> orFirst(indices(p.values().size(), Responses::index));
        };
        return answers.get(attempt % answers.size());
    }

    /**
     * The position bits, best first: face-up attack leads for a monster at least as strong in attack as in defence
     * (or an unknown card), face-up defence otherwise.
     */
    public static int[] preferredPositions(CardInfo info) {
        boolean strong = info == null || info.data().attack() >= info.data().defense();
        return strong ? new int[]{1, 4, 8, 2} : new int[]{4, 8, 1, 2};
    }

    /** A legal answer with its rank; higher goes first. */
    private record Ranked(byte[] answer, int score) {
    }

    private List<byte[]> idle(DuelMessage.SelectIdleCmd p, Board board) {
        int threat = strongest(board.side(1 - p.player()));
        var ranked = new ArrayList<Ranked>();
        commands(ranked, p.specialSummonable(), 1, ref -> 300);
        for (int i = 0; i < p.activatable().size(); i++) {
            ranked.add(new Ranked(Responses.command(5, i), 250));
        }
        // A monster weaker than the opponent's strongest would rather be set.
        commands(ranked, p.summonable(), 0, ref -> {
            int attack = stat(ref, board, true);
            return (attack >= threat ? 200 : 140) + attack / 100;
        });
        commands(ranked, p.monsterSettable(), 3, ref -> 150 + stat(ref, board, false) / 100);
        commands(ranked, p.spellSettable(), 4, ref -> {
            CardInfo info = cards.card(ref.code());
            return info != null && info.is(0x4) ? 120 : 60;
        });
        commands(ranked, p.repositionable(), 2, ref -> 50);
        boolean armed = board.side(p.player()).monsters().stream().anyMatch(Objects::nonNull);
        if (p.canBattle()) {
            ranked.add(new Ranked(Responses.command(6, 0), armed ? 100 : 80));
        }
        if (p.canEnd() || ranked.isEmpty()) {
            ranked.add(new Ranked(Responses.command(7, 0), 90));
        }
        return sorted(ranked);
    }

    private List<byte[]> battle(DuelMessage.SelectBattleCmd p, Board board) {
        List<CardState> defenders = board.side(1 - p.player()).monsters().stream().filter(Objects::nonNull).toList();
        var ranked = new ArrayList<Ranked>();
        for (int i = 0; i < p.attackers().size(); i++) {
            var attacker = p.attackers().get(i);
            int attack = stat(attacker.card(), board, true);
            boolean wins = defenders.stream().anyMatch(d -> attack > power(d));
            int score = attacker.canAttackDirectly() ? 300 : wins ? 200 : 30;
            ranked.add(new Ranked(Responses.command(1, i), score + attack / 100));
        }
        for (int i = 0; i < p.activatable().size(); i++) {
            ranked.add(new Ranked(Responses.command(0, i), 40));
        }
        if (p.canMain2()) {
            ranked.add(new Ranked(Responses.command(2, 0), 100));
        }
        if (p.canEnd() || ranked.isEmpty()) {
            ranked.add(new Ranked(Responses.command(3, 0), 90));
        }
        return sorted(ranked);
    }

    private List<byte[]> place(DuelMessage.SelectPlace p) {
        int free = ~p.blockedZones();
        var zones = new ArrayList<Responses.Zone>();
        // Cards are placed on one's own side first, zones are disabled on the opponent's first.
        for (int half : p.disableField() ? new int[]{1, 0} : new int[]{0, 1}) {
            for (int bit = 0; bit < 16; bit++) {
                if (bit != 7 && (free & (1 << (half * 16 + bit))) != 0) {
                    zones.add(new Responses.Zone(half == 0 ? p.player() : 1 - p.player(),
                            bit < 7 ? 4 : 8, bit < 7 ? bit : bit - 8));
                }
            }
        }
        int count = Math.min(Math.max(1, p.count()), zones.size());
        var answers = new ArrayList<byte[]>();
        for (int shift = 0; shift < zones.size(); shift++) {
            var chosen = new ArrayList<Responses.Zone>();
            for (int k = 0; k < count; k++) {
                chosen.add(zones.get((shift + k) % zones.size()));
            }
            answers.add(Responses.zones(chosen));
        }
        return answers.isEmpty() ? List.of(Responses.zones(List.of())) : answers;
    }

    private List<byte[]> sum(DuelMessage.SelectSum p) {
        List<int[]> must = p.mustSelect().stream().map(c -> sumValues(c.param())).toList();
        List<int[]> optional = p.selectable().stream().map(c -> sumValues(c.param())).toList();
        var answers = new ArrayList<byte[]>();
        for (List<Integer> way : sums(must, optional, p.target(), p.min(), p.max(), p.atLeast(), SUM_ANSWERS)) {
            answers.add(Responses.cards(way));
        }
        if (answers.isEmpty()) {
            // No way makes the sum; the smallest selection is sent for the duel to refuse.
            var first = new ArrayList<Integer>();
            for (int i = 0; i < Math.min(p.min() - must.size(), optional.size()); i++) {
                first.add(i);
            }
            answers.add(Responses.cards(first));
        }
        return answers;
    }

    private List<byte[]> counters(DuelMessage.SelectCounter p) {
        int n = p.cards().size();
        var answers = new ArrayList<byte[]>();
        for (int shift = 0; shift < Math.max(1, n); shift++) {
            var taken = new ArrayList<Integer>();
            for (int i = 0; i < n; i++) {
                taken.add(0);
            }
            int left = p.count();
            for (int k = 0; k < n && left > 0; k++) {
                int i = (shift + k) % n;
                int take = Math.min(left, p.cards().get(i).counters());
                taken.set(i, take);
                left -= take;
            }
            answers.add(Responses.counters(taken));
        }
        return answers;
    }

    /**
     * The ways of making a sum, fewest cards first, at most {@code limit} of them, each as indices
     * into {@code optional}. Every card offers one or two values (see {@link #sumValues}); all of
     * {@code must} is counted in, and {@code min}..{@code max} bound the number of cards in all
     * ({@code max} of 0 or less: no bound).
     */
    public static List<List<Integer>> sums(List<int[]> must, List<int[]> optional, int target, int min, int max,
                                           boolean atLeast, int limit) {
        Set<Integer> base = totals(must, Set.of(0));
        int top = max <= 0 ? optional.size() : Math.min(optional.size(), max - must.size());
        var ways = new ArrayList<List<Integer>>();
        for (int size = Math.max(0, min - must.size()); size <= top && ways.size() < limit; size++) {
            combine(optional, new ArrayList<>(), 0, size, base, target, atLeast, limit, ways);
        }
        return ways;
    }

    private static void combine(List<int[]> optional, List<Integer> picked, int from, int size, Set<Integer> sums,
                                int target, boolean atLeast, int limit, List<List<Integer>> ways) {
        if (ways.size() >= limit) {
            return;
        }
        if (picked.size() == size) {
            if (sums.stream().anyMatch(s -> atLeast ? s >= target : s == target)) {
                ways.add(List.copyOf(picked));
            }
            return;
        }
        for (int i = from; i < optional.size(); i++) {
            picked.add(i);
            combine(optional, picked, i + 1, size, totals(List.of(optional.get(i)), sums), target, atLeast, limit, ways);
            picked.removeLast();
        }
    }

    private static Set<Integer> totals(List<int[]> cards, Set<Integer> start) {
        Set<Integer> sums = start;
        for (int[] values : cards) {
            Set<Integer> next = new HashSet<>();
            for (int sum : sums) {
                for (int value : values) {
                    next.add(sum + value);
                }
            }
            sums = next;
        }
        return sums;
    }

    /** A sum candidate's values: the low and high 16 bits, or one value when bit 31 is set. */
    private static int[] sumValues(int param) {
        int lo = param & 0xffff;
        int hi = (param >>> 16) & 0xffff;
        if ((hi & 0x8000) != 0) {
            return new int[]{param & 0x7fffffff};
        }
        return hi == 0 ? new int[]{lo} : new int[]{lo, hi};
    }

    /**
     * One selection per starting point in {@code order}: the cards from there on until their
     * weights reach {@code min} (at least one card), never more than {@code max}. An empty choice,
     * or a cancel, comes first when {@code min} is 0.
     */
    private static List<byte[]> selections(List<Integer> order, int min, int max, boolean cancelable,
                                           IntUnaryOperator weight) {
        var answers = new ArrayList<byte[]>();
        if (min <= 0) {
            answers.add(cancelable ? Responses.cancel() : Responses.cards(List.of()));
        }
        for (int shift = 0; shift < order.size(); shift++) {
            var picked = new ArrayList<Integer>();
            int have = 0;
            for (int k = 0; k < order.size() && have < Math.max(min, 1) && picked.size() < max; k++) {
                int i = order.get((shift + k) % order.size());
                picked.add(i);
                have += weight.applyAsInt(i);
            }
            answers.add(Responses.cards(picked));
        }
        return answers.isEmpty() ? List.of(Responses.cancel()) : answers;
    }

    /** Indices of the cards: the opponent's strongest first, then one's own weakest first. */
    private List<Integer> byValue(int player, List<CardRef> refs, Board board) {
        var order = new ArrayList<Integer>();
        for (int i = 0; i < refs.size(); i++) {
            order.add(i);
        }
        order.sort(Comparator.comparingInt(i -> {
            CardRef ref = refs.get(i);
            int attack = stat(ref, board, true);
            return ref.loc().controller() == player ? attack : -attack - 100_000;
        }));
        return order;
    }

    /** Splits a mask into its bits and answers {@code count} of them, one answer per start bit. */
    private static List<byte[]> bits(long available, int width, int count, LongFunction<byte[]> encode) {
        var bits = new ArrayList<Long>();
        for (int i = 0; i < width; i++) {
            if ((available & (1L << i)) != 0) {
                bits.add(1L << i);
            }
        }
        var answers = new ArrayList<byte[]>();
        for (int shift = 0; shift < Math.max(1, bits.size()); shift++) {
            long mask = 0;
            for (int k = 0; k < Math.min(Math.max(1, count), bits.size()); k++) {
                mask |= bits.get((shift + k) % bits.size());
            }
            answers.add(encode.apply(mask));
        }
        return answers;
    }

    private void commands(List<Ranked> ranked, List<CardRef> refs, int type,
                          ToIntFunction<CardRef> score) {
        for (int i = 0; i < refs.size(); i++) {
            ranked.add(new Ranked(Responses.command(type, i), score.applyAsInt(refs.get(i))));
        }
    }

    private static List<byte[]> sorted(List<Ranked> ranked) {
        return ranked.stream().sorted(Comparator.comparingInt(r -> -r.score())).map(Ranked::answer).toList();
    }

    private static List<byte[]> indices(int n, IntFunction<byte[]> answer) {
        var answers = new ArrayList<byte[]>();
        for (int i = 0; i < n; i++) {
            answers.add(answer.apply(i));
        }
        return answers;
    }

    private static List<byte[]> orFirst(List<byte[]> answers) {
        return answers.isEmpty() ? List.of(Responses.index(0)) : answers;
    }

    /** The card's attack (or defence): from the snapshot while it is on the field, else its data. */
    private int stat(CardRef ref, Board board, boolean attack) {
        if (ref.loc().location() == 4) {
            List<CardState> row = board.side(ref.loc().controller()).monsters();
            CardState state = ref.loc().sequence() < row.size() ? row.get(ref.loc().sequence()) : null;
            if (state != null && state.code() != 0) {
                return attack ? state.attack() : state.defense();
            }
        }
        CardInfo info = cards.card(ref.code());
        return info == null ? 0 : attack ? info.data().attack() : info.data().defense();
    }

    /** The strongest attack the side shows face up. */
    private static int strongest(Board.Side side) {
        return side.monsters().stream().filter(s -> s != null && s.code() != 0 && (s.position() & 0x5) != 0)
                .mapToInt(CardState::attack).max().orElse(0);
    }

    /** What an attacker must beat; a card not seen is taken as unbeatable. */
    private static int power(CardState defender) {
        if (defender.code() == 0) {
            return Integer.MAX_VALUE;
        }
        return (defender.position() & 0x3) != 0 ? defender.attack() : defender.defense();
    }
}
