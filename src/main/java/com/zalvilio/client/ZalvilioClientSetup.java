/*
 * Registers client-side rendering for the mod's two entity types on the mod event bus, only on the
 * client. One handler stores each model's body-layer builder under that model's layer location,
 * and the other binds each entity type, read from the mod's registry holders, to a renderer
 * constructor.
 */
package com.zalvilio.client;

import com.zalvilio.ZalvilioMod;
import com.zalvilio.entity.ZalvilioCloneModel;
import com.zalvilio.entity.ZalvilioCloneRenderer;
import com.zalvilio.entity.ZalvilioEntityRenderer;
import com.zalvilio.entity.ZalvilioModel;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ZalvilioClientSetup {
    
    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each location here must match the one its renderer uses to look up the baked layer, or
        // that renderer cannot find its model.
        event.registerLayerDefinition(ZalvilioModel.LAYER_LOCATION, ZalvilioModel::createBodyLayer);
        event.registerLayerDefinition(ZalvilioCloneModel.LAYER_LOCATION, ZalvilioCloneModel::createBodyLayer);
    }
    
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ZalvilioMod.ZALVILIO_ENTITY.get(), ZalvilioEntityRenderer::new);
        event.registerEntityRenderer(ZalvilioMod.ZALVILIO_CLONE_ENTITY.get(), ZalvilioCloneRenderer::new);
    }
}
