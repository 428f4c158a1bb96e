/*
 * Checks that a new player gets the written guide book once: its title, author, generation, page
 * count and key pages, with a chat notice. It then checks that the same player who leaves and logs
 * back in keeps the same id and a stored flag, and gets no second book or message.
 */
package com.zalvilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class GuideBookTest {
    @Test
    void newPlayerGetsTheGuideBookOnceAndNotOnRejoining() {
        Main game = new Main(new PrintStream(OutputStream.nullOutputStream()));
        var alex = game.login("Alex", false);

        // The new player's inventory holds exactly one item, the book, whose data is checked from
        // the next line on.
        assertEquals(1, alex.m_150109_().getItems().size());
        var book = alex.m_150109_().getItems().get(0);
        assertEquals(Items.f_42615_, book.getItem());
        CompoundTag tag = book.getTag();
        assertEquals("Zalvilio REQUEST Guide", tag.m_128461_("title"));
        assertEquals("Zalvilio", tag.m_128461_("author"));
        assertEquals(0, tag.m_128451_("generation"));
        ListTag pages = (ListTag) tag.m_128423_("pages");
        assertEquals(17, pages.size());
        assertTrue(((StringTag) pages.get(0)).value().startsWith("{\"text\":\"§4Zalvilio's Guide\\n\\n"));
        assertTrue(((StringTag) pages.get(13)).value().contains("/zalvilio thank you for your help. goodbye."));
        assertTrue(((StringTag) pages.get(15)).value().contains("/zalvilio please use all your power to protect me"));
        assertEquals("§6You have received the Zalvilio REQUEST Guide!", alex.getMessages().get(0).getString());
        // The test's own player also holds exactly one item.
        assertEquals(1, game.player.m_150109_().getItems().size());

        // Removing the player from the server's list and logging in again under the same name must
        // give back the same id.
        game.server.m_6846_().remove(alex);
        var back = game.login("Alex", false);
        assertEquals(alex.m_20148_(), back.m_20148_());
        assertTrue(back.getPersistentData().m_128471_("zalvilio_received_book"));
        // The stored flag is what keeps the second book and its message from being given, so no
        // messages arrive.
        assertTrue(back.getMessages().isEmpty());
    }
}
