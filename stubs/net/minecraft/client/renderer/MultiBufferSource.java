// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

@FunctionalInterface
public interface MultiBufferSource {

    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {

        /** Stand-in record: the vertices drawn so far, by render type. */
        public final Map<String, Integer> vertices = new LinkedHashMap<>();
        private final Map<String, Integer> pending = new LinkedHashMap<>();

        /**
         * Counts vertices per type name instead of buffering them, and endBatch only adds those
         * counts to vertices.
         */
        @Override
        public VertexConsumer getBuffer(RenderType type) {
            var name = type.toString();
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    pending.merge(name, 1, Integer::sum);
                    return this;
                }
            };
        }

        public void endBatch() {
            pending.forEach((type, count) -> vertices.merge(type, count, Integer::sum));
            pending.clear();
        }
    }
}
