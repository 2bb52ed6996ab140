package io.github.privevan.jadm.item;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.engine.data.Products;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A product cards come in: the product's code is a component of the stack, and its name is the product's. */
public final class ProductItem extends Item {

    public ProductItem(Properties properties) {
        super(properties);
    }

    /** The stack's product, or null for a stack without a known one. */
    public static Products.Product product(ItemStack stack) {
        String code = stack.get(JadmComponents.PACK_SET.get());
        return code == null ? null : JadmData.products().get(code);
    }

    /** A stack without a known product keeps the item's own name. */
    @Override
    public Component getName(ItemStack stack) {
        Products.Product product = product(stack);
        return product == null ? super.getName(stack) : Component.literal(product.name());
    }
}
