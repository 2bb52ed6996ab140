package io.github.privevan.jadm.item;

import com.mojang.serialization.Codec;

import io.github.privevan.jadm.Jadm;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The data the mod's stacks carry, saved with them and sent to clients. */
public final class JadmComponents {

    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(BuiltInRegistries.DATA_COMPONENT_TYPE, Jadm.MODID);

    /** A card's code. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CARD_CODE =
            COMPONENTS.register("card_code", () -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());

    /** A card's rarity, by the name of its {@link CardItem.Rarity}. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> RARITY =
            COMPONENTS.register("rarity", () -> DataComponentType.<String>builder()
                    .persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8).build());

    /** The code of the product that a pack, deck or tin is. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> PACK_SET =
            COMPONENTS.register("pack_set", () -> DataComponentType.<String>builder()
                    .persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8).build());

    private JadmComponents() {
    }
}
