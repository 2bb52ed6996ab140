/*
 * Checks CardItem's static helpers, which read a card's code and rarity from an ItemStack's data
 * components. The test also covers the colour and display name of each rarity and the tooltip
 * lines. While a stack is the static previewed card, its tooltip drops the description line.
 */
package io.github.privevan.jadm.item;

import io.github.privevan.jadm.example.ClientExample;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

import static net.minecraft.ChatFormatting.AQUA;
import static net.minecraft.ChatFormatting.GOLD;
import static net.minecraft.ChatFormatting.LIGHT_PURPLE;
import static net.minecraft.ChatFormatting.RED;
import static net.minecraft.ChatFormatting.WHITE;
import static net.minecraft.ChatFormatting.YELLOW;
import static org.junit.jupiter.api.Assertions.assertEquals;

class CardItemTest {

    @Test
    void rarityIsReadFromTheStackWithAColourPerDisplayTier() {
        ClientExample.start();
        // One rarity for each colour the display tiers name, from no effect up to the beam.
        assertEquals(List.of(WHITE, AQUA, GOLD, YELLOW, LIGHT_PURPLE, RED),
                Arrays.stream(CardItem.Rarity.values()).map(CardItem::color).toList());

        var plain = new ItemStack(JadmItems.CARD);
        // A card stack with no data has code 0 and counts as COMMON.
        assertEquals(0, CardItem.code(plain));
        assertEquals(CardItem.Rarity.COMMON, CardItem.rarity(plain));

        var card = CardItem.of(46986414, CardItem.Rarity.STARLIGHT);
        assertEquals(46986414, CardItem.code(card));
        assertEquals("Starlight Rare", CardItem.rarityName(CardItem.rarity(card)));
        // Tooltip lines are the name, the rarity name, then the description.
        assertEquals(List.of("Dark Magician", "Starlight Rare", "The strongest of magicians in attack and defence."),
                tooltip(card));
        // previewed is static and shared, so it is reset to EMPTY after use to keep other tests'
        // tooltips whole.
        CardItem.previewed = card;
        assertEquals(List.of("Dark Magician", "Starlight Rare"), tooltip(card));
        CardItem.previewed = ItemStack.EMPTY;

        // A rarity string that names no rarity falls back to COMMON.
        card.set(JadmComponents.RARITY.get(), "MYTHIC");
        assertEquals(CardItem.Rarity.COMMON, CardItem.rarity(card));
    }

    private static List<String> tooltip(ItemStack stack) {
        var mc = Minecraft.getInstance();
        // Builds the tooltip in the client's level with the normal flag and reduces each line to
        // its plain string.
        return stack.getTooltipLines(Item.TooltipContext.of(mc.level), mc.player, TooltipFlag.Default.NORMAL).stream()
                .map(Component::getString).toList();
    }
}
