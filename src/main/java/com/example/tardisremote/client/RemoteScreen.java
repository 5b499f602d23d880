/*
 * Shows a chest-styled menu of item icons, each of which triggers an action for the remote held in
 * one hand, plus a status panel for the bound console. init lays the icons out on an 18-pixel grid
 * and asks the server for status. render draws the background, the panel and the icons, and mouse
 * clicks go to the icon buttons first. Status replies arrive through applyStatus, and once a reply
 * is shown the panel asks for status again about every two seconds. Every request and action
 * carries the mainHand flag given at construction.
 */
package com.example.tardisremote.client;

import com.example.tardisremote.item.TardisRemoteItem;
import com.example.tardisremote.net.RemoteActionPayload;
import com.example.tardisremote.net.RemotePayloads;
import com.example.tardisremote.net.RemoteStatusPayload;
import com.example.tardisremote.net.RemoteStatusRequestPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class RemoteScreen extends Screen {

    /**
     * Which hand holds the remote; it is fixed at construction, sent with every payload and passed
     * on to the waypoint screen.
     */
    private final boolean mainHand;

    private static final ResourceLocation CHEST_TEX =
            ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");

    /**
     * Number of slot rows in the top section of the chest texture that render draws; the icons use
     * rows 0 to 2.
     */
    private final int rows = 3;
    private final int imageWidth = 176;
    private final int imageHeight = 168;
    /**
     * Top-left corner of the centred chest image, recomputed in init each time the screen is
     * initialised, for example after a resize.
     */
    private int leftPos;
    private int topPos;

    /**
     * Cleared and refilled in init so that reinitialising doesn't duplicate buttons.
     */
    private final List<GuiSlotButton> slots = new ArrayList<>();

    // Status
    private RemoteStatusPayload lastStatus = null;
    /**
     * Holds the time of the last reply and, after a periodic refresh, the time of the last
     * request, so both reset the two-second timer.
     */
    private long lastStatusMs = 0;
    /**
     * Starts true so the panel shows "Loading..." until the first reply arrives; every request
     * sets it again.
     */
    private boolean statusLoading = true;

    public RemoteScreen(boolean mainHand) {
        super(Component.translatable("screen.tardisremote.remote"));
        this.mainHand = mainHand;
    }

    @Override
    protected void init() {
        leftPos = (this.width - imageWidth) / 2;
        topPos = (this.height - imageHeight) / 2;

        slots.clear();

        // Positions are (column, row) in the chest's 9-wide slot grid; Close sits in the rightmost
        // top cell, column 8 row 0.
        addSlot(1, 0, named(new ItemStack(Items.COMPASS), "Waypoints"), () -> {
            // This screen is passed to the waypoint screen together with the hand flag.
            minecraft.setScreen(new WaypointScreen(this, mainHand));
        });
        addSlot(3, 1, named(new ItemStack(Items.ENDER_PEARL), "Dematerialize"), () -> sendAction(RemoteActionPayload.Action.DEMAT));
        addSlot(5, 1, named(new ItemStack(Items.ENDER_EYE), "Materialize"), () -> sendAction(RemoteActionPayload.Action.REMAT));

        addSlot(2, 2, named(new ItemStack(Items.FIREWORK_ROCKET), "Takeoff"), () -> sendAction(RemoteActionPayload.Action.TAKEOFF));
        addSlot(4, 2, named(new ItemStack(Items.OAK_DOOR), "Toggle Doors"), () -> sendAction(RemoteActionPayload.Action.TOGGLE_DOORS));
        addSlot(6, 2, named(new ItemStack(Items.LEVER), "Toggle Handbrake"), () -> sendAction(RemoteActionPayload.Action.TOGGLE_HANDBRAKE));
        addSlot(1, 1, named(new ItemStack(Items.FEATHER), "Land"), () -> sendAction(RemoteActionPayload.Action.LAND));
        addSlot(7, 1, named(new ItemStack(Items.TRIPWIRE_HOOK), "Toggle Door Lock"), () -> sendAction(RemoteActionPayload.Action.TOGGLE_DOOR_LOCK));

        addSlot(8, 0, named(new ItemStack(Items.BARRIER), "Close"), this::onClose);

        // initial status
        requestStatus();
    }

    private void addSlot(int col, int row, ItemStack stack, Runnable onClick) {
        // Matches the texture's slot cells: an 8 px left margin, an 18 px top offset and an 18 px
        // pitch, so column 3 row 1 gives leftPos+62, topPos+36.
        int x = leftPos + 8 + col * 18;
        int y = topPos + 18 + row * 18;
        slots.add(new GuiSlotButton(x, y, stack, onClick));
    }

    /**
     * Mutates and returns the same stack; the custom name becomes the label shown in the hover
     * tooltip.
     */
    private static ItemStack named(ItemStack stack, String name) {
    // Set the item stack's custom name directly
    stack.set(DataComponents.CUSTOM_NAME,
        Component.literal(name));
        return stack;
    }

    private void requestStatus() {
        // Marks loading before sending, so the panel stops re-requesting until applyStatus clears
        // the flag.
        statusLoading = true;
        RemotePayloads.sendToServer(new RemoteStatusRequestPayload(mainHand));
    }

    /**
     * Stores a status reply and its arrival time and ends the loading state; the next render shows
     * the reply.
     */
    public void applyStatus(RemoteStatusPayload status) {
        this.lastStatus = status;
        this.lastStatusMs = System.currentTimeMillis();
        this.statusLoading = false;
    }

    private void sendAction(RemoteActionPayload.Action action) {
        // Local pre-check using the client-side held stack (same hand)
        Minecraft mc = Minecraft.getInstance();
        // The check blocks only when the item in that hand is a remote with no binding; with no
        // player, or a different item in that hand, the action is still sent.
        if (mc.player != null) {
            ItemStack held = mainHand ? mc.player.getMainHandItem() : mc.player.getOffhandItem();
            if (held.getItem() instanceof TardisRemoteItem) {
                var bound = TardisRemoteItem.getBoundInfo(held);
                if (bound == null) {
                    mc.player.displayClientMessage(Component.translatable("screen.tardisremote.not_bound"), true);
                    return;
                }
            }
        }
        // The last four arguments are fixed empty and zero values; only the hand and the action
        // vary here.
        RemotePayloads.sendToServer(new RemoteActionPayload(mainHand, action, "", 0, 0, 0));
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(gfx, mouseX, mouseY, partialTick);

        // chest background
        int topHeight = 17 + rows * 18;
        // topHeight = 17 + 3*18 = 71 px of the texture's header and three slot rows; the second
        // blit takes the 96 px inventory section starting at v=126 and places it directly below,
        // for 167 px in total.
        gfx.blit(CHEST_TEX, leftPos, topPos, 0, 0, imageWidth, topHeight);

        int bottomV = 126;
        int bottomHeight = 96;
        gfx.blit(CHEST_TEX, leftPos, topPos + topHeight, 0, bottomV, imageWidth, bottomHeight);

        // title
        gfx.drawCenteredString(this.font, this.title, this.width / 2, topPos + 6, 0xFFFFFF);

        // status panel top-right
        renderStatusPanel(gfx);

        // Remembers the hovered slot so its tooltip is drawn after all the icons, on top of them.
        GuiSlotButton hovered = null;
        for (GuiSlotButton s : slots) {
            gfx.renderItem(s.stack, s.x, s.y);
            gfx.renderItemDecorations(this.font, s.stack, s.x, s.y);
            if (s.isHovered(mouseX, mouseY)) {
                hovered = s;
            }
        }

        if (hovered != null) {
            gfx.renderTooltip(this.font, hovered.stack, mouseX, mouseY);
        }
    }

    /**
     * Draws a 170 px wide panel 8 px from the top-right corner, always 14+2+7*10+6 = 92 px high
     * whatever it shows.
     */
    private void renderStatusPanel(GuiGraphics gfx) {
        final int pad = 8;
        final int w = 170;
        final int x0 = this.width - w - pad;
        final int y0 = pad;
        final int headerH = 14;
        final int lineH = 10;
        int h = headerH + 2 + lineH * 7 + 6; // up to 7 lines

        // panel backdrop
        gfx.fill(x0 - 1, y0 - 1, x0 + w + 1, y0 + h + 1, 0xC0101010); // outer shadow
        gfx.fill(x0, y0, x0 + w, y0 + h, 0x90000000);
        // header
        gfx.fill(x0, y0, x0 + w, y0 + headerH, 0xB0202020);
        gfx.drawString(this.font, Component.literal("TARDIS STATUS"), x0 + 6, y0 + 3, 0xFFFFFF, false);

        int xL = x0 + 6;          // label x (left)
        int xR = x0 + w - 6;      // value right edge
        int y = y0 + headerH + 4;

        // While loading, or when no reply has been stored, the method returns before the refresh
        // timer, so no further request is sent from here.
        if (statusLoading) {
            gfx.drawString(this.font, Component.literal("Loading..."), xL, y, 0xDDDDDD, false);
            return;
        }
        if (lastStatus == null) {
            gfx.drawString(this.font, Component.literal("Unavailable"), xL, y, 0xDDDDDD, false);
            return;
        }

        // Dimension + coords
        gfx.drawString(this.font, Component.literal("Dim:"), xL, y, 0xFFFFFF, false);
        String dim = safe(lastStatus.dimension());
        // The dimension text is clipped to w-40 = 130 px so it stays inside the panel after the 32
        // px label offset.
        gfx.drawString(this.font, Component.literal(trimToFit(dim, w - 40)), xL + 32, y, 0xDDDDDD, false);
        y += lineH;
        gfx.drawString(this.font, Component.literal("XYZ:"), xL, y, 0xFFFFFF, false);
        // Coordinates appear only when the reply marks the position as known; otherwise the panel
        // shows "?".
        String xyz = lastStatus.posKnown()
                ? (lastStatus.x() + " " + lastStatus.y() + " " + lastStatus.z())
                : "?";
        gfx.drawString(this.font, Component.literal(xyz), xL + 32, y, 0xDDDDDD, false);
        y += lineH + 2;

        // divider
        gfx.fill(x0 + 6, y - 1, x0 + w - 6, y, 0x60FFFFFF);
        y += 2;

        // Door
        drawKV(gfx, xL, xR, y, "Door", lastStatus.doorOpen() ? "Open" : "Closed", lastStatus.doorOpen() ? 0xFF55FF55 : 0xFFFF5555);
        y += lineH;
        // Locked
        drawKV(gfx, xL, xR, y, "Lock", lastStatus.doorLocked() ? "Locked" : "Unlocked", lastStatus.doorLocked() ? 0xFFFFAA00 : 0xFF55FF55);
        y += lineH;
        // Handbrake
        drawKV(gfx, xL, xR, y, "Handbrake", lastStatus.handbrake() ? "Engaged" : "Off", lastStatus.handbrake() ? 0xFFFFAA00 : 0xFF55FF55);
        y += lineH;
        // Material
        drawKV(gfx, xL, xR, y, "State", safe(lastStatus.materialState()), 0xDDDDDD);

        // refresh every 2s
        long now = System.currentTimeMillis();
        // Runs only after a full status has been drawn; setting lastStatusMs here makes the next
        // request wait another 2 s even if no reply has come back yet.
        if (now - lastStatusMs > 2000) {
            requestStatus();
            lastStatusMs = now;
        }
    }

    /**
     * The label is left-aligned at xL and the value is right-aligned so that its right edge sits
     * at xR.
     */
    private void drawKV(GuiGraphics gfx, int xL, int xR, int y, String k, String v, int vColor) {
        gfx.drawString(this.font, Component.literal(k + ":"), xL, y, 0xFFFFFF, false);
        int vw = this.font.width(v);
        gfx.drawString(this.font, Component.literal(v), xR - vw, y, vColor, false);
    }

    /**
     * Removes one trailing character at a time until the text fits maxPx, then appends "..." if
     * anything was cut; null gives "?", and if nothing fits the result is just "...".
     */
    private String trimToFit(String s, int maxPx) {
        if (s == null) return "?";
        String out = s;
        while (out.length() > 0 && this.font.width(out) > maxPx) {
            // drop trailing characters until it fits
            out = out.substring(0, out.length() - 1);
        }
        if (!out.equals(s)) {
            out = out + "...";
        }
        return out;
    }

    /**
     * Null or whitespace-only values are shown as "?".
     */
    private static String safe(String s) {
        return (s == null || s.isBlank()) ? "?" : s;
    }

    @Override
    public void renderBackground(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Replaces the default background with a flat translucent black overlay across the whole
        // screen.
        gfx.fill(0, 0, this.width, this.height, 0xA0000000);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The slot buttons get the click first; the base screen handles it only if none of them
        // claims it.
        return GuiSlotButton.clickAny(slots, mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running, rather than paused in singleplayer, while the screen is open.
        return false;
    }
}
