// Stand-in for Minecraft's Font: text width, 6 pixels a character as most glyphs of the default font.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        return text.length() * 6;
    }
}
