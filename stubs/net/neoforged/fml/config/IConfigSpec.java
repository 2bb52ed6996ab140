// Stand-in for the game's API, written from the project's calls.
package net.neoforged.fml.config;

public interface IConfigSpec {

    void acceptConfig();
}
