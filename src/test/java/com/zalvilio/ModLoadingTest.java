/*
 * Checks that starting a game registers everything the mod provides. That means both entity types
 * and their default attributes, the blessing effect, the zalvilio command with its subcommands,
 * the event subscribers, the renderers with their models, and the entity texture. It also sends a
 * chat phrase through the subscribed chat handler to show that the handler runs.
 */
package com.zalvilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilio.client.ZalvilioClientSetup;
import com.zalvilio.effects.ZalvilioBlessingEffect;
import com.zalvilio.entity.ZalvilioCloneModel;
import com.zalvilio.entity.ZalvilioCloneRenderer;
import com.zalvilio.entity.ZalvilioEntityRenderer;
import com.zalvilio.entity.ZalvilioModel;
import com.zalvilio.events.ChatEventHandler;

import java.io.OutputStream;
import java.io.PrintStream;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void loaderRegistersEverythingTheModOffers() {
        Main game = new Main(new PrintStream(OutputStream.nullOutputStream()));

        assertEquals(ZalvilioMod.ZALVILIO_ENTITY.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zalvilio", "zalvilio")));
        assertEquals(ZalvilioMod.ZALVILIO_CLONE_ENTITY.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zalvilio", "zalvilio_clone")));
        // Zalvilio's default health attribute is 1000; the next line checks the clone's attack
        // attribute, which is 100.
        assertEquals(1000.0D, DefaultAttributes.getSupplier(ZalvilioMod.ZALVILIO_ENTITY.get()).getValue(Attributes.f_22276_));
        assertEquals(100.0D, DefaultAttributes.getSupplier(ZalvilioMod.ZALVILIO_CLONE_ENTITY.get()).getValue(Attributes.f_22281_));
        assertTrue(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("zalvilio", "zalvilio_blessing")) instanceof ZalvilioBlessingEffect);

        var zalvilio = game.server.getCommands().getDispatcher().getRoot().getChild("zalvilio");
        assertNotNull(zalvilio);
        // Only these sample subcommands are checked; SP1 and SP6 stand for the start and end of
        // their numbered group.
        for (String child : new String[] {"message", "summon", "anger", "forgive", "status", "info", "SP1", "SP6"}) {
            assertNotNull(zalvilio.getChild(child), child);
        }

        assertTrue(game.loader.getSubscribers().contains(ChatEventHandler.class));
        assertTrue(game.loader.getSubscribers().contains(ZalvilioClientSetup.class));
        // Five levels are below the 10 needed, so the plain chat phrase reaches the handler and
        // gets the refusal.
        game.player.f_36078_ = 5;
        game.handle("daddy zalvilio help me");
        // The refusal is the second message the player received.
        assertEquals("§cYou need at least 10 experience levels to summon Zalvilio!", game.player.getMessages().get(1).getString());

        // Each renderer must be of the mod's own class and carry the matching model.
        var renderer = (LivingEntityRenderer<?, ?>) game.loader.getRenderers().get(ZalvilioMod.ZALVILIO_ENTITY.get());
        assertTrue(renderer instanceof ZalvilioEntityRenderer && renderer.m_7200_() instanceof ZalvilioModel);
        var cloneRenderer = (LivingEntityRenderer<?, ?>) game.loader.getRenderers().get(ZalvilioMod.ZALVILIO_CLONE_ENTITY.get());
        assertTrue(cloneRenderer instanceof ZalvilioCloneRenderer && cloneRenderer.m_7200_() instanceof ZalvilioCloneModel);
        assertTrue(ForgeHooksClient.textureExists(new ResourceLocation("zalvilio", "textures/entity/zalvilio.png")));
    }
}
