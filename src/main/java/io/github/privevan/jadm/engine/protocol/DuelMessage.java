package io.github.privevan.jadm.engine.protocol;

import java.util.List;

/**
 * A message of the duel core, decoded. Players are absolute seats; {@code type} components hold
 * the core's raw message number where one record stands for several messages. The {@link Prompt}s
 * are the messages that wait for an answer from the player they name.
 */
public sealed interface DuelMessage {

    record NewTurn(int player) implements DuelMessage {
    }

    record NewPhase(int phase) implements DuelMessage {
    }

    /** {@code hintType}: 1 event, 3 selection message, 4 announced option, 11 zone. */
    record Hint(int hintType, int player, long data) implements DuelMessage {
    }

    /** Codes with the top bit set are drawn face up; 0 is a card this seat cannot see. */
    record Draw(int player, List<Integer> codes) implements DuelMessage {
    }

    /** 0x5b damage and 0x64 a paid cost subtract, 0x5c recovery adds, 0x5e sets. */
    record LifePoints(int type, int player, int amount) implements DuelMessage {
    }

    /** A location 0 on either side means the card comes from or goes to nowhere. */
    record Move(Loc from, Loc to, int code) implements DuelMessage {
    }

    record Swap(CardRef first, CardRef second) implements DuelMessage {
    }

    /** A none {@code target} is a direct attack. */
    record Attack(Loc attacker, Loc target) implements DuelMessage {
    }

    record Battle() implements DuelMessage {
    }

    /** 0x70: the attack was disabled. */
    record BattleEvent(int type) implements DuelMessage {
    }

    /** {@code loc.position()} is the new position. */
    record PositionChange(Loc loc, int previousPosition) implements DuelMessage {
    }

    record Chaining(Loc loc, int code, int triggerController, long description) implements DuelMessage {
    }

    /** 0x48 solving, 0x49 solved, 0x4b negated, 0x4c disabled; {@code chainLink} counts from 1. */
    record ChainEvent(int type, int chainLink) implements DuelMessage {
    }

    record ChainEnd() implements DuelMessage {
    }

    /** 0x53: the cards became targets. */
    record CardsHighlighted(int type, List<Loc> cards) implements DuelMessage {
    }

    record Equip(Loc card, Loc target) implements DuelMessage {
    }

    /** 0x60 {@code card} targets {@code target}; 0x61 cancels it. */
    record CardTarget(int type, Loc card, Loc target) implements DuelMessage {
    }

    /** 0x3c summoning, 0x3e special summoning, 0x40 flip summoning. */
    record Summoning(int type, Loc loc) implements DuelMessage {
    }

    /** 0x3d summoned, 0x3f special summoned, 0x41 flip summoned. */
    record Summoned(int type) implements DuelMessage {
    }

    record ConfirmCards(List<CardRef> cards) implements DuelMessage {
    }

    record ShuffleHand(int player, List<Integer> codes) implements DuelMessage {
    }

    record ShuffleDeck(int player) implements DuelMessage {
    }

    /** Any other message, raw. */
    record Unhandled(int type, byte[] payload) implements DuelMessage {
    }

    /** A message that waits for an answer from {@link #player()}. */
    sealed interface Prompt extends DuelMessage {
        int player();
    }

    /** The lists are in the core's idle order, which the command types follow (0-5). */
    record SelectIdleCmd(int player, List<CardRef> summonable, List<CardRef> specialSummonable,
                         List<CardRef> repositionable, List<CardRef> monsterSettable,
                         List<CardRef> spellSettable, List<Activatable> activatable,
                         boolean canBattle, boolean canEnd) implements Prompt {
    }

    record SelectBattleCmd(int player, List<Activatable> activatable, List<Attacker> attackers,
                           boolean canMain2, boolean canEnd) implements Prompt {
    }

    record SelectCard(int player, List<CardRef> cards, int min, int max, boolean cancelable) implements Prompt {
    }

    /** One card at a time is toggled until the selection is finished or cancelled. */
    record SelectUnselectCard(int player, List<CardRef> selectable, List<CardRef> unselectable,
                              boolean cancelable, boolean finishable) implements Prompt {
    }

    record SelectChain(int player, List<Activatable> chains, boolean forced) implements Prompt {
    }

    record SelectEffectYesNo(int player, CardRef card, long description) implements Prompt {
    }

    record SelectYesNo(int player, long description) implements Prompt {
    }

    record SelectOption(int player, List<Long> options) implements Prompt {
    }

    /**
     * {@code blockedZones}: bits 0-15 the prompted player's zones, 16-31 the other's; in each half
     * 0-6 the monster zones and 8-15 the spell/trap zones; a set bit cannot be chosen.
     * {@code disableField} marks the choice of zones to disable.
     */
    record SelectPlace(int player, int count, int blockedZones, boolean disableField) implements Prompt {
    }

    /** {@code positions}: the allowed position bits. */
    record SelectPosition(int player, int code, int positions) implements Prompt {
    }

    record SelectTribute(int player, List<TributeCandidate> cards, int min, int max,
                         boolean cancelable) implements Prompt {
    }

    /**
     * Cards whose values must add up to {@code target}, or at least to it when {@code atLeast};
     * {@code min} and {@code max} bound how many cards are chosen in all, and a {@code max} of 0
     * sets no bound.
     */
    record SelectSum(int player, List<SumCandidate> mustSelect, List<SumCandidate> selectable, int target,
                     int min, int max, boolean atLeast) implements Prompt {
    }

    /** {@code chain}: the order of simultaneous chain links rather than of cards. */
    record SortCards(int player, boolean chain, List<CardRef> cards) implements Prompt {
    }

    /** {@code count} counters of {@code counterType} to remove from the cards. */
    record SelectCounter(int player, int counterType, int count, List<CounterCandidate> cards) implements Prompt {
    }

    record RockPaperScissors(int player) implements Prompt {
    }

    record AnnounceRace(int player, int count, long available) implements Prompt {
    }

    record AnnounceAttribute(int player, int count, int available) implements Prompt {
    }

    /** {@code opcodes}: the program a declared card must pass (see the data package's Declarable). */
    record AnnounceCard(int player, List<Long> opcodes) implements Prompt {
    }

    record AnnounceNumber(int player, List<Long> values) implements Prompt {
    }

    record Activatable(CardRef card, long description) {
    }

    record Attacker(CardRef card, boolean canAttackDirectly) {
    }

    record CounterCandidate(CardRef card, int counters) {
    }

    /** {@code releaseParam}: how many tributes the card counts as. */
    record TributeCandidate(CardRef card, int releaseParam) {
    }

    /**
     * {@code param}: two values in its low and high 16 bits, or, when bit 15 of the high half is
     * set, one value in the low 31 bits.
     */
    record SumCandidate(CardRef card, int param) {
    }
}
