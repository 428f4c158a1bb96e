/*
 * On a player's logout, gathers every ZalvilioEntity from each ServerLevel reached through
 * player.m_20194_().m_129785_(), then calls m_146870_ on those whose summoner equals that player.
 * Matches are collected into a list in one pass and handled in a second.
 */
package com.zalvilio.events;

import com.zalvilio.entity.ZalvilioEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Removes the player's own ZalvilioEntity summons when that player logs out.
 */
public class PlayerDisconnectEventHandler {
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logouts whose entity is not a ServerPlayer are ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Get all ZalvilioEntities of every level, at any distance from the player
            List<ZalvilioEntity> zalvilioList = new ArrayList<>();
            for (ServerLevel world : player.m_20194_().m_129785_()) {
                for (Entity entity : world.m_8583_()) {
                    if (entity instanceof ZalvilioEntity zalvilio) {
                        zalvilioList.add(zalvilio);
                    }
                }
            }

            for (ZalvilioEntity zalvilio : zalvilioList) {
                // The equals call is made on the player, so a null summoner simply fails to match
                // instead of throwing.
                if (player.equals(zalvilio.getSummoner())) {
                    zalvilio.m_146870_();
                }
            }
        }
    }
}
