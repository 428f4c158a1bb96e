/*
 * Checks which ZalvilioEntity state survives saveWithoutId and load. The challenging and angry
 * flags, the UUID, the summoner and the player debt come back, while full power and the run of
 * hits taken from the summoner start over. Games are built from command lines with
 * CombatGoalsTest.game, and first and run from the same class pick out the entity and send more
 * commands.
 */
package com.zalvilio;

import static com.zalvilio.CombatGoalsTest.first;
import static com.zalvilio.CombatGoalsTest.game;
import static com.zalvilio.CombatGoalsTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilio.entity.ZalvilioEntity;

import java.util.Arrays;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** Issue 6, job 5: the challenge and anger flags, the summoner and the debts are saved and loaded; the rest starts from the defaults. */
class ZalvilioSaveLoadTest {
    static ZalvilioEntity reload(Main game, CompoundTag tag) {
        // Makes a new entity of the mod's registered type for game.level and fills it from the
        // tag; the test adds it to the level itself with m_7967_ when the copy must take damage.
        ZalvilioEntity loaded = ZalvilioMod.ZALVILIO_ENTITY.get().m_20615_(game.level);
        loaded.load(tag);
        return loaded;
    }

    @Test
    void challengeAndAngerComeBackAfterSaveAndLoad() {
        // Full power is switched on by these commands but is expected to read false after load.
        Main game = game("/xp 30", "/zalvilio summon", "/zalvilio please let's start training", "/zalvilio anger @s",
            "/zalvilio please use all your power to protect me", "/zalvilio daddy zalvilio help me");
        ZalvilioEntity zalvilio = first(game, ZalvilioEntity.class);
        CompoundTag tag = zalvilio.saveWithoutId(new CompoundTag());
        assertTrue(tag.m_128471_("isChallenging") && tag.m_128471_("isAngry"));

        ZalvilioEntity loaded = reload(game, tag);
        assertTrue(loaded.isChallenging());
        assertTrue(loaded.isAngry());
        assertEquals(zalvilio.m_20148_(), loaded.m_20148_());
        assertSame(game.player, loaded.getSummoner());
        assertTrue(loaded.hasPlayerDebt(game.player.m_20148_()));
        assertFalse(loaded.isUsingFullPower());
    }

    @Test
    void calmFlagsLoadAsCalmAndTheHitStreakIsNotKept() {
        Main game = game("/xp 30", "/zalvilio summon", "/damage zalvilio 1 by Steve", "/zalvilio forgive @s");
        ZalvilioEntity zalvilio = first(game, ZalvilioEntity.class);
        ZalvilioEntity loaded = reload(game, zalvilio.saveWithoutId(new CompoundTag()));
        // Both flags are set to true before a load whose tag holds false, so load must write them
        // in both directions and not only when true.
        loaded.setAngry(true);
        loaded.setChallenging(true);
        loaded.load(zalvilio.saveWithoutId(new CompoundTag()));
        assertFalse(loaded.isAngry());
        assertFalse(loaded.isChallenging());
        // An empty tag also gives a calm entity.
        assertFalse(reload(game, new CompoundTag()).isAngry());

        String[] hits = new String[123];
        Arrays.fill(hits, "/damage zalvilio 1 by Steve");
        run(game, hits); // 124 hits in the streak
        // The original is discarded, which leaves the reloaded copy as the one the next summoner
        // hit reaches.
        zalvilio.m_146870_();
        loaded = reload(game, zalvilio.saveWithoutId(new CompoundTag()));
        loaded.setSummoner(game.player);
        game.level.m_7967_(loaded);
        run(game, "/damage zalvilio 1 by Steve");
        assertFalse(loaded.isRemoved(), "the reloaded Zalvilio starts a new streak");
        assertTrue(loaded.isAngry(), "and its first summoner hit angers it again");
    }
}
