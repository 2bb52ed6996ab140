package io.github.privevan.jadm.display;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;

import org.joml.Quaternionf;

/** Where a display's items go, and how its block state turns it. */
public final class DisplayGeometry {

    /**
     * An item's place in the display's own frame, whose front is +Z and whose back is against the wall or floor, in
     * blocks from the block's centre: {@code x} and {@code z} are the item's middle and {@code y} its bottom edge;
     * {@code tilt} leans its top back, in degrees. Cards go by the height alone; products fit both sides.
     */
    public record Place(float x, float y, float z, float tilt, float width, float height) {
    }

    // Each place below lies behind its display's glass and above its name plate, as DisplayRenderer draws those.
    private static final List<Place> CARD_FRAME = List.of(place(8F, 4F, 1.2F, 0F, 6.5F, 9.6F));

    /** The top row first, each row from the left. */
    private static final List<Place> SHOWCASE = List.of(
            place(3.5F, 8.5F, 1.5F, 0F, 4F, 6F), place(8F, 8.5F, 1.5F, 0F, 4F, 6F),
            place(12.5F, 8.5F, 1.5F, 0F, 4F, 6F), place(3.5F, 1.5F, 1.5F, 0F, 4F, 6F),
            place(8F, 1.5F, 1.5F, 0F, 4F, 6F), place(12.5F, 1.5F, 1.5F, 0F, 4F, 6F));

    private static final List<Place> PACK_DISPLAY = List.of(
            place(3F, 4F, 7F, 15F, 4.6F, 9F), place(8F, 4F, 7F, 15F, 4.6F, 9F), place(13F, 4F, 7F, 15F, 4.6F, 9F));

    private static final List<Place> TOPLOADER_STAND = List.of(place(8F, 2.5F, 8F, 10F, 6.5F, 9.6F));

    private DisplayGeometry() {
    }

    /** A place given in pixels from the block's corner, as the display's model is drawn. */
    private static Place place(float x, float y, float z, float tilt, float width, float height) {
        return new Place((x - 8F) / 16F, (y - 8F) / 16F, (z - 8F) / 16F, tilt, width / 16F, height / 16F);
    }

    /** The kind's places; item slot i is shown at place i. */
    public static List<Place> places(DisplayKind kind) {
        return switch (kind) {
            case CARD_FRAME -> CARD_FRAME;
            case SHOWCASE -> SHOWCASE;
            case PACK_DISPLAY -> PACK_DISPLAY;
            case TOPLOADER_STAND -> TOPLOADER_STAND;
        };
    }

    /**
     * Turns the display's frame to its block state: the front to the facing, so a wall kind looks out of its wall.
     * A wall kind lying on the floor first tips onto its back, so its front looks up and its top points away from
     * the facing, which is towards the player who laid it.
     */
    public static Quaternionf rotation(BlockState state) {
        Direction facing = state.getValue(DisplayBlock.FACING);
        // A turn of atan2(x, z) about Y brings +Z onto the facing: none for south, a quarter for east.
        var rotation = new Quaternionf().rotationY((float) Math.atan2(facing.getStepX(), facing.getStepZ()));
        boolean lying = ((DisplayBlock) state.getBlock()).kind().wall()
                && state.getValue(DisplayBlock.FACE) == AttachFace.FLOOR;
        return lying ? rotation.rotateX((float) -Math.PI / 2) : rotation;
    }
}
