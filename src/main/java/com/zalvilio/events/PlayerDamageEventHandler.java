package com.zalvilio.events;

import com.zalvilio.entity.ZalvilioEntity;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Grants protection effects when a summoner takes damage.
 */
@Mod.EventBusSubscriber
public class PlayerDamageEventHandler
{
    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event)
    {
        if (
            event.getEntity() instanceof
            Player player
        )
        {
            // Find all Zalvilio entities within 200 blocks
            List<ZalvilioEntity> zalvilioList =
                player
                    .m_9236_()
                    .m_45976_(
                        ZalvilioEntity.class,
                        player.m_20191_().m_82400_(200)
                    );

            for (ZalvilioEntity zalvilio : zalvilioList)
            {
                if (
                    zalvilio.getSummoner() != null &&
                    zalvilio.getSummoner().equals(player)
                )
                {
                    zalvilio.applyProtectionEffects(player);
                    // Effects are applied once per hit even if several Zalvilio share this summoner.
                    break; // Only apply to the first found Zalvilio
                }
            }
        }
    }
}
