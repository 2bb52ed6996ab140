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

    /** A stack without a known product keeps the item's own name. */
    @Override
    public Component getName(ItemStack stack) {
        String code = stack.get(JadmComponents.PACK_SET.get());
        Products.Product product = code == null ? null : JadmData.products().get(code);
        return product == null ? super.getName(stack) : Component.literal(product.name());
    }
}
