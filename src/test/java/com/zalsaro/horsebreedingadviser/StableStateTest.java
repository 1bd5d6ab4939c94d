/*
 * Exercises StableState's roster rules directly, with no game session. The tests set AdviserConfig
 * values in code where a rule depends on them. StableState.get returns one instance for the whole
 * test JVM, and the config flags are static. Each test would therefore see what the previous one
 * left behind, unless the @BeforeEach method restores flags, foal mode and size and then empties
 * the stable.
 */
package com.zalsaro.horsebreedingadviser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The roster's rules, on the process-wide StableState; each test starts from an empty stable.
 */
class StableStateTest {
    /**
     * Every test instance receives the same shared StableState.
     */
    final StableState stable = StableState.get();

    static HorseSnapshot horse(String name, boolean tagged) {
        // A tagged horse gets its own name as the tag text and the tagged flag set. Only the name
        // and that flag vary; the rest is fixed.
        return new HorseSnapshot(UUID.randomUUID(), name, tagged ? name : "", tagged, false, "", "CHESTNUT", "NONE",
                false, 22, 0.2, 0.7);
    }

    @BeforeEach
    void emptyStable() {
        // Both flags are turned on by some tests here, so they are put back to false first.
        AdviserConfig.OVERRIDE_VANILLA_NAME_TAGS.set(false);
        AdviserConfig.PROMOTED_FOAL_KEEPS_DEAD_HORSE_NAME.set(false);
        stable.setFoalMode(false);
        // A test may leave the size at 1 or 9, so it is reset to the default 5 before the stable
        // is emptied.
        stable.setStableSize(5);
        stable.clear();
    }

    @Test
    void aSavedHorsePlacedAgainMovesAndKeepsItsNameAndColour() {
        HorseSnapshot horse = horse("Horse #1", false);
        stable.putHorse(1, horse);
        stable.renameHorse(1, "Star");
        stable.setHorseNameColor(1, false, "ff8800");
        // Placing the same snapshot again, recognised by its UUID, moves the horse. Slot 1
        // empties, and the stored name and colour survive, though this snapshot still carries
        // "Horse #1".
        stable.putHorse(3, horse);

        assertEquals(Optional.empty(), stable.getHorse(1));
        HorseSnapshot moved = stable.getHorse(3).orElseThrow();
        assertEquals("Star", moved.name());
        // The colour given as "ff8800" is kept with a leading # and upper-case digits.
        assertEquals("#FF8800", moved.nameColor());
    }

    @Test
    void shrinkingDropsHorsesPastTheSizeForGoodAndSizeStaysInOneToNine() {
        stable.putHorse(3, horse("Three", false));
        // Shrinking to 2 discards the slot 3 horse for good, so growing back to 3 leaves that slot
        // empty.
        stable.setStableSize(2);
        stable.setStableSize(3);
        assertEquals(Optional.empty(), stable.getHorse(3));

        // Out-of-range sizes are clamped rather than refused: 0 becomes 1 and 12 becomes 9.
        stable.setStableSize(0);
        assertEquals(1, stable.getStableSize());
        stable.setStableSize(12);
        assertEquals(9, stable.getStableSize());
    }

    @Test
    void renameRefusesBlankNamesCutsLongOnesAndLocksTaggedHorses() {
        stable.putHorse(1, horse("Plain", false));
        stable.putHorse(2, horse("Bess", true));

        // An all-space name is refused. A padded 40-character name is trimmed and then cut to 32
        // characters.
        assertFalse(stable.renameHorse(1, "   "));
        assertTrue(stable.renameHorse(1, "  " + "x".repeat(40) + " "));
        assertEquals("x".repeat(32), stable.getHorse(1).orElseThrow().name());

        // A tagged horse refuses renaming until the override flag is set. After that, the new name
        // is what displayName returns.
        assertFalse(stable.renameHorse(2, "Other"));
        AdviserConfig.OVERRIDE_VANILLA_NAME_TAGS.set(true);
        assertTrue(stable.renameHorse(2, "Other"));
        assertEquals("Other", stable.getHorse(2).orElseThrow().displayName());
    }

    @Test
    void nameColourTakesSixHexDigitsOrDefault() {
        stable.putHorse(1, horse("Plain", false));

        // A three-digit colour is refused. Surrounding spaces and lower case are accepted, so "
        // #55ffff " resolves to 0x55FFFF.
        assertFalse(stable.setHorseNameColor(1, false, "#abc"));
        assertTrue(stable.setHorseNameColor(1, false, " #55ffff "));
        assertEquals(0x55FFFF, stable.getHorse(1).orElseThrow().resolvedNameColor());
        // "Default" clears the horse's own colour to an empty string rather than storing a value.
        assertTrue(stable.setHorseNameColor(1, false, "Default"));
        assertEquals("", stable.getHorse(1).orElseThrow().nameColor());
        // With no colour of its own, a horse takes the configured default.
        assertEquals(0xFFFFFF, stable.getHorse(1).orElseThrow().resolvedNameColor());
    }

    @Test
    void aDeathEmptiesTheSlotOrPromotesTheFoalAndAFoalDeathClearsIt() {
        HorseSnapshot first = horse("First", false);
        HorseSnapshot second = horse("Second", false);
        HorseSnapshot foal = horse("Foal", false);
        stable.putHorse(1, first);
        stable.putHorse(2, second);

        // A death reports the slot and name it emptied. A second report for the same UUID finds
        // nothing, because the horse is already gone.
        assertEquals(Optional.of(new StableState.DeathResult(1, "First", false)), stable.handleObservedDeath(first.uuid()));
        assertEquals(Optional.empty(), stable.handleObservedDeath(first.uuid()));

        stable.setFoalMode(true);
        stable.setFoal(foal);
        AdviserConfig.PROMOTED_FOAL_KEEPS_DEAD_HORSE_NAME.set(true);
        // With a foal set and the keep-name flag on, the foal moves into the dead horse's slot 2.
        // It takes the name "Second", the result's flag is true, and the foal slot empties.
        assertEquals(Optional.of(new StableState.DeathResult(2, "Second", true)), stable.handleObservedDeath(second.uuid()));
        assertEquals(foal.uuid(), stable.getHorse(2).orElseThrow().uuid());
        assertEquals("Second", stable.getHorse(2).orElseThrow().name());
        assertEquals(Optional.empty(), stable.getFoal());

        HorseSnapshot nextFoal = horse("Next", false);
        stable.setFoal(nextFoal);
        // A foal's own death is reported with slot 0 and clears the foal slot.
        assertEquals(Optional.of(new StableState.DeathResult(0, "Next", false)), stable.handleObservedDeath(nextFoal.uuid()));
        assertEquals(Optional.empty(), stable.getFoal());
    }
}
