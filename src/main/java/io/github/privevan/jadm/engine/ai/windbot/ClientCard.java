package io.github.privevan.jadm.engine.ai.windbot;

import io.github.privevan.jadm.engine.data.CardData;
import io.github.privevan.jadm.engine.data.CardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One card of the duel model. The model hands the same object to every zone, list and relation the
 * card is in, so a card is equal only to itself. Controllers and owners are model players: 0 this
 * bot, 1 the opponent.
 */
public final class ClientCard {

    private static final CardData UNKNOWN = new CardData(0, 0, List.of(), 0, 0, 0, 0, 0, 0, 0);
    private static final int TYPE_XYZ = 0x800000, TYPE_LINK = 0x4000000;

    public int id;
    public int controller, owner, location, sequence, position, lastLocation;
    public int alias, type, level, rank, attribute, race, attack, defense, baseAttack, baseDefense;
    public int lScale, rScale, linkCount, linkMarker;
    public int disabled, procCompleted;
    /** The codes of the Xyz materials this card holds. */
    public final List<Integer> overlays = new ArrayList<>();
    public boolean isSpecialSummoned, attacked, canDirectAttack;

    public ClientCard equipTarget;
    public final List<ClientCard> equipCards = new ArrayList<>();
    public final List<ClientCard> targetCards = new ArrayList<>();
    /** The cards that target this one; for an Xyz material, the monster holding it. */
    public final List<ClientCard> ownTargets = new ArrayList<>();

    /** Slot i: this card's index in the prompt's list for the idle or battle command of ordinal i. */
    public final int[] actionIndex = new int[MainPhaseAction.MainAction.values().length];
    /** Effect description to its activation index in the prompt. */
    public final Map<Long, Integer> actionActivateIndex = new HashMap<>();
    /** Selection parameters: tribute counts, or the one or two values a card adds to a sum. */
    public int opParam1, opParam2, selectSeq;

    public ClientCard(int id, int location, int sequence) {
        this(id, location, sequence, 0);
    }

    public ClientCard(int id, int location, int sequence, int position) {
        this.location = location;
        this.sequence = sequence;
        this.position = position;
        setId(id);
    }

    /** Gives the card a new identity, with that card's data; 0 forgets what the card was. */
    public void setId(int code) {
        id = code;
        CardInfo info = NamedCards.get(code);
        CardData data = info == null ? UNKNOWN : info.data();
        alias = data.alias();
        type = data.type();
        // The level field packs the pendulum scales in its high bytes and is the rank or link
        // rating of Xyz and Link monsters.
        int stars = data.level() & 0xff;
        level = (type & (TYPE_XYZ | TYPE_LINK)) == 0 ? stars : 0;
        rank = (type & TYPE_XYZ) != 0 ? stars : 0;
        linkCount = (type & TYPE_LINK) != 0 ? stars : 0;
        lScale = data.level() >>> 24;
        rScale = (data.level() >>> 16) & 0xff;
        attribute = data.attribute();
        race = data.race();
        attack = baseAttack = data.attack();
        defense = baseDefense = data.defense();
        linkMarker = data.linkMarker();
    }

    /** Whether the card is {@code code} or one of its alternate arts; never for -1. */
    public boolean isOriginalCode(int code) {
        return id == code || alias == code && NamedCards.isAltartAlias(id, alias);
    }

    public boolean hasType(int bits) {
        return (type & bits) != 0;
    }

    public boolean isFaceup() {
        return (position & 0x5) != 0;
    }

    public boolean isAttack() {
        return (position & 0x3) != 0;
    }

    /** Equips this card to {@code target}, or to nothing when it is null. */
    public void setEquipTarget(ClientCard target) {
        if (equipTarget != null) {
            equipTarget.equipCards.remove(this);
        }
        equipTarget = target;
        if (target != null && !target.equipCards.contains(this)) {
            target.equipCards.add(this);
        }
    }

    public void clearEquipRelations() {
        setEquipTarget(null);
        for (ClientCard equip : equipCards) {
            equip.equipTarget = null;
        }
        equipCards.clear();
    }

    public void addCardTarget(ClientCard target) {
        if (!targetCards.contains(target)) {
            targetCards.add(target);
            target.ownTargets.add(this);
        }
    }

    public void removeCardTarget(ClientCard target) {
        targetCards.remove(target);
        target.ownTargets.remove(this);
    }

    public void clearCardTargets() {
        for (ClientCard target : targetCards) {
            target.ownTargets.remove(this);
        }
        targetCards.clear();
        for (ClientCard source : ownTargets) {
            source.targetCards.remove(this);
        }
        ownTargets.clear();
    }
}
