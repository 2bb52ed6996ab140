// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {

    /** Collects the properties that an owner's states have. */
    public static class Builder<O, S> {

        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {}

        public Builder<O, S> add(Property<?>... added) {
            properties.addAll(List.of(added));
            return this;
        }

        /** Stand-in: what the block's first state is made of. */
        public List<Property<?>> properties() { return properties; }
    }
}
