package io.github.privevan.jadm.example;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.privevan.jadm.Jadm;
import io.github.privevan.jadm.client.JadmClient;
import io.github.privevan.jadm.client.JadmClientConfig;
import io.github.privevan.jadm.client.shop.ClientPoints;
import io.github.privevan.jadm.display.DisplayBlockEntity;
import io.github.privevan.jadm.display.DisplayBlocks;
import io.github.privevan.jadm.display.DisplayKind;
import io.github.privevan.jadm.item.CardItem;
import io.github.privevan.jadm.engine.duel.Board;
import io.github.privevan.jadm.engine.duel.DuelView;
import io.github.privevan.jadm.engine.duel.FieldEvent;
import io.github.privevan.jadm.engine.duel.SummonStyle;
import io.github.privevan.jadm.engine.protocol.CardState;
import io.github.privevan.jadm.engine.protocol.Loc;
import io.github.privevan.jadm.network.DuelViewPayload;
import io.github.privevan.jadm.network.VictoryFireworksPayload;
import io.github.privevan.jadm.points.PointShops;
import io.github.privevan.jadm.points.Points;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.EventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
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
        displays();
        pointShop();
        field();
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
        var container = new ModContainer(Jadm.MODID);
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
                + game.modBus().listened().stream().map(Class::getSimpleName).toList() + "; game bus subscribers: "
                + game.subscribers().stream().map(Class::getSimpleName).toList());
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

    /**
     * Job 7: facing north, a player hangs a card frame (from a renamed item) and a showcase on a wall, puts a card into
     * each and, sneaking, lights the frame. Looking at the showcase's card, the game then draws a frame a tick for a
     * second. Printed per display: its state and items, the vertices of the last frame by render type, the text
     * drawn, and the particles the level was asked for.
     */
    static void displays() {
        var mc = Minecraft.getInstance();
        mc.player.setYRot(180);
        var frame = new ItemStack(DisplayBlocks.ITEM.get(DisplayKind.CARD_FRAME));
        frame.set(DataComponents.CUSTOM_NAME, Component.literal("Best pull"));
        // The wall's blocks are at z = -3; the displays go in front of their south faces.
        use(frame, new BlockPos(0, 1, -3), new Vec3(0.5, 1.5, -2));
        var showcase = new ItemStack(DisplayBlocks.ITEM.get(DisplayKind.SHOWCASE));
        use(showcase, new BlockPos(1, 1, -3), new Vec3(1.5, 1.5, -2));
        var framePos = new BlockPos(0, 1, -2);
        var showcasePos = new BlockPos(1, 1, -2);
        use(CardItem.of(89631139, CardItem.Rarity.STARLIGHT), framePos, new Vec3(0.5, 1.5, -1));
        mc.player.setShiftKeyDown(true);
        use(ItemStack.EMPTY, framePos, new Vec3(0.5, 1.5, -1));
        mc.player.setShiftKeyDown(false);
        // On the showcase's top left place, where the card's label shows.
        use(CardItem.of(46986414, CardItem.Rarity.SUPER), showcasePos, new Vec3(1.22, 1.7, -1));

        for (var pos : List.of(framePos, showcasePos)) {
            var display = (DisplayBlockEntity) mc.level.getBlockEntity(pos);
            int particles = mc.level.particles.size();
            int texts = mc.font.drawn.size();
            var buffers = new MultiBufferSource.BufferSource();
            for (int tick = 0; tick < 20; tick++) {
                mc.level.setGameTime(tick);
                buffers = new MultiBufferSource.BufferSource();
                mc.getBlockEntityRenderDispatcher().render(display, 0F, new PoseStack(), buffers);
                buffers.endBatch();
            }
            var items = new ArrayList<String>();
            for (int i = 0; i < display.items().getContainerSize(); i++) {
                var stack = display.items().getItem(i);
                if (!stack.isEmpty()) {
                    items.add(stack.getHoverName().getString() + " (" + CardItem.rarityName(CardItem.rarity(stack)) + ")");
                }
            }
            var spawned = new TreeMap<String, Integer>();
            mc.level.particles.subList(particles, mc.level.particles.size()).forEach(p ->
                    spawned.merge(p instanceof DustParticleOptions ? "dust" : p.toString(), 1, Integer::sum));
            System.out.printf("%s at %s holds %s%n  vertices: %s%n  text: %s%n  particles: %s%n",
                    display.getBlockState(), pos, items, buffers.vertices,
                    mc.font.drawn.subList(texts, mc.font.drawn.size()).stream().distinct().toList(), spawned);
        }
    }

    /**
     * Job 8: a player holding a few cards places a point shop and uses it. On the sell tab it clicks its Starlight
     * card, then the trade button; on the buy tab the first booster, then the button. It then types a search, and with
     * Shift held sells all its cards of the stack that the sell tab still shows. Printed: the balance and the inventory
     * before and after, and the strings of the screen after each step, the picked tile's tooltip included.
     */
    static void pointShop() {
        var mc = Minecraft.getInstance();
        var inventory = mc.player.getInventory();
        inventory.add(CardItem.of(89631139, CardItem.Rarity.STARLIGHT));
        var magicians = CardItem.of(46986414, CardItem.Rarity.RARE);
        magicians.setCount(3);
        inventory.add(magicians);
        System.out.printf("point shop: balance %d (server), inventory %s%n", Points.balance(mc.player), held());
        use(new ItemStack(PointShops.ITEM), new BlockPos(3, 1, -3), new Vec3(3.5, 1.5, -2));
        use(ItemStack.EMPTY, new BlockPos(3, 1, -2), new Vec3(3.5, 1.5, -1));
        var screen = mc.screen;
        // At 640 by 360 the panel's top left is (118, 58): the Buy tab is at (150, 90), the Sell tab at (200, 90), the
        // first tile at (150, 140) and the trade button at (450, 250). The mouse then rests on the first tile.
        frame(screen, "opened");
        click(screen, 200, 90, 150, 140, 450, 250);
        frame(screen, "sold");
        click(screen, 150, 90, 150, 140, 450, 250);
        frame(screen, "bought");
        "dark".chars().forEach(c -> screen.charTyped((char) c, 0));
        frame(screen, "searched \"dark\"");
        // GLFW's left Shift, pressed (1) and released (0) around the clicks.
        mc.keyboardHandler.keyPress(0, 340, 0, 1, 0);
        click(screen, 200, 90, 150, 140, 450, 250);
        mc.keyboardHandler.keyPress(0, 340, 0, 0, 0);
        frame(screen, "sold all, Shift held");
        System.out.printf("  balance %d (server), %d (client), inventory %s%n", Points.balance(mc.player),
                ClientPoints.balance(), held());
    }

    /** Left-clicks at each x, y in turn. */
    private static void click(Screen screen, int... at) {
        for (int i = 0; i < at.length; i += 2) {
            screen.mouseClicked(at[i], at[i + 1], 0);
        }
    }

    /** Draws the screen for a second, so the balance rolls to its value, and prints the last frame's strings. */
    private static void frame(Screen screen, String step) {
        var g = new GuiGraphics();
        for (int i = 0; i < 60; i++) {
            g = new GuiGraphics();
            screen.render(g, 150, 140, 0F);
        }
        System.out.printf("  %s: %s%n", step, g.strings.stream().distinct().toList());
    }

    /** The player's stacks, each as its count and name. */
    private static List<String> held() {
        var held = new ArrayList<String>();
        for (var stack : Minecraft.getInstance().player.getInventory().items) {
            if (!stack.isEmpty()) {
                held.add(stack.getCount() + " " + stack.getHoverName().getString());
            }
        }
        return held;
    }

    /** The player right-clicks a block's south face at a point with what it holds. */
    private static void use(ItemStack held, BlockPos pos, Vec3 at) {
        var mc = Minecraft.getInstance();
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, held);
        var hit = new BlockHitResult(at, Direction.SOUTH, pos, false);
        mc.hitResult = hit;
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit);
    }

    /**
     * The duel field, with this example as the duel server: a view opens the field with Umi on the board, the next
     * plays a fusion summon whose materials leave first, the last an attack whose killing blow destroys a card; the
     * winner's fireworks follow. Each beat prints what the field played: sounds, particles, vertices per render type,
     * the HUD's fills and the camera.
     */
    private static void field() {
        int umi = 22702055, blueEyes = 89631139, ultimate = 23995346, magician = 46986414;
        var opponent = new Board.Side(2000, Arrays.asList(null, null, card(magician)), List.of(), List.of(),
                List.of(), List.of(), List.of(), 35);
        Loc zone0 = new Loc(0, 0x04, 0, 1), zone1 = new Loc(0, 0x04, 1, 1), grave = new Loc(0, 0x10, 0, 1);
        int fusionMaterial = SummonStyle.REASON_MATERIAL | SummonStyle.REASON_FUSION;
        send(List.of(), mine(List.of(card(blueEyes), card(blueEyes)), List.of(), card(umi)), opponent, null);
        beat("the field opens with Umi; its arena grows", 80);
        send(List.of(new FieldEvent(FieldEvent.Kind.LEAVE, 0, zone0, grave, blueEyes, fusionMaterial),
                        new FieldEvent(FieldEvent.Kind.LEAVE, 0, zone1, grave, blueEyes, fusionMaterial),
                        new FieldEvent(FieldEvent.Kind.SUMMON, 0, zone0, null, ultimate, SummonStyle.FUSION)),
                mine(List.of(card(ultimate)), List.of(card(blueEyes), card(blueEyes)), card(umi)), opponent, null);
        beat("fusion: two Blue-Eyes leave as material, Blue-Eyes Ultimate Dragon's show", 70);
        Loc target = new Loc(1, 0x04, 2, 1);
        var beaten = new Board.Side(0, List.of(), List.of(), List.of(), List.of(card(magician)), List.of(),
                List.of(), 35);
        send(List.of(new FieldEvent(FieldEvent.Kind.ATTACK, 0, zone0, target, ultimate, 0),
                        new FieldEvent(FieldEvent.Kind.LEAVE, 1, target, new Loc(1, 0x10, 0, 1), magician,
                                FieldEvent.REASON_DESTROY),
                        new FieldEvent(FieldEvent.Kind.DAMAGE, 1, null, null, 0, 2000)),
                mine(List.of(card(ultimate)), List.of(card(blueEyes), card(blueEyes)), card(umi)), beaten,
                new DuelView.Result(0));
        // The winner stands at their end of the field: the fireworks wait there until the field is idle.
        PacketDistributor.sendToAllPlayers(new VictoryFireworksPayload(0.5, 1, 3, List.of(0x3A7BE0, 0xFFFFFF), 1, 0));
        beat("the last attack in slow motion: the camera swings in, the bars close", 30);
        beat("the destroyed Dark Magician trembles and shatters", 30);
        beat("the killing damage: explosion, shake and flash", 30);
        beat("the shards settle, the camera swings back out", 60);
        beat("the field is idle: the held fireworks launch over the winner's half", 100);
        beat("the result's time is up: the field closes", 60);
    }

    /** Player 0's side: monsters from zone 0, the graveyard, and a field spell. */
    private static Board.Side mine(List<CardState> monsters, List<CardState> graveyard, CardState fieldSpell) {
        return new Board.Side(8000, monsters, Arrays.asList(null, null, null, null, null, fieldSpell), List.of(),
                graveyard, List.of(), List.of(), 30);
    }

    /** The card face-up in attack position, owned by seat 0. */
    private static CardState card(int code) {
        return WindBotExample.card(code, 1, 0);
    }

    /** The duel server sends player 0 a view, with the field one block per unit in front of them, facing south. */
    private static void send(List<FieldEvent> events, Board.Side seat0, Board.Side seat1, DuelView.Result result) {
        var board = new Board(true, 0, false, 3, 4, 0, List.of(seat0, seat1));
        PacketDistributor.sendToPlayer(Minecraft.getInstance().player,
                new DuelViewPayload(new DuelView(board, events, result, 0), 0.5, 1, 9, 0, 1, 0));
    }

    /** Plays ticks with a frame between each, and prints what came of them. */
    private static void beat(String what, int ticks) {
        var mc = Minecraft.getInstance();
        var vertices = mc.renderBuffers().bufferSource().vertices;
        int sounds = mc.level.sounds.size(), particles = mc.level.particles.size();
        int fireworks = mc.level.fireworks.size();
        var before = new HashMap<>(vertices);
        int fills = 0;
        for (int i = 0; i < ticks; i++) {
            mc.tick();
            fills += mc.frame(0.5F).fills;
        }
        var drawn = new TreeMap<String, Integer>();
        vertices.forEach((type, count) -> {
            if (count > before.getOrDefault(type, 0)) {
                drawn.put(type, count - before.getOrDefault(type, 0));
            }
        });
        var camera = mc.gameRenderer.getMainCamera();
        System.out.printf("%s (to tick %d)%n  sounds: %s%n  particles: %s%n  vertices: %s%n  HUD fills %d, "
                        + "fireworks burst %d, eye (%.2f, %.2f, %.2f) looking yaw %.0f pitch %.0f%n", what,
                mc.level.getGameTime(), counts(mc.level.sounds.subList(sounds, mc.level.sounds.size())),
                counts(mc.level.particles.subList(particles, mc.level.particles.size())), drawn, fills,
                mc.level.fireworks.size() - fireworks, camera.getPosition().x, camera.getPosition().y,
                camera.getPosition().z, camera.getYRot(), camera.getXRot());
    }

    private static Map<String, Integer> counts(List<?> things) {
        var counts = new TreeMap<String, Integer>();
        things.forEach(t -> counts.merge(t instanceof Record ? t.getClass().getSimpleName()
                : t.toString().replace("minecraft:", ""), 1, Integer::sum));
        return counts;
    }
}
