// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

/**
 * In this stub an empty stack holds a null item, where the game uses air.
 */
public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack(null);
    public static final StreamCodec<Object, ItemStack> STREAM_CODEC = new StreamCodec<>() {};

    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private int count;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || count <= 0; }

    public int getCount() { return count; }

    public void setCount(int count) { this.count = count; }

    public void shrink(int amount) { count -= amount; }

    /** No item here sets its own limit, so every stack holds up to 64. */
    public int getMaxStackSize() { return 64; }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && a.components.equals(b.components);
    }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        var copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** Takes up to the amount off this stack, with its components. */
    public ItemStack split(int amount) {
        var part = copyWithCount(Math.min(amount, count));
        shrink(part.getCount());
        return part;
    }

    public InteractionResult useOn(UseOnContext context) { return item.useOn(context); }

    public boolean is(Item item) { return this.item == item; }

    /**
     * On an empty stack this stub gives null, while the game gives the air item.
     */
    public Item getItem() { return item; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** A name given in an anvil comes before the item's own. */
    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : item.getName(this);
    }

    /**
     * This stub lists only the hover name and the item's own lines, while the game adds more, such
     * as advanced details when the flag asks for them.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        var lines = new ArrayList<Component>();
        lines.add(getHoverName());
        item.appendHoverText(this, context, lines, flag);
        return lines;
    }
}
