/*
 * Shows a fixed-size panel of buttons that edit adviser preferences held in AdviserConfig, writing
 * each change to disk straight away through SPEC.save(). The trial, target and toggle buttons then
 * replace this screen with a fresh instance, so init() rebuilds every label from the current
 * config rather than updating widgets in place. The horse handed in by the stable screen is
 * carried through each rebuild and passed back to StableScreen when the player presses Done or
 * closes the screen.
 */
package com.zalsaro.horsebreedingadviser.client;

import com.zalsaro.horsebreedingadviser.AdviserConfig;
import com.zalsaro.horsebreedingadviser.HorseSnapshot;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Persistent preferences menu. */
public final class AdviserSettingsScreen extends Screen {
    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_HEIGHT = 230;
    /**
     * Trial counts the Trials button cycles through; nextTrialCount relies on them being in
     * ascending order.
     */
    private static final int[] TRIAL_OPTIONS = {500, 1_000, 2_000, 4_000, 8_000};

    /**
     * May be null; it is kept only so it can be passed to each rebuilt settings screen and then
     * back to StableScreen.
     */
    private final HorseSnapshot returnPendingHorse;
    private EditBox colorBox;
    /**
     * Status line drawn in red near the bottom of the panel; an empty value draws nothing, and
     * refresh resets it by building a new screen.
     */
    private String notice = "";

    public AdviserSettingsScreen() {
        this(null);
    }

    public AdviserSettingsScreen(HorseSnapshot returnPendingHorse) {
        super(Component.literal("Horse Breeding Adviser Settings"));
        this.returnPendingHorse = returnPendingHorse;
    }

    @Override
    protected void init() {
        int left = panelLeft();
        int top = panelTop();
        // Rows start 27 pixels below the panel top, leaving room for the title and the target text
        // drawn in render, and each later row sits 20 pixels lower.
        int y = top + 27;

        addRenderableWidget(Button.builder(Component.literal("Trials: " + AdviserConfig.SIMULATION_TRIALS.get()), button -> {
            AdviserConfig.SIMULATION_TRIALS.set(nextTrialCount());
            saveConfig();
            refresh();
        }).bounds(left + 15, y, 155, 18).build());

        addRenderableWidget(Button.builder(Component.literal("Target -"), button -> {
            // Each press moves the target by one percentage point; setTarget clamps and saves it,
            // so minus has no effect at 0.95 and plus has none at 1.0.
            setTarget(AdviserConfig.TARGET_FRACTION.get() - 0.01D);
            refresh();
        }).bounds(left + 185, y, 70, 18).build());

        addRenderableWidget(Button.builder(Component.literal("Target +"), button -> {
            setTarget(AdviserConfig.TARGET_FRACTION.get() + 0.01D);
            refresh();
        }).bounds(left + 260, y, 70, 18).build());
        y += 20;

        addRenderableWidget(toggleButton(left + 15, y, "Horse labels", AdviserConfig.SHOW_HORSE_NAMES.get(),
                () -> AdviserConfig.SHOW_HORSE_NAMES.set(!AdviserConfig.SHOW_HORSE_NAMES.get())));
        addRenderableWidget(toggleButton(left + 185, y, "Override tags", AdviserConfig.OVERRIDE_VANILLA_NAME_TAGS.get(),
                () -> AdviserConfig.OVERRIDE_VANILLA_NAME_TAGS.set(!AdviserConfig.OVERRIDE_VANILLA_NAME_TAGS.get())));
        y += 20;

        addRenderableWidget(toggleButton(left + 15, y, "Horse previews", AdviserConfig.SHOW_HORSE_PREVIEWS.get(),
                () -> AdviserConfig.SHOW_HORSE_PREVIEWS.set(!AdviserConfig.SHOW_HORSE_PREVIEWS.get())));
        addRenderableWidget(toggleButton(left + 185, y, "Foal name inherit", AdviserConfig.PROMOTED_FOAL_KEEPS_DEAD_HORSE_NAME.get(),
                () -> AdviserConfig.PROMOTED_FOAL_KEEPS_DEAD_HORSE_NAME.set(!AdviserConfig.PROMOTED_FOAL_KEEPS_DEAD_HORSE_NAME.get())));
        y += 20;

        addRenderableWidget(toggleButton(left + 15, y, "Foal nearby notice", AdviserConfig.NEARBY_FOAL_PROMPT.get(),
                () -> AdviserConfig.NEARBY_FOAL_PROMPT.set(!AdviserConfig.NEARBY_FOAL_PROMPT.get())));
        addRenderableWidget(toggleButton(left + 185, y, "Horse tooltips", AdviserConfig.SHOW_HORSE_TOOLTIPS.get(),
                () -> AdviserConfig.SHOW_HORSE_TOOLTIPS.set(!AdviserConfig.SHOW_HORSE_TOOLTIPS.get())));

        // A maximum length of 7 fits a leading hash plus six hex digits.
        colorBox = addRenderableWidget(new EditBox(font, left + 15, top + 119, 105, 18,
                Component.literal("Default color")));
        colorBox.setMaxLength(7);
        colorBox.setValue(AdviserConfig.CUSTOM_NAME_COLOR.get());
        // Typed text is stored only when Save color is pressed and normalizeColor accepts it;
        // otherwise a notice is shown and the config keeps its old value.
        addRenderableWidget(Button.builder(Component.literal("Save color"), button -> saveColor())
                .bounds(left + 127, top + 119, 80, 18).build());

        // Presets write their value to both the field and the config at once, skipping validation
        // and the screen rebuild.
        addRenderableWidget(Button.builder(Component.literal("White"), button -> setColorPreset("#FFFFFF"))
                .bounds(left + 215, top + 119, 55, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Aqua"), button -> setColorPreset("#55FFFF"))
                .bounds(left + 275, top + 119, 55, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Gold"), button -> setColorPreset("#FFCC55"))
                .bounds(left + 215, top + 140, 55, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Green"), button -> setColorPreset("#55FF55"))
                .bounds(left + 275, top + 140, 55, 18).build());

        addRenderableWidget(Button.builder(Component.literal("Done"), button -> returnToStable())
                .bounds(left + 140, top + 206, 80, 18).build());
    }

    /**
     * render draws the background itself, under the panel, so super.render must not draw it
     * again over the panel.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Layers the vanilla background first, then the dark panel, then the widgets via
        // super.render, then the text on top.
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        int left = panelLeft();
        int top = panelTop();
        graphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xFF202020);
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, top + 7, 0xFFFFFF);
        // The fraction is shown as a whole percentage; for example, 0.97 becomes 97%.
        graphics.drawString(font, String.format("Target quality: %.0f%%",
                AdviserConfig.TARGET_FRACTION.get() * 100.0D), left + 185, top + 17, 0xAAAAAA);
        graphics.drawString(font, "Default name color:", left + 15, top + 109, 0xAAAAAA);
        graphics.drawString(font, "Individual horse colors still override this.", left + 15, top + 166, 0x777777);
        graphics.drawString(font, "With Foal Mode on, press N when a nearby-foal notice appears.", left + 15, top + 177, 0x777777);
        if (!notice.isBlank()) {
            graphics.drawCenteredString(font, notice, width / 2, top + 190, 0xFF5555);
        }
    }

    /**
     * Escape returns to the stable screen instead of closing to the game.
     */
    @Override
    public void onClose() {
        returnToStable();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Builds a 155-pixel button labelled with the current state, such as "Horse labels: ON";
     * pressing it runs the toggle, saves, and rebuilds the screen so the label shows the new
     * value.
     */
    private Button toggleButton(int x, int y, String label, boolean enabled, Runnable toggle) {
        return Button.builder(Component.literal(label + ": " + (enabled ? "ON" : "OFF")), button -> {
            toggle.run();
            saveConfig();
            refresh();
        }).bounds(x, y, 155, 18).build();
    }

    /**
     * Returns the first option above the current count and wraps to the smallest after the
     * largest: 1,000 gives 2,000, 8,000 gives 500, and a value not in the list, such as 3,000,
     * gives 4,000.
     */
    private int nextTrialCount() {
        int current = AdviserConfig.SIMULATION_TRIALS.get();
        for (int trialOption : TRIAL_OPTIONS) {
            if (trialOption > current) {
                return trialOption;
            }
        }
        return TRIAL_OPTIONS[0];
    }

    private void setTarget(double value) {
        // Keeps the target between 95% and 100%; for example, 0.95 - 0.01 = 0.94 is raised back to
        // 0.95.
        double clamped = Math.max(0.95D, Math.min(1.0D, value));
        AdviserConfig.TARGET_FRACTION.set(clamped);
        saveConfig();
    }

    private void saveColor() {
        String color = normalizeColor(colorBox.getValue());
        if (color == null) {
            notice = "Use #RRGGBB, such as #55FFFF.";
            return;
        }
        AdviserConfig.CUSTOM_NAME_COLOR.set(color);
        saveConfig();
        notice = "Default color saved.";
    }

    private void setColorPreset(String color) {
        colorBox.setValue(color);
        AdviserConfig.CUSTOM_NAME_COLOR.set(color);
        saveConfig();
        notice = "Default color saved.";
    }

    /**
     * Accepts input with or without the leading hash and with surrounding spaces, and returns an
     * uppercase #RRGGBB string, or null unless exactly six hex digits remain; " 55ffff " becomes
     * "#55FFFF", while "#fff" returns null.
     */
    private String normalizeColor(String requestedColor) {
        if (requestedColor == null) {
            return null;
        }
        String color = requestedColor.strip();
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        if (!color.matches("#[0-9a-fA-F]{6}")) {
            return null;
        }
        return color.toUpperCase();
    }

    private void saveConfig() {
        AdviserConfig.SPEC.save();
    }

    /**
     * Opening a new instance makes init read the config again, which also clears the notice and
     * any unsaved text in the color field.
     */
    private void refresh() {
        Minecraft.getInstance().setScreen(new AdviserSettingsScreen(returnPendingHorse));
    }

    private void returnToStable() {
        Minecraft.getInstance().setScreen(new StableScreen(returnPendingHorse));
    }

    private int panelLeft() {
        return (width - PANEL_WIDTH) / 2;
    }

    private int panelTop() {
        // Clamped at zero so a window shorter than the panel still shows the title; the left edge
        // has no such clamp.
        return Math.max(0, (height - PANEL_HEIGHT) / 2);
    }
}
