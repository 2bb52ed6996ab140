/*
 * Keeps a WindBot-style duel model in step with a duel hub and answers its prompts through the
 * ported GameAI. observe passes each message for the bot's own seat to handle, which updates the
 * two ClientFields and the chain, summon, battle and target state of one Duel. respond first
 * writes the server's Board snapshot into that model with sync, then answer turns the prompt into
 * engine structures, asks GameAI and encodes the result with Responses. Seats are remapped so the
 * bot is always index 0 in the model, and the first seat seen by observe or respond becomes the
 * bot's seat. A null answer or an exception sends the prompt to the heuristic DuelistAi, as does
 * every retry.
 */
package io.github.privevan.jadm.engine.ai.windbot;

import io.github.privevan.jadm.engine.ai.DuelistAi;
import io.github.privevan.jadm.engine.ai.Responder;
import io.github.privevan.jadm.engine.data.CardDatabase;
import io.github.privevan.jadm.engine.data.CardInfo;
import io.github.privevan.jadm.engine.data.Declarable;
import io.github.privevan.jadm.engine.duel.Board;
import io.github.privevan.jadm.engine.protocol.CardRef;
import io.github.privevan.jadm.engine.protocol.CardState;
import io.github.privevan.jadm.engine.protocol.DuelMessage;
import io.github.privevan.jadm.engine.protocol.Loc;
import io.github.privevan.jadm.engine.protocol.Responses;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * A {@link Responder} that plays through the ported WindBot engine.
 *
 * <p>Messages observed for its own seat keep the ported {@link Duel} model in step with the duel,
 * and each board snapshot handed to {@link #respond} is reconciled into that model before the
 * {@link GameAI} (driven by an {@link AstraExecutor}) is asked for an answer.
 *
 * <p>Any decision the engine cannot translate — and any exception it throws — falls back to the
 * heuristic {@link DuelistAi}, so a seat is never left unanswered.
 */
public final class WindBotAi implements Responder {

    /**
     * Status bits that apply tests to set a card's disabled and procCompleted flags from the
     * snapshot's status word.
     */
    private static final int STATUS_DISABLED = 0x1;
    private static final int STATUS_PROC_COMPLETE = 0x8;
    /** MSG_HINT/HINT_ZONE — the server tells us which zone is being chosen. */
    private static final int HINT_ZONE = 11;

    /**
     * Prompt description codes that answer compares against: yes/no prompts carrying 30 or 31 go
     * to the battle replay and direct attack questions, and 221 is passed to the engine as no
     * description (-1 or 0).
     */
    private static final long BATTLE_REPLAY = 30;
    private static final long DIRECT_ATTACK = 31;
    private static final long TRIGGER_EFFECT = 221;

    /**
     * Heuristic responder that answers every retry, every null answer and every prompt whose
     * handling throws; the constructor seeds it with seed XOR a fixed constant, so its sequence
     * differs from random's.
     */
    private final DuelistAi fallback;
    /**
     * Shared with GameAI, so the engine's own choices and slip() draw from one sequence; the same
     * seed and the same order of calls reproduce the same decisions.
     */
    private final Random random;
    /**
     * Probability in [0, 1] that slip() reports a misplay; at 0, slip() never draws from random at
     * all.
     */
    private final double mistakes;

    // The ported duel model and its AI.
    private final Duel duel = new Duel();
    /**
     * The ai and executor refer to each other: the executor is built with ai, and the constructor
     * then stores it back in ai.executor.
     */
    private final GameAI ai;
    private final AstraExecutor executor;

    /**
     * The bot's absolute seat, -1 until the first observe or respond call fixes it; local and
     * absolute are only meaningful after that.
     */
    private int me = -1;

    /**
     * Set by the first message observed for the bot's seat; from then on sync stops deriving turn
     * and phase changes from snapshots and leaves them to handle.
     */
    private boolean observing;
    /**
     * Select hint kept from a Hint message until a card, tribute, place or sum prompt consumes it
     * and resets it to 0; newPhase also drops it.
     */
    private long selectHint;

    /**
     * Turn and phase last seen in a snapshot while nothing is observed; both start at -1, so the
     * first sync always fires onNewTurn and newPhase.
     */
    private int boardTurn = -1;
    private int boardPhase = -1;

    /**
     * Diagnostic counters: prompts the engine answered, prompts handed to the fallback after a
     * null answer or exception, and retried prompts.
     */
    private int answered;
    private int fallbacks;
    private int retries;
    /**
     * The most recent exception caught in respond; it is never cleared, so it may belong to an
     * earlier prompt.
     */
    private RuntimeException lastError;

    /**
     * @param seed      keeps every choice reproducible
     * @param cards     the card data shared with the engine and the heuristic fallback
     * @param style     the play style of the executor
     * @param mistakes  how often a skilled move is deliberately misplayed (0 = a perfect line),
     *                  clamped to [0, 1]
     * @param mainDeck  the bot's own deck, seeded into its field model when not empty
     */
    public WindBotAi(long seed, CardDatabase cards, AstraExecutor.Style style, double mistakes,
                     Collection<Integer> mainDeck) {
        // Hands the database to NamedCards, whose database() is what answer scans when it lists
        // declarable card names.
        NamedCards.use(cards);
        this.random = new Random(seed);
        // Clamps into [0, 1]; for example 1.5 becomes 1 and -0.2 becomes 0.
        this.mistakes = Math.max(0, Math.min(1, mistakes));
        this.fallback = new DuelistAi(seed ^ 0x5deece66dL, cards);
        this.ai = new GameAI(duel, random);
        this.executor = new AstraExecutor(ai, duel, style);
        this.ai.executor = executor;
        // With no deck given, the model's deck stays empty until sync fills it with unknown cards
        // from the snapshot's deck count.
        if (mainDeck == null || mainDeck.isEmpty()) {
            return;
        }
        // Index 0 is always the bot's own field, because local maps the bot's seat to 0.
        duel.fields[0].setInitialDeck(mainDeck);
    }

    public AstraExecutor.Style style() {
        return executor.style();
    }

    // ===== Diagnostics =====

    public int answered() {
        return answered;
    }

    public int fallbacks() {
        return fallbacks;
    }

    public int retries() {
        return retries;
    }

    public RuntimeException lastError() {
        return lastError;
    }

    // ===== Observation =====

    @Override
    public void observe(int seat, DuelMessage message) {
        // The first seat observed is taken as the bot's seat; messages for any other seat are then
        // ignored.
        if (me < 0) {
            me = seat;
        }
        if (seat != me) {
            return;
        }
        // Set before handle runs, so even a message that fails halfway switches sync into
        // observing mode.
        observing = true;
        // A failed message can leave the model partly updated; the next sync rewrites zones, lists
        // and deck size from the snapshot.
        try {
            handle(message);
        } catch (RuntimeException ignored) {
            // The model is a best effort; a malformed line must never take the duel down.
        }
    }

    /** The hub's absolute seat → the engine's model-relative index. */
    private int local(int seat) {
        // Only seats 0 and 1 are remapped. With me = 1, seat 1 becomes 0 and seat 0 becomes 1; any
        // other value passes through unchanged.
        if (seat == 0 || seat == 1) {
            return seat == me ? 0 : 1;
        }
        return seat;
    }

    /** The engine's model-relative index → the hub's absolute seat. */
    private int absolute(int player) {
        // Inverse of local for players 0 and 1: with me = 1, player 0 gives seat 1 and player 1
        // gives seat 0. Any non-zero player maps to 1 - me.
        return player == 0 ? me : 1 - me;
    }

    /**
     * For overlay locations the Loc's position is passed as the overlay index; for all other
     * locations 0 is passed instead.
     */
    private ClientCard cardAt(Loc loc) {
        if (loc == null || loc.isNone()) {
            return null;
        }
        return duel.getCard(local(loc.controller()), loc.location(), loc.sequence(),
                loc.isOverlay() ? loc.position() : 0);
    }

    private void handle(DuelMessage message) {
        switch (message) {
            case DuelMessage.NewTurn t -> {
                // The turn is counted up rather than read from the message, continuing from
                // whatever value sync last wrote.
                duel.turn += 1;
                duel.player = local(t.player());
                ai.onNewTurn();
            }
            case DuelMessage.NewPhase p -> {
                duel.phase = p.phase();
                newPhase();
            }
            case DuelMessage.Hint h -> hint(h);
            case DuelMessage.Draw d -> draw(d);
            case DuelMessage.LifePoints l -> {
                ClientField field = duel.fields[local(l.player())];
                switch (l.type()) {
                    // Two type codes subtract with a floor of 0 (8000 minus 9000 leaves 0), one
                    // adds, and any other type sets the amount directly.
                    case 0x5b, 0x64 -> field.lifePoints = Math.max(0, field.lifePoints - l.amount());
                    case 0x5c -> field.lifePoints += l.amount();
                    default -> field.lifePoints = l.amount();
                }
            }
            case DuelMessage.Move m -> move(m);
            case DuelMessage.Swap s -> swap(s);
            case DuelMessage.Attack a -> {
                ClientCard attacker = cardAt(a.attacker());
                // An attacker missing from the model leaves battle state untouched and skips
                // onAttack.
                if (attacker == null) {
                    break;
                }
                // The defender may be null when its location resolves to no card; it is stored as
                // it is.
                ClientCard defender = cardAt(a.target());
                // attacker.controller is a model index, so 1 - controller is the other field.
                duel.fields[attacker.controller].battlingMonster = attacker;
                duel.fields[1 - attacker.controller].battlingMonster = defender;
                duel.fields[1 - attacker.controller].underAttack = true;
                ai.onAttack();
            }
            case DuelMessage.Battle b -> {
                // The Battle message ends an attack, so neither side stays marked as under attack.
                duel.fields[0].underAttack = false;
                duel.fields[1].underAttack = false;
            }
            case DuelMessage.BattleEvent b -> {
                // Only this one battle event type clears the under-attack marks; the others change
                // nothing.
                if (b.type() == 0x70) {
                    duel.fields[0].underAttack = false;
                    duel.fields[1].underAttack = false;
                }
            }
            case DuelMessage.PositionChange p -> {
                ClientCard card = cardAt(p.loc());
                if (card == null) {
                    break;
                }
                // The message's Loc already carries the new position.
                int current = p.loc().position();
                card.position = current;
                // Relations are dropped when the old position has a bit in 0x5 and the new one a
                // bit in 0xa, so stale equip and target links do not survive that change.
                if ((p.previousPosition() & 0x5) != 0 && (current & 0xa) != 0) {
                    card.clearEquipRelations();
                    card.clearCardTargets();
                }
                // The listener receives the previous and current positions after the card has
                // already been updated.
                ai.onPosChange(card, p.previousPosition(), current);
            }
            case DuelMessage.Chaining c -> chaining(c);
            case DuelMessage.ChainEvent c -> {
                switch (c.type()) {
                    // Chain links are numbered from 1 here; 0 means no link is resolving, which
                    // both hint and becomeTarget test.
                    case 0x48 -> duel.solvingChainIndex = c.chainLink(); // MSG_CHAIN_SOLVING
                    case 0x49 -> ai.onChainSolved(c.chainLink());        // MSG_CHAIN_SOLVED
                    // Both message types record the same link in one list, with no distinction
                    // between them.
                    case 0x4b, 0x4c -> duel.negatedChainIndexList.add(c.chainLink()); // NEGATED / DISABLED
                    default -> {
                    }
                }
            }
            case DuelMessage.ChainEnd e -> {
                // onChainEnd runs before the chain state is cleared, so it can still read the
                // finished chain.
                ai.onChainEnd();
                duel.lastChainPlayer = -1;
                duel.lastChainLocation = 0;
                duel.currentChain.clear();
                duel.currentChainInfo.clear();
                duel.chainTargets.clear();
                duel.lastChainTargets.clear();
                duel.chainTargetOnly.clear();
                // Reset to 0 so a later effect announce is stored again and becomeTarget goes back
                // to the newest chain entry.
                duel.solvingChainIndex = 0;
                duel.negatedChainIndexList.clear();
                duel.summoningCards.clear();
            }
            case DuelMessage.CardsHighlighted h -> {
                if (h.type() == 0x53) { // MSG_BECOME_TARGET
                    becomeTarget(h.cards());
                }
            }
            case DuelMessage.Equip e -> {
                // MSG_EQUIP: `card` is the equip card, `target` the monster equipped.
                ClientCard equip = cardAt(e.card());
                ClientCard equipTarget = cardAt(e.target());
                // Both cards must resolve in the model; otherwise the equip message changes
                // nothing.
                if (equip != null && equipTarget != null) {
                    equip.setEquipTarget(equipTarget);
                }
            }
            case DuelMessage.CardTarget t -> {
                // MSG_CARD_TARGET: `card` points at `target`.
                ClientCard owner = cardAt(t.card());
                ClientCard target = cardAt(t.target());
                if (owner != null && target != null) {
                    // Type 0x60 adds the target; every other type of this message removes it.
                    if (t.type() == 0x60) { // MSG_CARD_TARGET
                        owner.addCardTarget(target);
                    } else {                // MSG_CANCEL_TARGET
                        owner.removeCardTarget(target);
                    }
                }
            }
            case DuelMessage.Summoning s -> summoning(s);
            case DuelMessage.Summoned s -> {
                // Only this type marks the summoned cards as special summoned and fires
                // onSpSummoned; other types just record them as last summoned.
                if (s.type() == 0x3f) { // MSG_SPSUMMONED
                    for (ClientCard card : duel.summoningCards) {
                        card.isSpecialSummoned = true;
                        duel.lastSummonedCards.add(card);
                    }
                    ai.onSpSummoned();
                } else {
                    duel.lastSummonedCards.addAll(duel.summoningCards);
                }
                // Emptied so the next Summoning message starts a new batch.
                duel.summoningCards.clear();
            }
            case DuelMessage.ConfirmCards c -> {
                for (CardRef ref : c.cards()) {
                    ClientCard card = cardAt(ref.loc());
                    // A code of 0 reveals nothing, so the card keeps its current id.
                    if (card != null && ref.code() > 0) {
                        card.setId(ref.code());
                    }
                }
            }
            case DuelMessage.ShuffleHand s -> {
                List<ClientCard> hand = duel.fields[local(s.player())].hand;
                // A size mismatch means the model's hand is out of step; the reveal is skipped and
                // the next sync rebuilds the hand.
                if (hand.size() != s.codes().size()) {
                    break;
                }
                for (int i = 0; i < hand.size(); i++) {
                    hand.get(i).setId(s.codes().get(i));
                }
            }
            case DuelMessage.ShuffleDeck s -> {
                // After a shuffle no deck card's identity is known any more, so all ids go back to
                // 0.
                for (ClientCard card : duel.fields[local(s.player())].deck) {
                    card.setId(0);
                }
            }
            case DuelMessage.Unhandled u -> {
                // The payload needs at least 10 bytes: one player byte, one hint-type byte and an
                // 8-byte little-endian value.
                if (u.type() != 0xa5 || u.payload().length < 10) { // MSG_PLAYER_HINT
                    break;
                }
                var buf = ByteBuffer.wrap(u.payload()).order(ByteOrder.LITTLE_ENDIAN);
                int player = Byte.toUnsignedInt(buf.get());
                int hintType = Byte.toUnsignedInt(buf.get());
                executor.onPlayerHint(local(player), hintType, buf.getLong());
            }
            default -> {
                // Other messages do not affect the model.
            }
        }
    }

    /** Clears the per-phase summon and battle state. */
    private void newPhase() {
        // Clears per-phase summon and battle state, resets the attacked flag on the bot's own
        // monsters only, then notifies the AI.
        duel.lastSummonPlayer = -1;
        duel.summoningCards.clear();
        duel.lastSummonedCards.clear();
        for (ClientField field : duel.fields) {
            field.battlingMonster = null;
            field.underAttack = false;
        }
        for (ClientCard card : duel.fields[0].getMonsters()) {
            card.attacked = false;
        }
        // A select hint never carries over into the next phase.
        selectHint = 0;
        ai.onNewPhase();
    }

    private void hint(DuelMessage.Hint h) {
        switch (h.hintType()) {
            case 4 -> { // effect announce
                // The announce is stored on the newest chain entry only while a chain is being
                // built; once a link is resolving it just goes to the AI.
                if (duel.solvingChainIndex == 0 && !duel.currentChainInfo.isEmpty()) {
                    duel.currentChainInfo.get(duel.currentChainInfo.size() - 1).announces.add(h.data());
                }
                ai.onReceivingAnnouce(local(h.player()), h.data());
            }
            // Stored for the next selection prompt instead of being used here.
            case 3 -> selectHint = h.data(); // HINT_SELECTMSG
            case 1 -> {
                if (h.data() == 0x18) { // HINT_EVENT
                    duel.fields[0].underAttack = false;
                    duel.fields[1].underAttack = false;
                }
            }
            // The hint player is converted to a model index before the AI sees it.
            case HINT_ZONE -> ai.onHintZone(local(h.player()), h.data());
            default -> {
            }
        }
    }

    private void draw(DuelMessage.Draw d) {
        // Each code has its top bit masked off (0x80000010 becomes 0x10). The drawn card is taken
        // from the end of the model's deck list, or created unknown when that list is empty, then
        // added with location code 2, the code sync uses for the hand.
        int player = local(d.player());
        ClientField field = duel.fields[player];
        for (int code : d.codes()) {
            code &= 0x7fffffff;
            ClientCard card = field.deck.isEmpty()
                    ? new ClientCard(0, 1, 0)
                    : field.deck.remove(field.deck.size() - 1);
            duel.addCard(2, card, player, -1, 0, code);
        }
        // Called once after all drawn cards are in the hand, not once per card.
        ai.onDraw(player);
    }

    private void move(DuelMessage.Move m) {
        Loc from = m.from();
        Loc to = m.to();
        // Source and destination controllers are converted to model indexes; the listener at the
        // end receives these.
        int player = local(from.controller());
        int location = from.location();
        int toPlayer = local(to.controller());
        int toLocation = to.location();
        // 128 is the overlay location
        int locationForListener = from.isOverlay() ? 128 : location;
        int toLocationForListener = to.isOverlay() ? 128 : toLocation;
        // A source location of 0 means the card comes from nowhere in the model; a card is then
        // created in the destination branch.
        ClientCard card = (location == 0)
                ? null
                : duel.getCard(player, location, from.sequence(), from.position());

        if (card != null) {
            card.lastLocation = location;
            // Relations are cleared only when the card changes location, not on a move within one
            // location.
            if (location != toLocation) {
                card.clearEquipRelations();
                card.clearCardTargets();
            }
        }
        // Overlay source: the material's code is removed from its holder by overlay index, where
        // masking the location with 0x7f finds the holder. location is then set to 0, so the
        // destination branch sees a change of location and clears isSpecialSummoned.
        if (from.isOverlay()) {
            ClientCard holder = duel.getCard(player, location & 0x7f, from.sequence());
            if (holder != null && from.position() < holder.overlays.size()) {
                holder.overlays.remove(from.position());
            }
            if (card == null) {
                card = new ClientCard(m.code(), 128, 0, 0);
            }
            card.lastLocation = 128;
            location = 0;
        } else if (location != 0) {
            // A plain source card is taken out of its zone or list before it is placed again.
            duel.removeCard(location, card, player, from.sequence());
        }

        // Overlay destination: the code is added to the holder's overlays and the card object is
        // parked at location 128, its sequence being its overlay index.
        if (to.isOverlay()) {
            ClientCard holder = duel.getCard(toPlayer, toLocation & 0x7f, to.sequence());
            if (holder != null) {
                holder.overlays.add(m.code());
            }
            if (card != null) {
                card.setId(m.code());
                card.location = 128;
                card.sequence = to.position();
                card.position = 0;
                card.controller = toPlayer;
            }
        } else if (toLocation != 0) {
            // A card missing from the model is created here from the message's code and
            // destination.
            if (card == null) {
                card = new ClientCard(m.code(), toLocation, to.sequence(), to.position());
            } else if (location != toLocation) {
                card.isSpecialSummoned = false;
            }
            // A move with code 0 keeps the card's existing id.
            duel.addCard(toLocation, card, toPlayer, to.sequence(), to.position(),
                    m.code() != 0 ? m.code() : card.id);
        }

        if (card != null) {
            // The listener runs only when a card exists, which every branch above ensures except
            // an overlay-to-overlay move with no card.
            ai.onMove(card, player, locationForListener, toPlayer, toLocationForListener);
        }
    }

    /**
     * Both cards must be in the model. Both are removed before either is re-added, so neither
     * insertion lands in a slot still held by the other card; each keeps its own position.
     */
    private void swap(DuelMessage.Swap s) {
        ClientCard c1 = cardAt(s.first().loc());
        ClientCard c2 = cardAt(s.second().loc());
        if (c1 == null || c2 == null) {
            return;
        }
        Loc l1 = s.first().loc();
        Loc l2 = s.second().loc();
        duel.removeCard(l1.location(), c1, local(l1.controller()), l1.sequence());
        duel.removeCard(l2.location(), c2, local(l2.controller()), l2.sequence());
        duel.addCard(l2.location(), c1, local(l2.controller()), l2.sequence(), c1.position,
                s.first().code() != 0 ? s.first().code() : c1.id);
        duel.addCard(l1.location(), c2, local(l1.controller()), l1.sequence(), c2.position,
                s.second().code() != 0 ? s.second().code() : c2.id);
    }

    /**
     * A card not in the model is created for the chain record but not added to any field.
     */
    private void chaining(DuelMessage.Chaining m) {
        ClientCard card = cardAt(m.loc());
        if (card == null) {
            card = new ClientCard(m.code(), m.loc().location(), m.loc().sequence(), m.loc().position());
            card.controller = local(m.loc().controller());
        }
        // Only a card with unknown identity takes the chained code; a known id is left alone.
        if (card.id == 0) {
            card.setId(m.code());
        }
        int player = local(m.triggerController());
        duel.lastChainLocation = m.loc().location();
        // onChaining runs before the card is added to currentChain and before lastChainPlayer
        // changes, so the AI sees the chain as it was before this link.
        ai.onChaining(card, player);
        duel.chainTargetOnly.clear();
        duel.lastSummonPlayer = -1;
        duel.currentChain.add(card);
        duel.currentChainInfo.add(new ChainInfo(card, player, m.description()));
        duel.lastChainPlayer = player;
    }

    private void becomeTarget(List<Loc> cards) {
        duel.lastChainTargets.clear();
        // While link n is resolving, targets go to entry n - 1; otherwise to the newest entry. For
        // example, resolving link 2 gives index 1, and no link resolving with 3 entries gives
        // index 2.
        int index = duel.solvingChainIndex > 0 ? duel.solvingChainIndex - 1 : duel.currentChainInfo.size() - 1;
        ChainInfo info = (index < 0 || index >= duel.currentChainInfo.size())
                ? null : duel.currentChainInfo.get(index);
        for (Loc loc : cards) {
            // Overlay materials are never recorded as chain targets.
            ClientCard card = loc.isOverlay() ? null : cardAt(loc);
            if (card == null) {
                continue;
            }
            duel.chainTargets.add(card);
            duel.lastChainTargets.add(card);
            duel.chainTargetOnly.add(card);
            // The chain entry's own target list is kept free of repeats.
            if (info != null && !info.targets.contains(card)) {
                info.targets.add(card);
            }
        }
    }

    /**
     * Each Summoning message replaces the last summoned cards; a card missing from the model is
     * still counted for lastSummonPlayer but not added to summoningCards.
     */
    private void summoning(DuelMessage.Summoning m) {
        duel.lastSummonedCards.clear();
        if (m.type() == 0x3e) { // MSG_SPSUMMONING
            // Type 0x3e clears the AI's remembered materials before the special summon is
            // recorded.
            ai.cleanSelectMaterials();
        }
        ClientCard card = cardAt(m.loc());
        if (card != null) {
            duel.summoningCards.add(card);
        }
        duel.lastSummonPlayer = local(m.loc().controller());
        if (m.type() == 0x3c) {
            ai.onSummoning();
        } else if (m.type() == 0x3e) {
            ai.onSpSummoning();
        }
    }

    // ===== Engine reconciliation =====

    private void sync(Board board) {
        // Rule flags are rewritten from every snapshot; bit 0x4000 of the options word sets
        // isNewRule2020.
        duel.isNewRule = board.extraMonsterZones();
        duel.isNewRule2020 = (board.options() & 0x4000L) != 0;
        duel.separatePendulumZones = board.separatePendulumZones();

        if (!observing) {
            // No observations: the server's snapshot is all we have, so turn and phase
            // changes are detected here.
            if (board.turn() != boardTurn) {
                boardTurn = board.turn();
                // Resetting the phase to -1 makes the phase check below always fire newPhase after
                // a new turn.
                boardPhase = -1;
                duel.turn = board.turn();
                duel.player = local(board.turnPlayer());
                ai.onNewTurn();
            }
            if (board.phase() != boardPhase) {
                boardPhase = board.phase();
                duel.phase = board.phase();
                newPhase();
            }
        } else {
            // When messages are observed, turn player and phase are still overwritten from the
            // snapshot, but no turn or phase callbacks fire here.
            duel.player = local(board.turnPlayer());
            duel.phase = board.phase();
        }

        // Fields are indexed by model player and sides by absolute seat, so absolute(player) pairs
        // the bot's field with its own side.
        for (int player = 0; player < 2; player++) {
            Board.Side side = board.side(absolute(player));
            ClientField field = duel.fields[player];
            field.lifePoints = side.lifePoints();

            // Each call writes the location code used for that zone or list onto its cards: 4
            // monsters, 8 spells, 2 hand, 16 graveyard, 32 banished, 64 extra.
            syncZone(field.monsterZone, side.monsters(), player, 4);
            syncZone(field.spellZone, side.spells(), player, 8);
            syncList(field.hand, side.hand(), player, 2);
            syncList(field.graveyard, side.graveyard(), player, 16);
            syncList(field.banished, side.banished(), player, 32);
            syncList(field.extraDeck, side.extra(), player, 64);

            // The deck stays face down; only its size is known.
            while (field.deck.size() > side.deckCount()) {
                field.deck.remove(field.deck.size() - 1);
            }
            while (field.deck.size() < side.deckCount()) {
                field.deck.add(new ClientCard(0, 1, field.deck.size()));
            }
            for (ClientCard card : field.deck) {
                card.controller = player;
                card.location = 1;
            }
            // Renumbers sequences after the deck was resized.
            Duel.resetSequence(field.deck);
        }

        // Relations only make sense once both sides hold their cards.
        for (int player = 0; player < 2; player++) {
            Board.Side side = board.side(absolute(player));
            syncRelations(duel.fields[player].monsterZone, side.monsters());
            syncRelations(duel.fields[player].spellZone, side.spells());
        }
    }

    /** Sequence-indexed zones keep their {@link ClientCard} identity whenever it is the same card. */
    private void syncZone(ClientCard[] zone, List<CardState> states, int player, int location) {
        // Slots beyond the snapshot's list count as empty and lose their relations. A card is
        // replaced only when both codes are known and differ: a model id of 1234 with a snapshot
        // code of 0 keeps the card, and a code of 5678 replaces it.
        for (int seq = 0; seq < zone.length; seq++) {
            CardState state = seq < states.size() ? states.get(seq) : null;
            ClientCard card = zone[seq];
            if (state == null) {
                if (card != null) {
                    card.clearEquipRelations();
                    card.clearCardTargets();
                }
                zone[seq] = null;
                continue;
            }
            if (card == null || (state.code() != 0 && card.id != 0 && card.id != state.code())) {
                card = new ClientCard(0, location, seq);
                zone[seq] = card;
            }
            apply(card, state, location, seq, player);
        }
    }

    /** Lists are matched by card identity so that object references survive a reordering. */
    private void syncList(List<ClientCard> list, List<CardState> states, int player, int location) {
        // With equal sizes, cards are matched by position and replaced under the same
        // known-and-different rule as syncZone.
        if (list.size() == states.size()) {
            for (int i = 0; i < list.size(); i++) {
                CardState state = states.get(i);
                ClientCard card = list.get(i);
                if (state.code() != 0 && card.id != 0 && card.id != state.code()) {
                    card = new ClientCard(0, location, i);
                    list.set(i, card);
                }
                apply(card, state, location, i, player);
            }
            return;
        }

        // The size changed: reuse matching cards from the old list, create the rest.
        List<ClientCard> pool = new ArrayList<>(list);
        list.clear();
        for (int i = 0; i < states.size(); i++) {
            CardState state = states.get(i);
            ClientCard card = null;
            for (ClientCard candidate : pool) {
                boolean matches = state.code() != 0 ? candidate.id == state.code() : candidate.id == 0;
                if (matches) {
                    card = candidate;
                    break;
                }
            }
            if (card != null) {
                pool.remove(card);
            } else {
                card = new ClientCard(0, location, i);
            }
            apply(card, state, location, i, player);
            list.add(card);
        }
    }

    /** Writes one server snapshot onto a card; everything the AI reads lives here. */
    private void apply(ClientCard card, CardState state, int location, int seq, int player) {
        // Placement, controller, position and owner are always written; identity and stats only
        // when the snapshot shows the card.
        card.location = location;
        card.sequence = seq;
        card.controller = player;
        card.position = state.position();
        // The owner is converted to a model index, like the controller.
        card.owner = local(state.owner());
        if (state.code() == 0) {
            // Face down and unknown: keep whatever identity the card already has.
            return;
        }

        card.setId(state.code());
        // An alias equal to the code is stored as 0.
        card.alias = state.alias() != state.code() ? state.alias() : 0;
        card.type = state.type();
        card.level = state.level();
        card.rank = state.rank();
        card.attribute = state.attribute();
        card.race = state.race();
        card.attack = state.attack();
        card.defense = state.defense();
        card.baseAttack = state.baseAttack();
        card.baseDefense = state.baseDefense();
        card.lScale = state.leftScale();
        card.rScale = state.rightScale();
        card.linkCount = state.link();
        card.linkMarker = state.linkMarker();
        // Each flag is stored as 1 or 0 from one status bit.
        card.disabled = (state.status() & STATUS_DISABLED) != 0 ? 1 : 0;
        card.procCompleted = (state.status() & STATUS_PROC_COMPLETE) != 0 ? 1 : 0;

        // Overlay codes are replaced as a whole, not merged.
        card.overlays.clear();
        if (state.overlayCodes() != null) {
            card.overlays.addAll(state.overlayCodes());
        }
    }

    /** Equip target and card targets, resolved once both zones have been written. */
    private void syncRelations(ClientCard[] zone, List<CardState> states) {
        // Walks only the slots that both the zone and the snapshot cover; empty and face-down
        // entries are skipped.
        for (int seq = 0; seq < zone.length && seq < states.size(); seq++) {
            ClientCard card = zone[seq];
            CardState state = states.get(seq);
            if (card == null || state == null || state.code() == 0) {
                continue;
            }
            // cardAt returns null when the equip location is none or empty, and that null is what
            // setEquipTarget receives.
            card.setEquipTarget(cardAt(state.equipTarget()));

            Set<ClientCard> targets = new HashSet<>();
            if (state.targets() != null) {
                for (Loc loc : state.targets()) {
                    ClientCard target = cardAt(loc);
                    if (target != null) {
                        targets.add(target);
                    }
                }
            }
            // Iterates a copy because removeCardTarget may change targetCards; afterwards only
            // targets named in the snapshot remain.
            for (ClientCard stale : List.copyOf(card.targetCards)) {
                if (!targets.contains(stale)) {
                    card.removeCardTarget(stale);
                }
            }
            targets.forEach(card::addCardTarget);
        }
    }

    // ===== Decisions =====

    @Override
    public byte[] respond(DuelMessage.Prompt prompt, Board state, int attempt) {
        // A prompt can fix the bot's seat when no message was observed first.
        if (me < 0) {
            me = prompt.player();
        }
        // The fallback gets the attempt itself, as its first-ranked answer may be the one refused.
        if (attempt > 0) {
            // A retry means an earlier answer was rejected; the fallback takes over.
            retries++;
            // The retry count is passed on, so the fallback can move past an answer that was
            // already refused.
            return fallback.respond(prompt, state, attempt);
        }
        try {
            // The model is synced before translating the prompt; an exception from either step is
            // caught below.
            sync(state);
            byte[] answer = answer(prompt);
            if (answer != null) {
                answered++;
                return answer;
            }
        } catch (RuntimeException error) {
            lastError = error;
        }
        // Reached on a null answer or an exception; the fallback is then asked as on a first
        // attempt.
        fallbacks++;
        return fallback.respond(prompt, state, 0);
    }

    /**
     * The model's card for {@code ref}, or a fresh one when the model has none there.
     * {@code taken} lists the cards already handed out in this prompt, so two holes in one list
     * never collapse into one.
     */
    private ClientCard cardOf(CardRef ref, List<ClientCard> taken) {
        // Overlay materials become new cards with location 128 and sequence -1, holding their
        // holder in ownTargets. A model card already listed in taken is swapped for a new one, so
        // two refs to one location give two distinct cards.
        Loc loc = ref.loc();
        int player = local(loc.controller());
        ClientCard card;
        if (loc.isOverlay()) {
            card = new ClientCard(ref.code(), 128, -1);
            ClientCard holder = duel.getCard(player, loc.location() & 0x7f, loc.sequence());
            if (holder != null) {
                card.ownTargets.add(holder);
            }
        } else {
            card = duel.getCard(player, loc.location(), loc.sequence());
            if (card == null || taken.contains(card)) {
                card = new ClientCard(ref.code(), loc.location(), loc.sequence());
            }
        }
        card.controller = player;
        // Unknown and deck cards take the code the prompt reveals.
        if (ref.code() != 0 && (card.id == 0 || card.location == 1)) {
            card.setId(ref.code());
        }
        return card;
    }

    private List<ClientCard> cardsOf(List<CardRef> refs) {
        // The growing result list serves as taken, so refs within one prompt never share a card.
        List<ClientCard> cards = new ArrayList<>(refs.size());
        for (CardRef ref : refs) {
            cards.add(cardOf(ref, cards));
        }
        return cards;
    }

    private boolean slip() {
        // With mistakes at 0, random is not drawn from, so the sequence of the engine's own
        // choices is unchanged.
        return mistakes > 0 && random.nextDouble() < mistakes;
    }

    private byte[] answer(DuelMessage.Prompt prompt) {
        return switch (prompt) {
            case DuelMessage.SelectIdleCmd p -> idle(p);
            case DuelMessage.SelectBattleCmd p -> battle(p);
            case DuelMessage.SelectCard p -> {
                List<ClientCard> cards = cardsOf(p.cards());
                // The hint is consumed here, so it applies to this one selection only.
                long hint = selectHint;
                selectHint = 0;
                List<ClientCard> picked = ai.onSelectCard(cards, p.min(), p.max(), hint, p.cancelable());
                yield selection(cards, picked, p.min(), p.max(), p.cancelable());
            }
            case DuelMessage.SelectUnselectCard p -> {
                List<ClientCard> cards = cardsOf(p.selectable());
                // Cancel is only offered to the AI when the prompt allows cancelling or finishing
                // and some card is already selected.
                boolean wantCancel = (p.cancelable() || p.finishable()) && !p.unselectable().isEmpty();
                int min = p.finishable() ? 0 : 1;
                List<ClientCard> picked = ai.onSelectCard(cards, min, 1, selectHint, wantCancel);
                // A missing, empty or foreign pick is answered by cancelling when finishing or
                // cancelling is allowed or no card is offered, and otherwise by toggling card 0.
                if (picked == null || picked.isEmpty() || !cards.contains(picked.get(0))) {
                    // no usable pick: take the first card when neither finishing nor cancelling is allowed
                    yield p.finishable() || p.cancelable() || cards.isEmpty()
                            ? Responses.cancel()
                            : Responses.toggleCard(0);
                }
                // The answer toggles one card, named by its index in the offered list.
                yield Responses.toggleCard(cards.indexOf(picked.get(0)));
            }
            case DuelMessage.SelectChain p -> chain(p);
            case DuelMessage.SelectEffectYesNo p -> {
                ClientCard card = cardOf(p.card(), List.of());
                // The engine receives -1 when the prompt carries no description or the trigger
                // effect description.
                long desc = p.description() == 0 || p.description() == TRIGGER_EFFECT ? -1 : p.description();
                yield Responses.yesNo(ai.onSelectEffectYn(card, desc));
            }
            case DuelMessage.SelectYesNo p -> {
                if (p.description() == BATTLE_REPLAY) {
                    yield Responses.yesNo(ai.onSelectBattleReplay());
                }
                if (p.description() == DIRECT_ATTACK) {
                    yield Responses.yesNo(ai.onSelectBattleDirectAttack());
                }
                yield Responses.yesNo(ai.onSelectYesNo(p.description()));
            }
            // The AI's choice is sent as an index into the offered options.
            case DuelMessage.SelectOption p -> Responses.index(ai.onSelectOption(p.options()));
            case DuelMessage.SelectPlace p -> place(p);
            case DuelMessage.SelectPosition p -> {
                int available = p.positions();
                // A single allowed position in the low four bits is answered at once; for example
                // 0x14 masks to 4, one bit, so 4 is sent.
                if (Integer.bitCount(available & 0xf) == 1) {
                    yield Responses.position(available & 0xf);
                }
                List<Integer> positions = new ArrayList<>();
                // Each allowed bit among the low four becomes one candidate, in order 1, 2, 4, 8.
                for (int mask : new int[]{1, 2, 4, 8}) {
                    if ((available & mask) != 0) {
                        positions.add(mask);
                    }
                }
                yield Responses.position(ai.onSelectPosition(p.code(), positions));
            }
            case DuelMessage.SelectTribute p -> tribute(p);
            case DuelMessage.SelectSum p -> sum(p);
            case DuelMessage.SortCards p -> {
                // Chain sorting is never passed to the AI.
                if (p.chain()) {
                    // Chain order is left to the default.
                    yield Responses.defaultOrder();
                }
                List<ClientCard> cards = cardsOf(p.cards());
                List<ClientCard> sorted = ai.onCardSorting(cards);
                // The AI's result must be a permutation of the offered cards; anything else falls
                // back to the default order.
                if (sorted.size() != cards.size() || !new HashSet<>(sorted).containsAll(cards)) {
                    yield Responses.defaultOrder();
                }
                List<Integer> order = new ArrayList<>();
                for (ClientCard card : cards) {
                    // Entry i is the sorted position of offered card i: cards [X, Y, Z] sorted to
                    // [Z, X, Y] give [1, 2, 0].
                    order.add(sorted.indexOf(card));
                }
                yield Responses.order(order);
            }
            case DuelMessage.SelectCounter p -> {
                List<ClientCard> cards = new ArrayList<>();
                List<Integer> counters = new ArrayList<>();
                for (DuelMessage.CounterCandidate candidate : p.cards()) {
                    // The growing card list doubles as taken, keeping the counter cards distinct.
                    cards.add(cardOf(candidate.card(), cards));
                    counters.add(candidate.counters());
                }
                int[] taken = ai.onSelectCounter(p.counterType(), p.count(), cards, counters);
                List<Integer> amounts = new ArrayList<>();
                for (int amount : taken) {
                    amounts.add(amount);
                }
                yield Responses.counters(amounts);
            }
            case DuelMessage.RockPaperScissors p -> Responses.hand(ai.onRockPaperScissors());
            case DuelMessage.AnnounceRace p -> {
                List<Long> available = new ArrayList<>();
                // Every set bit becomes a single-bit candidate, so a mask of 0b101 offers 1 and 4;
                // the AI's picks are OR-ed back into one mask.
                for (int i = 0; i < 64; i++) {
                    if ((p.available() & (1L << i)) != 0) {
                        available.add(1L << i);
                    }
                }
                long choice = 0;
                for (long bit : ai.onAnnounceRace(p.count(), available)) {
                    choice |= bit;
                }
                yield Responses.race(choice);
            }
            case DuelMessage.AnnounceAttribute p -> {
                List<Integer> available = new ArrayList<>();
                // Only the low seven bits of the mask are offered as attributes.
                for (int i = 0; i < 7; i++) {
                    if ((p.available() & (1 << i)) != 0) {
                        available.add(1 << i);
                    }
                }
                int choice = 0;
                for (int bit : ai.onAnnounceAttrib(p.count(), available)) {
                    choice |= bit;
                }
                yield Responses.attribute(choice);
            }
            case DuelMessage.AnnounceCard p -> {
                List<Integer> available = new ArrayList<>();
                // The whole database is scanned for each announce prompt, keeping cards that pass
                // the three tests.
                for (CardInfo card : NamedCards.database().all()) {
                    // 0x4000 excludes tokens
                    if ((card.data().type() & 0x4000) == 0
                            && !NamedCards.isAltartAlias(card.code(), card.data().alias())
                            && Declarable.test(card.data(), p.opcodes())) {
                        available.add(card.code());
                    }
                }
                // An empty candidate list gives null, which sends the prompt to the fallback.
                yield available.isEmpty() ? null : Responses.cardCode(ai.onAnnounceCard(available));
            }
            // No offered numbers gives null; otherwise the AI's choice is sent as an index.
            case DuelMessage.AnnounceNumber p ->
                    p.values().isEmpty() ? null : Responses.index(ai.onAnnounceNumber(p.values()));
        };
    }

    private byte[] idle(DuelMessage.SelectIdleCmd p) {
        // A new MainPhase is built for each prompt and stored on the duel before the AI is asked.
        MainPhase main = new MainPhase();
        duel.mainPhase = main;

        List<List<CardRef>> groups = List.of(
                p.summonable(), p.specialSummonable(), p.repositionable(),
                p.monsterSettable(), p.spellSettable());
        List<List<ClientCard>> targets = List.of(
                main.summonableCards, main.specialSummonableCards, main.reposableCards,
                main.monsterSetableCards, main.spellSetableCards);

        // Group k writes its list index into actionIndex[k]. Each group's own list serves as
        // taken, so repeated refs within a group become separate cards.
        for (int k = 0; k < groups.size(); k++) {
            List<CardRef> refs = groups.get(k);
            for (int i = 0; i < refs.size(); i++) {
                ClientCard card = cardOf(refs.get(i), targets.get(k));
                card.actionIndex[k] = i;
                targets.get(k).add(card);
            }
        }
        for (int i = 0; i < p.activatable().size(); i++) {
            DuelMessage.Activatable effect = p.activatable().get(i);
            // Effects of one card share one object, so actionIndex[5] ends up holding that card's
            // last listed index, while actionActivateIndex keeps an index per description.
            ClientCard card = cardOf(effect.card(), List.of());
            card.actionIndex[5] = i;
            card.actionActivateIndex.put(effect.description(), i);
            main.activableCards.add(card);
            main.activableDescs.add(effect.description());
        }
        main.canBattlePhase = p.canBattle();
        main.canEndPhase = p.canEnd();

        // The AI's choice is checked against the prompt's phase permissions before it is encoded.
        MainPhaseAction action = ai.onSelectIdleCmd(main);
        // Never answer with a phase change the prompt does not allow.
        if (action.action == MainPhaseAction.MainAction.TO_END_PHASE && !p.canEnd()) {
            // A refused End Phase turns into Battle Phase when that is allowed; otherwise null
            // hands the prompt to the fallback.
            return p.canBattle() ? Responses.command(MainPhaseAction.MainAction.TO_BATTLE_PHASE.ordinal(), 0) : null;
        }
        if (action.action == MainPhaseAction.MainAction.TO_BATTLE_PHASE && !p.canBattle()) {
            // The end command is sent only when the prompt allows ending the phase; otherwise the
            // fallback answers.
            return p.canEnd() ? Responses.command(MainPhaseAction.MainAction.TO_END_PHASE.ordinal(), 0) : null;
        }
        // The command is the action's ordinal together with the index the AI chose within that
        // action's list.
        return Responses.command(action.action.ordinal(), action.index);
    }

    private byte[] battle(DuelMessage.SelectBattleCmd p) {
        // A new BattlePhase is built for each prompt and stored on the duel before the AI is
        // asked.
        BattlePhase battle = new BattlePhase();
        duel.battlePhase = battle;

        for (int i = 0; i < p.activatable().size(); i++) {
            DuelMessage.Activatable effect = p.activatable().get(i);
            ClientCard card = cardOf(effect.card(), List.of());
            card.actionIndex[0] = i;
            battle.activableCards.add(card);
            battle.activableDescs.add(effect.description());
        }
        for (int i = 0; i < p.attackers().size(); i++) {
            DuelMessage.Attacker attacker = p.attackers().get(i);
            // The attack list itself serves as taken, so repeated refs become distinct cards.
            ClientCard card = cardOf(attacker.card(), battle.attackableCards);
            card.actionIndex[1] = i;
            card.canDirectAttack = attacker.canAttackDirectly();
            card.attacked = false;
            battle.attackableCards.add(card);
        }
        // Monsters missing from the attack list can no longer attack this turn.
        for (ClientCard monster : duel.fields[0].getMonsters()) {
            if (!battle.attackableCards.contains(monster)) {
                monster.attacked = true;
            }
        }
        battle.canMainPhaseTwo = p.canMain2();
        battle.canEndPhase = p.canEnd();

        // With no attack, no effect and no phase to move to, nothing can be chosen, so null hands
        // over to the fallback.
        if (battle.attackableCards.isEmpty() && battle.activableCards.isEmpty()
                && !p.canMain2() && !p.canEnd()) {
            // No command to choose; leave it to the fallback.
            return null;
        }
        BattlePhaseAction action = ai.onSelectBattleCmd(battle);
        // A slip skips the attack and leaves the Battle Phase instead.
        if (action.action == BattlePhaseAction.BattleAction.ATTACK
                && (p.canMain2() || p.canEnd()) && slip()) {
            // Main Phase 2 is preferred when it is allowed, otherwise the End Phase.
            return Responses.command((p.canMain2() ? BattlePhaseAction.BattleAction.TO_MAIN_PHASE_TWO
                    : BattlePhaseAction.BattleAction.TO_END_PHASE).ordinal(), 0);
        }
        // Never answer with a phase change the prompt does not allow.
        if ((action.action == BattlePhaseAction.BattleAction.TO_MAIN_PHASE_TWO && !p.canMain2())
                || (action.action == BattlePhaseAction.BattleAction.TO_END_PHASE && !p.canEnd())) {
            // A phase change the prompt does not allow is never sent; null hands over to the
            // fallback instead.
            return null;
        }
        return Responses.command(action.action.ordinal(), action.index);
    }

    private byte[] chain(DuelMessage.SelectChain p) {
        // An empty chain list is declined with -1, and a single forced chain is answered with 0
        // without asking the AI.
        if (p.chains().isEmpty()) {
            return Responses.index(-1);
        }
        if (p.chains().size() == 1 && p.forced()) {
            return Responses.index(0);
        }
        List<ClientCard> cards = new ArrayList<>();
        List<Long> descs = new ArrayList<>();
        List<Boolean> forced = new ArrayList<>();
        for (DuelMessage.Activatable effect : p.chains()) {
            cards.add(cardOf(effect.card(), List.of()));
            // The trigger effect description goes to the AI as 0.
            descs.add(effect.description() == TRIGGER_EFFECT ? 0L : effect.description());
            // The prompt's forced flag is copied to every entry.
            forced.add(p.forced());
        }
        int index = ai.onSelectChain(cards, descs, forced, 0);
        // A slip declines a chain the AI wanted, but only when chaining is optional.
        if (index >= 0 && !p.forced() && slip()) {
            return Responses.index(-1);
        }
        // A forced prompt cannot be declined, so a refusal from the AI becomes entry 0.
        if (index < 0 && p.forced()) {
            index = 0;
        }
        return Responses.index(index);
    }

    private byte[] place(DuelMessage.SelectPlace p) {
        // Available zones are the complement of the blocked mask, one bit per zone.
        int available = ~p.blockedZones();
        // At least one zone is always requested, even when the prompt gives 0.
        int count = Math.max(1, p.count());
        long hint = selectHint;
        selectHint = 0;
        int placed = p.disableField()
                ? ai.onSelectDisfield(hint, count, available)
                : ai.onSelectPlace((int) hint, count, available);

        List<Responses.Zone> zones = new ArrayList<>();
        // Low 16 bits belong to the prompt's player and high 16 bits to the other. Sequences 0–6
        // are monster zones (location 4), 8–15 spell zones at sequence - 8; for example bit 18 is
        // the other player's monster zone 2, and bit 10 the prompt player's spell zone 2.
        for (int bit = 0; bit < 32 && zones.size() < count; bit++) {
            if ((placed & (1 << bit)) == 0 || (available & (1 << bit)) == 0) {
                continue;
            }
            int sequence = bit & 0xf;
            if (sequence == 7) { // bit 7 of each half maps to no zone
                continue;
            }
            int player = (bit >> 4) == 0 ? p.player() : 1 - p.player();
            if (sequence < 7) {
                zones.add(new Responses.Zone(player, 4, sequence));
            } else {
                zones.add(new Responses.Zone(player, 8, sequence - 8));
            }
        }
        // Fewer usable zones than requested gives null, handing the prompt to the fallback.
        return zones.size() < count ? null : Responses.zones(zones);
    }

    /** Answers with the AI's pick when it is legal, otherwise with the first legal cards. */
    private byte[] selection(List<ClientCard> cards, List<ClientCard> wanted,
                             int min, int max, boolean cancelable) {
        // A pick is legal when its size lies in [min, max] or it is an empty cancel, it has no
        // repeats, and every card is one of the offered cards.
        boolean legal = wanted != null
                && (wanted.size() >= min && wanted.size() <= max || cancelable && wanted.isEmpty())
                && new HashSet<>(wanted).size() == wanted.size()
                && wanted.stream().allMatch(card -> card != null && cards.contains(card));
        if (!legal) {
            List<ClientCard> fallback = new ArrayList<>();
            if (wanted != null) {
                for (ClientCard card : wanted) {
                    if (card != null && cards.contains(card) && !fallback.contains(card)) {
                        fallback.add(card);
                    }
                }
            }
            for (ClientCard card : cards) {
                if (!fallback.contains(card)) {
                    fallback.add(card);
                }
            }
            // The repair keeps the AI's valid picks first, then fills from the offered order, and
            // takes min(min, max) cards. For example, with min 2 and a pick of [C] from [A, B, C],
            // it sends [C, A].
            wanted = fallback.subList(0, Math.min(Math.min(min, max), fallback.size()));
        }
        // An empty selection on a cancelable prompt is sent as a cancel, not as an empty list.
        if (wanted.isEmpty() && cancelable) {
            return Responses.cancel();
        }
        return Responses.cards(indices(cards, wanted));
    }

    private static List<Integer> indices(List<ClientCard> cards, List<ClientCard> picked) {
        // Each picked card is reported by its position in the offered list.
        List<Integer> indices = new ArrayList<>(picked.size());
        for (ClientCard card : picked) {
            indices.add(cards.indexOf(card));
        }
        return indices;
    }

    private byte[] tribute(DuelMessage.SelectTribute p) {
        List<ClientCard> cards = new ArrayList<>();
        for (DuelMessage.TributeCandidate candidate : p.cards()) {
            ClientCard card = cardOf(candidate.card(), cards);
            // Every candidate gets opParam1 = 1, and the release parameter goes in opParam2.
            card.opParam1 = 1;
            card.opParam2 = candidate.releaseParam(); // the server's release parameter
            cards.add(card);
        }
        long hint = selectHint;
        selectHint = 0;
        List<ClientCard> wanted = ai.onSelectTribute(cards, p.min(), p.max(), hint, p.cancelable());
        // An empty cancel is legal on its own; otherwise the pick needs no repeats, only offered
        // cards, and the AI's own tribute check.
        boolean legal = wanted != null
                && (p.cancelable() && wanted.isEmpty()
                || new HashSet<>(wanted).size() == wanted.size()
                && cards.containsAll(wanted)
                && ai.isValidTributeSelection(wanted, p.min(), p.max()));
        if (!legal) {
            // An illegal pick is replaced by the AI's own search; when that finds nothing, null
            // hands the prompt to the fallback.
            wanted = ai.findTributeSelection(cards, p.min(), p.max());
            if (wanted == null) {
                // No valid tribute found; leave it to the fallback.
                return null;
            }
        }
        if (wanted.isEmpty() && p.cancelable()) {
            return Responses.cancel();
        }
        return Responses.cards(indices(cards, wanted));
    }

    private byte[] sum(DuelMessage.SelectSum p) {
        List<ClientCard> must = new ArrayList<>();
        List<ClientCard> optional = new ArrayList<>();
        List<ClientCard> all = new ArrayList<>();
        // Each param packs one or two values in its low and high 16 bits; a set top bit in the
        // high half marks a single value held in the low 31 bits.
        for (int group = 0; group < 2; group++) {
            List<DuelMessage.SumCandidate> source = group == 0 ? p.mustSelect() : p.selectable();
            for (int i = 0; i < source.size(); i++) {
                DuelMessage.SumCandidate candidate = source.get(i);
                ClientCard card = cardOf(candidate.card(), all);
                all.add(card);
                card.selectSeq = i; // to report a selection back as an index
                int param = candidate.param();
                // For example, 0x00020001 gives lo 1 and hi 2; 0x00010003 gives lo 3 and hi 1,
                // stored swapped as 1 and 3; 0x80000005 has the top bit set and gives the single
                // value 5.
                int lo = param & 0xFFFF;
                int hi = (param >>> 16) & 0xFFFF;
                if ((hi & 0x8000) != 0) {
                    lo = param & 0x7FFFFFFF;
                    hi = 0;
                }
                // When two values are present, opParam1 always holds the smaller one.
                if (hi > 0 && lo > hi) {
                    card.opParam1 = hi;              // smaller value
                    card.opParam2 = lo;              // larger value
                } else {
                    card.opParam1 = lo;
                    card.opParam2 = hi;
                }
                (group == 0 ? must : optional).add(card);
            }
        }
        // A max of 0 or less is treated as 99.
        int max = p.max() <= 0 ? 99 : p.max();
        long hint = selectHint;
        selectHint = 0;
        // The last argument asks for an exact sum whenever the prompt does not accept reaching at
        // least the target.
        List<ClientCard> chosen = ai.onSelectSum(optional, must, p.target(),
                p.min(), max, hint, !p.atLeast());
        // Chosen cards are reported by their position within the selectable group.
        return Responses.cards(indices(optional, chosen));
    }
}
