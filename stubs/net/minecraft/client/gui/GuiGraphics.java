// Stand-in for Minecraft's GuiGraphics: renders nothing, and records the text and the items drawn,
// with their positions, so that a screen can be printed; a fill drawn over them afterwards dims or hides them.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<Mark> marks = new ArrayList<>();

    /**
     * What shows, in order: "text <text> at X Y" and "item <name> at X Y", led by "dimmed " when a
     * translucent fill was drawn over it afterwards.
     */
    public List<String> drawn() {
        return marks.stream().map(m -> (m.dimmed ? "dimmed " : "") + m.what + " at " + m.x + " " + m.y).toList();
    }

    private void record(String what, int x, int y) {
        marks.add(new Mark(what, x, y, false));
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        record("text " + text.getString(), x, y);
        return x + font.width(text.getString());
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text.getString()) / 2, y, color, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        record("item " + stack.getHoverName().getString(), x, y);
    }

    /**
     * Draws nothing here, so stack counts and durability bars never show, unlike the game, which
     * draws both.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
    }

    /** An opaque colour hides what was drawn under it; a translucent one dims it. */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        for (int i = marks.size() - 1; i >= 0; i--) {
            Mark m = marks.get(i);
            if (m.x < minX || m.x >= maxX || m.y < minY || m.y >= maxY) continue;
            if (color >>> 24 == 0xFF) marks.remove(i);
            else marks.set(i, new Mark(m.what, m.x, m.y, true));
        }
    }

    public void blit(ResourceLocation texture, int x, int y, int uOffset, int vOffset, int width, int height) {
    }

    private record Mark(String what, int x, int y, boolean dimmed) {
    }
}
