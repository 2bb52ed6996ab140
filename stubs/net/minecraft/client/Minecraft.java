// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The client: one level and one player, which the integrated server shares. */
public class Minecraft {

    /** How high the player's eye is above their feet. */
    private static final double EYE_HEIGHT = 1.62;

    /** Stand-in: the GUI's size, for the screens and the HUD alike: a 1920 by 1080 window at GUI scale 3. */
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    private static Minecraft instance;

    public final ClientLevel level = new ClientLevel();
    public final LocalPlayer player = new LocalPlayer(level);
    public final Font font = new Font();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public HitResult hitResult;
    /** The open screen, or null in the world. */
    public Screen screen;
    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private float partialTick;

    private Minecraft() { level.addEntity(player); }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** The partial tick of the frame being drawn. */
    public DeltaTracker getTimer() { return runsNormally -> partialTick; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    /** Stand-in: one client tick, as the game runs twenty a second: the level's time moves on, then the tick ends. */
    public void tick() {
        level.setGameTime(level.getGameTime() + 1);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Stand-in: one frame, {@code partialTick} of the way to the next tick. The camera is placed at the player's eye,
     * looking level along +z as the player does here, and the game bus may move and turn it; then the level's last
     * stage and the HUD are drawn. Returns the HUD's graphics, which keep what was drawn on them.
     */
    public GuiGraphics frame(float partialTick) {
        this.partialTick = partialTick;
        var camera = gameRenderer.getMainCamera();
        camera.setPosition(player.position().add(0, EYE_HEIGHT, 0));
        var angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, 0, 0));
        camera.setRotation(angles.getYaw(), angles.getPitch());
        var stage = RenderLevelStageEvent.Stage.AFTER_PARTICLES;
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack()));
        var graphics = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        return graphics;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new)::getSprite;
    }

    public TextureManager getTextureManager() { return textureManager; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    public EntityModelSet getEntityModels() { return entityModels; }
}
