/*
 * Checks that starting the mod through ClientExample registers its items, data components and
 * client config under the mod's namespace.
 */
package io.github.privevan.jadm;

import io.github.privevan.jadm.client.JadmClientConfig;
import io.github.privevan.jadm.example.ClientExample;
import io.github.privevan.jadm.item.CardItem;
import io.github.privevan.jadm.item.JadmComponents;
import io.github.privevan.jadm.item.JadmItems;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JadmTest {

    @Test
    void startingTheModRegistersItsItemsComponentsAndClientConfig() {
        var game = ClientExample.start();

        // The list is in registry order, so it fixes both the names and the order they are added:
        // the first four come from JadmItems, and point_shop comes from PointShops.
        assertEquals(List.of("card", "booster_pack", "structure_deck", "tin", "card_frame", "showcase", "pack_display",
                "toploader_stand", "point_shop"), paths(BuiltInRegistries.ITEM));
        assertInstanceOf(CardItem.class, JadmItems.CARD.get());
        // A stack without pack_set has no product, so ProductItem falls back to the item's own
        // name.
        assertEquals("Structure Deck", new ItemStack(JadmItems.STRUCTURE_DECK).getHoverName().getString());
        assertEquals(List.of("card_code", "rarity", "pack_set"), paths(BuiltInRegistries.DATA_COMPONENT_TYPE));
        // The holder's value is the very object registered under its id.
        assertSame(JadmComponents.PACK_SET.get(),
                BuiltInRegistries.DATA_COMPONENT_TYPE.get(JadmComponents.PACK_SET.getId()));

        assertSame(JadmClientConfig.SPEC, game.container().configs().get(ModConfig.Type.CLIENT));
        assertTrue(JadmClientConfig.DISPLAY_EFFECTS.get());
        assertFalse(JadmClientConfig.LONG_SUMMON_SHOWS.get());
    }

    /**
     * Keeps only ids in the mod's namespace, so entries from the game itself don't affect the
     * comparison, and keeps the registry's own order.
     */
    private static List<String> paths(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(Jadm.MODID))
                .map(id -> id.getPath()).toList();
    }
}
