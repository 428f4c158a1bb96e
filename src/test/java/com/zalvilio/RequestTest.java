/*
 * Tests requests to Zalvilio: feeding, healing, coming to protect, training, anger from insults,
 * calm from apologies, and refusals when Zalvilio is angry or the player lacks levels. summoned
 * builds a game whose printed output is discarded, sets the level count, then summons. zalvilio
 * scans the level's entities and returns the first live ZalvilioEntity. Both helpers are static
 * and package-visible, so other test classes import them. Tests drive the game with handle lines,
 * sometimes advance ticks, and then read the player's fields or Zalvilio's target and anger.
 */
package com.zalvilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilio.entity.ZalvilioEntity;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Issue 4, jobs 1-5: food, healing, protection, training, apology and insults. */
class RequestTest {
    static Main summoned(int levels) {
        // The null output stream swallows everything the game prints, so these tests check state
        // rather than text.
        Main game = new Main(new PrintStream(OutputStream.nullOutputStream()));
        // Levels are set before the summon line, which needs at least 10 as the refusal test
        // shows.
        game.handle("/xp " + levels);
        game.handle("/zalvilio summon");
        return game;
    }

    static ZalvilioEntity zalvilio(Main game) {
        // Removed entities are skipped. If several live ones exist, the first in iteration order
        // is returned, and null if none is live.
        for (Entity entity : game.level.m_8583_()) {
            if (entity instanceof ZalvilioEntity zalvilio && !zalvilio.isRemoved()) {
                return zalvilio;
            }
        }
        return null;
    }

    @Test
    void feedMeTakesTwoLevelsForOneApple() {
        Main game = summoned(12);
        game.handle("/zalvilio please feed me");
        assertEquals(10, game.player.f_36078_);
        List<ItemStack> items = game.player.m_150109_().getItems();
        // The inventory list reports two entries, and the food lands at index 1 with a count of
        // one.
        assertEquals(2, items.size());
        assertEquals(1, items.get(1).getCount());
        // Any of the three apple kinds passes, so which kind is given is not pinned down here.
        assertTrue(List.of("minecraft:apple", "minecraft:golden_apple", "minecraft:enchanted_golden_apple").contains(items.get(1).getItem().toString()));
    }

    @Test
    void healMeRestoresHealthFoodAndGivesOnlyTheBlessing() {
        Main game = summoned(20);
        // Health, food and an existing effect are all set up first. That way both the full restore
        // and the removal of the earlier effect can be seen afterwards.
        game.player.m_21153_(3.0F);
        game.player.m_36324_().m_38705_(4);
        game.player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 600, 1));
        game.handle("/zalvilio please heal me");
        assertEquals(20.0F, game.player.m_21223_());
        assertEquals(20, game.player.m_36324_().getFoodLevel());
        assertEquals(20.0F, game.player.m_36324_().getSaturationLevel());
        MobEffectInstance blessing = game.player.getActiveEffects().iterator().next();
        // Exactly one effect remains, so the one added at the start was removed and only the
        // 400-tick blessing is left.
        assertEquals(1, game.player.getActiveEffects().size());
        assertSame(ZalvilioMod.ZALVILIO_BLESSING.get(), blessing.m_19544_());
        assertEquals(400, blessing.m_19557_());
    }

    @Test
    void comeProtectMeBringsZalvilioToThePlayer() {
        Main game = summoned(40);
        game.handle("/tp 30 64 7");
        game.handle("/zalvilio please come protect me");
        // Positions are compared as strings of the two position vectors, so Zalvilio must land
        // exactly on the player's spot.
        assertEquals(game.player.m_20182_().toString(), zalvilio(game).m_20182_().toString());
    }

    @Test
    void trainingTargetsThePlayerUntilDone() {
        Main game = summoned(60);
        game.handle("/zalvilio please let's start training");
        ZalvilioEntity zalvilio = zalvilio(game);
        assertSame(game.player, zalvilio.m_5448_());
        // After 100 ticks of training the player is still alive and still the target.
        game.server.tickServer(100);
        assertTrue(game.player.m_6084_() && game.player.m_21223_() > 0.0F);
        assertSame(game.player, zalvilio.m_5448_());
        game.handle("/zalvilio i'm done training");
        // A single tick after "done" is enough for the target to be cleared.
        game.server.tickServer(1);
        assertNull(zalvilio.m_5448_());
    }

    @Test
    void insultAngersAndApologyCalms() {
        Main game = summoned(40);
        // A plain chat line that starts with the name, with no slash, is handled as a request too.
        game.handle("zalvilio you are stupid");
        ZalvilioEntity zalvilio = zalvilio(game);
        assertTrue(zalvilio.isAngry());
        assertSame(game.player, zalvilio.m_5448_());
        game.handle("/zalvilio i'm sorry");
        assertFalse(zalvilio.isAngry());
        assertNull(zalvilio.m_5448_());
        // Health is back at 20.0 after 200 ticks, so no attack landed once the apology was made.
        game.server.tickServer(200);
        assertEquals(20.0F, game.player.m_21223_());

        // In a second game with no apology, the player has lost health five ticks after the
        // insult.
        Main unforgiven = summoned(40);
        unforgiven.handle("/zalvilio you are useless");
        unforgiven.server.tickServer(5);
        assertTrue(unforgiven.player.m_21223_() < 20.0F);
    }

    @Test
    void aggressiveLoopAttacksOnTheTaskQueueOnlyWithin50Blocks() {
        Main near = summoned(40);
        // The same call as in the follow-up tests is made here, so any damage in one tick must
        // come from the queued attack.
        zalvilio(near).m_21557_(true);
        near.handle("/zalvilio you moron");
        near.server.tickServer(1);
        assertTrue(near.player.m_21223_() < 20.0F, "the first queued attack, with no goal running");

        Main far = summoned(40);
        zalvilio(far).m_21557_(true);
        // The insult is made 60 blocks away. The player then comes back within a block, yet 100
        // ticks bring no hit while anger stays on, so the loop stopped on the distance check.
        far.handle("/tp 60 64 0");
        far.handle("/zalvilio you moron");
        far.server.tickServer(1);
        far.handle("/tp 1 64 0");
        far.server.tickServer(100);
        assertEquals(20.0F, far.player.m_21223_(), "the loop ended when the player was 50 or more away");
        assertTrue(zalvilio(far).isAngry());
    }

    @Test
    void apologyAndInsultMatching() {
        Main game = summoned(40);
        ZalvilioEntity zalvilio = zalvilio(game);
        game.handle("/zalvilio i'm sorry you fool");
        assertTrue(zalvilio.isAngry(), "not an apology: the whole message must match, so the insult counts");
        // "sorry!" with its mark does not calm, while the mixed-case "Please Forgive Me" does, so
        // phrase matching ignores case.
        game.handle("/zalvilio sorry!");
        assertTrue(zalvilio.isAngry());
        game.handle("/zalvilio Please Forgive Me");
        assertFalse(zalvilio.isAngry());
        game.handle("/zalvilio don't give me weakness");
        assertTrue(zalvilio.isAngry(), "an insult word inside a longer word counts");
        game.handle("/zalvilio my apologies");
        assertFalse(zalvilio.isAngry());

        // Training targets the player without anger. The later apology therefore clears only the
        // target, and isChallenging stays true.
        game.handle("/zalvilio please let's start training");
        game.handle("/zalvilio my bad");
        assertNull(zalvilio.m_5448_(), "an apology without anger only drops the target");
        assertTrue(zalvilio.isChallenging());
    }

    @Test
    void apologyResetsTheAggressiveCombatTrigger() {
        Main game = summoned(40);
        ZalvilioEntity zalvilio = zalvilio(game);
        // A hit from the player is the combat trigger and sets anger along with the player as
        // target.
        game.handle("/damage zalvilio:zalvilio 1 by Steve");
        assertTrue(zalvilio.isAngry());
        game.handle("/zalvilio it was an accident");
        assertFalse(zalvilio.isAngry());
        game.handle("/damage zalvilio:zalvilio 1 by Steve");
        assertTrue(zalvilio.isAngry(), "a hit after the apology starts the combat again");
        assertSame(game.player, zalvilio.m_5448_());
    }

    @Test
    void refusalsForHealProtectAndFood() {
        Main game = summoned(40);
        game.handle("/zalvilio you idiot");
        // The player is set to 5.0 after the insult, so an unchanged 5.0 shows the heal was
        // refused.
        game.player.m_21153_(5.0F);
        game.handle("/zalvilio please heal me");
        assertEquals(5.0F, game.player.m_21223_(), "no healing while angry at that player");
        assertTrue(game.player.getActiveEffects().isEmpty());

        Main poor = summoned(40);
        // 40 minus 39 leaves 1 level, below the 10 that the refusal message asks for.
        poor.handle("/xp -39");
        poor.handle("/tp 20 64 0");
        poor.handle("/zalvilio please come protect me");
        assertEquals("§cYou need at least 10 experience levels to summon Zalvilio!",
            poor.player.getMessages().get(poor.player.getMessages().size() - 1).getString());
        // Zalvilio is still at x 0.5 while the player is at 20, so the refused request moved
        // nothing.
        assertEquals(0.5D, zalvilio(poor).m_20185_());
        poor.handle("/zalvilio i need food");
        // With one level, the food request takes no levels and adds no item.
        assertEquals(1, poor.player.f_36078_);
        assertEquals(1, poor.player.m_150109_().getItems().size());
    }

    @Test
    void protectBindsAZalvilioWithoutSummoner() {
        Main game = new Main(new PrintStream(OutputStream.nullOutputStream()));
        game.handle("/xp 20");
        // Created by /summon rather than the zalvilio command, this Zalvilio starts with no
        // summoner.
        game.handle("/summon zalvilio:zalvilio 5 64 5");
        ZalvilioEntity zalvilio = zalvilio(game);
        assertNull(zalvilio.getSummoner());
        // The request goes straight to the behavior as raw text, with no command parsing.
        zalvilio.getBehavior().processRequest(game.player, "please come protect me");
        assertSame(game.player, zalvilio.getSummoner());
        assertEquals(game.player.m_20182_().toString(), zalvilio.m_20182_().toString());
    }
}
