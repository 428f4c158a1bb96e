// Stand-in for Forge's ForgeHooksClient: the client loading steps the stand-in loader calls.
package net.minecraftforge.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ForgeHooksClient {
    private ForgeHooksClient() {
    }

    /** Collects and bakes the model layers, then creates each registered renderer, in registration order. */
    public static Map<EntityType<?>, EntityRenderer<?>> loadEntityRenderers(IEventBus modBus) {
        EntityRenderersEvent.RegisterLayerDefinitions layerEvent = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layerEvent);
        Map<ModelLayerLocation, ModelPart> layers = new LinkedHashMap<>();
        layerEvent.getLayerDefinitions().forEach((layer, definition) -> layers.put(layer, definition.get().m_171564_()));

        EntityRenderersEvent.RegisterRenderers rendererEvent = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(rendererEvent);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(layers);
        Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
        rendererEvent.getEntityRenderers().forEach((type, provider) -> renderers.put(type, provider.create(context)));
        return renderers;
    }

    /** True when the class path holds {@code assets/<namespace>/<path>}. */
    public static boolean textureExists(ResourceLocation texture) {
        String resource = "assets/" + texture.m_135827_() + "/" + texture.m_135815_();
        return ForgeHooksClient.class.getClassLoader().getResource(resource) != null;
    }
}
