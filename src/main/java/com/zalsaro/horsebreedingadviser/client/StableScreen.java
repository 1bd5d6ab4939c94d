/*
 * Draws the saved stable from StableState as a centered panel: a header of buttons, a scrollable
 * list of horse rows and a footer with the pair and cull recommendations. The list holds an
 * optional foal row in foal mode, then one row per stable slot. A horse passed to the constructor
 * waits in pendingHorse until a row click or a digit key stores it in a slot or the foal entry.
 * While nothing is pending, clicks on a row's right-hand labels open color, rename or remove
 * screens instead. Drawing and hit testing compute row and label positions separately from the
 * same constants and helpers, so renderStableList and renderHorseRow must stay in step with
 * findRowAt, isInStatusArea and the isIn…Area methods.
 */
package com.zalsaro.horsebreedingadviser.client;

import com.zalsaro.horsebreedingadviser.AdviserConfig;
import com.zalsaro.horsebreedingadviser.HorseSnapshot;
import com.zalsaro.horsebreedingadviser.StableState;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

public final class StableScreen extends Screen
{
    private static final int PANEL_WIDTH = 360;
    private static final int PREFERRED_PANEL_HEIGHT = 300;
    private static final int HEADER_HEIGHT = 112;
    private static final int FOOTER_HEIGHT = 54;
    /**
     * Each row takes 30 pixels, but its fill stops 2 pixels short, which leaves a dark gap between
     * rows. One wheel notch scrolls two rows.
     */
    private static final int ROW_HEIGHT = 30;
    private static final int SECTION_LABEL_HEIGHT = 12;
    private static final int SECTION_GAP = 6;
    /**
     * The three action labels are laid out right to left from two pixels inside the row's right
     * edge. With panelLeft 0, rowRight is 342, Remove starts at 298, Rename at 253 and Color at
     * 219.
     */
    private static final int COLOR_ACTION_WIDTH = 31;
    private static final int RENAME_ACTION_WIDTH = 42;
    private static final int REMOVE_ACTION_WIDTH = 42;
    private static final int ACTION_GAP = 3;
    private static final int ACTION_AREA_WIDTH = COLOR_ACTION_WIDTH
            + RENAME_ACTION_WIDTH
            + REMOVE_ACTION_WIDTH
            + (ACTION_GAP * 2);
    /**
     * The preview is drawn 31 pixels wide, and the row text then starts 40 pixels from the row's
     * left edge instead of 5.
     */
    private static final int PREVIEW_WIDTH = 36;

    /**
     * Every button, click and key handler reads and changes this one object taken from
     * StableState.get() when the screen is built.
     */
    private final StableState stable = StableState.get();

    /**
     * Null when no horse is waiting. While it is set, a row click or digit key places it instead
     * of acting on the row, and it is set back to null once placed.
     */
    private HorseSnapshot pendingHorse;
    /**
     * Status line drawn at the bottom of the panel; a blank value hides it.
     */
    private String notice = "";
    /**
     * Set again on every frame by the row under the cursor, then read by renderHorseTooltip.
     */
    private HoveredHorse hoveredHorseTooltip;
    /**
     * Pixels the list content is moved up. It stays between 0 and maxScroll through clampScroll
     * and mouseScrolled.
     */
    private int scrollOffset = 0;

    public StableScreen(HorseSnapshot pendingHorse)
    {
        super(Component.literal("Horse Breeding Adviser"));

        this.pendingHorse = pendingHorse;
    }

    /**
     * Buttons are placed relative to the panel, so rebuilding the widgets after a resize moves
     * them with it.
     */
    @Override
    protected void init()
    {
        super.init();

        int left = panelLeft();
        int top = panelTop();

        addRenderableWidget(Button.builder(Component.literal("Size -"), button ->
        {
            // This screen passes the size one lower or higher without checking it. Scroll is
            // clamped afterwards because content height follows the stable size.
            stable.setStableSize(stable.getStableSize() - 1);
            notice = "Stable size changed.";
            clampScroll();
        }).bounds(left + 10, top + 28, 65, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Size +"), button ->
        {
            stable.setStableSize(stable.getStableSize() + 1);
            notice = "Stable size changed.";
            clampScroll();
        }).bounds(left + 79, top + 28, 65, 20).build());

        // The label is fixed when the button is built, so the toggle calls rebuildWidgets to
        // recreate it with the new text.
        addRenderableWidget(Button.builder(
                Component.literal(stable.isFoalMode() ? "Foal mode: ON" : "Foal mode: OFF"),
                button ->
                {
                    stable.setFoalMode(!stable.isFoalMode());
                    notice = stable.isFoalMode() ? "Foal Mode enabled." : "Foal Mode disabled.";
                    clampScroll();
                    rebuildWidgets();
                }
        ).bounds(left + 148, top + 28, 115, 20).build());

        // The clear happens only through the confirm screen's callback, which always reports
        // success. A fresh StableScreen keeping the same pendingHorse is passed along with it.
        addRenderableWidget(Button.builder(Component.literal("Clear"), button ->
                Minecraft.getInstance().setScreen(new ConfirmActionScreen(
                        "Clear stable?",
                        "Remove every saved horse and foal entry?",
                        "Clear Stable",
                        () ->
                        {
                            stable.clear();
                            return true;
                        },
                        new StableScreen(pendingHorse)
                ))
        ).bounds(left + 267, top + 28, 83, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Calculate breeding"), button ->
        {
            // The recommendation is read back right after calculating, and an empty result is
            // reported as too few horses.
            stable.calculateParents();

            if (stable.getPairRecommendation().isPresent())
            {
                notice = "Recommended parents highlighted green.";
            }
            else
            {
                notice = "Add at least two horses first.";
            }
        }).bounds(left + 10, top + 52, 155, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Settings"), button ->
                Minecraft.getInstance().setScreen(new AdviserSettingsScreen(pendingHorse))
        ).bounds(left + 170, top + 52, 80, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(left + 255, top + 52, 80, 20)
                .build());
    }

    /**
     * render draws the background itself, under the panel, so super.render must not draw it
     * again over the panel.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        // The override above is empty, so the background is drawn here through the parent class,
        // before the panel fills.
        super.renderBackground(graphics, mouseX, mouseY, partialTick);

        int left = panelLeft();
        int top = panelTop();

        // Panel, header and list well are filled before super.render so the buttons are drawn on
        // top of them.
        graphics.fill(left, top, left + PANEL_WIDTH, top + panelHeight(), 0xFF202020);
        graphics.fill(left + 2, top + 2, left + PANEL_WIDTH - 2, top + HEADER_HEIGHT - 4, 0xFF2B2B2B);
        graphics.fill(left + 2, listTop() - 2, left + PANEL_WIDTH - 2, listBottom() + 2, 0xFF171717);

        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawCenteredString(font, title, width / 2, top + 10, 0xFFFFFF);

        graphics.drawString(font, "Stable size: " + stable.getStableSize(), left + 10, top + 79, 0xFFFFFF);
        // The score is shown as a percentage with two decimals, so 0.4567 becomes "45.67%".
        graphics.drawString(font, String.format("Stable score: %.2f%%", stable.stableScore() * 100.0), left + 185, top + 79, 0xFFFFFF);

        if (pendingHorse != null)
        {
            graphics.drawString(
                    font,
                    "Adding: " + pendingHorse.displayName() + " \u2014 click a slot or press 1\u20139.",
                    left + 10,
                    top + 94,
                    0xFFFF55
            );
        }
        else
        {
            graphics.drawString(font, "Press N while riding or targeting a horse to add it.", left + 10, top + 94, 0xAAAAAA);
        }

        // Cleared before the rows are drawn, so a tooltip from the last frame disappears once the
        // cursor leaves every filled row.
        hoveredHorseTooltip = null;
        renderStableList(graphics, mouseX, mouseY);
        renderScrollBar(graphics);
        renderFooter(graphics);

        if (!notice.isBlank())
        {
            graphics.drawString(font, notice, left + 10, top + panelHeight() - 12, 0x777777);
        }

        // Drawn last so the tooltip sits above the list, footer and notice.
        renderHorseTooltip(graphics, mouseX, mouseY);
    }

    private void renderStableList(GuiGraphics graphics, int mouseX, int mouseY)
    {
        int left = panelLeft();
        // Rows start above the list top by the scroll offset. Any part outside the list is cut off
        // by the scissor set next.
        int y = listTop() - scrollOffset;

        graphics.enableScissor(left + 8, listTop(), left + PANEL_WIDTH - 8, listBottom());

        // The foal section takes 12 pixels of label, one 30-pixel row and a 6-pixel gap. findRowAt
        // and contentHeight use the same sizes.
        if (stable.isFoalMode())
        {
            graphics.drawString(font, "Foal", left + 10, y, 0xFFFFFF);
            y += SECTION_LABEL_HEIGHT;

            renderHorseRow(graphics, mouseX, mouseY, y, 0, stable.getFoal(), true);
            y += ROW_HEIGHT + SECTION_GAP;
        }

        graphics.drawString(font, "Stable", left + 10, y, 0xFFFFFF);
        y += SECTION_LABEL_HEIGHT;

        // Stable slots are numbered from 1; slot 0 stands for the foal row.
        for (int slot = 1; slot <= stable.getStableSize(); slot++)
        {
            renderHorseRow(graphics, mouseX, mouseY, y, slot, stable.getHorse(slot), false);
            y += ROW_HEIGHT;
        }

        graphics.disableScissor();
    }

    private void renderHorseRow(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            int y,
            int slot,
            Optional<HorseSnapshot> horse,
            boolean foalRow
    )
    {
        int left = panelLeft();
        int rowLeft = left + 10;
        int rowRight = left + PANEL_WIDTH - 18;
        // The cursor must also be inside the list, since a row scrolled out of it is hidden.
        boolean hovered = mouseX >= rowLeft
                && mouseX <= rowRight
                && mouseY >= y
                && mouseY < y + ROW_HEIGHT
                && isInsideList(mouseX, mouseY);

        int backgroundColor = hovered ? 0xFF3A3A3A : 0xFF2A2A2A;

        graphics.fill(
                rowLeft,
                y,
                rowRight,
                y + ROW_HEIGHT - 2,
                backgroundColor
        );

        // Zero means no outline. The red cull outline is checked first, so it wins over the green
        // parent outline.
        int outlineColor = 0;

        if (isCullTarget(slot, foalRow))
        {
            outlineColor = 0xFFFF5555;
        }
        else if (!foalRow && isRecommendedParent(slot))
        {
            outlineColor = 0xFF55FF55;
        }

        if (outlineColor != 0)
        {
            drawOutline(
                    graphics,
                    rowLeft,
                    y,
                    rowRight - rowLeft,
                    ROW_HEIGHT - 2,
                    outlineColor
            );
        }

        // Empty rows show no action labels. mouseClicked returns false for such a row unless a
        // horse is pending.
        if (horse.isEmpty())
        {
            String emptyText = foalRow
                    ? "0  [Foal slot empty]"
                    : slot + "  [Empty]";

            graphics.drawString(font, emptyText, rowLeft + 5, y + 10, 0x888888);
            return;
        }

        HorseSnapshot value = horse.get();
        // Checked on every frame by looking the horse up by its UUID.
        boolean loaded = HorseFinder.findLoadedHorse(value.uuid()).isPresent();
        int textX = rowLeft + 5;

        if (AdviserConfig.SHOW_HORSE_PREVIEWS.get())
        {
            int previewX = rowLeft + 3;
            int previewY = y + 2;

            HorsePreviewRenderer.render(
                    graphics,
                    value,
                    previewX,
                    previewY,
                    PREVIEW_WIDTH - 5,
                    ROW_HEIGHT - 4
            );

            textX = rowLeft + PREVIEW_WIDTH + 4;
        }


        // Same right-to-left arithmetic as isInColorArea, isInRenameArea and isInRemoveArea, which
        // decide what a click hits.
        int actionRight = rowRight - 2;
        int removeX = actionRight - REMOVE_ACTION_WIDTH;
        int renameX = removeX - ACTION_GAP - RENAME_ACTION_WIDTH;
        int colorX = renameX - ACTION_GAP - COLOR_ACTION_WIDTH;

        String slotText = (foalRow ? "0" : Integer.toString(slot)) + " ";
        String qualityText = String.format("%.2f%%", value.qualityPercent());

        int slotWidth = font.width(slotText);
        int qualityWidth = font.width(qualityText);
        int nameX = textX + slotWidth;
        // The quality text ends 6 pixels before the Color label. The name gets the space between,
        // but never less than 20 pixels.
        int qualityX = colorX - qualityWidth - 6;
        int nameWidth = Math.max(20, qualityX - nameX - 6);
        String horseName = shortenName(value.displayName(), nameWidth);

        // Slot number and name sit at the top of the row, quality in the middle and the status
        // line at y + 16.
        graphics.drawString(font, slotText, textX, y + 4, 0xFFFFFF);
        graphics.drawString(font, horseName, nameX, y + 4, value.resolvedNameColor());
        graphics.drawString(font, qualityText, qualityX, y + 10, 0xFFFFFF);

        // isInStatusArea rebuilds this text's position and width, so clicking it refreshes the
        // saved entry.
        graphics.drawString(
                font,
                loaded ? "Loaded" : "Missing",
                nameX,
                y + 16,
                loaded ? 0xFF55FF55 : 0xFFAAAAAA
        );

        graphics.drawString(font, "Color", colorX + 1, y + 10, 0xFFAAAAAA);

        boolean canRename = stable.canRename(value);
        graphics.drawString(
                font,
                canRename ? "Rename" : "Locked",
                renameX + 2,
                y + 10,
                canRename ? 0x55FFFF : 0x777777
        );

        graphics.drawString(
                font,
                foalRow ? "Clear" : "Remove",
                removeX + 2,
                y + 10,
                0xFFDD7777
        );

        // Only a filled row under the cursor and inside the list sets the tooltip.
        if (hovered)
        {
            hoveredHorseTooltip = new HoveredHorse(value, loaded);
        }
    }

    /**
     * False for every slot when no pair has been calculated.
     */
    private boolean isRecommendedParent(int slot)
    {
        return stable.getPairRecommendation()
                .map(recommendation ->
                        recommendation.firstSlot() == slot
                                || recommendation.secondSlot() == slot)
                .orElse(false);
    }

    /**
     * Cull outlines appear only in foal mode. If the foal is the one to kill, only the foal row is
     * marked. Otherwise only the stable row whose slot matches is marked.
     */
    private boolean isCullTarget(int slot, boolean foalRow)
    {
        if (!stable.isFoalMode())
        {
            return false;
        }

        return stable.getCullRecommendation()
                .map(recommendation ->
                {
                    if (foalRow)
                    {
                        return recommendation.killFoal();
                    }

                    return !recommendation.killFoal()
                            && recommendation.stableSlot() == slot;
                })
                .orElse(false);
    }

    private void renderFooter(GuiGraphics graphics)
    {
        int left = panelLeft();
        int top = panelTop();
        int footerY = top + panelHeight() - 43;

        stable.getPairRecommendation().ifPresent(recommendation ->
                graphics.drawString(
                        font,
                        String.format(
                                "Breed: slots %d + %d   Gain: %+.2f points",
                                recommendation.firstSlot(),
                                recommendation.secondSlot(),
                                recommendation.expectedGain() * 100.0
                        ),
                        left + 10,
                        footerY,
                        0x55FF55
                )
        );

        if (stable.isFoalMode())
        {
            stable.getCullRecommendation().ifPresent(recommendation ->
            {
                String target = recommendation.killFoal()
                        ? "Foal"
                        : "slot " + recommendation.stableSlot();

                graphics.drawString(
                        font,
                        String.format(
                                "Kill: %s   Margin: %.2f points",
                                target,
                                recommendation.margin() * 100.0
                        ),
                        left + 10,
                        footerY + 13,
                        0xFF5555
                );
            });
        }

        if (maxScroll() > 0)
        {
            graphics.drawString(
                    font,
                    "Scroll list with mouse wheel",
                    left + PANEL_WIDTH - 143,
                    top + panelHeight() - 12,
                    0x777777
            );
        }
    }

    private void renderScrollBar(GuiGraphics graphics)
    {
        int maximum = maxScroll();

        // Without overflow no bar is drawn. This also keeps the division by maximum below from
        // dividing by zero.
        if (maximum <= 0)
        {
            return;
        }

        int left = panelLeft();
        int trackX = left + PANEL_WIDTH - 13;
        int top = listTop();
        int bottom = listBottom();
        int viewportHeight = bottom - top;

        graphics.fill(trackX, top, trackX + 4, bottom, 0xFF101010);

        // The thumb is scaled to the share of content that is visible, but never shorter than 16.
        // Integer division truncates, so a 134-pixel viewport over 282 pixels of content gives 63.
        // With maxScroll 148 and 71 pixels of travel, offset 74 puts the thumb 35 pixels down.
        int thumbHeight = Math.max(16, viewportHeight * viewportHeight / contentHeight());
        int thumbTravel = viewportHeight - thumbHeight;
        int thumbY = top + (scrollOffset * thumbTravel / maximum);

        graphics.fill(trackX, thumbY, trackX + 4, thumbY + thumbHeight, 0xFF888888);
    }

    @Override
    public boolean mouseScrolled(
            double mouseX,
            double mouseY,
            double scrollX,
            double scrollY
    )
    {
        if (isInsideList(mouseX, mouseY) && maxScroll() > 0)
        {
            // Each notch of scrollY moves 60 pixels. Scrolling up gives a positive value, which
            // lowers the offset. Offset 100 with one notch up becomes 40, and the result is
            // clamped.
            int amount = (int) Math.round(scrollY * ROW_HEIGHT * 2.0);
            scrollOffset = clamp(scrollOffset - amount, 0, maxScroll());
            return true;
        }

        // Scrolling outside the list, or when the list fits, goes to the default handling.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button)
    {
        // Buttons get the click first, so a click on a widget never reaches the row logic.
        if (super.mouseClicked(mouseX, mouseY, button))
        {
            return true;
        }

        if (button == 0 && isInsideList(mouseX, mouseY))
        {
            // Turns the screen position into a position in the list content. With listTop 150,
            // mouseY 200 and offset 60, the result is 110, which findRowAt maps to slot 2 in foal
            // mode.
            int clickedContentY = (int) mouseY - listTop() + scrollOffset;
            RowTarget target = findRowAt(clickedContentY);

            // Null means the click hit a section label, the gap or the space below the last row.
            if (target == null)
            {
                return false;
            }

            // The status text is checked before the action labels. It only refreshes when no horse
            // is pending.
            if (pendingHorse == null && target.horse() != null && isInStatusArea(mouseX, mouseY, target))
            {
                refreshSavedHorse(target);
                return true;
            }

            if (pendingHorse == null)
            {
                if (target.horse() == null)
                {
                    return false;
                }

                // Remove, Color and Rename are tested in that order. A click elsewhere on the row
                // returns false.
                if (isInRemoveArea(mouseX))
                {
                    String horseName = target.horse().displayName();

                    String heading = target.foalRow()
                            ? "Clear foal?"
                            : "Remove " + horseName + "?";

                    String detail = target.foalRow()
                            ? "The saved foal entry will be cleared."
                            : "Remove " + horseName + " from stable slot " + target.slot() + "?";

                    String confirmLabel = target.foalRow()
                            ? "Clear Foal"
                            : "Remove";

                    // The callback chooses between clearing the foal and removing the slot's
                    // horse. The confirm screen gets a fresh StableScreen with nothing pending.
                    Minecraft.getInstance().setScreen(new ConfirmActionScreen(
                            heading,
                            detail,
                            confirmLabel,
                            () -> target.foalRow()
                                    ? stable.clearFoal()
                                    : stable.removeHorse(target.slot()),
                            new StableScreen(null)
                    ));

                    return true;
                }

                if (isInColorArea(mouseX))
                {
                    Minecraft.getInstance().setScreen(
                            new HorseColorScreen(
                                    target.slot(),
                                    target.foalRow(),
                                    target.horse()
                            )
                    );

                    return true;
                }
                if (!isInRenameArea(mouseX))
                {
                    return false;
                }

                if (!stable.canRename(target.horse()))
                {
                    notice = "Vanilla-named horses are locked by config.";
                    return true;
                }

                Minecraft.getInstance().setScreen(new RenameHorseScreen(
                        target.slot(),
                        target.foalRow(),
                        target.horse()
                ));

                return true;
            }

            // With a horse pending, any row takes it, whether the row is empty or filled. The foal
            // row makes it the foal and other rows put it in their slot.
            if (target.foalRow())
            {
                stable.setFoal(pendingHorse);
                pendingHorse = null;
                notice = "Foal added and cull recommendation updated.";
                return true;
            }

            stable.putHorse(target.slot(), pendingHorse);
            pendingHorse = null;
            notice = "Horse added to slot " + target.slot() + ".";
            return true;
        }

        return false;
    }

    /**
     * Builds a new snapshot from the live horse with the same UUID and hands it to StableState.
     * The horse must be loaded for this to work.
     */
    private void refreshSavedHorse(RowTarget target)
    {
        Optional<HorseSnapshot> refreshed = HorseFinder.findLoadedHorse(target.horse().uuid())
                .map(HorseSnapshot::fromHorse);

        if (refreshed.isEmpty())
        {
            notice = "Horse is not loaded nearby, so it cannot refresh yet.";
            return;
        }

        boolean updated = stable.refreshHorse(
                target.slot(),
                target.foalRow(),
                refreshed.get()
        );

        if (updated)
        {
            notice = target.foalRow() ? "Foal entry refreshed." : "Horse entry refreshed.";
        }
        else
        {
            notice = "Could not refresh that saved horse.";
        }
    }

    private boolean isInStatusArea(
            double mouseX,
            double mouseY,
            RowTarget target
    )
    {
        HorseSnapshot horse = target.horse();

        if (horse == null)
        {
            return false;
        }

        int rowLeft = panelLeft() + 10;
        int textX = rowLeft + 5;

        if (AdviserConfig.SHOW_HORSE_PREVIEWS.get())
        {
            textX = rowLeft + PREVIEW_WIDTH + 4;
        }

        // Repeats the x arithmetic of renderHorseRow so the hit box lines up with the drawn
        // "Loaded" or "Missing" text.
        String slotText = (target.foalRow() ? "0" : Integer.toString(target.slot())) + " ";
        int nameX = textX + font.width(slotText);

        boolean loaded = HorseFinder.findLoadedHorse(horse.uuid()).isPresent();
        String statusText = loaded ? "Loaded" : "Missing";

        // Turns the row's content offset back into screen space. The band from 15 to 27 pixels
        // below the row top covers the status line drawn at y + 16.
        int rowY = listTop() - scrollOffset + target.contentY();

        return mouseX >= nameX
                && mouseX <= nameX + font.width(statusText) + 2
                && mouseY >= rowY + 15
                && mouseY <= rowY + 27;
    }
    /**
     * Walks the same layout as renderStableList in content coordinates. It returns slot 0 for the
     * foal row, a null horse for an empty row, and the row's top offset as contentY.
     */
    private RowTarget findRowAt(int clickedContentY)
    {
        int cursorY = 0;

        if (stable.isFoalMode())
        {
            cursorY += SECTION_LABEL_HEIGHT;

            if (clickedContentY >= cursorY && clickedContentY < cursorY + ROW_HEIGHT)
            {
                return new RowTarget(
                        0,
                        true,
                        stable.getFoal().orElse(null),
                        cursorY
                );
            }

            cursorY += ROW_HEIGHT + SECTION_GAP;
        }

        cursorY += SECTION_LABEL_HEIGHT;

        for (int slot = 1; slot <= stable.getStableSize(); slot++)
        {
            if (clickedContentY >= cursorY && clickedContentY < cursorY + ROW_HEIGHT)
            {
                return new RowTarget(
                        slot,
                        false,
                        stable.getHorse(slot).orElse(null),
                        cursorY
                );
            }

            cursorY += ROW_HEIGHT;
        }

        return null;
    }

    /**
     * horse is null when the row is empty; contentY is the row's top in list content, before
     * scrolling.
     */
    private record RowTarget(
            int slot,
            boolean foalRow,
            HorseSnapshot horse,
            int contentY
    )
    {
    }

    /**
     * Color and Rename use half-open ranges, while Remove includes its right edge at actionRight.
     */
    private boolean isInColorArea(double mouseX)
    {
        int rowRight = panelLeft() + PANEL_WIDTH - 18;
        int actionRight = rowRight - 2;
        int removeLeft = actionRight - REMOVE_ACTION_WIDTH;
        int renameLeft = removeLeft - ACTION_GAP - RENAME_ACTION_WIDTH;
        int colorLeft = renameLeft - ACTION_GAP - COLOR_ACTION_WIDTH;

        return mouseX >= colorLeft && mouseX < colorLeft + COLOR_ACTION_WIDTH;
    }
    private boolean isInRenameArea(double mouseX)
    {
        int rowRight = panelLeft() + PANEL_WIDTH - 18;
        int actionRight = rowRight - 2;
        int removeLeft = actionRight - REMOVE_ACTION_WIDTH;
        int renameLeft = removeLeft - ACTION_GAP - RENAME_ACTION_WIDTH;

        return mouseX >= renameLeft && mouseX < renameLeft + RENAME_ACTION_WIDTH;
    }

    private boolean isInRemoveArea(double mouseX)
    {
        int rowRight = panelLeft() + PANEL_WIDTH - 18;
        int actionRight = rowRight - 2;
        int removeLeft = actionRight - REMOVE_ACTION_WIDTH;

        return mouseX >= removeLeft && mouseX <= actionRight;
    }
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers)
    {
        if (pendingHorse != null)
        {
            // GLFW digit key codes follow each other, so subtracting GLFW_KEY_0 gives the digit;
            // key 3 picks slot 3. Slots above 9 can only be filled by clicking.
            if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_9)
            {
                int slot = keyCode - GLFW.GLFW_KEY_0;

                // A digit above the stable size does nothing here and falls through to the default
                // key handling.
                if (slot <= stable.getStableSize())
                {
                    stable.putHorse(slot, pendingHorse);
                    pendingHorse = null;
                    notice = "Horse added to slot " + slot + ".";

                    return true;
                }
            }

            // Key 0 sets the foal only in foal mode. With nothing pending, every key goes straight
            // to the default handling.
            if (keyCode == GLFW.GLFW_KEY_0 && stable.isFoalMode())
            {
                stable.setFoal(pendingHorse);
                pendingHorse = null;
                notice = "Foal added and cull recommendation updated.";

                return true;
            }
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }
    @Override
    public boolean isPauseScreen()
    {
        // Returning false keeps the game running while this screen is open.
        return false;
    }

    private int panelLeft()
    {
        return (width - PANEL_WIDTH) / 2;
    }

    private int panelTop()
    {
        return (height - panelHeight()) / 2;
    }

    private int panelHeight()
    {
        // Height of 300 pixels, shrinking with the window but never below 210. A 260-pixel window
        // gives 240, and a 200-pixel one gives 210, which makes panelTop -5.
        return Math.min(PREFERRED_PANEL_HEIGHT, Math.max(210, height - 20));
    }

    private int listTop()
    {
        return panelTop() + HEADER_HEIGHT;
    }

    private int listBottom()
    {
        // The list gets the panel height minus 166 pixels of header and footer, so 134 pixels at
        // full size.
        return panelTop() + panelHeight() - FOOTER_HEIGHT;
    }

    private int listHeight()
    {
        return listBottom() - listTop();
    }

    private int contentHeight()
    {
        // Must match the layout in renderStableList and findRowAt. In foal mode with 8 slots it is
        // 12 + 30 + 6 + 12 + 240 = 300.
        int result = 0;

        if (stable.isFoalMode())
        {
            result += SECTION_LABEL_HEIGHT + ROW_HEIGHT + SECTION_GAP;
        }

        result += SECTION_LABEL_HEIGHT;
        result += stable.getStableSize() * ROW_HEIGHT;

        return result;
    }

    private int maxScroll()
    {
        // With 300 pixels of content and a 134-pixel list this is 166, and 0 whenever the content
        // fits.
        return Math.max(0, contentHeight() - listHeight());
    }

    private void clampScroll()
    {
        // Called after size or mode changes, which can shrink the content below the current
        // offset.
        scrollOffset = clamp(scrollOffset, 0, maxScroll());
    }

    private boolean isInsideList(double mouseX, double mouseY)
    {
        // Same horizontal bounds as the scissor used when drawing rows. Edges count as inside.
        return mouseX >= panelLeft() + 8
                && mouseX <= panelLeft() + PANEL_WIDTH - 8
                && mouseY >= listTop()
                && mouseY <= listBottom();
    }
    private void renderHorseTooltip(
            GuiGraphics graphics,
            int mouseX,
            int mouseY
    )
    {
        // No tooltip when no filled row is hovered or when tooltips are turned off in the config.
        if (hoveredHorseTooltip == null
                || !AdviserConfig.SHOW_HORSE_TOOLTIPS.get())
        {
            return;
        }

        HorseSnapshot horse = hoveredHorseTooltip.horse();

        List<FormattedCharSequence> lines = List.of(
                Component.literal(String.format(
                        "Health: %.1f (%.1f%%)",
                        horse.health(),
                        horse.healthPercent() * 100.0
                )).getVisualOrderText(),

                Component.literal(String.format(
                        "Speed: %.2f m/s (%.1f%%)",
                        speedMetersPerSecond(horse.speed()),
                        horse.speedPercent() * 100.0
                )).getVisualOrderText(),

                Component.literal(String.format(
                        "Jump: %.2f blocks (%.1f%%)",
                        jumpHeightBlocks(horse.jump()),
                        horse.jumpPercent() * 100.0
                )).getVisualOrderText()
        );

        graphics.renderTooltip(font, lines, mouseX, mouseY);
    }

    private static double speedMetersPerSecond(double speedAttribute)
    {
        // A straight linear scale: a speed attribute of 0.25 becomes 10.54.
        return speedAttribute * 42.16D;
    }

    private static double jumpHeightBlocks(double jumpStrength)
    {
        // A cubic in the jump strength: 0.5 gives about 1.62 and 1.0 about 5.29.
        return -0.1817584952D * Math.pow(jumpStrength, 3.0D)
                + 3.689713992D * Math.pow(jumpStrength, 2.0D)
                + 2.128599134D * jumpStrength
                - 0.343930367D;
    }

    private record HoveredHorse(
            HorseSnapshot horse,
            boolean loaded
    )
    {
    }
    private String shortenName(String name, int maximumWidth)
    {
        // Names that already fit are kept unchanged.
        if (font.width(name) <= maximumWidth)
        {
            return name;
        }

        // Cuts the name to the width left after the ellipsis, so the shortened text with "..."
        // still fits within maximumWidth.
        return font.plainSubstrByWidth(
                name,
                maximumWidth - font.width("...")
        ) + "...";
    }
    private void drawOutline(
            GuiGraphics graphics,
            int x,
            int y,
            int width,
            int height,
            int color
    )
    {
        // Lines are drawn on both the start and the end coordinate, so the outline includes the
        // pixel at x + width and y + height.
        graphics.hLine(x, x + width, y, color);
        graphics.hLine(x, x + width, y + height, color);
        graphics.vLine(x, y, y + height, color);
        graphics.vLine(x + width, y, y + height, color);
    }

    private static int clamp(int value, int minimum, int maximum)
    {
        // If maximum were below minimum, minimum would win. maxScroll never goes below 0, so
        // callers here do not hit that case.
        return Math.max(minimum, Math.min(maximum, value));
    }
}
