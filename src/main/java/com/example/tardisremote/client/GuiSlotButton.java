package com.example.tardisremote.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** A 16x16 item slot of a chest-style screen that runs its action when clicked. */
public class GuiSlotButton {
    public final int x;
    public final int y;
    public final ItemStack stack;
    public final Runnable onClick;

    public GuiSlotButton(int x, int y, ItemStack stack, Runnable onClick) {
        this.x = x;
        this.y = y;
        this.stack = stack;
        this.onClick = onClick;
    }

    public boolean isHovered(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16;
    }

    /** Draws each slot's item, and the tooltip of the one under the mouse. */
    public static void renderAll(GuiGraphics gfx, Font font, List<GuiSlotButton> slots, int mouseX, int mouseY) {
        for (GuiSlotButton b : slots) {
            gfx.renderItem(b.stack, b.x, b.y);
            if (b.isHovered(mouseX, mouseY)) {
                gfx.renderTooltip(font, b.stack, mouseX, mouseY);
            }
        }
    }

    /** Runs the action of the slot under a left click; true when a slot was hit. */
    public static boolean clickAny(List<GuiSlotButton> slots, double mouseX, double mouseY, int button) {
        if (button == 0) {
            for (GuiSlotButton b : slots) {
                if (b.isHovered(mouseX, mouseY)) {
                    b.onClick.run();
                    return true;
                }
            }
        }
        return false;
    }
}
