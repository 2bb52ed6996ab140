// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

/** The keyboard: the keys the host holds down, and the open screen that each press goes to. */
public class KeyboardHandler {

    /** GLFW's action for a key let go; press and repeat hold it. */
    private static final int RELEASE = 0;

    private final Minecraft minecraft;
    private final Set<Integer> held = new HashSet<>();

    KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /** The host's key event: a key is held from its press until its release, and a press goes to the open screen. */
    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        if (action == RELEASE) {
            held.remove(key);
            return;
        }
        held.add(key);
        if (minecraft.screen != null) minecraft.screen.keyPressed(key, scanCode, modifiers);
    }

    /** Stand-in for asking the window whether a key is down. */
    public boolean isKeyDown(int key) { return held.contains(key); }
}
