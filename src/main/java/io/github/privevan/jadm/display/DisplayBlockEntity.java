package io.github.privevan.jadm.display;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A display's items, one a place, and its name; saved with the world and sent to the clients that draw it. */
public final class DisplayBlockEntity extends BlockEntity {

    private static final String NAME = "CustomName";

    private final DisplayKind kind;
    private final SimpleContainer items;
    private Component customName;

    /** The game tick of the display's last sparkles, which the renderer keeps here; -1 before the first. */
    public long sparkled = -1;

    public DisplayBlockEntity(BlockPos pos, BlockState state) {
        super(DisplayBlocks.DISPLAY.get(), pos, state);
        kind = ((DisplayBlock) state.getBlock()).kind();
        items = new SimpleContainer(DisplayGeometry.places(kind).size());
    }

    public DisplayKind kind() {
        return kind;
    }

    /** Slot i is shown at the kind's place i. */
    public Container items() {
        return items;
    }

    /** The name of the item the display was placed from, or null when it had none. */
    public Component customName() {
        return customName;
    }

    void setCustomName(Component name) {
        customName = name;
        changed();
    }

    /** The first place without an item, or -1 when all are taken. */
    int freePlace() {
        for (int i = 0; i < items.getContainerSize(); i++) {
            if (items.getItem(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** The last place with an item, or -1 when the display is empty. */
    int lastFilled() {
        for (int i = items.getContainerSize() - 1; i >= 0; i--) {
            if (!items.getItem(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** Puts the stack at the place and returns what was there. */
    ItemStack swap(int place, ItemStack stack) {
        ItemStack old = items.getItem(place);
        items.setItem(place, stack);
        changed();
        return old;
    }

    private void changed() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items.getItems(), registries);
        if (customName != null) {
            tag.putString(NAME, Component.Serializer.toJson(customName, registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Only the filled places are saved, so the others are emptied first.
        items.clearContent();
        ContainerHelper.loadAllItems(tag, items.getItems(), registries);
        customName = tag.contains(NAME) ? Component.Serializer.fromJson(tag.getString(NAME), registries) : null;
    }

    /** The clients get the items and the name, which they draw. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
