// Stand-in for the game's API, written from the project's calls.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class NeoForgeRegistries {

    /**
     * The registry is made and added when this class first loads, not through a registry event as
     * in NeoForge.
     */
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = Registry.register(BuiltInRegistries.REGISTRY,
            ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types"), new Registry<>());

    private NeoForgeRegistries() {}
}
