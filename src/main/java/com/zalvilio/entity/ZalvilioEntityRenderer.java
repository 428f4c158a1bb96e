package com.zalvilio.entity;

import com.zalvilio.ZalvilioMod;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for the summoned Zalvilio; the texture path must match the resource pack layout under the
 * "zalvilio" namespace.
 */
public class ZalvilioEntityRenderer
    extends MobRenderer<ZalvilioEntity, ZalvilioModel<ZalvilioEntity>>
{
    // Use the standard Minecraft entity texture system
    // This works with any texture file as long as the path is correct
    private static final ResourceLocation TEXTURE =
        new ResourceLocation(ZalvilioMod.MODID, "textures/entity/zalvilio.png");

    public ZalvilioEntityRenderer(EntityRendererProvider.Context context)
    {
        super(
            context,
            new ZalvilioModel<>(context.m_174023_(ZalvilioModel.LAYER_LOCATION)),
            0.5F
        ); // shadow size
    }

    /**
     * Texture is fixed per class, independent of entity state.
     */
    @Override
    public ResourceLocation m_5478_(ZalvilioEntity entity)
    {
        return TEXTURE;
    }
}
