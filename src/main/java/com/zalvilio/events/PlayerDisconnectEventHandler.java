package com.zalvilio.events;

import com.zalvilio.entity.ZalvilioEntity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Removes the player's own ZalvilioEntity summons when that player logs out.
 */
public class PlayerDisconnectEventHandler {
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel world = player.m_284548_();

            // Get all ZalvilioEntities within 10000 blocks of the player's bounding box
            List<ZalvilioEntity> zalvilioList = world.m_45976_(
                ZalvilioEntity.class,
                player.m_20191_().m_82400_(10000)
            );

            for (ZalvilioEntity zalvilio : zalvilioList) {
                if (player.equals(zalvilio.getSummoner())) {
                    zalvilio.m_146870_();
                }
            }
        }
    }
}
