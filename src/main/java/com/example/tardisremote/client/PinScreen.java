/*
 * Shows a keypad for entering a numeric PIN and sends it to the server, either as a new PIN in SET
 * mode or as an unlock attempt, for the hand given at construction. Digits are gathered in a
 * StringBuilder through the on-screen buttons or typed keys and are only ever shown masked.
 * Submitting does not close the screen. The error text passed in is drawn under the entry box and
 * never changes, so a new message appears only when a fresh PinScreen replaces this one, as
 * ClientPayloadHandlers.handlePinOpen does.
 */
package com.example.tardisremote.client;

import com.example.tardisremote.net.RemotePayloads;
import com.example.tardisremote.net.RemotePinAuthPayload;
import com.example.tardisremote.net.RemotePinOpenPayload;
import com.example.tardisremote.net.RemotePinSetPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PinScreen extends Screen {
    private final boolean mainHand;
    private final RemotePinOpenPayload.Mode mode;
    /**
     * Never null; a null argument becomes an empty string so render can test isEmpty directly.
     */
    private final String error;

    /**
     * Holds only the characters 0 to 9, at most 16 of them.
     */
    private final StringBuilder pin = new StringBuilder();

    public PinScreen(boolean mainHand, RemotePinOpenPayload.Mode mode, String error) {
        super(Component.translatable("screen.tardisremote.pin"));
        this.mainHand = mainHand;
        this.mode = mode;
        this.error = error == null ? "" : error;
    }

    @Override
    protected void init() {
        final int cx = width / 2;
        final int cy = height / 2;

        // These panel dimensions are repeated in render, which draws the panel the widgets sit on,
        // so both sets must be kept equal.
        final int panelW = 176;
        final int panelH = 236;
        final int left = cx - panelW / 2;
        final int top = cy - panelH / 2;

        final int btnW = 40;
        final int btnH = 22;
        final int gap = 8;

        // 3 * 40 + 2 * 8 = 136 pixels, centred on cx.
        final int gridW = 3 * btnW + 2 * gap;
        final int gridLeft = cx - gridW / 2;
        // Starts 84 pixels below the panel top, leaving the 18-pixel entry box at top + 40 and
        // room beneath it for the error line.
        final int gridTop = top + 40 + 18 + 26;

        // Buttons 1 to 9 are laid out row by row, so row 0 holds 1, 2, 3 and row 2 holds 7, 8, 9.
        int n = 1;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                final int x = gridLeft + col * (btnW + gap);
                final int y = gridTop + row * (btnH + gap);
                // A per-iteration copy is needed because the lambda cannot capture n, which keeps
                // changing.
                final int digit = n;
                this.addRenderableWidget(new StyledButton(x, y, btnW, btnH,
                    Component.literal(Integer.toString(digit)), b -> appendDigit(digit)));
                n++;
            }
        }

        // The fourth row sits 3 * 30 = 90 pixels below gridTop and holds clear, 0 and
        // delete-one-digit.
        final int y4 = gridTop + 3 * (btnH + gap);

        this.addRenderableWidget(new StyledButton(gridLeft, y4, btnW, btnH,
            Component.literal("CLR"), b -> clearPin()));

        this.addRenderableWidget(new StyledButton(gridLeft + (btnW + gap), y4, btnW, btnH,
            Component.literal("0"), b -> appendDigit(0)));

        this.addRenderableWidget(new StyledButton(gridLeft + 2 * (btnW + gap), y4, btnW, btnH,
            Component.literal("\u232b"), b -> backspace()));

        // 4 * 22 + 3 * 8 = 112, so the action buttons start 122 pixels below gridTop.
        final int keypadH = 4 * btnH + 3 * gap;
        final int actionsY = gridTop + keypadH + 10;
        final int actionW = 60;
        final int actionH = 20;
        final int actionGap = 12;

        // Two 60-pixel buttons with a 12-pixel gap span 132 pixels, so they start 66 pixels left
        // of centre.
        final int actionsLeft = cx - (2 * actionW + actionGap) / 2;

        String okLabel = mode == RemotePinOpenPayload.Mode.SET ? "SAVE" : "UNLOCK";
        this.addRenderableWidget(new StyledButton(actionsLeft, actionsY, actionW, actionH,
            Component.literal(okLabel), b -> onSubmit()));

        this.addRenderableWidget(new StyledButton(actionsLeft + actionW + actionGap, actionsY, actionW, actionH,
            Component.literal("CANCEL"), b -> onClose()));
    }

    private void appendDigit(int digit) {
        // PIN length is capped at 16 digits
        if (pin.length() >= 16) {
            return;
        }
        pin.append(digit);
    }

    private void backspace() {
        // Deleting from an empty PIN is a no-op rather than an index error.
        if (pin.isEmpty()) {
            return;
        }
        pin.deleteCharAt(pin.length() - 1);
    }

    private void clearPin() {
        pin.setLength(0);
    }

    /**
     * Sends whatever has been entered, including an empty string, and leaves the screen open with
     * the digits intact.
     */
    private void onSubmit() {
        String s = pin.toString();
        if (mode == RemotePinOpenPayload.Mode.SET) {
            RemotePayloads.sendToServer(new RemotePinSetPayload(mainHand, s));
        } else {
            RemotePayloads.sendToServer(new RemotePinAuthPayload(mainHand, s));
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Key codes 257 and 335 submit, 259 removes a digit and 256 closes; any other key goes to
        // the base Screen handling.
        if (keyCode == 257 || keyCode == 335) {
            onSubmit();
            return true;
        }
        if (keyCode == 259) {
            backspace();
            return true;
        }
        if (keyCode == 256) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Only digit characters are accepted; subtracting '0' turns the character into its value,
        // so '7' appends 7.
        if (codePoint >= '0' && codePoint <= '9') {
            appendDigit(codePoint - '0');
            return true;
        }
        return super.charTyped(codePoint, modifiers);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(gfx, mouseX, mouseY, partialTick);

        final int cx = width / 2;
        final int cy = height / 2;

        final int panelW = 176;
        final int panelH = 236;
        final int left = cx - panelW / 2;
        final int top = cy - panelH / 2;

        // Three nested fills build the panel: a translucent 3-pixel shadow, a 1-pixel border, then
        // the body.
        gfx.fill(left - 3, top - 3, left + panelW + 3, top + panelH + 3, 0xB0000000);
        gfx.fill(left - 1, top - 1, left + panelW + 1, top + panelH + 1, 0xFF2A2A2A);
        gfx.fill(left, top, left + panelW, top + panelH, 0xFF0E0E12);

        // Header band 22 pixels high with a one-pixel divider under it.
        gfx.fill(left, top, left + panelW, top + 22, 0xFF14141C);
        gfx.fill(left, top + 22, left + panelW, top + 23, 0xFF2F2F3A);

        Component title = Component.literal("TARDIS SECURITY");
        gfx.drawCenteredString(this.font, title, cx, top + 14, 0xB8F2FF);

        Component subtitle = Component.literal(mode == RemotePinOpenPayload.Mode.SET ? "Set a new PIN" : "Enter your PIN");
        gfx.drawCenteredString(this.font, subtitle, cx, top + 28, 0xC7C7D1);

        final int boxW = 140;
        final int boxH = 18;
        final int boxLeft = cx - boxW / 2;
        final int boxTop = top + 40;
        gfx.fill(boxLeft - 1, boxTop - 1, boxLeft + boxW + 1, boxTop + boxH + 1, 0xFF2A2A2A);
        gfx.fill(boxLeft, boxTop, boxLeft + boxW, boxTop + boxH, 0xFF0E0E0E);

        // The entered digits themselves are never drawn, only one mask character per digit.
        String masked = mask(pin.length());
        gfx.drawCenteredString(this.font, Component.literal(masked), cx, boxTop + 5, 0xB8F2FF);

        if (!error.isEmpty()) {
            // The error line sits 8 pixels under the entry box, inside the gap init leaves above
            // the keypad.
            gfx.drawCenteredString(this.font, Component.literal(error), cx, boxTop + boxH + 8, 0xFF6B6B);
        }

        // Widgets are drawn by hand because this render does not call super.render, so they land
        // on top of the panel fills.
        for (Renderable renderable : this.renderables) {
            renderable.render(gfx, mouseX, mouseY, partialTick);
        }
    }

    private static String mask(int len) {
        // A zero length yields an empty string, so an empty PIN shows a blank box.
        if (len <= 0) {
            return "";
        }
        return "\u2022".repeat(len);
    }

    @Override
    public void renderBackground(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        gfx.fill(0, 0, width, height, 0xA0000000);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running behind the keypad instead of pausing it in single player.
        return false;
    }

    /**
     * Flat button used for every control on this screen, drawn with fills instead of the default
     * button texture.
     */
    private static class StyledButton extends Button {
        protected StyledButton(int x, int y, int w, int h, Component message, OnPress onPress) {
            super(x, y, w, h, message, onPress, DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            // Hover or keyboard focus both switch the border, background and text to their
            // highlighted colours.
            final boolean hovered = this.isHoveredOrFocused();

            final int x1 = this.getX();
            final int y1 = this.getY();
            final int x2 = x1 + this.getWidth();
            final int y2 = y1 + this.getHeight();

            final int bg = hovered ? 0xFF1C2B3A : 0xFF171721;
            final int border = hovered ? 0xFF4CC9F0 : 0xFF2F2F3A;
            final int text = hovered ? 0xB8F2FF : 0xE6E6E6;

            gfx.fill(x1 - 1, y1 - 1, x2 + 1, y2 + 1, border);
            gfx.fill(x1, y1, x2, y2, bg);
            // Text is centred horizontally and offset by (height - 8) / 2 vertically, which is 7
            // for the 22-pixel keypad buttons.
            gfx.drawCenteredString(Minecraft.getInstance().font, this.getMessage(), x1 + this.getWidth() / 2, y1 + (this.getHeight() - 8) / 2, text);
        }
    }
}
