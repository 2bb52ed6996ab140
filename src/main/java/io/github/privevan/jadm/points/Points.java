package io.github.privevan.jadm.points;

import com.mojang.serialization.Codec;

import io.github.privevan.jadm.Jadm;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Each player's points, kept by the server with the player's data; clients only see what the shop sends them. */
public final class Points {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, Jadm.MODID);

    /** Saved with the player and kept through death; a new player has none. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> BALANCE =
            ATTACHMENT_TYPES.register("points", () -> AttachmentType.builder(() -> 0L).serialize(Codec.LONG)
                    .copyOnDeath().build());

    private Points() {
    }

    public static long balance(Player player) {
        return player.getData(BALANCE);
    }

    /** Adds to the balance; a negative amount spends. */
    public static void add(Player player, long amount) {
        player.setData(BALANCE, balance(player) + amount);
    }
}
