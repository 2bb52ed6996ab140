// Stand-in for the game's API, written from the project's calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;

public abstract class RenderGuiEvent extends Event {

    private final GuiGraphics guiGraphics;

    protected RenderGuiEvent(GuiGraphics guiGraphics) { this.guiGraphics = guiGraphics; }

    public GuiGraphics getGuiGraphics() { return guiGraphics; }

    /** After the game's own HUD is drawn. */
    public static class Post extends RenderGuiEvent {

        public Post(GuiGraphics guiGraphics) { super(guiGraphics); }
    }
}
