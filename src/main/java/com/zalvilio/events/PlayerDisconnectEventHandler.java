package com.zalvilio.events;

import com.zalvilio.entity.ZalvilioEntity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Removes the player's own ZalvilioEntity summons when that player logs out.
 */
public class PlayerDisconnectEventHandler {
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel world = player.serverLevel();

            // Get all ZalvilioEntities within 10000 blocks of the player's bounding box
            List<ZalvilioEntity> zalvilioList = world.getEntitiesOfClass(
                ZalvilioEntity.class,
                player.getBoundingBox().inflate(10000)
            );

            for (ZalvilioEntity zalvilio : zalvilioList) {
                if (player.equals(zalvilio.getSummoner())) {
                    zalvilio.discard();
                }
            }
        }
    }
}
