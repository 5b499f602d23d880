/*
 * Shows up to 27 waypoints from RemoteClientState as named map slots over a stitched chest
 * texture, with Back, Coordinates and Close in the bottom row. init centers the panel, lays the
 * slots out from the cached list, and then asks the server for a fresh list. rebuild lays the
 * slots out again from whatever list is cached when it runs. Clicking a waypoint sends its id and
 * the hand holding the remote to the server, then returns to the parent screen.
 */
package com.example.tardisremote.client;

import com.example.tardisremote.net.RemotePayloads;
import com.example.tardisremote.net.RemoteWaypointRequestPayload;
import com.example.tardisremote.net.RemoteWaypointSelectPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Lists the places the server knows for the player; clicking one sets it as the TARDIS destination. */
public class WaypointScreen extends Screen {
    private final Screen parent;
    private final boolean mainHand;

    private static final ResourceLocation CHEST_TEX = ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");
    private final int rows = 4;
    private final int imageWidth = 176;
    /**
     * With 4 rows this is 114 + 72 = 186 pixels.
     */
    private final int imageHeight = 114 + rows * 18;

    private int leftPos;
    private int topPos;

    private final List<GuiSlotButton> slots = new ArrayList<>();

    public WaypointScreen(Screen parent, boolean mainHand) {
        super(Component.translatable("screen.tardisremote.waypoints"));
        this.parent = parent;
        this.mainHand = mainHand;
    }

    @Override
    protected void init() {
        // This must run before rebuild, because addSlot bakes leftPos and topPos into each slot's
        // fixed coordinates.
        this.leftPos = (this.width - imageWidth) / 2;
        this.topPos = (this.height - imageHeight) / 2;

        rebuild();
        // The request is sent after rebuild, so until a reply arrives the screen shows the list
        // cached by an earlier request.
        RemotePayloads.sendToServer(new RemoteWaypointRequestPayload(mainHand));
    }

    /** Lays the slots out again from the last waypoint list. */
    public void rebuild() {
        slots.clear();

        // One slot per waypoint, filling the rows above the bottom one
        List<RemoteClientState.WaypointEntry> waypoints = RemoteClientState.getWaypoints();
        // The list is capped at (rows - 1) * 9 = 27 entries so row 3 stays free for the buttons;
        // for example, entry 10 lands in column 1 of row 1.
        for (int i = 0; i < waypoints.size() && i < (rows - 1) * 9; i++) {
            RemoteClientState.WaypointEntry waypoint = waypoints.get(i);
            addSlot(i % 9, i / 9, named(new ItemStack(Items.FILLED_MAP), Component.literal(waypoint.name())), () -> select(waypoint));
        }

        addSlot(0, 3, named(new ItemStack(Items.ARROW), Component.translatable("screen.tardisremote.back")), () -> minecraft.setScreen(parent));
        addSlot(4, 3, named(new ItemStack(Items.MAP), Component.translatable("screen.tardisremote.coords")), () -> minecraft.setScreen(new CoordinatesScreen(this, mainHand)));
        addSlot(8, 3, named(new ItemStack(Items.BARRIER), Component.translatable("screen.tardisremote.close")), this::onClose);
    }

    private void select(RemoteClientState.WaypointEntry waypoint) {
        RemotePayloads.sendToServer(new RemoteWaypointSelectPayload(mainHand, waypoint.id()));
        minecraft.setScreen(parent);
    }

    private void addSlot(int col, int row, ItemStack stack, Runnable onClick) {
        // For example, column 4 of row 3 gives leftPos + 80, topPos + 72.
        slots.add(new GuiSlotButton(leftPos + 8 + col * 18, topPos + 18 + row * 18, stack, onClick));
    }

    private static ItemStack named(ItemStack stack, Component name) {
        // This sets the custom name on the passed stack itself, and the tooltip then shows that
        // name.
        stack.set(DataComponents.CUSTOM_NAME, name);
        return stack;
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        gfx.fill(0, 0, width, height, 0xA0000000);

        // Draws the title bar and the 4 slot rows (72 + 17 = 89 pixels), then the 96-pixel bottom
        // strip taken from v = 126 directly below them.
        gfx.blit(CHEST_TEX, leftPos, topPos, 0, 0, imageWidth, rows * 18 + 17);
        gfx.blit(CHEST_TEX, leftPos, topPos + rows * 18 + 17, 0, 126, imageWidth, 96);

        gfx.drawString(font, this.title, leftPos + 8, topPos + 6, 0x404040, false);

        GuiSlotButton.renderAll(gfx, font, slots, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Slots get the click first; only clicks outside every slot, or with another mouse button,
        // reach Screen's own handling.
        return GuiSlotButton.clickAny(slots, mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
