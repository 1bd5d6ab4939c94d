/*
 * Drives the stable screen's dialogs through Player sessions: rename, name colour, remove and
 * clear, status refresh and settings. Each session's printed draw calls and messages are matched
 * with seen and unseen. Where a job changes settings, the config file is read back as well. Every
 * test gets its own temporary game directory, shared by each session it starts, so a later session
 * sees the saved stable and config of an earlier one.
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
 * Jobs that go through the dialogs the stable screen opens, played through the launcher. Horse a
 * sits in slot 1, whose Color, Rename, Remove and status columns are at x 365, 400, 450 and 205.
 */
class DialogJobsTest {
    /**
     * The 11 backspaces erase "Horse #0CC1", the default name of horse a, which is exactly 11
     * characters long.
     */
    static final String CLEAR_NAME = "key BACKSPACE\n".repeat(11);
    // A dialog's panel (#202020) followed by the screen background, drawn again over the panel.
    static final String BACKGROUND_OVER_PANEL = "#202020\nfill 0 0 640 360";

    @TempDir
    Path gameDir;

    @Test
    void renameSavesWithEnterAndRefusesABlankName() throws Exception {
        // The first Save runs with the name field emptied and must be refused. The click at 210
        // 170 then returns to the field, and Enter alone saves "Star", which shows on slot 1's row
        // at y 158.
        String out = new Player(gameDir).play(ADD_A, "click 400 164", CLEAR_NAME + "press Save", "look",
                "click 210 170", "type Star", "key ENTER", "look");
        seen(out, "screen Rename Horse", "\"Rename stable slot 1\"", "\"That horse cannot be renamed.\"",
                "text 202 158 #FFFFFF \"Star\"");
        unseen(out, BACKGROUND_OVER_PANEL);
    }

    @Test
    void aVanillaNamedHorseIsLockedUnlessTheConfigAllowsOverriding() throws Exception {
        Player player = new Player(gameDir);
        // Horse t carries the vanilla tag "Bess". Adding it to slot 1 and clicking Rename at x 400
        // must show the lock until the config allows overriding.
        String tagged = "spawn t 20 0.2 0.6 tag=Bess\ntarget t\nkey N\nkey 1\nclick 400 164\nlook";
        seen(player.play(tagged), "\"Locked\"", "\"Vanilla-named horses are locked by config.\"");
        // The config is written between sessions in the same game directory, so the next session
        // starts with override_vanilla_name_tags on.
        player.write(CLIENT, "[names]\noverride_vanilla_name_tags = true\n");
        seen(player.play(tagged), "screen Rename Horse");
    }

    @Test
    void nameColourTakesATypedColourOrAPresetAndRefusesABadValue() throws Exception {
        // "zz" must be refused with the format hint. The click at 250 150, two backspaces and
        // "#ff8800" then give an orange name. Reopening Color and pressing the Gold preset gives
        // #FFCC55.
        String out = new Player(gameDir).play(ADD_A, "click 365 164", "type zz", "press Save", "look",
                "click 250 150", "key BACKSPACE\nkey BACKSPACE", "type #ff8800", "press Save", "look",
                "click 365 164", "press Gold", "press Save", "look");
        seen(out, "screen Horse Name Color", "\"Use #RRGGBB, such as #55FFFF.\"",
                "text 202 158 #FF8800 \"Horse #0CC1\"", "text 202 158 #FFCC55 \"Horse #0CC1\"");
        unseen(out, BACKGROUND_OVER_PANEL);
    }

    @Test
    void removeAndClearAskFirstAndCancelOrEscapeKeepTheHorse() throws Exception {
        // Escape on the first confirm and Cancel on the Clear confirm must both leave the horse on
        // its row. Only pressing Remove in the second confirm empties slot 1.
        String out = new Player(gameDir).play(ADD_A, "click 450 164", "look", "key ESCAPE", "press Clear",
                "press Cancel", "look", "click 450 164", "press Remove", "look");
        seen(out, "\"Remove Horse #0CC1 from stable slot 1?\"", "text 202 158 #FFFFFF \"Horse #0CC1\"",
                "\"1  [Empty]\"");
        unseen(out, BACKGROUND_OVER_PANEL);
        // This session adds a again, then confirms Clear Stable, which must empty slot 1.
        seen(new Player(gameDir).play(ADD_A, "press Clear", "press Clear Stable", "look"), "\"1  [Empty]\"");
    }

    @Test
    void clickingTheStatusRefreshesALoadedHorseOnly() throws Exception {
        // Spawning a again with top stats while it is in slot 1 lets the status click refresh the
        // entry to 100.00%. After unload, the same click gives the not-loaded message instead.
        String out = new Player(gameDir).play(ADD_A, "spawn a 30 0.3375 1.0", "click 205 174", "look",
                "unload a", "click 205 174", "look");
        seen(out, "\"100.00%\"", "\"Horse entry refreshed.\"",
                "\"Horse is not loaded nearby, so it cannot refresh yet.\"");
    }

    @Test
    void settingsLandInTheConfigFileAndDoneKeepsThePendingHorse() throws Exception {
        Player player = new Player(gameDir);
        // Pressing Trials raises simulation_trials from the default 4000 to 8000, and each toggle
        // flips the value asserted below. "zz" must be refused before "ff8800", without a #, is
        // saved as #FF8800. Done closes settings while horse a stays pending to add.
        String out = player.play("spawn a 28 0.30 0.9", "target a", "key N", "press Settings",
                "press Trials", "press Target -", "press Horse labels", "press Override tags",
                "press Horse previews", "press Foal name inherit", "press Foal nearby notice", "press Horse tooltips",
                "click 160 190", "key BACKSPACE\n".repeat(7) + "type zz", "press Save color", "look",
                "click 160 190", "key BACKSPACE\nkey BACKSPACE", "type ff8800", "press Save color", "press Done",
                "look");
        seen(out, "\"Use #RRGGBB, such as #55FFFF.\"", "\"Adding: Horse #0CC1");
        unseen(out, BACKGROUND_OVER_PANEL);
        seen(player.read(CLIENT), "simulation_trials = 8000", "target_fraction = 0.97",
                "promoted_foal_keeps_dead_horse_name = true", "show_horse_names = true",
                "override_vanilla_name_tags = true", "custom_name_color = \"#FF8800\"",
                "show_horse_previews = false", "show_horse_tooltips = false", "nearby_foal_prompt = false");
        // A third session applies the Aqua preset, and the file must change to #55FFFF with no
        // Save color press.
        player.play("key H", "press Settings", "press Aqua");
        seen(player.read(CLIENT), "custom_name_color = \"#55FFFF\"");
    }
}
