package io.github.privevan.jadm.engine.data;

import java.util.Map;

/** One banlist: its name and the number of copies allowed per card code. */
public record Banlist(String name, Map<Integer, Integer> limits) {
}
