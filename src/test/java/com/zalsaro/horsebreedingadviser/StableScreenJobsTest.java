/*
 * Plays jobs on the stable screen itself through Player sessions, each test in its own temporary
 * game directory. Sessions cover loading, config defaults and range checks, and adding horses with
 * key N then a slot key. They also cover stable size limits, foal mode and the cull outline,
 * Calculate's pair outline, row contents and scrolling. ADD_A, ADD_B and CLIENT are reused by
 * DialogJobsTest and WorldJobsTest.
 */
package com.zalsaro.horsebreedingadviser;

import static com.zalsaro.horsebreedingadviser.Player.seen;
import static com.zalsaro.horsebreedingadviser.Player.unseen;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs on the stable screen itself, played through the launcher.
 */
class StableScreenJobsTest {
    /**
     * The client config file, under the game directory's config folder. Other test classes import
     * this name.
     */
    static final String CLIENT = "horsebreedingadviser-client.toml";
    // Horse a (named "Horse #0CC1" from its UUID) in slot 1, then b ("Horse #92EB") in slot 2.
    static final String ADD_A = "spawn a 28 0.30 0.9\ntarget a\nkey N\nkey 1";
    /**
     * ADD_A leaves the stable screen open, so ESCAPE closes it before b is spawned, targeted and
     * put in slot 2.
     */
    static final String ADD_B = "key ESCAPE\nspawn b 20 0.20 0.6\ntarget b\nkey N\nkey 2";

    @TempDir
    Path gameDir;

    /**
     * Each call gives a new Player over the same temporary directory, so sessions within one test
     * share saved files.
     */
    Player player() {
        return new Player(gameDir);
    }

    @Test
    void loadRegistersNamedKeysAndWritesTheDefaultConfig() throws Exception {
        Player player = player();
        // A session with no commands only loads the mod. That is enough to print the key
        // registrations and to write the default config.
        seen(player.play(),
                "key H: Open adviser menu (Horse Breeding Adviser)",
                "key N: Add horse to adviser (Horse Breeding Adviser)");
        seen(player.read(CLIENT), "[breeding]", "# Default number of normal stable slots.",
                "default_stable_size = 5", "simulation_trials = 4000", "custom_name_color = \"#FFFFFF\"");
    }

    @Test
    void configValuesAreReadBackAndAnOutOfRangeOneKeepsItsDefault() throws Exception {
        Player player = player();
        // 12 is out of range for the stable size, so that value reverts to 5 and the file is
        // rewritten. The valid trials value is kept.
        player.write(CLIENT, "[breeding]\nsimulation_trials = 8000\ndefault_stable_size = 12\n");
        seen(player.play("key H", "press Settings", "look"), "\"Trials: 8000\"");
        seen(player.read(CLIENT), "simulation_trials = 8000", "default_stable_size = 5");
    }

    @Test
    void keyHOpensTheStableScreen() throws Exception {
        // A fresh game directory gives the default size of 5 and an empty stable.
        String out = player().play("key H", "look");
        seen(out, "screen Horse Breeding Adviser", "\"Stable size: 5\"", "\"Stable score: 0.00%\"",
                "\"1  [Empty]\"", "\"Press N while riding or targeting a horse to add it.\"");
        // The background lies under the list's panel (#171717), not drawn again over it.
        unseen(out, "#171717\nfill 0 0 640 360");
    }

    @Test
    void keyNAddsTheRiddenHorseBeforeTheTargetedOne() throws Exception {
        // The first key N has nothing ridden or targeted, so it only warns. With a ridden and b
        // targeted, the ridden a is chosen. Key 3 then puts it on slot 3's row at y 218, 30 pixels
        // below each earlier row (158, 188).
        String out = player().play("key N", "spawn a 28 0.30 0.9", "spawn b 20 0.2 0.6",
                "ride a", "target b", "key N", "look", "key 3", "look");
        seen(out, "[action bar] No horse selected.",
                "\"Adding: Horse #0CC1 \u2014 click a slot or press 1\u20139.\"",
                "text 202 218 #FFFFFF \"Horse #0CC1\"", "\"Horse added to slot 3.\"");
    }

    @Test
    void aSavedHorseMovesWithItsAdviserNameAndKeyZeroMakesItTheFoal() throws Exception {
        // After the rename, key N and key 0 put the same horse in the foal slot. Slot 1 empties
        // and the name "Star" goes with the horse.
        String out = player().play(ADD_A, "click 400 164", "key BACKSPACE\n".repeat(11) + "type Star",
                "key ENTER", "press Foal mode", "key ESCAPE", "key N", "key 0", "look");
        seen(out, "text 202 158 #FFFFFF \"Star\"", "\"1  [Empty]\"");
    }

    @Test
    void stableSizeStaysBetweenOneAndNineAndDropsHorsesPastIt() throws Exception {
        // Five Size - presses from 5 stop at 1 rather than 0, dropping b. Size + then shows slot 2
        // empty, and nine more presses from 2 stop at 9 rather than 11.
        String out = player().play(ADD_A, ADD_B, "press Size -\n".repeat(5), "look",
                "press Size +", "look", "press Size +\n".repeat(9), "look");
        seen(out, "\"Stable size: 1\"", "\"2  [Empty]\"", "\"Stable size: 9\"");
        unseen(out, "\"Stable size: 0\"", "\"Stable size: 10\"");
    }

    @Test
    void foalModeShowsTheFoalRowAndTheCullWithARedOutline() throws Exception {
        // Three Size - presses take the stable from 5 to 2, so both horses stay and the foal f
        // must be weighed against them. The cull names slot 2 with a red outline, and turning foal
        // mode off is expected to show OFF.
        String out = player().play(ADD_A, ADD_B, "press Foal mode", "press Size -\n".repeat(3), "key ESCAPE",
                "spawn f 25 0.25 0.8 baby dist=20", "target f", "key N", "key 0", "look",
                "press Foal mode", "look");
        seen(out, "\"Foal mode: ON\"", "\"Kill: slot 2   Margin: 15.18 points\"",
                "line 150 232 482 232 #FF5555", "\"Foal mode: OFF\"");
    }

    @Test
    void calculateOutlinesTheBestPairGreenOnlyWithTwoHorses() throws Exception {
        // Calculate with one horse only warns. With a and b it names slots 1 and 2 and draws green
        // lines at y 154 and 184, 4 pixels above those rows' text at 158 and 188.
        String out = player().play(ADD_A, "press Calculate", "look", ADD_B, "press Calculate", "look");
        seen(out, "\"Add at least two horses first.\"", "\"Breed: slots 1 + 2   Gain: ",
                "line 150 154 482 154 #55FF55", "line 150 184 482 184 #55FF55");
    }

    @Test
    void rowsShowPreviewStatusQualityCutNamesAndATooltip() throws Exception {
        // The 26-letter tag is cut to its first 15 letters plus "...". The tooltip's 86.7% for
        // health 28 equals (28 − 15) / (30 − 15), the span between WEAK and BEST in
        // BreedingCalculatorTest. Unloading a turns the status from Loaded to Missing.
        String out = player().play("spawn a 28 0.30 0.9 baby coat=black markings=white_dots tag=Abcdefghijklmnopqrstuvwxyz",
                "target a", "key N", "key 1", "mouse 300 165", "look", "unload a", "look");
        seen(out, "entity 153 157 184 182 BLACK WHITE_DOTS baby", "\"Loaded\"", "\"Missing\"", "\"83.67%\"",
                "\"Abcdefghijklmno...\"",
                "tooltip 300 165 \"Health: 28.0 (86.7%)\" \"Speed: 12.65 m/s (83.3%)\" \"Jump: 4.43 blocks (83.3%)\"");
    }

    @Test
    void theWheelScrollsAnOverflowingList() throws Exception {
        // One wheel notch at 300 200 shifts the list so that row 2's text is drawn at y 166, with
        // a scrollbar from 166 to 276. Four Size - presses then bring the size to 1.
        String out = player().play("key H", "scroll 300 200 -1", "look", "press Size -\n".repeat(4), "look");
        seen(out, "text 155 166 #888888 \"2  [Empty]\"", "fill 487 166 491 276 #888888",
                "\"Scroll list with mouse wheel\"");
        // At size 1 the list fits: the last look has neither hint nor bar.
        unseen(out.substring(out.lastIndexOf("screen ")), "Scroll list", "fill 487");
    }

    @Test
    void aStableWithNoSavedSizeTakesTheConfiguredDefault() throws Exception {
        Player player = player();
        // With no saved stable file, size 7 comes from the config. Once a saved file holds 4, the
        // saved size takes precedence over the config.
        player.write(CLIENT, "[breeding]\ndefault_stable_size = 7\n");
        seen(player.play("key H", "look"), "\"Stable size: 7\"");
        player.write("horsebreedingadviser-stable.json", "{\"stableSize\": 4, \"slots\": []}");
        seen(player.play("key H", "look"), "\"Stable size: 4\"");
    }
}
