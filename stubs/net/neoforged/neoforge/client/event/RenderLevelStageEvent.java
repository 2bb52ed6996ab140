// Stand-in for the game's API, written from the project's calls.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.neoforged.bus.api.Event;

/** A stage of drawing the level; the pose stack holds the camera's turn, and positions are camera-relative. */
public class RenderLevelStageEvent extends Event {

    public enum Stage { AFTER_PARTICLES }

    private final Stage stage;
    private final PoseStack poseStack;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack) {
        this.stage = stage;
        this.poseStack = poseStack;
    }

    public Stage getStage() { return stage; }

    public PoseStack getPoseStack() { return poseStack; }
}
