// Stand-in for the game's API, written from the project's calls.
package net.neoforged.fml.config;

import java.util.Map;

public interface IConfigSpec {

    /** Takes the values the config file holds, by key. */
    void acceptConfig(Map<String, String> values);
}
