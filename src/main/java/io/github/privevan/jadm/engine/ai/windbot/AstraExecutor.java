package io.github.privevan.jadm.engine.ai.windbot;

import java.util.List;
import java.util.stream.Stream;

/**
 * The general-purpose bot: it plays any deck by the cards' stats, with a few cards it knows by
 * name. Special summons and activations are taken when offered, the strongest monster is summoned
 * (or set, by its {@link Style}), traps are set, monsters take the position their attack earns,
 * and it goes to battle when it has an attacker.
 */
public final class AstraExecutor extends Executor {

    /** How much risk the bot takes in battle and when it summons. */
    public enum Style {
        /**
         * Attacks face-down monsters it cannot see and trades on equal attack; always summons face up.
         */
        AGGRESSIVE,
        /**
         * Attacks only what it surely beats; sets a monster that an opposing face-up one would beat,
         * and keeps Mirror Force for two attackers.
         */
        CAUTIOUS
    }

    private static final int POT_OF_GREED = 55144522;
    private static final int MIRROR_FORCE = 44095762;
    private static final int TYPE_TRAP = 0x4, TYPE_QUICKPLAY = 0x10000;

    private final Style style;

    public AstraExecutor(GameAI ai, Duel duel, Style style) {
        super(ai, duel);
        this.style = style;
        // Draw while the deck can pay for it.
        addExecutor(ExecutorType.ACTIVATE, POT_OF_GREED, () -> bot.deck.size() >= 2);
        addExecutor(ExecutorType.ACTIVATE, MIRROR_FORCE, () -> enemy.getMonsters().stream()
                .filter(ClientCard::isAttack).count() >= (style == Style.CAUTIOUS ? 2 : 1));
        addExecutor(ExecutorType.SP_SUMMON, this::specialSummon);
        addExecutor(ExecutorType.SUMMON_OR_SET, this::isStrongestMonster);
        addExecutor(ExecutorType.ACTIVATE);
        addExecutor(ExecutorType.REPOS, this::wantsOtherPosition);
        addExecutor(ExecutorType.SPELL_SET, () -> card.hasType(TYPE_TRAP | TYPE_QUICKPLAY));
        addExecutor(ExecutorType.GO_TO_BATTLE_PHASE, () -> bot.getMonsters().stream().anyMatch(ClientCard::isAttack));
        // Main phase 2 is worth a visit only with cards in hand to play there.
        addExecutor(ExecutorType.GO_TO_MAIN_PHASE2, () -> !bot.hand.isEmpty());
        addExecutor(ExecutorType.GO_TO_END_PHASE, () -> true);
    }

    public Style style() {
        return style;
    }

    /** A special summon from the extra deck spends the weakest monsters as its materials. */
    private boolean specialSummon() {
        if (card.location == 0x40) {
            ai.selectMaterials(AIUtil.byThreat(bot.getMonsters()));
        }
        return true;
    }

    private boolean isStrongestMonster() {
        return Stream.concat(duel.mainPhase.summonableCards.stream(), duel.mainPhase.monsterSetableCards.stream())
                .allMatch(other -> other.attack <= card.attack);
    }

    /** Attack position when the monster is a match for the opponent's strongest, defence otherwise. */
    private boolean wantsOtherPosition() {
        boolean attack = card.attack >= util.enemyThreat();
        return card.isAttack() != attack && (attack || card.isFaceup());
    }

    @Override
    public boolean onSelectMonsterSummonOrSet(ClientCard card) {
        return style == Style.CAUTIOUS && util.enemyThreat() > card.attack;
    }

    @Override
    public boolean onPreBattleBetween(ClientCard attacker, ClientCard defender) {
        if (defender == null) {
            return true;
        }
        // The AI offers only defenders the attacker does not lose to; ties and unseen cards are risks.
        boolean risky = defender.id == 0 || attacker.attack == AIUtil.power(defender);
        return !risky || style == Style.AGGRESSIVE;
    }

    @Override
    public List<ClientCard> onSelectPendulumSummon(List<ClientCard> cards, int min, int max) {
        return AIUtil.strongestFirst(cards).subList(0, Math.min(max, cards.size()));
    }
}
