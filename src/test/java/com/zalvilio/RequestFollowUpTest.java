/*
 * Checks that requests made by chat or the zalvilio command take effect at the AI's next 20-tick
 * update rather than at once. After that update, Zalvilio's target, its place beside a far player
 * and the player's own position must match what was asked. Each test builds a fresh game with
 * RequestTest.summoned at a chosen level count, sends lines through handle, and advances the
 * server with tickServer or a /tick line. It then reads the entity state, finding Zalvilio with
 * RequestTest.zalvilio.
 */
package com.zalvilio;

import static com.zalvilio.RequestTest.summoned;
import static com.zalvilio.RequestTest.zalvilio;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilio.entity.ZalvilioEntity;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

/** Issue 4, job 7 and issue 10: ZalvilioAI acts on the request at its next 20-tick update, hands Zalvilio its kill pick, drops a dead target and keeps up with far players. */
class RequestFollowUpTest {
    @Test
    void healRequestByChatHealsAtTheNextUpdate() {
        Main game = summoned(20);
        game.player.m_21153_(1.0F);
        game.handle("zalvilio heal me");
        // Before any tick the value is still 1.0, so the chat line alone changes nothing. The 20
        // ticks that follow reach the update.
        assertEquals(1.0F, game.player.m_21223_());
        game.server.tickServer(20);
        assertEquals(20.0F, game.player.m_21223_());
        // A saturation of 5.0, against the 20.0 that the immediate command heal gives in
        // RequestTest, tells this update path apart from that one.
        assertEquals(5.0F, game.player.m_36324_().getSaturationLevel(), "only the AI's heal, not the full one");
    }

    @Test
    void killRequestMakesTheNamedTargetZalviliosOwn() {
        Main game = summoned(60);
        // There are three candidates at different spots: the zombie at 5 blocks, the wither at 40
        // and the dragon at 150 along z. The pick must follow the word in each request, not the
        // nearest mob.
        game.handle("/summon zombie 5 64 0");
        game.handle("/summon wither 40 64 0");
        game.handle("/summon ender_dragon 0 64 150");
        ZalvilioEntity zalvilio = zalvilio(game);
        game.handle("/zalvilio attack the wither");
        game.server.tickServer(20);
        assertTrue(zalvilio.m_5448_() instanceof WitherBoss);

        game.handle("/zalvilio destroy the dragon");
        game.server.tickServer(20);
        assertTrue(zalvilio.m_5448_() instanceof EnderDragon);

        // "the mobs" names no boss, so the update falls back to the zombie.
        game.handle("/zalvilio kill the mobs");
        game.server.tickServer(20);
        assertTrue(zalvilio.m_5448_() instanceof Zombie);
    }

    @Test
    void aDeadTargetIsDroppedAtTheUpdateAndTheSummonersNextHitIsTaken() {
        Main game = summoned(50);
        ZalvilioEntity zalvilio = zalvilio(game);
        // Twenty ticks pass before the zombie appears, so the later hit and the following updates
        // start from a fresh cycle.
        game.handle("/tick 20");
        game.handle("/summon zombie 4 64 0");
        game.handle("/damage zombie 1 by Steve");
        // Sixty ticks span three 20-tick updates. The expected null shows the zombie taken after
        // the summoner's hit is no longer a live target by then.
        game.handle("/tick 60");
        assertNull(zalvilio.m_5448_());
        game.handle("/summon skeleton 6 64 3");
        game.handle("/damage skeleton 1 by Steve");
        // No ticks pass here, so the summoner's hit on the skeleton is taken as the target at
        // once, not at the next update.
        assertTrue(zalvilio.m_5448_() instanceof Skeleton);
    }

    @Test
    void teleportRequestMovesThePlayerAgainAtTheUpdate() {
        Main game = summoned(10);
        game.handle("/tp 10 64 10");
        game.handle("/zalvilio please teleport me");
        // Right after the request the player's x reads 5.0. Only the update 20 ticks later moves
        // the player again, to 0.0 on both x and z.
        assertEquals(5.0D, game.player.m_20185_());
        game.server.tickServer(20);
        assertEquals(0.0D, game.player.m_20185_());
        assertEquals(0.0D, game.player.m_20189_());
    }

    @Test
    void farPlayerBringsZalvilio() {
        Main game = summoned(20);
        // At 80 blocks no wall is needed: one update brings Zalvilio within 8 blocks.
        game.handle("/tp 80 64 0");
        game.server.tickServer(20);
        assertTrue(zalvilio(game).m_20270_(game.player) < 8.0F);
    }

    @Test
    void aPlayer30To50AwayBringsZalvilioOnlyBehindAWall() {
        Main open = summoned(20);
        zalvilio(open).m_21557_(true); // no wandering: only the AI's update moves it
        open.handle("/tp 40 64 0");
        open.server.tickServer(20);
        // With nothing in between, 40 blocks is not enough to trigger a move, so the distance
        // stays over 30.
        assertTrue(zalvilio(open).m_20270_(open.player) > 30.0F);

        Main walled = summoned(20);
        zalvilio(walled).m_21557_(true);
        // A stone block at x 20 lies between Zalvilio near the origin and the player at x 40. That
        // makes the same 40-block distance bring Zalvilio over.
        walled.handle("/setblock 20 64 0 stone");
        walled.handle("/tp 40 64 0");
        walled.server.tickServer(20);
        assertTrue(zalvilio(walled).m_20270_(walled.player) < 8.0F);
    }

    @Test
    void aKillRequestWithNoMonsterLeavesNoTargetNotEvenTheTrainedPlayer() {
        Main game = summoned(20);
        // As the AI's own search leaves a summoner who was last hurt by Zalvilio.
        zalvilio(game).getAI().setCurrentTarget(game.player);
        // "it" names no monster, so the update must clear the target rather than keep the player
        // set just above.
        game.handle("/zalvilio kill it");
        game.server.tickServer(20);
        assertNull(zalvilio(game).m_5448_());
    }
}
