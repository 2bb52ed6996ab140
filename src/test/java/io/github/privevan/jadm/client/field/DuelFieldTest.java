/*
 * Drives the client duel field from payload to frame: each test sends DuelViewPayloads to the
 * player, advances the game with MC.tick(), and reads the effects from recorded sounds, fireworks,
 * animation schedules, camera position and vertices drawn per render type. Every test starts the
 * client and closes the field first, so animations from one test don't carry into the next.
 * Helpers build board sides that vary only in life points, monsters and field spell, and place
 * every view at the same spot in the world.
 */
package io.github.privevan.jadm.client.field;

import io.github.privevan.jadm.engine.duel.Board;
import io.github.privevan.jadm.engine.duel.Boards;
import io.github.privevan.jadm.engine.duel.DuelView;
import io.github.privevan.jadm.engine.duel.FieldEvent;
import io.github.privevan.jadm.engine.duel.FieldEvent.Kind;
import io.github.privevan.jadm.engine.duel.SummonStyle;
import io.github.privevan.jadm.engine.protocol.CardState;
import io.github.privevan.jadm.engine.protocol.Loc;
import io.github.privevan.jadm.example.ClientExample;
import io.github.privevan.jadm.network.DuelViewPayload;
import io.github.privevan.jadm.network.VictoryFireworksPayload;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The duel field played through the game's stand-in: views arrive as payloads, then ticks and frames run. */
class DuelFieldTest {

    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * The render type whose vertices the field spell arena is measured by.
     */
    private static final String ATLAS = "entity_translucent[minecraft:textures/atlas/blocks.png]";
    private static final int UMI = 22702055, BLUE_EYES = 89631139, ULTIMATE = 23995346, MAGICIAN = 46986414;
    private static final Loc ZONE_0 = new Loc(0, 4, 0, 1), GRAVE = new Loc(0, 0x10, 0, 1);

    @BeforeEach
    void newDuel() {
        ClientExample.start();
        // A tick with no field clears what an earlier duel left on it.
        ClientField.close();
        MC.tick();
    }

    @Test
    void fieldSpellArenaGrowsOverTheTicksAndRetreatsWhenTheSpellLeaves() {
        // Sound and firework counts are taken before sending, so later checks see only what this
        // test caused.
        int sounds = MC.level.sounds.size();
        send(side(8000, List.of(), Boards.card(UMI, 1, 0)), side(8000, List.of(), null), null);
        ticks(30);
        int early = frame(ATLAS);
        ticks(40);
        int grown = frame(ATLAS);
        // Drawn after 30 ticks but more after 70, so the arena grows rather than appearing whole.
        assertTrue(0 < early && early < grown, early + " then " + grown);
        assertTrue(names(sounds).contains("minecraft:generic_splash"), "Umi's reveal sound");

        send(side(8000, List.of(), null), side(8000, List.of(), null), null,
                new FieldEvent(Kind.LEAVE, 0, new Loc(0, 8, 5, 1), GRAVE, UMI, FieldEvent.REASON_DESTROY));
        ticks(20);
        int retreating = frame(ATLAS);
        // Twenty ticks after the destroy it is shrinking but still drawn; 15 more and nothing of
        // it is drawn.
        assertTrue(0 < retreating && retreating < grown, retreating + " after " + grown);
        ticks(15);
        assertEquals(0, frame(ATLAS));
    }

    @Test
    void fusionSummonPlaysItsShowAndPullsInTheMaterialsThatLeftBeforeIt() {
        int sounds = MC.level.sounds.size();
        // Three materials leave before the summon, and each plays one chime.
        int three = fusionGlow(3);
        assertEquals(3, names(sounds).stream().filter("minecraft:amethyst_block_chime"::equals).count());
        assertTrue(names(sounds).containsAll(List.of("minecraft:evoker_prepare_summon", "minecraft:beacon_activate")));
        ticks(30);
        assertTrue(names(sounds).containsAll(List.of("minecraft:illusioner_cast_spell", "minecraft:totem_use")));

        // Resets the field so the second count starts from nothing left by the first.
        newDuel();
        // Each pulled material spirals in on its own; without any, two stand-ins would come from the hand.
        assertTrue(three > fusionGlow(1), "three materials pulled in draw more than one");
    }

    @Test
    void killingBlowIsPlannedSlowShattersTheDestroyedCardAndSwingsTheCamera() {
        Loc target = new Loc(1, 4, 2, 1);
        // Seat 1 has 2000 life points and its monster in the third zone, which matches target; the
        // leading nulls fill the first two zones.
        send(side(8000, List.of(Boards.card(ULTIMATE, 1, 0)), null),
                side(2000, Arrays.asList(null, null, Boards.card(MAGICIAN, 1, 1)), null), null);
        ticks(25);
        Vec3 eye = eye();
        // Seat 1 falls to 0 and the view carries a result, which makes this attack the killing
        // blow.
        send(side(8000, List.of(Boards.card(ULTIMATE, 1, 0)), null), side(0, List.of(), null), new DuelView.Result(0),
                new FieldEvent(Kind.ATTACK, 0, ZONE_0, target, ULTIMATE, 0),
                new FieldEvent(Kind.LEAVE, 1, target, new Loc(1, 0x10, 0, 1), MAGICIAN, FieldEvent.REASON_DESTROY),
                new FieldEvent(Kind.DAMAGE, 1, null, null, 0, 2000));
        List<FieldAnimation> plan = List.copyOf(ClientField.animations());
        // Each animation starts 30 ticks after the one before, so the 60-tick attack, 108-tick
        // leave and 22-tick damage overlap.
        assertEquals(List.of(60, 108, 22), plan.stream().map(FieldAnimation::duration).toList());
        long start = plan.get(0).start();
        assertEquals(List.of(start, start + 30, start + 60), plan.stream().map(FieldAnimation::start).toList());

        // The tick count comes from the field's current tick, so the test lands exactly on the
        // attack's 14th tick.
        ticks((int) (start + 14 - ClientField.tick()));
        assertNotEquals(eye, eye(), "the camera swings in behind the attacker");
        assertTrue(MC.frame(0).fills >= 2, "the bars close in");
        int sounds = MC.level.sounds.size();
        // start + 30 is when the leave starts; 11 ticks later is one tick before its 12th, so no
        // sound has played yet.
        ticks((int) (start + 30 + 11 - ClientField.tick()));
        assertTrue(names(sounds).isEmpty(), names(sounds).toString());
        ticks(1);
        assertTrue(names(sounds).contains("minecraft:glass_break"), "the slow leave breaks at its 12th tick");
        assertTrue(frame("lightning") > 0, "the shards glow");
        // After 200 more ticks every animation has ended, and the camera must be back exactly
        // where it was.
        ticks(200);
        assertEquals(eye, eye(), "the camera is back");
    }

    @Test
    void heldFireworksLaunchOnceTheFieldIsIdle() {
        // An attack with no target keeps the field busy while the fireworks payload arrives.
        send(side(8000, List.of(Boards.card(ULTIMATE, 1, 0)), null), side(8000, List.of(), null), null,
                new FieldEvent(Kind.ATTACK, 0, ZONE_0, null, ULTIMATE, 0));
        int fireworks = MC.level.fireworks.size();
        // No colours, spread 1 and ceiling 0 mean gold and white bursts under open sky.
        PacketDistributor.sendToAllPlayers(new VictoryFireworksPayload(0.5, 1, 6, List.of(), 1, 0));
        // The attack plays from tick 20 to 40, time enough for rockets launched at once to burst.
        ticks(39);
        // Through tick 39 no rocket has launched, because the payload waits for the attack to
        // finish.
        assertEquals(fireworks, MC.level.fireworks.size());
        ticks(100);
        assertEquals(fireworks + 16, MC.level.fireworks.size(), "twelve rockets and a salvo of four");
    }

    @Test
    void eventsAreSpacedAndAJoinedPendulumStartsWithItsLead() {
        // Traced: the leaves start at 20 and 30, the plain summon runs from 40 to 56, the pendulum
        // and its joined summon both start at 56, and the turn follows 20 ticks later at 76.
        send(side(8000, List.of(), null), side(8000, List.of(), null), null,
                new FieldEvent(Kind.LEAVE, 0, ZONE_0, GRAVE, BLUE_EYES, 0),
                new FieldEvent(Kind.LEAVE, 0, new Loc(0, 4, 1, 1), GRAVE, BLUE_EYES, 0),
                new FieldEvent(Kind.SUMMON, 0, ZONE_0, null, MAGICIAN, 0),
                new FieldEvent(Kind.SUMMON, 0, new Loc(0, 4, 1, 1), null, MAGICIAN, SummonStyle.PENDULUM),
                new FieldEvent(Kind.SUMMON, 0, new Loc(0, 4, 3, 1), null, MAGICIAN, SummonStyle.PENDULUM_JOINED),
                new FieldEvent(Kind.TURN, 1, null, null, 0, 0));
        // Leaves overlap, ten ticks apart; the rest wait for the one before, a show 20 ticks at most.
        assertEquals(List.of(20L, 30L, 40L, 56L, 56L, 76L),
                ClientField.animations().stream().map(FieldAnimation::start).toList());
    }

    /** Plays a fusion summon after some materials left for it; the show's glow in a frame as they spiral in. */
    private static int fusionGlow(int materials) {
        // One slot for each material plus one for the summon, which goes last so the materials
        // leave before it.
        var events = new FieldEvent[materials + 1];
        for (int i = 0; i < materials; i++) {
            events[i] = new FieldEvent(Kind.LEAVE, 0, new Loc(0, 4, i, 1), GRAVE, BLUE_EYES,
                    SummonStyle.REASON_MATERIAL | SummonStyle.REASON_FUSION);
        }
        events[materials] = new FieldEvent(Kind.SUMMON, 0, ZONE_0, null, ULTIMATE, SummonStyle.FUSION);
        send(side(8000, List.of(Boards.card(ULTIMATE, 1, 0)), null), side(8000, List.of(), null), null, events);
        // The summon's animation follows the materials', so it sits at index materials.
        long start = List.copyOf(ClientField.animations()).get(materials).start();
        // Stops at the show's sixth tick, while the materials spiral in, and counts that frame's
        // lightning vertices.
        ticks((int) (start + 6 - ClientField.tick()));
        return frame("lightning");
    }

    private static Board.Side side(int lifePoints, List<CardState> monsters, CardState fieldSpell) {
        // The field spell is the sixth entry of that list, and every other pile is empty.
        return new Board.Side(lifePoints, monsters, Arrays.asList(null, null, null, null, null, fieldSpell),
                List.of(), List.of(), List.of(), List.of(), 30);
    }

    private static void send(Board.Side seat0, Board.Side seat1, DuelView.Result result, FieldEvent... events) {
        // Every view shares the same board and puts seat 0 first; the payload centres the field at
        // 0.5, 1, 9 with yaw 0, scale 1 and ceiling 0, so the field's +z axis points along +z
        // under open sky.
        var view = new DuelView(new Board(true, 0, false, 1, 4, 0, List.of(seat0, seat1)), List.of(events), result, 0);
        PacketDistributor.sendToPlayer(MC.player, new DuelViewPayload(view, 0.5, 1, 9, 0, 1, 0));
    }

    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            MC.tick();
        }
    }

    /** The vertices of one render type drawn in one frame. */
    private static int frame(String type) {
        // The counts build up across frames, so the difference before and after one frame gives
        // that frame alone.
        var vertices = MC.renderBuffers().bufferSource().vertices;
        int before = vertices.getOrDefault(type, 0);
        MC.frame(0);
        return vertices.getOrDefault(type, 0) - before;
    }

    private static Vec3 eye() {
        // A frame is rendered first so the camera is placed for the current tick.
        MC.frame(0);
        return MC.gameRenderer.getMainCamera().getPosition();
    }

    /**
     * The sounds played since index from, as strings.
     */
    private static List<String> names(int from) {
        return MC.level.sounds.subList(from, MC.level.sounds.size()).stream().map(Object::toString).toList();
    }
}
