/*
 * Tests the display blocks inside a running client, and every test first starts the client
 * example. A display is placed by simulating a right-click with its item on a block face, and then
 * driven by further clicks on its south face, with or without sneaking. The place, use, display,
 * turned and front helpers all act on the one static client. As a result the player's held item,
 * facing and level carry over from call to call within a test. The assertions read the block
 * state, the block entity's inventory, the rotation that DisplayGeometry gives, or what the block
 * entity renderer pushed into buffers and the font's drawn list.
 */
package io.github.privevan.jadm.display;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.privevan.jadm.example.ClientExample;
import io.github.privevan.jadm.item.CardItem;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DisplayTest {

    /**
     * The one client instance that every helper works through, so held items, yaw and placed
     * blocks persist between the calls of a test.
     */
    private static final Minecraft MC = Minecraft.getInstance();

    @Test
    void aLitCardFrameDrawsTheGlowTheCardThePlateAndABeam() {
        ClientExample.start();
        var pos = place(DisplayKind.CARD_FRAME, new BlockPos(0, 5, 0), Direction.SOUTH);
        // Inserting the card is a plain use; the empty-handed sneaking use that follows lights the
        // frame, the same toggle the third test checks.
        use(CardItem.of(89631139, CardItem.Rarity.STARLIGHT), pos, false);
        use(ItemStack.EMPTY, pos, true);

        var buffers = new MultiBufferSource.BufferSource();
        // The font's drawn list keeps growing on the shared client, so its current size is
        // remembered and only the strings added by this render are compared afterwards.
        int texts = MC.font.drawn.size();
        // Renders with partial tick 0 into a fresh pose stack; the buffer source tallies vertices
        // per render type and texture.
        MC.getBlockEntityRenderDispatcher().render(display(pos), 0F, new PoseStack(), buffers);
        // Flushing the batch completes the vertex counts; at four vertices a quad, the glow's 8
        // are two quads and each beam's 16 are four.
        buffers.endBatch();
        // The backlight and the rarity glow, the card's art, the glass, and the beam with its glow.
        assertEquals(Map.of("eyes[jadm:textures/display/glow.png]", 8,
                "entity_translucent[jadm:textures/card/89631139.png]", 4, "eyes[jadm:textures/display/glass.png]", 4,
                "beacon_beam[minecraft:textures/entity/beacon_beam.png]", 16,
                "beacon_beam[minecraft:textures/entity/beacon_beam.png, translucent]", 16), buffers.vertices);
        // The card's name is the only text this render draws.
        assertEquals(List.of("Blue-Eyes White Dragon"), MC.font.drawn.subList(texts, MC.font.drawn.size()));
    }

    @Test
    void placesLieInTheBlockAndTheClickedFaceTurnsTheFront() {
        ClientExample.start();
        for (var kind : DisplayKind.values()) {
            for (var p : DisplayGeometry.places(kind)) {
                // Every place must fit the unit block centred on the origin: half its width either
                // side of x stays within 0.5, its bottom is at or above -0.5, its top at or below
                // 0.5, and its depth strictly inside. A place at x 0.3 with width 0.4 reaches
                // exactly 0.5 and still passes.
                assertTrue(Math.abs(p.x()) + p.width() / 2 <= 0.5F && p.y() >= -0.5F && p.y() + p.height() <= 0.5F
                        && Math.abs(p.z()) < 0.5F, kind + " " + p);
            }
        }
        // A yaw of 180 has the player looking toward negative z, which the floor and stand
        // placements below depend on.
        MC.player.setYRot(180);
        // On a wall's east face the front looks east; laid on a floor it looks up with its top away from the player.
        assertEquals(new Vector3f(1, 0, 0), front(place(DisplayKind.SHOWCASE, new BlockPos(0, 5, 2), Direction.EAST)));
        // Clicking the top face of the block at y 5 puts the frame on the floor in the block
        // above.
        var lying = place(DisplayKind.CARD_FRAME, new BlockPos(0, 5, 4), Direction.UP);
        assertEquals(AttachFace.FLOOR, MC.level.getBlockState(lying).getValue(DisplayBlock.FACE));
        assertEquals(new Vector3f(0, 1, 0), front(lying));
        // The frame's own up axis turns to negative z, the way the player looks, so the card's top
        // points away from them.
        assertEquals(new Vector3f(0, 0, -1), turned(lying, new Vector3f(0, 1, 0)));
        // A stand clicked on a wall still stands, facing the player; nothing hangs from a ceiling.
        var stand = place(DisplayKind.PACK_DISPLAY, new BlockPos(0, 5, 6), Direction.EAST);
        // The player looks toward negative z, so facing the player means a front of positive z,
        // even though the click was on an east face.
        assertEquals(new Vector3f(0, 0, 1), front(stand));
        // A click on the underside would put the display in the block below; that block is checked
        // and found to be air.
        place(DisplayKind.CARD_FRAME, new BlockPos(0, 5, 8), Direction.DOWN);
        assertSame(Blocks.AIR, MC.level.getBlockState(new BlockPos(0, 4, 8)).getBlock());
    }

    @Test
    void itemsGoIntoTheNextFreePlaceAndComeBackLastFirst() {
        ClientExample.start();
        var named = new ItemStack(DisplayBlocks.ITEM.get(DisplayKind.SHOWCASE));
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Best pulls"));
        // The named stack goes through the item overload, so the custom name reaches the block
        // entity.
        var pos = place(named, new BlockPos(0, 5, 10), Direction.SOUTH);
        var display = display(pos);
        assertEquals("Best pulls", display.customName().getString());

        var cards = CardItem.of(46986414, CardItem.Rarity.RARE);
        cards.setCount(8);
        // Seven uses with eight cards in hand: six fill the six places one card each, and the
        // seventh use inserts nothing.
        for (int i = 0; i < 7; i++) {
            use(cards, pos, false);
        }
        // One card a use until the six places are full; the seventh stays in hand.
        assertEquals(2, cards.getCount());
        // Place index 5 is the last of the six and holds a single card.
        assertEquals(1, display.items().getItem(5).getCount());
        // An empty-handed use without sneaking takes the card back out of the last filled place
        // and puts it in the main hand.
        use(ItemStack.EMPTY, pos, false);
        assertTrue(display.items().getItem(5).isEmpty());
        assertEquals(46986414, CardItem.code(MC.player.getItemInHand(InteractionHand.MAIN_HAND)));

        // A freshly placed display starts unlit.
        assertFalse(MC.level.getBlockState(pos).getValue(DisplayBlock.LIT));
        use(ItemStack.EMPTY, pos, true);
        assertTrue(display.getBlockState().getValue(DisplayBlock.LIT));
        // Lighting the display changes its block state but keeps the same block entity at the
        // position.
        assertSame(display, display(pos));
    }

    /** Places the item's display against the face of the given block and returns where it went. */
    private static BlockPos place(ItemStack item, BlockPos wall, Direction face) {
        // The held item is set before the click because useItemOn acts with whatever is in the
        // main hand.
        MC.player.setItemInHand(InteractionHand.MAIN_HAND, item);
        // Hits the centre of the wall block on the chosen face; the final false marks the hit as
        // not inside the block.
        MC.gameMode.useItemOn(MC.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(wall), face, wall, false));
        // The display lands in the neighbour on the clicked side, and that position is returned
        // whether or not anything was placed there.
        return wall.relative(face);
    }

    /**
     * Places a fresh, unnamed display item of the given kind.
     */
    private static BlockPos place(DisplayKind kind, BlockPos wall, Direction face) {
        return place(new ItemStack(DisplayBlocks.ITEM.get(kind)), wall, face);
    }

    /** Uses the display from its front, which looks south. */
    private static void use(ItemStack held, BlockPos pos, boolean sneaking) {
        // Sneaking is switched on only for this click and cleared afterwards, so later uses
        // default to not sneaking.
        MC.player.setShiftKeyDown(sneaking);
        MC.player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // Always clicks the south face at the block's centre.
        MC.gameMode.useItemOn(MC.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.SOUTH, pos, false));
        MC.player.setShiftKeyDown(false);
    }

    private static DisplayBlockEntity display(BlockPos pos) {
        // Yields null if there is no block entity there, and throws ClassCastException if it is of
        // another type.
        return (DisplayBlockEntity) MC.level.getBlockEntity(pos);
    }

    /** Where the display at the position turns a direction of its own frame, rounded. */
    private static Vector3f turned(BlockPos pos, Vector3f direction) {
        // Rounding snaps away floating-point error, so results compare equal to exact unit vectors
        // such as (1, 0, 0).
        return DisplayGeometry.rotation(MC.level.getBlockState(pos)).transform(direction).round();
    }

    private static Vector3f front(BlockPos pos) {
        // The display's own front is positive z.
        return turned(pos, new Vector3f(0, 0, 1));
    }
}
