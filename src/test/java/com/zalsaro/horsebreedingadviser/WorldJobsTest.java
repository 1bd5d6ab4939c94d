/*
 * Covers jobs that reach past the menu, through Player sessions in one temporary game directory
 * per test. These are saving and loading the stable file, name labels over horses, deaths and foal
 * promotion, and nearby-foal offers. Later sessions depend on what earlier ones saved, such as the
 * stable file, config and foal mode. Many checks read chat, action bar and tag lines from the
 * output, not just drawn text.
 */
package com.zalsaro.horsebreedingadviser;

import static com.zalsaro.horsebreedingadviser.Player.seen;
import static com.zalsaro.horsebreedingadviser.Player.unseen;
import static com.zalsaro.horsebreedingadviser.StableScreenJobsTest.ADD_A;
import static com.zalsaro.horsebreedingadviser.StableScreenJobsTest.CLIENT;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs that reach past the menu: the saved stable, labels, deaths and foals, played through the
 * launcher.
 */
class WorldJobsTest {
    /**
     * The stable is saved under this name in the config folder, next to CLIENT.
     */
    static final String STABLE = "horsebreedingadviser-stable.json";
    /**
     * Turns foal mode on from the stable screen and closes it again.
     */
    static final String FOAL_MODE = "key H\npress Foal mode\nkey ESCAPE";

    @TempDir
    Path gameDir;

    @Test
    void theStableIsSavedOnEveryChangeAndReadBackInItsSlots() throws Exception {
        Player player = new Player(gameDir);
        // Adding a straight to slot 2 must save the file at once. The file holds null for empty
        // slot 1 before the horse's object.
        player.play("spawn a 28 0.30 0.9", "target a", "key N", "key 2");
        seen(player.read(STABLE), "\"stableSize\": 5", "\"slots\": [\n    null,\n    {");
        // Reloaded, the horse appears on slot 2's row at y 188 and slot 1 stays empty.
        seen(player.play("key H", "look"), "Loaded saved stable.", "\"1  [Empty]\"",
                "text 202 188 #FFFFFF \"Horse #0CC1\"");
    }

    @Test
    void aBadHorseEntryIsSkippedAndABrokenFileLeavesTheDefaults() throws Exception {
        Player player = new Player(gameDir);
        // The entry with an unparsable uuid is skipped and its slot left empty, while the second
        // entry still loads into slot 2.
        player.write(STABLE, "{\"stableSize\": 3, \"slots\": [{\"uuid\": \"nope\"},"
                + " {\"uuid\": \"0cc175b9-c0f1-36a8-b1c3-99e269772661\", \"name\": \"Kept\"}]}");
        seen(player.play("key H", "look"), "Skipped an invalid saved horse entry.", "\"Stable size: 3\"",
                "\"1  [Empty]\"", "\"Kept\"");
        // A truncated file fails to load as a whole, so the stable falls back to the default size
        // of 5.
        player.write(STABLE, "{\"stableSize\": 3, \"slots\": [");
        seen(player.play("key H", "look"), "Could not load saved stable", "\"Stable size: 5\"");
    }

    @Test
    void labelsShowTheAdviserNameInItsColourButLeaveVanillaTagsAlone() throws Exception {
        Player player = new Player(gameDir);
        // Every session replays the same adds and then prints each horse's name tag with the tags
        // command.
        String play = ADD_A + "\nkey ESCAPE\nspawn t 20 0.2 0.6 tag=Bess\ntarget t\nkey N\nkey 2\ntags";
        // With default config, horse a's label shows its own entity name "Horse" in white, not the
        // adviser name.
        seen(player.play(play), "tag a \"Horse\" #FFFFFF DEFAULT");
        player.write(CLIENT, "[names]\nshow_horse_names = true\ncustom_name_color = \"#55FFFF\"\n");
        // With labels on, a shows its adviser name in the configured colour, while the tagged t
        // keeps "Bess" as before.
        seen(player.play(play), "tag a \"Horse #0CC1\" #55FFFF TRUE", "tag t \"Bess\" #FFFFFF DEFAULT");
        player.write(CLIENT, "[names]\nshow_horse_names = true\noverride_vanilla_name_tags = true\n");
        // This config leaves out custom_name_color, so t's overridden label is white.
        seen(player.play(play), "tag t \"Bess\" #FFFFFF TRUE");
    }

    @Test
    void aDeadHorseLeavesItsSlotOrTheFoalTakesItWithItsName() throws Exception {
        Player player = new Player(gameDir);
        // With foal mode off, a death just empties the horse's slot.
        seen(player.play(ADD_A, "kill a"), "[chat] Horse #0CC1 died. Slot 1 is now empty.");
        player.write(CLIENT, "[breeding]\npromoted_foal_keeps_dead_horse_name = true\n");
        // The foal added with key 0 takes slot 1 and a's name when a dies. Killing f afterwards
        // empties slot 1.
        String out = player.play(ADD_A, "press Foal mode", "key ESCAPE", "spawn f 25 0.25 0.8 baby dist=20",
                "target f", "key N", "key 0", "kill a", "look", "kill f");
        seen(out, "[chat] Horse #0CC1 died. Foal moved into slot 1.", "text 202 206 #FFFFFF \"Horse #0CC1\"",
                "[chat] Horse #0CC1 died. Slot 1 is now empty.");
        // Foal mode stays on from the session before.
        seen(player.play("spawn f 25 0.25 0.8 baby dist=20", "target f", "key N", "key 0", "kill f"),
                "[chat] Horse #8FA1 died. Foal slot cleared.");
    }

    @Test
    void aNearbyFoalIsOfferedAndKeyNPutsItInTheFoalSlot() throws Exception {
        Player player = new Player(gameDir);
        // A foal 17 blocks away is not offered within 20 ticks, while the next session's foal at
        // 16 is. The nearby range therefore ends between 16 and 17.
        unseen(player.play(FOAL_MODE, "spawn far 25 0.25 0.8 baby dist=17", "tick 20"), "Foal nearby");
        // Key N here targets nothing. It adds the offered foal, which key H then shows in the foal
        // row.
        String out = player.play("spawn f 25 0.25 0.8 baby dist=16", "key N", "key H", "look");
        seen(out, "[action bar] Foal nearby \u2014 press N to add it.",
                "[action bar] Foal added to the adviser foal slot.", "text 202 158 #FFFFFF \"Horse #8FA1\"");
    }
}
