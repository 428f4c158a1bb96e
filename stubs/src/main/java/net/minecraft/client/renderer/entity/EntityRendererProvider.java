// Stand-in for Minecraft's EntityRendererProvider: makes an entity's renderer from the baked model layers.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /**
     * Holds only baked layers, unlike Minecraft's, which also carries dispatchers, resource
     * manager and font.
     */
    final class Context {
        private final Map<ModelLayerLocation, ModelPart> layers;

        public Context(Map<ModelLayerLocation, ModelPart> layers) {
            this.layers = Map.copyOf(layers);
        }

        public ModelPart m_174023_(ModelLayerLocation layer) {
            ModelPart part = layers.get(layer);
            if (part == null) {
                throw new IllegalArgumentException("No model for layer " + layer);
            }
            return part;
        }
    }
}
