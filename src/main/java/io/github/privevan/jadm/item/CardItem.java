package io.github.privevan.jadm.item;

import io.github.privevan.jadm.JadmData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** A card: its code and rarity are components of the stack, and its name is the card's. */
public final class CardItem extends Item {

    /**
     * The stack whose tooltip is being drawn beside its large preview, so the tooltip leaves out the text the
     * preview already shows; EMPTY otherwise.
     */
    public static ItemStack previewed = ItemStack.EMPTY;

    /** From plain to the top tier; the colour sets how much a display makes of the card. */
    public enum Rarity {
        COMMON("Common", ChatFormatting.WHITE),
        RARE("Rare", ChatFormatting.AQUA),
        SUPER("Super Rare", ChatFormatting.GOLD),
        ULTRA("Ultra Rare", ChatFormatting.YELLOW),
        SECRET("Secret Rare", ChatFormatting.LIGHT_PURPLE),
        STARLIGHT("Starlight Rare", ChatFormatting.RED);

        private final String displayName;
        private final ChatFormatting color;

        Rarity(String displayName, ChatFormatting color) {
            this.displayName = displayName;
            this.color = color;
        }
    }

    public CardItem(Properties properties) {
        super(properties);
    }

    public static ItemStack of(int code, Rarity rarity) {
        var stack = new ItemStack(JadmItems.CARD);
        stack.set(JadmComponents.CARD_CODE.get(), code);
        stack.set(JadmComponents.RARITY.get(), rarity.name());
        return stack;
    }

    /** The card's code, or 0 for a stack without one. */
    public static int code(ItemStack stack) {
        Integer code = stack.get(JadmComponents.CARD_CODE.get());
        return code == null ? 0 : code;
    }

    /** A missing or unknown rarity, as a later version might store, reads as common. */
    public static Rarity rarity(ItemStack stack) {
        String name = stack.get(JadmComponents.RARITY.get());
        for (Rarity rarity : Rarity.values()) {
            if (rarity.name().equals(name)) {
                return rarity;
            }
        }
        return Rarity.COMMON;
    }

    public static String rarityName(Rarity rarity) {
        return rarity.displayName;
    }

    public static ChatFormatting color(Rarity rarity) {
        return rarity.color;
    }

    @Override
    public Component getName(ItemStack stack) {
        int code = code(stack);
        return code == 0 ? super.getName(stack) : Component.literal(JadmData.cards().name(code));
    }

    /** The rarity in its colour, then the card's text. */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        Rarity rarity = rarity(stack);
        lines.add(Component.literal(rarityName(rarity)).withStyle(color(rarity)));
        var info = JadmData.cards().card(code(stack));
        if (stack != previewed && info != null && info.description() != null) {
            lines.add(Component.literal(info.description()).withStyle(ChatFormatting.GRAY));
        }
    }
}
