/*
 * Holds the single in-memory breeding stable: a fixed list of MAX_STABLE_SIZE slots, of which only
 * 1..stableSize are reachable through the public 1-based slot numbers, plus an optional foal kept
 * outside the slots while foal mode is on. It also caches a pair recommendation and a cull
 * recommendation from BreedingCalculator. Most mutators follow one order: change the slots or
 * foal, drop the cached pair recommendation, recompute the cull recommendation, then write the
 * whole state through StableStorage.save. putHorse and setFoal keep each horse UUID in at most one
 * place, carrying over its custom adviser name and name colour. StableStorage.loadOnce feeds saved
 * data back through loadFromStorage, which does not save.
 */
package com.zalsaro.horsebreedingadviser;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public final class StableState {
    /**
     * Fixed capacity of the slot list and the upper bound for stableSize; StableStorage also reads
     * exactly this many saved slots.
     */
    public static final int MAX_STABLE_SIZE = 9;
    /**
     * Built when the class initializes, so the stableSize initializer reads
     * AdviserConfig.DEFAULT_STABLE_SIZE at that moment.
     */
    private static final StableState INSTANCE = new StableState();

    /**
     * slot is the 1-based slot the dead horse held, or 0 when the dead horse was the foal;
     * foalPromoted tells whether the foal moved into that slot.
     */
    public record DeathResult(int slot, String removedHorseName, boolean foalPromoted) {}

    /**
     * Always exactly MAX_STABLE_SIZE entries, indexed by slot - 1, with null marking an empty
     * slot.
     */
    private final List<HorseSnapshot> slots = new ArrayList<>();
    /**
     * Not clamped here; only setStableSize and loadFromStorage clamp the size.
     */
    private int stableSize = AdviserConfig.DEFAULT_STABLE_SIZE.get();
    private boolean foalMode = false;
    private HorseSnapshot foal;
    private BreedingCalculator.PairRecommendation pairRecommendation;
    private BreedingCalculator.CullRecommendation cullRecommendation;

    /**
     * Pre-filling with nulls lets every later slots.set call hit an existing index instead of
     * throwing.
     */
    private StableState() {
        for (int i = 0; i < MAX_STABLE_SIZE; i++) {
            slots.add(null);
        }
    }

    public static StableState get() {
        return INSTANCE;
    }

    public int getStableSize() {
        return stableSize;
    }

    /**
     * Shrinking empties the slots past the new size, so those horses are dropped rather than kept
     * for a later grow. Example: setStableSize(12) clamps to 9, while setStableSize(0) clamps to 1
     * and clears slots 2 to 9.
     */
    public void setStableSize(int newSize) {
        stableSize = clampStableSize(newSize);
        for (int i = stableSize; i < MAX_STABLE_SIZE; i++) {
            slots.set(i, null);
        }
        pairRecommendation = null;
        refreshCullRecommendation();
        save();
    }

    public boolean isFoalMode() {
        return foalMode;
    }

    public void setFoalMode(boolean enabled) {
        foalMode = enabled;
        // Turning foal mode off discards the foal. Turning it on recomputes the cull, which stays
        // null until a foal is set.
        if (!enabled) {
            foal = null;
            cullRecommendation = null;
        } else {
            refreshCullRecommendation();
        }
        save();
    }

    public Optional<HorseSnapshot> getHorse(int slot) {
        if (slot < 1 || slot > stableSize) {
            return Optional.empty();
        }
        return Optional.ofNullable(slots.get(slot - 1));
    }

    public Optional<HorseSnapshot> getFoal() {
        return Optional.ofNullable(foal);
    }

    /**
     * Skips empty slots but keeps each horse's real 1-based slot number, so horses in slots 1 and
     * 3 give entries numbered 1 and 3.
     */
    public List<StableEntry> entries() {
        List<StableEntry> result = new ArrayList<>();
        for (int i = 0; i < stableSize; i++) {
            HorseSnapshot horse = slots.get(i);
            if (horse != null) {
                result.add(new StableEntry(i + 1, horse));
            }
        }
        return result;
    }

    public List<HorseSnapshot> getStableHorses() {
        return entries().stream().map(StableEntry::horse).toList();
    }

    /**
     * An out-of-range slot is ignored silently. Whatever horse occupied the target slot is
     * overwritten.
     */
    public void putHorse(int slot, HorseSnapshot horse) {
        if (slot < 1 || slot > stableSize) {
            return;
        }

        // If the same UUID is already stored in a slot or as the foal, its custom adviser name and
        // non-blank colour are copied onto the new snapshot before the old copy is removed.
        HorseSnapshot existing = findByUuid(horse.uuid()).orElse(null);
        if (existing != null) {
            if (existing.hasCustomAdviserName()) {
                horse = horse.withAdviserName(existing.name());
            }
            if (!existing.nameColor().isBlank()) {
                horse = horse.withNameColor(existing.nameColor());
            }
        }
        // Clears any other slot or the foal holding this UUID. Moving a horse from slot 2 to slot
        // 5 therefore leaves slot 2 empty.
        removeDuplicate(horse.uuid());
        slots.set(slot - 1, horse);
        pairRecommendation = null;
        refreshCullRecommendation();
        save();
    }

    public boolean setFoal(HorseSnapshot horse) {
        // Refused when foal mode is off. A horse moved here from a slot leaves that slot empty.
        if (!foalMode || horse == null) {
            return false;
        }

        HorseSnapshot existing = findByUuid(horse.uuid()).orElse(null);
        if (existing != null) {
            if (existing.hasCustomAdviserName()) {
                horse = horse.withAdviserName(existing.name());
            }
            if (!existing.nameColor().isBlank()) {
                horse = horse.withNameColor(existing.nameColor());
            }
        }
        removeDuplicate(horse.uuid());
        foal = horse;
        pairRecommendation = null;
        refreshCullRecommendation();
        save();
        return true;
    }

    /**
     * Accepts fresher data only for the same horse already stored at that position. It returns
     * false for a null snapshot, an out-of-range slot, an empty slot or a different UUID. When
     * foalSlot is true the slot number is ignored.
     */
    public boolean refreshHorse(int slot, boolean foalSlot, HorseSnapshot refreshed) {
        if (refreshed == null) {
            return false;
        }
        HorseSnapshot oldHorse;
        if (foalSlot) {
            oldHorse = foal;
        } else {
            if (slot < 1 || slot > stableSize) {
                return false;
            }
            oldHorse = slots.get(slot - 1);
        }
        if (oldHorse == null || !oldHorse.uuid().equals(refreshed.uuid())) {
            return false;
        }
        if (oldHorse.hasCustomAdviserName()) {
            refreshed = refreshed.withAdviserName(oldHorse.name());
        }
        if (!oldHorse.nameColor().isBlank()) {
            refreshed = refreshed.withNameColor(oldHorse.nameColor());
        }
        if (foalSlot) {
            foal = refreshed;
        } else {
            slots.set(slot - 1, refreshed);
        }
        pairRecommendation = null;
        refreshCullRecommendation();
        save();
        return true;
    }

    /**
     * Empties all slots and the foal but keeps stableSize and foalMode.
     */
    public void clear() {
        for (int i = 0; i < MAX_STABLE_SIZE; i++) {
            slots.set(i, null);
        }
        foal = null;
        pairRecommendation = null;
        cullRecommendation = null;
        save();
    }

    public double stableScore() {
        return BreedingCalculator.stableScore(getStableHorses());
    }

    public Optional<BreedingCalculator.PairRecommendation> getPairRecommendation() {
        return Optional.ofNullable(pairRecommendation);
    }

    public Optional<BreedingCalculator.CullRecommendation> getCullRecommendation() {
        return Optional.ofNullable(cullRecommendation);
    }

    /**
     * Needs at least two stored horses. Recommendations are not written by StableStorage, so
     * nothing is saved here.
     */
    public void calculateParents() {
        List<StableEntry> entries = entries();
        if (entries.size() < 2) {
            pairRecommendation = null;
            return;
        }
        pairRecommendation = BreedingCalculator.recommendPair(
                entries,
                stableSize,
                AdviserConfig.SIMULATION_TRIALS.get()
        );
        refreshCullRecommendation();
    }

    /**
     * A cull is only offered when foal mode is on, a foal exists and every slot from 1 to
     * stableSize is filled. For example, a size-4 stable holding 3 horses gets no cull.
     */
    public void refreshCullRecommendation() {
        if (!foalMode || foal == null) {
            cullRecommendation = null;
            return;
        }

        List<StableEntry> entries = entries();
        if (entries.size() != stableSize) {
            cullRecommendation = null;
            return;
        }
        cullRecommendation = BreedingCalculator.recommendCull(entries, foal);
    }

    /**
     * Slots past the clamped size are dropped, and slots missing from the list are treated as
     * empty. A loaded foal is ignored when foal mode is off. Not calling save means loading never
     * rewrites the file.
     */
    void loadFromStorage(int loadedStableSize, boolean loadedFoalMode, List<HorseSnapshot> loadedSlots, HorseSnapshot loadedFoal) {
        stableSize = clampStableSize(loadedStableSize);
        foalMode = loadedFoalMode;

        for (int i = 0; i < MAX_STABLE_SIZE; i++) {
            HorseSnapshot horse = i < loadedSlots.size() ? loadedSlots.get(i) : null;
            slots.set(i, i < stableSize ? horse : null);
        }

        foal = foalMode ? loadedFoal : null;
        pairRecommendation = null;
        refreshCullRecommendation();
    }

    /**
     * Returns a new list with all MAX_STABLE_SIZE entries, nulls included, so StableStorage can
     * write slot positions as they are.
     */
    List<HorseSnapshot> slotsForStorage() {
        return new ArrayList<>(slots);
    }

    /**
     * Removes the horse with the given UUID from the stable. When foal mode is on and a foal is
     * present, the foal is promoted into the freed slot. If the UUID belongs to the foal itself,
     * the foal is cleared and the result reports slot 0.
     */
    public Optional<DeathResult> handleObservedDeath(UUID deadHorseId) {
        // Only slots 1..stableSize are searched. A dead horse that is the foal falls through to
        // the check below.
        for (int i = 0; i < stableSize; i++) {
            HorseSnapshot horse = slots.get(i);
            if (horse == null || !horse.uuid().equals(deadHorseId)) {
                continue;
            }
            String removedName = horse.displayName();
            boolean promoted = foalMode && foal != null;
            if (promoted) {
                HorseSnapshot newHorse = foal;
                // With this option on, the promoted foal takes the dead horse's display name as
                // its adviser name.
                if (AdviserConfig.PROMOTED_FOAL_KEEPS_DEAD_HORSE_NAME.get()) {
                    newHorse = newHorse.withAdviserName(removedName);
                }
                slots.set(i, newHorse);
                foal = null;
            } else {
                slots.set(i, null);
            }
            pairRecommendation = null;
            refreshCullRecommendation();
            save();
            return Optional.of(new DeathResult(i + 1, removedName, promoted));
        }

        // A foal death only invalidates the cull. The pair recommendation does not depend on the
        // foal and is kept.
        if (foal != null && foal.uuid().equals(deadHorseId)) {
            String removedName = foal.displayName();
            foal = null;
            cullRecommendation = null;
            save();
            return Optional.of(new DeathResult(0, removedName, false));
        }

        return Optional.empty();
    }

    /**
     * Scans every slot up to capacity and then the foal, returning the first match.
     */
    public Optional<HorseSnapshot> findByUuid(UUID uuid) {
        for (HorseSnapshot horse : slots) {
            if (horse != null && horse.uuid().equals(uuid)) {
                return Optional.of(horse);
            }
        }
        if (foal != null && foal.uuid().equals(uuid)) {
            return Optional.of(foal);
        }
        return Optional.empty();
    }

    /**
     * A horse carrying a vanilla name tag is renameable only when the override option is on.
     */
    public boolean canRename(HorseSnapshot horse) {
        return !horse.hasVanillaNameTag() || AdviserConfig.OVERRIDE_VANILLA_NAME_TAGS.get();
    }

    /**
     * Renaming changes no stats, so the cached recommendations are kept.
     */
    public boolean renameHorse(int slot, String requestedName) {
        if (slot < 1 || slot > stableSize) {
            return false;
        }
        HorseSnapshot horse = slots.get(slot - 1);
        if (horse == null || !canRename(horse)) {
            return false;
        }
        String cleaned = cleanName(requestedName);
        if (cleaned == null) {
            return false;
        }
        slots.set(slot - 1, horse.withAdviserName(cleaned));
        save();
        return true;
    }

    public boolean renameFoal(String requestedName) {
        if (foal == null || !canRename(foal)) {
            return false;
        }
        String cleaned = cleanName(requestedName);
        if (cleaned == null) {
            return false;
        }
        foal = foal.withAdviserName(cleaned);
        save();
        return true;
    }

    /**
     * Returns null for null or blank input. Otherwise it strips the surrounding whitespace and
     * cuts the result to 32 chars, so "  Star  " becomes "Star".
     */
    private static String cleanName(String requestedName) {
        if (requestedName == null) {
            return null;
        }
        String cleaned = requestedName.strip();
        if (cleaned.isEmpty()) {
            return null;
        }
        if (cleaned.length() > 32) {
            cleaned = cleaned.substring(0, 32);
        }
        return cleaned;
    }

    public boolean removeHorse(int slot) {
        if (slot < 1 || slot > stableSize) {
            return false;
        }

        HorseSnapshot oldHorse = slots.get(slot - 1);
        if (oldHorse == null) {
            return false;
        }
        slots.set(slot - 1, null);
        pairRecommendation = null;
        refreshCullRecommendation();
        save();
        return true;
    }

    public boolean clearFoal() {
        if (foal == null) {
            return false;
        }
        foal = null;
        pairRecommendation = null;
        cullRecommendation = null;
        save();
        return true;
    }

    /**
     * A null from normalizeNameColor means the colour is rejected and nothing is saved.
     */
    public boolean setHorseNameColor(int slot, boolean foalSlot, String requestedColor) {
        String color = HorseSnapshot.normalizeNameColor(requestedColor);
        if (color == null) {
            return false;
        }
        // On the foal path the slot number is not checked.
        if (foalSlot) {
            if (foal == null) {
                return false;
            }
            foal = foal.withNameColor(color);
            save();
            return true;
        }
        if (slot < 1 || slot > stableSize) {
            return false;
        }
        HorseSnapshot horse = slots.get(slot - 1);
        if (horse == null) {
            return false;
        }
        slots.set(slot - 1, horse.withNameColor(color));
        save();
        return true;
    }

    /**
     * Scans the full capacity, not just stableSize, and also the foal.
     */
    private void removeDuplicate(UUID uuid) {
        for (int i = 0; i < MAX_STABLE_SIZE; i++) {
            HorseSnapshot horse = slots.get(i);
            if (horse != null && horse.uuid().equals(uuid)) {
                slots.set(i, null);
            }
        }
        if (foal != null && foal.uuid().equals(uuid)) {
            foal = null;
        }
    }

    /**
     * Keeps the size within 1..MAX_STABLE_SIZE, so -3 becomes 1 and 20 becomes 9.
     */
    private static int clampStableSize(int value) {
        return Math.max(1, Math.min(MAX_STABLE_SIZE, value));
    }

    /**
     * Each call writes the whole state to disk synchronously.
     */
    private void save() {
        StableStorage.save(this);
    }
}
