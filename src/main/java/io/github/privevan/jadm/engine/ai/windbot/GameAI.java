package io.github.privevan.jadm.engine.ai.windbot;

import io.github.privevan.jadm.engine.ai.DuelistAi;
import io.github.privevan.jadm.engine.ai.windbot.BattlePhaseAction.BattleAction;
import io.github.privevan.jadm.engine.ai.windbot.MainPhaseAction.MainAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.function.ToLongFunction;

/**
 * The decisions of the duel model. Each one asks the {@link Executor}: its hooks first, then its
 * registered {@link CardExecutor}s in their order (for each one, the candidate cards of its type,
 * {@link Executor#setCard}, then its function), and takes a legal default when nothing handles it.
 * Players are model players, 0 this bot and 1 the opponent.
 */
public final class GameAI {

    public final Random random;
    /** Set once built: the executor needs this AI to exist first. */
    public Executor executor;

    private final Duel duel;
    /** Materials an executor chose ahead of the selection that asks for them. */
    private final List<ClientCard> materials = new ArrayList<>();
    private boolean pendulumSummoning;
    /** The last attack chosen: its attacker, and its target (null for a direct attack). */
    private ClientCard attacker;
    private ClientCard attackTarget;

    public GameAI(Duel duel, Random random) {
        this.duel = duel;
        this.random = random;
    }

    // ===== What happened =====

    public void onNewTurn() {
        executor.onNewTurn();
    }

    public void onNewPhase() {
        executor.onNewPhase();
    }

    public void onDraw(int player) {
        executor.onDraw(player);
    }

    /** The turn player's battling monster has now attacked. */
    public void onAttack() {
        ClientCard monster = duel.fields[duel.player].battlingMonster;
        if (monster != null) {
            monster.attacked = true;
        }
    }

    public void onPosChange(ClientCard card, int previousPosition, int currentPosition) {
        executor.onPosChange(card, previousPosition, currentPosition);
    }

    public void onChaining(ClientCard card, int player) {
        executor.onChaining(player, card);
    }

    public void onChainSolved(int chainLink) {
        executor.onChainSolved(chainLink);
    }

    public void onChainEnd() {
        executor.onChainEnd();
    }

    public void onReceivingAnnouce(int player, long data) {
        executor.onReceivingAnnouce(player, data);
    }

    public void onHintZone(int player, long zone) {
        executor.onHintZone(player, zone);
    }

    public void onMove(ClientCard card, int previousController, int previousLocation, int currentController,
                       int currentLocation) {
        executor.onMove(card, previousController, previousLocation, currentController, currentLocation);
    }

    public void onSummoning() {
        executor.onSummoning();
    }

    public void onSpSummoning() {
        executor.onSpSummoning();
    }

    public void onSpSummoned() {
        executor.onSpSummoned();
    }

    /** Materials chosen ahead are used by the next material selection, until a special summon starts. */
    public void selectMaterials(Collection<ClientCard> cards) {
        materials.clear();
        materials.addAll(cards);
    }

    public void cleanSelectMaterials() {
        materials.clear();
        pendulumSummoning = false;
    }

    // ===== Selections =====

    public List<ClientCard> onSelectCard(List<ClientCard> cards, int min, int max, long hint, boolean cancelable) {
        List<ClientCard> picked = null;
        if (hint == HintMsg.FUSION_MATERIAL) {
            picked = executor.onSelectFusionMaterial(cards, min, max);
        } else if (hint == HintMsg.XYZ_MATERIAL) {
            picked = executor.onSelectXyzMaterial(cards, min, max);
        } else if (hint == HintMsg.LINK_MATERIAL) {
            picked = executor.onSelectLinkMaterial(cards, min, max);
        } else if (hint == HintMsg.SP_SUMMON && pendulumSummoning) {
            picked = executor.onSelectPendulumSummon(cards, min, max);
        }
        if (picked == null) {
            picked = executor.onSelectCard(cards, min, max, hint, cancelable);
        }
        if (picked != null) {
            return picked;
        }
        if (hint == HintMsg.ATTACK_TARGET && cards.contains(attackTarget)) {
            return List.of(attackTarget);
        }
        boolean material = hint == HintMsg.FUSION_MATERIAL || hint == HintMsg.SYNCHRO_MATERIAL
                || hint == HintMsg.XYZ_MATERIAL || hint == HintMsg.LINK_MATERIAL;
        List<ClientCard> chosen = materials.stream().filter(cards::contains).limit(max).toList();
        if (material && !chosen.isEmpty() && chosen.size() >= min) {
            return chosen;
        }
        // The opponent's strongest cards are the ones to hit, one's own weakest the ones to spend.
        return AIUtil.byThreat(cards).subList(0, Math.min(Math.max(min, 1), Math.min(max, cards.size())));
    }

    public List<ClientCard> onSelectTribute(List<ClientCard> cards, int min, int max, long hint, boolean cancelable) {
        List<ClientCard> picked = executor.onSelectTribute(cards, min, max, hint, cancelable);
        return picked != null ? picked : findTributeSelection(AIUtil.byThreat(cards), min, max);
    }

    /** Each card counts as {@code opParam1} tributes, or as {@code opParam2} when that is more. */
    public boolean isValidTributeSelection(List<ClientCard> cards, int min, int max) {
        int least = 0;
        int most = 0;
        for (ClientCard card : cards) {
            least += card.opParam1;
            most += Math.max(card.opParam1, card.opParam2);
        }
        return least <= max && most >= min;
    }

    /** The fewest cards, earliest in {@code cards} first, that make a valid tribute; null if none do. */
    public List<ClientCard> findTributeSelection(List<ClientCard> cards, int min, int max) {
        List<int[]> values = cards.stream().map(c -> new int[]{c.opParam1, Math.max(c.opParam1, c.opParam2)}).toList();
        List<List<Integer>> ways = DuelistAi.sums(List.of(), values, min, 0, max, true, 1);
        return ways.isEmpty() ? null : ways.getFirst().stream().map(cards::get).toList();
    }

    /** The cards chosen from {@code cards}; {@code mandatory} ones are counted in but not returned. */
    public List<ClientCard> onSelectSum(List<ClientCard> cards, List<ClientCard> mandatory, int sum, int min, int max,
                                       long hint, boolean exactEqual) {
        List<ClientCard> picked = null;
        if (hint == HintMsg.SYNCHRO_MATERIAL) {
            picked = executor.onSelectSynchroMaterial(cards, mandatory, sum, min, max);
        } else if (hint == HintMsg.RELEASE) {
            picked = executor.onSelectRitualTribute(cards, mandatory, sum, min, max, exactEqual);
        }
        if (picked == null) {
            picked = executor.onSelectSum(cards, mandatory, sum, min, max, hint, exactEqual);
        }
        if (picked != null) {
            List<ClientCard> own = picked.stream().filter(c -> !mandatory.contains(c)).toList();
            if (cards.containsAll(own)) {
                return own;
            }
        }
        List<List<Integer>> ways = DuelistAi.sums(values(mandatory), values(cards), sum, min, max, !exactEqual, 1);
        return ways.isEmpty() ? List.of() : ways.getFirst().stream().map(cards::get).toList();
    }

    private static List<int[]> values(List<ClientCard> cards) {
        return cards.stream().map(c -> c.opParam2 == 0 ? new int[]{c.opParam1} : new int[]{c.opParam1, c.opParam2})
                .toList();
    }

    public List<ClientCard> onCardSorting(List<ClientCard> cards) {
        List<ClientCard> sorted = executor.onCardSorting(cards);
        return sorted != null ? sorted : cards;
    }

    /** One count per card, in order: the counters are taken from the first cards that have them. */
    public int[] onSelectCounter(int counterType, int count, List<ClientCard> cards, List<Integer> counters) {
        int[] taken = new int[cards.size()];
        for (int i = 0; i < taken.length && count > 0; i++) {
            taken[i] = Math.min(count, counters.get(i));
            count -= taken[i];
        }
        return taken;
    }

    // ===== Chains and questions =====

    /** The index of the card to chain, or -1 for none (the first forced one when nothing is chosen). */
    public int onSelectChain(List<ClientCard> cards, List<Long> descs, List<Boolean> forced, int timing) {
        executor.onSelectChain(cards);
        for (CardExecutor exec : executor.executors) {
            int index = exec.type == ExecutorType.ACTIVATE ? fire(exec, cards, descs, timing) : -1;
            if (index >= 0) {
                return index;
            }
        }
        return forced.indexOf(true);
    }

    public boolean onSelectEffectYn(ClientCard card, long description) {
        for (CardExecutor exec : executor.executors) {
            if (exec.type == ExecutorType.ACTIVATE && fire(exec, List.of(card), List.of(description), 0) >= 0) {
                return true;
            }
        }
        return false;
    }

    public boolean onSelectYesNo(long description) {
        return executor.onSelectYesNo(description);
    }

    public boolean onSelectBattleReplay() {
        return executor.onSelectBattleReplay();
    }

    /** Whether to attack directly: the executor is told whether the last attack chosen was direct. */
    public boolean onSelectBattleDirectAttack() {
        ClientCard monster = attacker != null ? attacker : duel.fields[0].battlingMonster;
        return executor.onSelectBattleDirectAttack(monster, attacker != null && attackTarget == null);
    }

    public int onSelectOption(List<Long> options) {
        int option = executor.onSelectOption(options);
        return option >= 0 && option < options.size() ? option : 0;
    }

    public int onRockPaperScissors() {
        return executor.onRockPaperScissors();
    }

    // ===== Zones and positions =====

    /**
     * The zones chosen, as a mask in the prompt's layout: bits 0-15 this bot's zones and 16-31 the
     * opponent's, in each half 0-6 the monster zones and 8-15 the spell/trap zones. The executor is
     * asked about each part that has a free zone, this bot's monster zones first.
     */
    public int onSelectPlace(int cardId, int count, int available) {
        for (int player = 0; player < 2; player++) {
            for (int location : new int[]{4, 8}) {
                int shift = player * 16 + (location == 4 ? 0 : 8);
                int part = (available >>> shift) & (location == 4 ? 0x7f : 0xff);
                int chosen = part == 0 ? 0 : executor.onSelectPlace(cardId, player, location, part) & part;
                if (chosen != 0) {
                    return chosen << shift;
                }
            }
        }
        return firstZones(available, count, false);
    }

    public int onSelectDisfield(long hint, int count, int available) {
        int chosen = executor.onSelectDisfield(hint, count, available) & available;
        return chosen != 0 ? chosen : firstZones(available, count, true);
    }

    /** The first {@code count} free zones, on this bot's side first or on the opponent's. */
    private static int firstZones(int available, int count, boolean opponentFirst) {
        int mask = 0;
        for (int half : opponentFirst ? new int[]{1, 0} : new int[]{0, 1}) {
            for (int bit = half * 16; bit < half * 16 + 16 && Integer.bitCount(mask) < count; bit++) {
                if ((bit & 0xf) != 7 && (available & (1 << bit)) != 0) {
                    mask |= 1 << bit;
                }
            }
        }
        return mask;
    }

    /** Face-up attack for a monster at least as strong in attack as in defence, face-up defence otherwise. */
    public int onSelectPosition(int code, List<Integer> positions) {
        int position = executor.onSelectPosition(code, positions);
        if (positions.contains(position)) {
            return position;
        }
        for (int preferred : DuelistAi.preferredPositions(NamedCards.get(code))) {
            if (positions.contains(preferred)) {
                return preferred;
            }
        }
        return positions.getFirst();
    }

    // ===== Announcements =====

    /** The races most seen among the opponent's monsters. */
    public List<Long> onAnnounceRace(int count, List<Long> available) {
        return mostSeen(count, available, c -> c.race);
    }

    public List<Integer> onAnnounceAttrib(int count, List<Integer> available) {
        return mostSeen(count, available, c -> c.attribute);
    }

    private <T extends Number> List<T> mostSeen(int count, List<T> available, ToLongFunction<ClientCard> stat) {
        List<ClientCard> monsters = duel.fields[1].getMonsters();
        return available.stream().sorted(Comparator.comparingLong(bit -> -monsters.stream()
                        .filter(m -> (stat.applyAsLong(m) & bit.longValue()) != 0).count()))
                .limit(Math.max(1, count)).toList();
    }

    /** A card the opponent has shown, when one may be declared; else the first that may. */
    public int onAnnounceCard(List<Integer> avail) {
        int code = executor.onAnnounceCard(avail);
        if (avail.contains(code)) {
            return code;
        }
        ClientField enemy = duel.fields[1];
        List<ClientCard> seen = new ArrayList<>(enemy.getMonsters());
        seen.addAll(enemy.graveyard);
        seen.addAll(enemy.banished);
        seen.addAll(enemy.hand);
        return seen.stream().map(c -> c.id).filter(avail::contains).findFirst().orElse(avail.getFirst());
    }

    /** The index of a number picked at random. */
    public int onAnnounceNumber(List<Long> values) {
        return random.nextInt(values.size());
    }

    // ===== Commands =====

    public MainPhaseAction onSelectIdleCmd(MainPhase main) {
        for (CardExecutor exec : executor.executors) {
            MainPhaseAction action = idle(exec, main);
            if (action != null) {
                return action;
            }
        }
        // Nothing taken: to battle when a monster can attack, else to the end phase.
        boolean armed = duel.fields[0].getMonsters().stream().anyMatch(ClientCard::isAttack);
        return new MainPhaseAction(main.canBattlePhase && (armed || !main.canEndPhase)
                ? MainAction.TO_BATTLE_PHASE : MainAction.TO_END_PHASE);
    }

    private MainPhaseAction idle(CardExecutor exec, MainPhase main) {
        return switch (exec.type) {
            case SUMMON -> command(exec, main.summonableCards, MainAction.SUMMON);
            case SP_SUMMON -> {
                MainPhaseAction action = command(exec, main.specialSummonableCards, MainAction.SP_SUMMON);
                // A pendulum summon is offered through the scale in the spell/trap zone.
                pendulumSummoning = action != null && main.specialSummonableCards.get(action.index).location == 8;
                yield action;
            }
            case REPOS -> command(exec, main.reposableCards, MainAction.REPOS);
            case MONSTER_SET -> command(exec, main.monsterSetableCards, MainAction.SET_MONSTER);
            case SPELL_SET -> command(exec, main.spellSetableCards, MainAction.SET_SPELL);
            case ACTIVATE -> {
                int i = fire(exec, main.activableCards, main.activableDescs, 0);
                long description = i < 0 ? 0 : main.activableDescs.get(i);
                yield i < 0 ? null : new MainPhaseAction(MainAction.ACTIVATE,
                        main.activableCards.get(i).actionActivateIndex.get(description));
            }
            case SUMMON_OR_SET -> {
                List<ClientCard> monsters = new ArrayList<>(main.summonableCards);
                main.monsterSetableCards.stream().filter(c -> !monsters.contains(c)).forEach(monsters::add);
                int i = fire(exec, monsters, null, 0);
                if (i < 0) {
                    yield null;
                }
                ClientCard card = monsters.get(i);
                boolean set = main.monsterSetableCards.contains(card)
                        && (!main.summonableCards.contains(card) || executor.onSelectMonsterSummonOrSet(card));
                yield new MainPhaseAction(set ? MainAction.SET_MONSTER : MainAction.SUMMON, card.actionIndex);
            }
            case GO_TO_BATTLE_PHASE -> main.canBattlePhase && fire(exec, Collections.singletonList(null), null, 0) >= 0
                    ? new MainPhaseAction(MainAction.TO_BATTLE_PHASE) : null;
            case GO_TO_END_PHASE -> main.canEndPhase && fire(exec, Collections.singletonList(null), null, 0) >= 0
                    ? new MainPhaseAction(MainAction.TO_END_PHASE) : null;
            default -> null;
        };
    }

    private MainPhaseAction command(CardExecutor exec, List<ClientCard> cards, MainAction action) {
        int i = fire(exec, cards, null, 0);
        return i < 0 ? null : new MainPhaseAction(action, i);
    }

    public BattlePhaseAction onSelectBattleCmd(BattlePhase battle) {
        attacker = null;
        attackTarget = null;
        List<ClientCard> attackers = battle.attackableCards;
        List<ClientCard> defenders = duel.fields[1].getMonsters();
        BattlePhaseAction action = executor.onBattle(attackers, defenders);
        if (action == null) {
            action = attack(attackers, defenders);
        }
        for (int k = 0; k < executor.executors.size() && action == null; k++) {
            CardExecutor exec = executor.executors.get(k);
            List<ClientCard> none = Collections.singletonList(null);
            if (exec.type == ExecutorType.ACTIVATE) {
                int i = fire(exec, battle.activableCards, battle.activableDescs, 0);
                action = i < 0 ? null : new BattlePhaseAction(BattleAction.ACTIVATE_CARD, i);
            } else if (exec.type == ExecutorType.GO_TO_MAIN_PHASE2 && battle.canMainPhaseTwo && fire(exec, none, null, 0) >= 0) {
                action = new BattlePhaseAction(BattleAction.TO_MAIN_PHASE_TWO);
            } else if (exec.type == ExecutorType.GO_TO_END_PHASE && battle.canEndPhase && fire(exec, none, null, 0) >= 0) {
                action = new BattlePhaseAction(BattleAction.TO_END_PHASE);
            }
        }
        if (action != null) {
            return action;
        }
        return new BattlePhaseAction(battle.canMainPhaseTwo ? BattleAction.TO_MAIN_PHASE_TWO : BattleAction.TO_END_PHASE);
    }

    /**
     * The strongest attacker (or the executor's pick) first: a direct attack when it can make one,
     * else on the strongest defender it does not lose to, each as the executor accepts.
     */
    private BattlePhaseAction attack(List<ClientCard> attackers, List<ClientCard> defenders) {
        List<ClientCard> order = new ArrayList<>(AIUtil.strongestFirst(attackers));
        ClientCard first = executor.onSelectAttacker(attackers, defenders);
        if (first != null && order.remove(first)) {
            order.addFirst(first);
        }
        for (ClientCard monster : order) {
            BattlePhaseAction action = executor.onSelectAttackTarget(monster, defenders);
            if (action != null) {
                attacker = monster;
                return action;
            }
            List<ClientCard> targets = new ArrayList<>(AIUtil.strongestFirst(defenders));
            if (monster.canDirectAttack) {
                targets.addFirst(null);
            }
            for (ClientCard defender : targets) {
                if ((defender == null || monster.attack >= AIUtil.power(defender))
                        && executor.onPreBattleBetween(monster, defender)) {
                    attacker = monster;
                    attackTarget = defender;
                    return new BattlePhaseAction(BattleAction.ATTACK, monster.actionIndex);
                }
            }
        }
        return null;
    }

    /**
     * The index of the first candidate {@code exec} takes, or -1: each candidate it names is set on
     * the executor, then its function decides (and, for an activation, the executor's last word).
     */
    private int fire(CardExecutor exec, List<ClientCard> cards, List<Long> descs, int timing) {
        for (int i = 0; i < cards.size(); i++) {
            ClientCard card = cards.get(i);
            if (exec.cardId != -1 && (card == null || !card.isOriginalCode(exec.cardId))) {
                continue;
            }
            executor.setCard(exec.type, card, descs == null ? 0 : descs.get(i), timing);
            if ((exec.func == null || exec.func.getAsBoolean())
                    && (exec.type != ExecutorType.ACTIVATE || executor.onPreActivate(card))) {
                return i;
            }
        }
        return -1;
    }
}
