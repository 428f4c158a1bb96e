package com.zalvilio.entity;

import com.zalvilio.ZalvilioMod;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Model of the summoned Zalvilio: a plain humanoid, which fits its 1 x 2 block size.
 */
public class ZalvilioModel<T extends LivingEntity>
    extends HumanoidModel<T>
{
    // Registered in ZalvilioClientSetup and baked by ZalvilioEntityRenderer
    public static final ModelLayerLocation LAYER_LOCATION =
        new ModelLayerLocation(new ResourceLocation(ZalvilioMod.MODID, "zalvilio"), "main");

    /**
     * The root must be baked from LAYER_LOCATION's definition, because the humanoid superclass
     * looks up its named child parts in this tree.
     */
    public ZalvilioModel(ModelPart root)
    {
        super(root);
    }

    /**
     * The standard humanoid mesh (head, hat, body, arms, legs) on a 64 x 64 texture.
     */
    public static LayerDefinition createBodyLayer()
    {
        // The 64 x 64 size sets the UV scale, so it must match the Zalvilio texture's pixel size
        // or faces sample the wrong area.
        return LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), 64, 64);
    }
}
