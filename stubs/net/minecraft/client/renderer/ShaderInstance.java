// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.renderer;

public class ShaderInstance {

    private final String name;

    ShaderInstance(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
