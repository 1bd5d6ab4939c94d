/*
 * Checks BreedingCalculator's two advisers on small stables of snapshots that differ only in
 * health, speed and jump. recommendPair is given a stable list and a stable size, and its third
 * argument is varied between cases. It returns a pair of slot numbers, a foal keep chance and an
 * expected gain. recommendCull is given the stable and a foal. It returns either a horse's slot or
 * a kill-the-foal flag, with a margin. The assertions pin down the result on ties, on too few
 * horses, and on free versus full stables.
 */
package com.zalsaro.horsebreedingadviser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class BreedingCalculatorTest {
    /**
     * These stats score 100.00% in DialogJobsTest's refresh job, and WEAK's lie lower on each
     * stat, so WEAK is the obvious worst horse in every case here.
     */
    static final HorseSnapshot BEST = horse(30, 0.3375, 1.0);
    static final HorseSnapshot GOOD = horse(29, 0.33, 0.98);
    static final HorseSnapshot WEAK = horse(15, 0.1125, 0.4);

    /**
     * Every horse shares the same name, appearance and untagged flags, and gets a fresh random
     * UUID. Only the three stats passed in tell the horses apart.
     */
    static HorseSnapshot horse(double health, double speed, double jump) {
        return new HorseSnapshot(UUID.randomUUID(), "Horse", "", false, false, "", "CHESTNUT", "NONE", false,
                health, speed, jump);
    }

    // Slot numbers 1, 4 and 7 show that recommendations name slots, not list positions.
    static final List<StableEntry> STABLE = List.of(
            new StableEntry(1, BEST), new StableEntry(4, GOOD), new StableEntry(7, WEAK));

    @Test
    void theStrongestPairIsRecommendedWithAFreeSlotAndInAFullStable() {
        // A size of 9 with three horses leaves free slots, so this case asks for a pair where a
        // foal has room to spare.
        BreedingCalculator.PairRecommendation free = BreedingCalculator.recommendPair(STABLE, 9, 200);
        assertEquals(List.of(1, 4), List.of(free.firstSlot(), free.secondSlot()));
        // With room in the stable, every foal is expected to be kept.
        assertEquals(1.0, free.foalKeepChance());

        // Full: every foal of the two best beats the weak horse, which the best cull then drops.
        BreedingCalculator.PairRecommendation full = BreedingCalculator.recommendPair(STABLE, 3, 200);
        // Size 3 equals the number of horses, so the foal must displace someone, and the same pair
        // still wins.
        assertEquals(List.of(1, 4), List.of(full.firstSlot(), full.secondSlot()));
        assertEquals(1.0, full.foalKeepChance());
        // The check is strict, so equal gains in the two cases would fail it.
        assertTrue(full.expectedGain() > free.expectedGain());
    }

    @Test
    void aFullStableOfPerfectHorsesKeepsOnlySomeFoals() {
        // The second horse is built by a fresh call rather than reusing BEST. It therefore has its
        // own UUID and is a separate entry.
        List<StableEntry> perfect = List.of(new StableEntry(1, BEST), new StableEntry(2, horse(30, 0.3375, 1.0)));
        double keepChance = BreedingCalculator.recommendPair(perfect, 2, 500).foalKeepChance();
        // No foal can beat a perfect parent every time in a full stable, yet the chance is
        // expected to stay above zero. The result must lie strictly between 0 and 1.
        assertTrue(keepChance > 0.0 && keepChance < 1.0, "keep chance " + keepChance);
    }

    @Test
    void tiedPairsGoToThePairFoundFirst() {
        // Three identical horses make every pair score the same. The expected answer, slots 2 and
        // 3, is the first pair in list order.
        List<StableEntry> same = List.of(new StableEntry(2, GOOD), new StableEntry(3, GOOD), new StableEntry(5, GOOD));
        BreedingCalculator.PairRecommendation pair = BreedingCalculator.recommendPair(same, 3, 100);
        assertEquals(List.of(2, 3), List.of(pair.firstSlot(), pair.secondSlot()));
    }

    @Test
    void fewerThanTwoHorsesCannotBeBred() {
        // A stable with a single horse has no pair, and the call is expected to throw rather than
        // return a recommendation.
        assertThrows(IllegalArgumentException.class,
                () -> BreedingCalculator.recommendPair(List.of(new StableEntry(1, BEST)), 5, 100));
    }

    @Test
    void theCullDropsTheWeakestOptionWithItsMargin() {
        // The foal GOOD outscores WEAK in slot 7, so that horse is the one to drop and the margin
        // is positive.
        BreedingCalculator.CullRecommendation horse = BreedingCalculator.recommendCull(STABLE, GOOD);
        assertFalse(horse.killFoal());
        assertEquals(7, horse.stableSlot());
        assertTrue(horse.margin() > 0.0);

        // Here only BEST and GOOD remain, so the foal WEAK is the weakest option. -1 marks that no
        // stable slot is chosen.
        BreedingCalculator.CullRecommendation foal = BreedingCalculator.recommendCull(STABLE.subList(0, 2), WEAK);
        assertTrue(foal.killFoal());
        assertEquals(-1, foal.stableSlot());
    }

    @Test
    void onATieTheFirstHorseGoesAndTheFoalStays() {
        List<StableEntry> same = List.of(new StableEntry(3, GOOD), new StableEntry(6, GOOD));
        // Foal and both horses are equal, so the margin is exactly zero. The first listed horse,
        // slot 3, goes instead of the foal.
        BreedingCalculator.CullRecommendation cull = BreedingCalculator.recommendCull(same, GOOD);
        assertFalse(cull.killFoal());
        assertEquals(3, cull.stableSlot());
        assertEquals(0.0, cull.margin());
    }
}
