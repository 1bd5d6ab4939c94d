/*
 * Draws a small live preview of a horse described by a HorseSnapshot inside a GUI rectangle, using
 * a client-side Horse entity created only for drawing. Preview entities are cached per horse UUID
 * and have their appearance reapplied only when the snapshot's appearance key changes. The whole
 * cache is emptied whenever the client level object changes. When there is no level, or entity
 * rendering throws, the rectangle is filled with a flat coat colour plus a simple marking shape
 * instead.
 */
package com.zalsaro.horsebreedingadviser.client;

import com.zalsaro.horsebreedingadviser.HorseSnapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.horse.Horse;

public final class HorsePreviewRenderer {
    /**
     * Keyed by snapshot UUID; entries are only dropped all at once on a level change, so the map
     * keeps one entity per horse previewed in the current level.
     */
    private static final Map<UUID, CachedPreview> PREVIEWS = new HashMap<>();
    /**
     * The level the cached entities were built against, compared by identity in render.
     */
    private static ClientLevel cachedLevel;

    private HorsePreviewRenderer() {
    }

    public static void render(GuiGraphics graphics, HorseSnapshot snapshot, int x, int y, int width, int height) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            renderFallback(graphics, snapshot, x, y, width, height);
            return;
        }

        ClientLevel level = minecraft.level;
        // Cached Horse objects were constructed with the old level, so a different level object
        // discards all of them before any is drawn.
        if (cachedLevel != level) {
            PREVIEWS.clear();
            cachedLevel = level;
        }

        Horse previewHorse = getPreviewHorse(snapshot, level);
        // Clips the entity drawing to the box; the finally block turns the scissor off again even
        // when rendering throws.
        graphics.enableScissor(x, y, x + width, y + height);
        try {
            InventoryScreen.renderEntityInInventoryFollowsMouse(
                    graphics,
                    x,
                    y + 1,
                    x + width,
                    y + height,
                    8,
                    0.0625F,
                    0.0F,
                    0.0F,
                    previewHorse);
        } catch (RuntimeException ignored) {
            // Any runtime failure while drawing the entity falls back to the flat-colour box,
            // still drawn inside the scissor region.
            renderFallback(graphics, snapshot, x, y, width, height);
        } finally {
            graphics.disableScissor();
        }
    }

    private static Horse getPreviewHorse(HorseSnapshot snapshot, ClientLevel level) {
        CachedPreview cached = PREVIEWS.get(snapshot.uuid());
        // Rebuilt when the horse has no entry yet or its appearance key no longer matches;
        // otherwise the cached entity is drawn unchanged.
        if (cached == null || !cached.appearanceKey().equals(snapshot.appearanceKey())) {
            // On an appearance change the existing entity is reused and only its appearance
            // reapplied, so each horse gets at most one entity per level.
            Horse previewHorse = cached == null ? new Horse(EntityType.HORSE, level) : cached.horse();
            applyAppearance(previewHorse, snapshot);
            cached = new CachedPreview(previewHorse, snapshot.appearanceKey());
            PREVIEWS.put(snapshot.uuid(), cached);
        }
        return cached.horse();
    }

    private static void applyAppearance(Horse horse, HorseSnapshot snapshot) {
        CompoundTag data = new CompoundTag();
        // Coat id in the low byte, markings id in the next byte
        int packedVariant = coatId(snapshot.coat()) | (markingsId(snapshot.markings()) << 8);
        data.putInt("Variant", packedVariant);
        // The packed variant is loaded through the entity's own save-data reader, and baby state
        // is then set directly so a foal is drawn at foal size.
        horse.readAdditionalSaveData(data);
        horse.setBaby(snapshot.baby());
    }

    private static int coatId(String coat) {
        return switch (coat) {
            case "WHITE" -> 0;
            case "CREAMY" -> 1;
            case "CHESTNUT" -> 2;
            case "BROWN" -> 3;
            case "BLACK" -> 4;
            case "GRAY" -> 5;
            case "DARK_BROWN" -> 6;
            // Unknown coat names fall back to the CHESTNUT id, matching the fallback colour chosen
            // in renderFallback.
            default -> 2;
        };
    }

    private static int markingsId(String markings) {
        return switch (markings) {
            case "NONE" -> 0;
            case "WHITE" -> 1;
            case "WHITE_FIELD" -> 2;
            case "WHITE_DOTS" -> 3;
            case "BLACK_DOTS" -> 4;
            // Unknown markings fall back to the NONE id.
            default -> 0;
        };
    }

    private static void renderFallback(GuiGraphics graphics, HorseSnapshot snapshot, int x, int y, int width, int height) {
        int coatColor = switch (snapshot.coat()) {
            case "WHITE" -> 0xFFF1EEE8;
            case "CREAMY" -> 0xFFE5D29C;
            case "CHESTNUT" -> 0xFF9A4D2E;
            case "BROWN" -> 0xFF593721;
            case "BLACK" -> 0xFF202020;
            case "GRAY" -> 0xFF9A9A9A;
            case "DARK_BROWN" -> 0xFF392016;
            default -> 0xFF9A4D2E;
        };
        graphics.fill(x, y, x + width, y + height, coatColor);
        // Marking shapes are drawn over the coat fill at fixed offsets; with width 40, WHITE draws
        // a 4-pixel stripe from x + 18 to x + 22 down the full height, and unknown markings draw
        // nothing.
        switch (snapshot.markings()) {
            case "WHITE" -> graphics.fill(x + width / 2 - 2, y, x + width / 2 + 2, y + height, 0xFFFFFFFF);
            case "WHITE_FIELD" -> graphics.fill(x + 4, y + 4, x + width - 4, y + height - 4, 0xFFFFFFFF);
            case "WHITE_DOTS" -> {
                graphics.fill(x + 4, y + 4, x + 7, y + 7, 0xFFFFFFFF);
                graphics.fill(x + width - 8, y + height - 8, x + width - 5, y + height - 5, 0xFFFFFFFF);
            }
            case "BLACK_DOTS" -> graphics.fill(x + width / 2 - 3, y + height / 2 - 3, x + width / 2 + 3, y + height / 2 + 3, 0xFF181818);
            default -> {
            }
        }
    }

    /**
     * Pairs a preview entity with the appearance key it was last built from.
     */
    private record CachedPreview(Horse horse, String appearanceKey) {
    }
}
