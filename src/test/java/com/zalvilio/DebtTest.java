/*
 * Tests that asking an existing Zalvilio for help puts the player in debt, and that an unpaid debt
 * brings one of six consequences after 12000 ticks. The helper consequences counts how many show
 * at once. It scans the entities for monsters and lightning, then checks whether the player is
 * alive, whether he has moved, a block beside him and two effects. Each test teleports the player
 * to (30, 64, 0) before asking, because the helper measures movement and the trapping block
 * against that spot.
 */
package com.zalvilio;

import static com.zalvilio.RequestTest.summoned;
import static com.zalvilio.RequestTest.zalvilio;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilio.entity.ZalvilioEntity;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Issue 4, job 8: "daddy zalvilio help me" to an existing Zalvilio, the debt and its consequences. */
class DebtTest {
    /** How many of the six consequences show on the player standing at (30, 64, 0). */
    private static int consequences(Main game) {
        int monsters = 0;
        boolean lightning = false;
        for (Entity entity : game.level.m_8583_()) {
            monsters += entity instanceof Monster ? 1 : 0;
            lightning |= entity instanceof LightningBolt;
        }
        boolean dead = !game.player.m_6084_();
        boolean moved = game.player.m_20185_() != 30.0D || game.player.m_20189_() != 0.0D;
        boolean trapped = game.level.m_8055_(new BlockPos(31, 64, 0)).m_60713_(Blocks.f_50080_);
        boolean weakened = game.player.m_21023_(MobEffects.f_19615_) && game.player.m_21023_(MobEffects.f_19613_);
        // The monster consequence counts only when exactly five monsters exist. Each true check
        // adds one, so a single consequence gives 1.
        return (dead ? 1 : 0) + (moved ? 1 : 0) + (trapped ? 1 : 0) + (weakened ? 1 : 0) + (monsters == 5 ? 1 : 0) + (lightning ? 1 : 0);
    }

    @Test
    void unpaidDebtBringsOneConsequenceAfter12000Ticks() {
        Main game = summoned(1000);
        game.handle("/tp 30 64 0");
        game.handle("/zalvilio daddy zalvilio help me");
        // After the request Zalvilio stands on the player's spot.
        assertEquals("(30.00, 64.00, 0.00)", zalvilio(game).m_20182_().toString());
        game.server.tickServer(12000);
        // At exactly 12000 ticks nothing has happened yet; the 12001st tick brings one
        // consequence.
        assertEquals(0, consequences(game));
        game.server.tickServer(1);
        assertEquals(1, consequences(game));
    }

    @Test
    void apologyClearsTheDebtOnlyWhileAngry() {
        Main game = summoned(1000);
        game.handle("/tp 30 64 0");
        game.handle("/zalvilio daddy zalvilio help me");
        ZalvilioEntity zalvilio = zalvilio(game);
        game.handle("/zalvilio sorry");
        // An apology while Zalvilio is calm leaves the debt in place.
        assertTrue(zalvilio.hasPlayerDebt(game.player.m_20148_()), "not angry: the debt stays");
        game.handle("/zalvilio you garbage");
        game.handle("/zalvilio sorry");
        // The insult angers Zalvilio, so the second apology clears the debt, and no consequence
        // follows even after 12001 ticks.
        assertFalse(zalvilio.hasPlayerDebt(game.player.m_20148_()));
        game.server.tickServer(12001);
        assertEquals(0, consequences(game));
    }

    @Test
    void askingAgainRestartsTheDebtTimer() {
        Main game = summoned(1000);
        game.handle("/tp 30 64 0");
        game.handle("/zalvilio daddy zalvilio help me");
        game.server.tickServer(6000);
        game.handle("/zalvilio daddy zalvilio help me");
        // Asking again at tick 6000 restarts the timer. At tick 12001 from the first request only
        // 6001 ticks have passed since the second one, so nothing happens. 6000 more reach 12001
        // after the second request, and one consequence lands.
        game.server.tickServer(6001);
        assertEquals(0, consequences(game));
        game.server.tickServer(6000);
        assertEquals(1, consequences(game));
    }
}
