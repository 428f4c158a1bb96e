package com.zalvilio.events;

import com.zalvilio.entity.ZalvilioEntity;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lets a summoner's Zalvilio react to whatever that player attacks.
 */
@Mod.EventBusSubscriber
public class PlayerAttackEventHandler
{
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event)
    {
        // Check if the attacker is a player
        if (
            event.getSource().m_7639_() instanceof
            Player player
        )
        {
            LivingEntity target = event.getEntity();

            // Find Zalvilio within 50 blocks of the attacking player
            List<ZalvilioEntity> zalvilioList =
                player
                    .m_9236_()
                    .m_45976_(
                        ZalvilioEntity.class,
                        player.m_20191_().m_82400_(50)
                    );

            // No break here: every Zalvilio of this player within 50 blocks reacts, unlike the hurt
            // handler.
            for (ZalvilioEntity zalvilio : zalvilioList)
            {
                if (
                    zalvilio.getSummoner() != null &&
                    zalvilio.getSummoner().equals(player)
                )
                {
                    zalvilio.onPlayerHitEntity(target);
                }
            }
        }
    }
}
