/*
 * Lets the player pick a block destination for the remote by nudging X, Y and Z with a
 * chest-styled grid of item buttons, then sends it to the server. On init the coordinates come
 * from the custom data of the held stack in the chosen hand, falling back to the player's block
 * position. Every change writes them back to that client-side stack and calls init again, which
 * rereads them and rebuilds all slot buttons so the labels show the new values. Confirm sends an
 * APPLY_DESTINATION action with the coordinates and returns to the parent screen.
 */
package com.example.tardisremote.client;

import com.example.tardisremote.net.RemoteActionPayload;
import com.example.tardisremote.net.RemotePayloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public class CoordinatesScreen extends Screen {
    private final Screen parent;
    private final boolean mainHand;

    private static final ResourceLocation CHEST_TEX = ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");
    private final int rows = 4;
    private final int imageWidth = 176;
    /**
     * Four rows of 18-pixel slots, so imageHeight works out to 114 + 4 * 18 = 186.
     */
    private final int imageHeight = 114 + rows * 18;

    private int leftPos;
    private int topPos;

    /**
     * Rebuilt from scratch on each init; GuiSlotButton draws and dispatches clicks for the whole
     * list.
     */
    private final List<GuiSlotButton> slots = new ArrayList<>();

    /**
     * Working destination, mirrored into the stack's TargetX, TargetY and TargetZ entries after
     * every change.
     */
    private int x;
    private int y;
    private int z;

    private static final String NBT_TARGET_X = "TargetX";
    private static final String NBT_TARGET_Y = "TargetY";
    private static final String NBT_TARGET_Z = "TargetZ";

    public CoordinatesScreen(Screen parent, boolean mainHand) {
        super(Component.translatable("screen.tardisremote.coords"));
        this.parent = parent;
        this.mainHand = mainHand;
    }

    @Override
    protected void init() {
        this.leftPos = (this.width - imageWidth) / 2;
        this.topPos = (this.height - imageHeight) / 2;

        // Must run before the rows are built, because axisDisplay reads x, y and z to label the
        // paper slots.
        loadInitialCoords();

        // init runs again after every adjustment, so without clearing the list each click would
        // add a duplicate set of buttons.
        slots.clear();

        // Rows 0 to 2 hold the axis controls; row 3 holds back, reset, close and confirm at
        // columns 0, 4, 7 and 8.
        addAdjustRow(0, Axis.X);
        addAdjustRow(1, Axis.Y);
        addAdjustRow(2, Axis.Z);

        addSlot(0, 3, named(new ItemStack(Items.ARROW), Component.translatable("screen.tardisremote.back")), () -> minecraft.setScreen(parent));
        addSlot(4, 3, named(new ItemStack(Items.CLOCK), Component.translatable("screen.tardisremote.coords.reset")), this::resetToPlayer);
        addSlot(8, 3, named(new ItemStack(Items.EMERALD_BLOCK), Component.translatable("screen.tardisremote.coords.confirm")), this::confirm);

        addSlot(7, 3, named(new ItemStack(Items.BARRIER), Component.translatable("screen.tardisremote.close")), this::onClose);
    }

    private void addAdjustRow(int row, Axis axis) {
        // Columns 0 to 3 subtract and columns 5 to 8 add, in steps of 1000, 100, 10 and 1, with
        // the current value shown in column 4, which does nothing when clicked.
        addSlot(0, row, deltaButton(axis, -1000), () -> adjust(axis, -1000));
        addSlot(1, row, deltaButton(axis, -100), () -> adjust(axis, -100));
        addSlot(2, row, deltaButton(axis, -10), () -> adjust(axis, -10));
        addSlot(3, row, deltaButton(axis, -1), () -> adjust(axis, -1));
        addSlot(4, row, axisDisplay(axis), () -> {
        });
        addSlot(5, row, deltaButton(axis, 1), () -> adjust(axis, 1));
        addSlot(6, row, deltaButton(axis, 10), () -> adjust(axis, 10));
        addSlot(7, row, deltaButton(axis, 100), () -> adjust(axis, 100));
        addSlot(8, row, deltaButton(axis, 1000), () -> adjust(axis, 1000));
    }

    private ItemStack axisDisplay(Axis axis) {
        ItemStack s = new ItemStack(Items.PAPER);
        s.set(DataComponents.CUSTOM_NAME, Component.literal(axis.label + ": " + get(axis)));
        return s;
    }

    private ItemStack deltaButton(Axis axis, int delta) {
        ItemStack s = new ItemStack(delta < 0 ? Items.REDSTONE : Items.GLOWSTONE_DUST);
        String sign = delta > 0 ? "+" : "";
        s.set(DataComponents.CUSTOM_NAME, Component.literal(axis.label + " " + sign + delta));
        return s;
    }

    private void adjust(Axis axis, int delta) {
        switch (axis) {
            case X -> x += delta;
            case Y -> y += delta;
            case Z -> z += delta;
        }

        // Only Y is clamped, to the range -64 to 320; for example y = 300 plus 100 gives 400 and
        // is stored as 320, while X and Z are left unbounded.
        if (y < -64) y = -64;
        if (y > 320) y = 320;

        // Saving has to come before init, since init reloads the coordinates from the stack and
        // would otherwise discard the change.
        saveToItemNbtClient();
        init(minecraft, width, height);
    }

    private void resetToPlayer() {
        var player = Minecraft.getInstance().player;
        // With no player the values stay as they were and nothing is saved or redrawn.
        if (player == null) return;
        x = player.blockPosition().getX();
        y = player.blockPosition().getY();
        z = player.blockPosition().getZ();

        saveToItemNbtClient();
        init(minecraft, width, height);
    }

    private void confirm() {
        // The string argument is left empty; only the three coordinates carry the destination.
        RemotePayloads.sendToServer(new RemoteActionPayload(mainHand, RemoteActionPayload.Action.APPLY_DESTINATION, "", x, y, z));
        minecraft.setScreen(parent);
    }

    private void loadInitialCoords() {
        var player = Minecraft.getInstance().player;
        // Without a player there is no stack to read, so the screen starts at 0, 64, 0.
        if (player == null) {
            x = 0;
            y = 64;
            z = 0;
            return;
        }

        ItemStack stack = mainHand ? player.getMainHandItem() : player.getOffhandItem();
        CompoundTag tag = null;
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom != null) {
            tag = custom.copyTag();
        }

        // Only TargetX is checked, so a stack that has it but lacks TargetY or TargetZ reads those
        // as 0.
        if (tag != null && tag.contains(NBT_TARGET_X)) {
            x = tag.getInt(NBT_TARGET_X);
            y = tag.getInt(NBT_TARGET_Y);
            z = tag.getInt(NBT_TARGET_Z);
        } else {
            x = player.blockPosition().getX();
            y = player.blockPosition().getY();
            z = player.blockPosition().getZ();
        }
    }

    private void saveToItemNbtClient() {
        var player = Minecraft.getInstance().player;
        if (player == null) return;

        ItemStack stack = mainHand ? player.getMainHandItem() : player.getOffhandItem();
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        // Starting from the existing custom data keeps any other entries on the stack; only the
        // three target keys are overwritten.
        CompoundTag tag = custom != null ? custom.copyTag() : new CompoundTag();

        tag.putInt(NBT_TARGET_X, x);
        tag.putInt(NBT_TARGET_Y, y);
        tag.putInt(NBT_TARGET_Z, z);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    private int get(Axis axis) {
        return switch (axis) {
            case X -> x;
            case Y -> y;
            case Z -> z;
        };
    }

    private void addSlot(int col, int row, ItemStack stack, Runnable onClick) {
        // Slots are 18 pixels apart, starting 8 in and 18 down; column 8 in row 3 lands at leftPos
        // + 152, topPos + 72.
        int sx = leftPos + 8 + col * 18;
        int sy = topPos + 18 + row * 18;
        slots.add(new GuiSlotButton(sx, sy, stack, onClick));
    }

    private static ItemStack named(ItemStack stack, Component name) {
        stack.set(DataComponents.CUSTOM_NAME, name);
        return stack;
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(gfx, mouseX, mouseY, partialTick);

        // The texture is drawn in two pieces: the top 4 * 18 + 17 = 89 pixels of slot area, then
        // the 96-pixel lower part taken from v = 126, placed directly beneath it.
        gfx.blit(CHEST_TEX, leftPos, topPos, 0, 0, imageWidth, rows * 18 + 17);
        gfx.blit(CHEST_TEX, leftPos, topPos + rows * 18 + 17, 0, 126, imageWidth, 96);

        gfx.drawString(font, this.title, leftPos + 8, topPos + 6, 0x404040, false);

        GuiSlotButton.renderAll(gfx, font, slots, mouseX, mouseY);
    }

    @Override
    public void renderBackground(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Replaces the default background with a flat translucent fill over the whole screen.
        gfx.fill(0, 0, width, height, 0xA0000000);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Slot buttons get the click first; the base Screen handling runs only if none of them
        // reports it handled.
        return GuiSlotButton.clickAny(slots, mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * label is the text used in both the delta button names and the value display.
     */
    private enum Axis {
        X("X"),
        Y("Y"),
        Z("Z");

        final String label;

        Axis(String label) {
            this.label = label;
        }
    }
}
