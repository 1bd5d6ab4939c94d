/*
 * Ranks breeding pairs and cull choices for a stable of horses by Monte Carlo simulation.
 * recommendPair builds one shared list of random rolls, breeds every pair against each roll
 * through breed and breedStat, and scores the resulting stable with stableScore. When the stable
 * is full, each simulated foal goes through bestCull, the same search recommendCull exposes.
 * stableScore is the single objective and reads TARGET_FRACTION from config on every call.
 */
package com.zalsaro.horsebreedingadviser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public final class BreedingCalculator {
    /**
     * expectedGain is the mean simulated stable score minus the current score; foalKeepChance is
     * the share of trials in which the foal stays.
     */
    public record PairRecommendation(int firstSlot, int secondSlot, double expectedGain, double foalKeepChance) {
    }

    /**
     * stableSlot is -1 when killFoal is true; margin is the score gap between the best and the
     * runner-up option.
     */
    public record CullRecommendation(boolean killFoal, int stableSlot, double margin) {
    }

    private record Roll(double health, double speed, double jump) {
    }

    private record CullResult(boolean killFoal, int stableSlot, double score, double margin) {
    }

    private BreedingCalculator() {
    }

    /**
     * Needs at least two entries, so at least one pair exists and the result is never null. A full
     * stable costs pairs times trials times (size + 1) stable scorings.
     */
    public static PairRecommendation recommendPair(List<StableEntry> stable, int stableCapacity, int trials) {
        if (stable.size() < 2) {
            throw new IllegalArgumentException("At least two horses are needed.");
        }

        int safeTrials = Math.max(1, trials);
        // A capacity below the current size is raised to it, so an overfull stable is handled like
        // a full one.
        int safeCapacity = Math.max(stable.size(), stableCapacity);
        List<HorseSnapshot> currentHorses = stable.stream().map(StableEntry::horse).toList();
        double currentScore = stableScore(currentHorses);
        List<Roll> rolls = createRolls(safeTrials);
        PairRecommendation best = null;

        for (int i = 0; i < stable.size(); i++) {
            for (int j = i + 1; j < stable.size(); j++) {
                StableEntry first = stable.get(i);
                StableEntry second = stable.get(j);
                double totalFutureScore = 0.0D;
                int foalKeptCount = 0;

                for (Roll roll : rolls) {
                    HorseSnapshot foal = breed(first.horse(), second.horse(), roll);
                    if (stable.size() < safeCapacity) {
                        // Free slot: the foal is simply added to the stable.
                        List<HorseSnapshot> futureStable = new ArrayList<>(currentHorses);
                        futureStable.add(foal);
                        totalFutureScore += stableScore(futureStable);
                        foalKeptCount++;
                        continue;
                    }

                    // Full stable: assume the best possible cull is made afterwards.
                    CullResult cull = bestCull(stable, foal);
                    totalFutureScore += cull.score();
                    if (!cull.killFoal()) {
                        foalKeptCount++;
                    }
                }

                double futureScore = totalFutureScore / safeTrials;
                double expectedGain = futureScore - currentScore;
                double foalKeepChance = foalKeptCount / (double) safeTrials;
                PairRecommendation candidate = new PairRecommendation(
                        first.slot(),
                        second.slot(),
                        expectedGain,
                        foalKeepChance
                );

                // Because && binds tighter than ||, equal gains are broken by the higher keep
                // chance; full ties keep the earliest pair, since both tests are strict.
                if (best == null
                        || candidate.expectedGain() > best.expectedGain()
                        || candidate.expectedGain() == best.expectedGain()
                        && candidate.foalKeepChance() > best.foalKeepChance()) {
                    best = candidate;
                }
            }
        }

        return best;
    }

    public static CullRecommendation recommendCull(List<StableEntry> stable, HorseSnapshot foal) {
        CullResult result = bestCull(stable, foal);
        return new CullRecommendation(result.killFoal(), result.stableSlot(), result.margin());
    }

    /**
     * Worked example with target 0.98 and one horse at 49%, 98% and 98%: progress is 0.5, 1 and 1,
     * quality 0.35 + 0.25 = 0.6, coverage 0.833, score 0.45 + 0.09 + 0.083 = 0.623. The result
     * lies in 0 to 1.
     */
    public static double stableScore(Collection<HorseSnapshot> horses) {
        if (horses.isEmpty()) {
            return 0.0D;
        }

        double target = AdviserConfig.TARGET_FRACTION.get();
        double qualityTotal = 0.0D;
        // Starts at infinity so the first horse sets the minimum; the empty case has already
        // returned.
        double weakestQuality = Double.POSITIVE_INFINITY;
        double bestHealth = 0.0D;
        double bestSpeed = 0.0D;
        double bestJump = 0.0D;

        for (HorseSnapshot horse : horses) {
            double quality = targetQuality(horse, target);
            qualityTotal += quality;
            weakestQuality = Math.min(weakestQuality, quality);
            bestHealth = Math.max(bestHealth, targetProgress(horse.healthPercent(), target));
            bestSpeed = Math.max(bestSpeed, targetProgress(horse.speedPercent(), target));
            bestJump = Math.max(bestJump, targetProgress(horse.jumpPercent(), target));
        }

        double averageQuality = qualityTotal / horses.size();
        double coverage = (bestHealth + bestSpeed + bestJump) / 3.0D;
        return 0.75D * averageQuality + 0.15D * weakestQuality + 0.10D * coverage;
    }

    /**
     * Same 70/30 blend as HorseSnapshot.quality, but on progress capped at the target, so stats
     * beyond the target add nothing.
     */
    private static double targetQuality(HorseSnapshot horse, double target) {
        double health = targetProgress(horse.healthPercent(), target);
        double speed = targetProgress(horse.speedPercent(), target);
        double jump = targetProgress(horse.jumpPercent(), target);
        double lowest = Math.min(health, Math.min(speed, jump));
        double average = (health + speed + jump) / 3.0D;
        return 0.7D * lowest + 0.3D * average;
    }

    private static double targetProgress(double statFraction, double target) {
        if (target <= 0.0D) {
            return 1.0D;
        }
        // Example: a stat fraction of 0.49 with target 0.98 gives 0.5. Fractions above the target
        // cap at 1, and negative ones floor at 0.
        return Math.min(1.0D, Math.max(0.0D, statFraction / target));
    }

    private static List<Roll> createRolls(int trials) {
        // Fixed seed so every pair is judged against the same set of rolls.
        Random random = new Random(20260629L);
        List<Roll> rolls = new ArrayList<>(trials);
        for (int i = 0; i < trials; i++) {
            rolls.add(new Roll(
                    triangularRoll(random),
                    triangularRoll(random),
                    triangularRoll(random)
            ));
        }
        return rolls;
    }

    // Value in [-0.5, 0.5], clustered around zero.
    private static double triangularRoll(Random random) {
        return (random.nextDouble() + random.nextDouble() + random.nextDouble()) / 3.0D - 0.5D;
    }

    /**
     * The foal gets fixed identity and appearance values; only its three stats affect stableScore.
     */
    private static HorseSnapshot breed(HorseSnapshot first, HorseSnapshot second, Roll roll) {
        return new HorseSnapshot(
                new UUID(0L, 0L),
                "Foal",
                "",
                false,
                false,
                "",
                "CHESTNUT",
                "NONE",
                true,
                breedStat(
                        first.health(),
                        second.health(),
                        HorseSnapshot.HEALTH_MIN,
                        HorseSnapshot.HEALTH_MAX,
                        roll.health()
                ),
                breedStat(
                        first.speed(),
                        second.speed(),
                        HorseSnapshot.SPEED_MIN,
                        HorseSnapshot.SPEED_MAX,
                        roll.speed()
                ),
                breedStat(
                        first.jump(),
                        second.jump(),
                        HorseSnapshot.JUMP_MIN,
                        HorseSnapshot.JUMP_MAX,
                        roll.jump()
                )
        );
    }

    private static double breedStat(double first, double second, double low, double high, double roll) {
        // Example for health, parents 20 and 26: mean 23, spread 6 + 0.3 × 15 = 10.5. A roll of
        // 0.5 gives 28.25 and a roll of -0.5 gives 17.75, so wider parent gaps widen the outcomes.
        double value = (first + second) / 2.0D + (Math.abs(first - second) + 0.30D * (high - low)) * roll;
        // Values outside the natural range are reflected back inside it.
        if (value > high) {
            // For example, 31 with a maximum of 30 becomes 29.
            return 2.0D * high - value;
        }
        if (value < low) {
            return 2.0D * low - value;
        }
        return value;
    }

    /**
     * Scores size + 1 options: removing each stable horse in turn, or dropping the foal, and keeps
     * the highest score plus the runner-up for the margin.
     */
    private static CullResult bestCull(List<StableEntry> stable, HorseSnapshot foal) {
        double bestScore = Double.NEGATIVE_INFINITY;
        double secondBestScore = Double.NEGATIVE_INFINITY;
        boolean bestKillsFoal = false;
        int bestSlot = -1;

        // removed == stable.size() stands for culling the foal itself.
        for (int removed = 0; removed <= stable.size(); removed++) {
            List<HorseSnapshot> kept = new ArrayList<>();
            for (int i = 0; i < stable.size(); i++) {
                if (i != removed) {
                    kept.add(stable.get(i).horse());
                }
            }

            boolean killsFoal = removed == stable.size();
            if (!killsFoal) {
                kept.add(foal);
            }

            double score = stableScore(kept);
            // The strict comparison keeps the earliest option on ties, so an equal score culls an
            // earlier stable horse rather than the foal.
            if (score > bestScore) {
                secondBestScore = bestScore;
                bestScore = score;
                bestKillsFoal = killsFoal;
                bestSlot = killsFoal ? -1 : stable.get(removed).slot();
            } else if (score > secondBestScore) {
                secondBestScore = score;
            }
        }

        // With an empty stable only the foal option exists, so there is no runner-up and the
        // margin is 0.
        double margin = secondBestScore == Double.NEGATIVE_INFINITY ? 0.0D : bestScore - secondBestScore;
        return new CullResult(bestKillsFoal, bestSlot, bestScore, margin);
    }
}
