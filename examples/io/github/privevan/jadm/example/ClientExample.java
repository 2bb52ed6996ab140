package io.github.privevan.jadm.example;

import io.github.privevan.jadm.Jadm;
import io.github.privevan.jadm.client.JadmClient;
import io.github.privevan.jadm.client.JadmClientConfig;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.EventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Starts the mod on the game's stand-in, doing the game's part and no more, and prints what the mod registered.
 *
 * <p>Each client job adds its own part after {@link #start()}: one method, called from {@link #main}.
 */
public final class ClientExample {

    /** The started game: the mod bus, the mod's container, and the classes subscribed to the game bus. */
    public record Game(EventBus modBus, ModContainer container, List<Class<?>> subscribers) {
    }

    private static Game game;

    private ClientExample() {
    }

    public static void main(String[] args) {
        var game = start();
        registered(game);
    }

    /**
     * Starts the mod as the game does: constructs its {@code @Mod} classes with a mod bus, registers its
     * {@code @EventBusSubscriber} classes on the game bus, and posts the registration events. The registries are
     * static, so the mod starts once and later calls return the same game.
     */
    public static synchronized Game start() {
        if (game != null) {
            return game;
        }
        var modBus = new EventBus();
        var container = new ModContainer();
        new Jadm(modBus, container);
        new JadmClient(modBus, container);
        var subscribers = subscribers();
        subscribers.forEach(NeoForge.EVENT_BUS::register);
        // The registries come first, as the other registrations may use what they hold.
        modBus.post(new RegisterEvent());
        try {
            for (var type : modBus.listened()) {
                if (type != RegisterEvent.class) {
                    modBus.post(type.getConstructor().newInstance());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        game = new Game(modBus, container, subscribers);
        return game;
    }

    /** The mod's {@code @EventBusSubscriber} classes, found on the class path as the game's loader finds them. */
    private static List<Class<?>> subscribers() {
        try {
            var root = Path.of(Jadm.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            var found = new ArrayList<Class<?>>();
            try (var files = Files.walk(root.resolve(Jadm.class.getPackageName().replace('.', File.separatorChar)))) {
                for (var file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    var type = Class.forName(name.substring(0, name.length() - ".class".length()), false,
                            ClientExample.class.getClassLoader());
                    if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                        found.add(type);
                    }
                }
            }
            return found;
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void registered(Game game) {
        System.out.println("mod bus events posted: "
                + game.modBus().listened().stream().map(Class::getSimpleName).toList() + "; game bus subscribers: " + game.subscribers().stream().map(Class::getSimpleName).toList());
        for (var registry : BuiltInRegistries.REGISTRY.keySet()) {
            System.out.println(registry.getPath() + ": " + BuiltInRegistries.REGISTRY.get(registry).keySet().stream()
                    .filter(id -> id.getNamespace().equals(Jadm.MODID)).toList());
        }
        System.out.println("item names: " + BuiltInRegistries.ITEM.keySet().stream()
                .map(id -> new ItemStack(BuiltInRegistries.ITEM.get(id)).getHoverName().getString()).toList());
        System.out.printf("client config %s: display effects %s, field spell arena %s, finisher camera %s, "
                        + "long summon shows %s%n", game.container().configs().keySet(),
                JadmClientConfig.DISPLAY_EFFECTS.get(), JadmClientConfig.FIELD_SPELL_ARENA.get(),
                JadmClientConfig.FINISHER_CAMERA.get(), JadmClientConfig.LONG_SUMMON_SHOWS.get());
    }
}
