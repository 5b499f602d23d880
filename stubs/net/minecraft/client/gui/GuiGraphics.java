// Stand-in for Minecraft's GuiGraphics: renders nothing, and records the text and the items drawn,
// with their positions, so that a screen can be printed.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();

    /** What was drawn, in order: "text <text> at X Y" and "item <name> at X Y". */
    public List<String> drawn() {
        return drawn;
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawn.add("text " + text.getString() + " at " + x + " " + y);
        return x + font.width(text.getString());
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text.getString()) / 2, y, color, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        drawn.add("item " + stack.getHoverName().getString() + " at " + x + " " + y);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, int uOffset, int vOffset, int width, int height) {
    }
}
