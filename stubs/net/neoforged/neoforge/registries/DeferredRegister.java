// Stand-in for the game's API, written from the project's calls.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {

    private final Registry<T> registry;
    private final String namespace;
    private final Map<DeferredHolder<T, ?>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    public static Items createItems(String namespace) { return new Items(namespace); }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> value) {
        DeferredHolder<T, I> holder = holder(ResourceLocation.fromNamespaceAndPath(namespace, name));
        entries.put(holder, value);
        return holder;
    }

    protected <I extends T> DeferredHolder<T, I> holder(ResourceLocation id) { return new DeferredHolder<>(id); }

    public void register(IEventBus bus) {
        // Unlike NeoForge, which acts only on the RegisterEvent for its own registry, this
        // listener registers every entry on each RegisterEvent posted, as the event here names no
        // registry.
        bus.addListener(RegisterEvent.class, event -> entries.forEach(
                (holder, value) -> holder.bind(Registry.register(registry, holder.getId(), value.get()))));
    }

    public static class Items extends DeferredRegister<Item> {

        protected Items(String namespace) { super(BuiltInRegistries.ITEM, namespace); }

        @Override
        @SuppressWarnings("unchecked")
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> value) {
            return (DeferredItem<I>) super.register(name, value);
        }

        @Override
        protected <I extends Item> DeferredItem<I> holder(ResourceLocation id) { return new DeferredItem<>(id); }
    }
}
