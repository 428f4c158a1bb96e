/*
 * Checks the Zalvilio's Blessing effect, looked up by registry name through ForgeRegistries, on
 * Zalvilio's summoner and on another holder. Worked values: a 10-point hit lands as 1 and a
 * 20-point hit as 2. The holder gets back up to 6 a tick without passing 20, and once the effect
 * ends hits land whole.
 */
package com.zalvilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilio.entity.ZalvilioEntity;

import java.io.OutputStream;
import java.io.PrintStream;

import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class BlessingTest {
    static Main game() {
        return new Main(new PrintStream(OutputStream.nullOutputStream()));
    }

    static MobEffect blessing() {
        return ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("zalvilio", "zalvilio_blessing"));
    }

    @Test
    void summonersBlessingHealsSixATickCutsHitsToATenthAndEnds() {
        Main game = game();
        game.handle("/xp 10");
        game.handle("/zalvilio summon");
        // 10 damage with the Blessing on lands as a tenth, 20 to 19, and f_36078_ reads 8 right
        // after.
        game.handle("/damage Steve 10");
        assertTrue(game.player.m_21023_(blessing()));
        assertEquals(19.0F, game.player.m_21223_(), 1e-4);
        assertEquals(8, game.player.f_36078_);
        game.handle("/tick 1");
        assertEquals(20.0F, game.player.m_21223_(), 1e-4);
        game.handle("/damage Steve 20");
        assertEquals(18.0F, game.player.m_21223_(), 1e-4);
        // The effect is still there after 399 ticks and gone on the 400th, and by then no
        // ZalvilioEntity is left in the box around Steve.
        game.handle("/tick 399");
        assertTrue(game.player.m_21023_(blessing()));
        game.handle("/tick 1");
        assertFalse(game.player.m_21023_(blessing()));
        // The drain has taken the last levels and Zalvilio is gone: the next hit is taken whole.
        assertTrue(game.level.m_45976_(ZalvilioEntity.class, game.player.m_20191_().m_82400_(300)).isEmpty());
        game.handle("/damage Steve 5");
        assertEquals(15.0F, game.player.m_21223_(), 1e-4);
    }

    @Test
    void anyLivingHolderHealsUpToMaxAndTakesATenthUntilTheEffectRunsOut() {
        Main game = game();
        game.handle("/summon zombie 5 64 5");
        Zombie zombie = ProtectionAndDrainTest.last(game, Zombie.class);
        zombie.m_7292_(new MobEffectInstance(blessing(), 3, 0));
        // The effect was given for 3 ticks: 100 damage lands as 10, one tick heals 6 to 16, the
        // next is capped at 20, the third ends it; then 12 damage lands whole and a further tick
        // heals nothing.
        game.handle("/damage zombie 100 by Steve");
        assertEquals(10.0F, zombie.m_21223_(), 1e-4);
        game.handle("/tick 1");
        assertEquals(16.0F, zombie.m_21223_(), 1e-4);
        game.handle("/tick 1");
        assertEquals(20.0F, zombie.m_21223_(), 1e-4);
        game.handle("/tick 1");
        assertFalse(zombie.m_21023_(blessing()));
        game.handle("/damage zombie 12");
        assertEquals(8.0F, zombie.m_21223_(), 1e-4);
        game.handle("/tick 1");
        assertEquals(8.0F, zombie.m_21223_(), 1e-4);
    }
}
