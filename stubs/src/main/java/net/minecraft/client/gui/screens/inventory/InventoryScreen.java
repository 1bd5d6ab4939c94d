// Stand-in for the game's entity preview drawing: records the horse with its coat, markings and age.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.animal.horse.Horse;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    public static void renderEntityInInventoryFollowsMouse(GuiGraphics graphics, int x1, int y1, int x2, int y2,
            int scale, float yOffset, float mouseX, float mouseY, Horse entity) {
        graphics.record(x1, y1, "entity " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + entity.getVariant() + " "
                + entity.getMarkings() + " " + (entity.isBaby() ? "baby" : "adult"));
    }
}
