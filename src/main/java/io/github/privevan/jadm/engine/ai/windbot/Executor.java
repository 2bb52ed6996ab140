package io.github.privevan.jadm.engine.ai.windbot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Base for a bot's decision logic. Every hook returns a default answer, so a subclass overrides
 * only the decisions it needs. Hooks that return a list use null to mean "not handled".
 */
public abstract class Executor {

    public final Duel duel;
    public final List<CardExecutor> executors = new ArrayList<>();
    public final GameAI ai;
    public final AIUtil util;
    protected final Random random;
    protected ExecutorType type;
    protected ClientCard card;
    protected long activateDescription;
    protected int currentTiming;

    protected final ClientField bot;

    protected final ClientField enemy;

    protected Executor(GameAI ai, Duel duel) {
        this.duel = duel;
        this.ai = ai;
        // Uses the AI's own generator, so the default random choices draw from the same sequence
        // as the rest of the AI.
        random = ai.random;
        util = new AIUtil(duel);
        // fields index 0 is taken as the bot's side and index 1 as the opponent's.
        bot = duel.fields[0];
        enemy = duel.fields[1];
    }

    /**
     * select your option of rock-paper-and-scissors game
     */
    public int onRockPaperScissors() {
        // nextInt(3) yields 0..2, so the answer is always 1..3.
        return random.nextInt(3) + 1;
    }

    /**
     * select your option of choosing turn
     */
    public boolean onSelectHand() {
        return random.nextBoolean();
    }

    /**
     * select your action for battle phase
     * @return {@link BattlePhaseAction} or null
     */
    public BattlePhaseAction onBattle(List<ClientCard> attackers, List<ClientCard> defenders) {
        return null;
    }

    /**
     * select your attacker card
     * @return {@link ClientCard} or null
     */
    public ClientCard onSelectAttacker(List<ClientCard> attackers, List<ClientCard> defenders) {
        return null;
    }

    /**
     * select the attack target for the given attacker
     * @return {@link BattlePhaseAction} or null
     */
    public BattlePhaseAction onSelectAttackTarget(ClientCard attacker, List<ClientCard> defenders) {
        return null;
    }

    /**
     * @return true: if you accepted to attack, false: if you denied.
     */
    public boolean onPreBattleBetween(ClientCard attacker, ClientCard defender) {
        return true;
    }

    /**
     * @return true: if you want to activate the card.
     */
    public boolean onPreActivate(ClientCard card) {
        return true;
    }

    public void onChaining(int player, ClientCard card) {
        // do nothing
    }

    public void onChainSolved(int chainIndex) {
        // do nothing
    }

    public void onChainEnd() {
        // do nothing
    }

    public void onReceivingAnnouce(int player, long data) {
        // do nothing
    }

    public void onNewPhase() {
        // do nothing
    }

    public void onNewTurn() {
        // do nothing
    }

    public void onDraw(int player) {
        // do nothing
    }

    public void onPlayerHint(int player, int hintType, long description) {
        // do nothing
    }

    public void onHintZone(int player, long zone) {
        // do nothing
    }

    public void onMove(ClientCard card, int previousControler, int previousLocation, int currentControler, int currentLocation) {
        // do nothing
    }

    public void onPosChange(ClientCard card, int previousPosition, int currentPosition) {
        // do nothing
    }

    /**
     * @return selected cards or null if this event was not handled.
     */
    public List<ClientCard> onSelectCard(List<ClientCard> cards, int min, int max, long hint, boolean cancelable) {
        return null;
    }

    /**
     * @return selected cards or null if this event was not handled.
     */
    public List<ClientCard> onSelectTribute(List<ClientCard> cards, int min, int max, long hint, boolean cancelable) {
        return null;
    }

    /**
     * @return selected cards or null if this event was not handled.
     */
    public List<ClientCard> onSelectSum(List<ClientCard> cards, List<ClientCard> mandatoryCards, int sum, int min, int max, long hint, boolean exactEqual) {
        return null;
    }

    /**
     * @return selected cards or null if this event was not handled.
     */
    public List<ClientCard> onSelectFusionMaterial(List<ClientCard> cards, int min, int max) {
        return null;
    }

    /**
     * @return selected cards or null if this event was not handled.
     */
    public List<ClientCard> onSelectSynchroMaterial(List<ClientCard> cards, List<ClientCard> mandatoryCards, int sum, int min, int max) {
        return null;
    }

    /**
     * @return selected cards or null if this event was not handled.
     */
    public List<ClientCard> onSelectXyzMaterial(List<ClientCard> cards, int min, int max) {
        return null;
    }

    /**
     * @return selected cards or null if this event was not handled.
     */
    public List<ClientCard> onSelectLinkMaterial(List<ClientCard> cards, int min, int max) {
        return null;
    }

    /**
     * @return selected cards or null if this event was not handled.
     */
    public List<ClientCard> onSelectRitualTribute(List<ClientCard> cards, List<ClientCard> mandatoryCards, int sum, int min, int max, boolean exactEqual) {
        return null;
    }

    /**
     * @return selected cards or null if this event was not handled.
     */
    public List<ClientCard> onSelectPendulumSummon(List<ClientCard> cards, int min, int max) {
        return null;
    }

    /**
     * @return sorted cards or null if this event was not handled.
     */
    public List<ClientCard> onCardSorting(List<ClientCard> cards) {
        return null;
    }

    /**
     * select chain
     */
    public void onSelectChain(List<ClientCard> cards) {
        // do nothing
    }

    public boolean onSelectYesNo(long desc) {
        return true;
    }

    public int onSelectOption(List<Long> options) {
        // -1 is outside every valid index into options.
        return -1;
    }

    public int onSelectPlace(int cardId, int player, int location, int available) {
        return 0;
    }

    public int onSelectDisfield(long hint, int count, int available) {
        return 0;
    }

    public int onSelectPosition(int cardId, List<Integer> positions) {
        return 0;
    }

    public boolean onSelectBattleReplay() {
        return false;
    }

    public boolean onSelectBattleDirectAttack(ClientCard attacker, boolean preselectedAnswer) {
        // Keeps the answer that was already chosen.
        return preselectedAnswer;
    }

    public boolean onSelectMonsterSummonOrSet(ClientCard card) {
        return false;
    }

    public int onAnnounceCard(List<Integer> avail) {
        return 0;
    }

    public void onSpSummoned() {
        // do nothing
    }

    public void onSpSummoning() {
        // do nothing
    }

    public void onSummoning() {
        // do nothing
    }

    /**
     * Must run before the executors for a decision are evaluated, because defaultNoExecutor reads
     * type and card.
     */
    public void setCard(ExecutorType type, ClientCard card, long description, int timing) {
        this.type = type;
        this.card = card;
        activateDescription = description;
        currentTiming = timing;
    }

    public void addExecutor(ExecutorType type, int cardId, BooleanSupplier func) {
        executors.add(new CardExecutor(type, cardId, func));
    }

    public void addExecutor(ExecutorType type, int cardId) {
        executors.add(new CardExecutor(type, cardId, null));
    }

    public void addExecutor(ExecutorType type, BooleanSupplier func) {
        // -1 ties the executor to no specific card.
        executors.add(new CardExecutor(type, -1, func));
    }

    public void addExecutor(ExecutorType type) {
        // Adds a catch-all for this type. It applies only when no card-specific executor of the
        // same type matches the current card.
        executors.add(new CardExecutor(type, -1, this::defaultNoExecutor));
    }

    // true when no card-specific executor of the current type handles the current card
    private boolean defaultNoExecutor() {
        // card must already be set through setCard. With no executors registered, allMatch yields
        // true.
        return executors.stream().allMatch(exec -> exec.type != type || !card.isOriginalCode(exec.cardId));
    }
}
