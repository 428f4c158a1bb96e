package com.zalvilio.events;

import com.zalvilio.ZalvilioMod;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Only this handler is limited to the "zalvilio" mod id for bus registration.
 */
@Mod.EventBusSubscriber(modid = ZalvilioMod.MODID)
public class DamageEventHandler
{
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event)
    {
        LivingEntity entity = event.getEntity();

        // Check if the entity has Zalvilio's Blessing
        if (entity.m_21023_(ZalvilioMod.ZALVILIO_BLESSING.get()))
        {
            // Reduce damage by 90%
            float originalDamage = event.getAmount();
            // Keeps 10% of the damage, e.g. 20 becomes 2; this applies to any living entity with
            // the effect, not just players.
            float reducedDamage = originalDamage * 0.1f;
            event.setAmount(reducedDamage);
        }
    }
}
