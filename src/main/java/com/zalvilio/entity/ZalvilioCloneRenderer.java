package com.zalvilio.entity;

import com.zalvilio.ZalvilioMod;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the clone with its own model class but the shared Zalvilio texture, so both entities look
 * the same unless one texture path changes.
 */
public class ZalvilioCloneRenderer
    extends MobRenderer<ZalvilioCloneEntity, ZalvilioCloneModel<ZalvilioCloneEntity>>
{
    // Use the same texture as the original Zalvilio
    // This uses the standard Minecraft entity texture system
    private static final ResourceLocation TEXTURE =
        new ResourceLocation(ZalvilioMod.MODID, "textures/entity/zalvilio.png");

    public ZalvilioCloneRenderer(EntityRendererProvider.Context context)
    {
        super(
            context,
            new ZalvilioCloneModel<>(
                context.m_174023_(ZalvilioCloneModel.LAYER_LOCATION)
            ),
            0.5F
        ); // shadow size (same as original Zalvilio)
    }

    /**
     * Every clone gets the same texture; the entity argument is not consulted.
     */
    @Override
    public ResourceLocation m_5478_(ZalvilioCloneEntity entity)
    {
        return TEXTURE;
    }
}
