/*
 * Binds the remote item to a console block and decides which screen the server tells the client to
 * open. Sneak-using the item on a console block, or sneak-using it in the air to scan for the
 * nearest console, writes the dimension and position into the stack's custom data. getBoundInfo
 * reads them back for the tooltip and for other code. A normal use on the server checks the
 * stack's PIN state and sends a PIN-setting screen, a PIN entry screen or the remote screen. The
 * binding lives in a copied compound tag that has to be written back through setTag.
 */
package com.example.tardisremote.item;

import com.example.tardisremote.net.RemoteOpenPayload;
import com.example.tardisremote.net.RemotePayloads;
import com.example.tardisremote.net.RemotePinOpenPayload;
import com.example.tardisremote.security.RemotePin;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class TardisRemoteItem extends Item {

    /**
     * Keys inside the stack's custom data; getBoundInfo treats the stack as bound only when the
     * dimension key is present.
     */
    public static final String NBT_DIM = "BoundDim";
    public static final String NBT_X = "BoundX";
    public static final String NBT_Y = "BoundY";
    public static final String NBT_Z = "BoundZ";

    public TardisRemoteItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        Player player = ctx.getPlayer();
        if (player == null) return InteractionResult.PASS;

        ItemStack stack = ctx.getItemInHand();
        // Binding happens only on the server and only while sneaking; the client side always falls
        // through to PASS.
        if (!level.isClientSide && player.isShiftKeyDown()) {
            BlockPos pos = ctx.getClickedPos();
            BlockEntity be = level.getBlockEntity(pos);

            // Either the block entity's class or the block's registry id is enough to count the
            // block as a console.
            if (isConsoleBlockEntity(be) || isConsoleBlockId(level, pos)) {
                // getOrCreateTag returns a copy, so these edits take effect only through setTag
                // below; other keys already in the custom data are kept.
                CompoundTag tag = getOrCreateTag(stack);
                tag.putString(NBT_DIM, level.dimension().location().toString());
                tag.putInt(NBT_X, pos.getX());
                tag.putInt(NBT_Y, pos.getY());
                tag.putInt(NBT_Z, pos.getZ());
                setTag(stack, tag);

                player.displayClientMessage(Component.literal("Remote bound to console at " + pos).withStyle(ChatFormatting.AQUA), true);
                return InteractionResult.SUCCESS;
            }
        }

        // Do not open GUI on block use; open from use() instead
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Sneaking on the server rebinds the remote instead of opening anything; the found and
        // not-found cases both return success.
        if (!level.isClientSide && player.isShiftKeyDown() && level instanceof ServerLevel srv) {
            // Quick bind to nearest console within 96 blocks
            BlockPos nearestPos = findNearestConsolePos(srv, player.blockPosition(), 96);
            if (nearestPos != null) {
                CompoundTag tag = getOrCreateTag(stack);
                tag.putString(NBT_DIM, srv.dimension().location().toString());
                tag.putInt(NBT_X, nearestPos.getX());
                tag.putInt(NBT_Y, nearestPos.getY());
                tag.putInt(NBT_Z, nearestPos.getZ());
                setTag(stack, tag);
                player.displayClientMessage(Component.literal("Remote bound to nearest TARDIS console at " + nearestPos).withStyle(ChatFormatting.AQUA), true);
                return InteractionResultHolder.success(stack);
            } else {
                player.displayClientMessage(Component.literal("No nearby TARDIS console found (move closer or ensure it's loaded)").withStyle(ChatFormatting.RED), true);
                return InteractionResultHolder.success(stack);
            }
        }
        // The screen is chosen on the server and sent as a payload; the client-side call does
        // nothing and returns success.
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            boolean mainHand = hand == InteractionHand.MAIN_HAND;
            // With no PIN the PIN-setting screen opens; when needsAuth reports true for the
            // current game time the PIN entry screen opens; otherwise the remote screen opens
            // directly.
            if (!RemotePin.hasPin(stack)) {
                RemotePayloads.sendToPlayer(sp, new RemotePinOpenPayload(mainHand, RemotePinOpenPayload.Mode.SET, ""));
            } else if (RemotePin.needsAuth(stack, level.getGameTime())) {
                RemotePayloads.sendToPlayer(sp, new RemotePinOpenPayload(mainHand, RemotePinOpenPayload.Mode.ENTER, ""));
            } else {
                RemotePayloads.sendToPlayer(sp, new RemoteOpenPayload(mainHand));
            }
        }
        return InteractionResultHolder.success(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.tardisremote.remote.bind").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.tardisremote.remote.open").withStyle(ChatFormatting.GRAY));
        BoundInfo info = getBoundInfo(stack);
        if (info != null) {
            tooltip.add(Component.literal("Bound: " + info.dim + " @ " + info.pos).withStyle(ChatFormatting.AQUA));
        } else {
            tooltip.add(Component.translatable("screen.tardisremote.not_bound").withStyle(ChatFormatting.RED));
        }
    }

    // Shared helper for bound lookup
    public static BoundInfo getBoundInfo(ItemStack stack) {
        // Returns null when the stack has no custom data or no dimension key; missing coordinate
        // keys read as 0 through getInt.
        CompoundTag tag = getTag(stack);
        if (tag == null) return null;
        if (!tag.contains(NBT_DIM)) return null;
        String dim = tag.getString(NBT_DIM);
        BlockPos pos = new BlockPos(tag.getInt(NBT_X), tag.getInt(NBT_Y), tag.getInt(NBT_Z));
        return new BoundInfo(dim, pos);
    }

    /**
     * Accepts a block entity whose class, or whose direct superclass, has one fixed fully
     * qualified name; deeper subclasses don't match.
     */
    private static boolean isConsoleBlockEntity(Object be) {
        if (be == null) return false;
        String n = be.getClass().getName();
        if (n.equals("net.drgmes.dwm.blocks.tardis.consoleunits.BaseTardisConsoleUnitBlockEntity")) return true;
        // Allow a direct subclass as well
        Class<?> sup = be.getClass().getSuperclass();
        return sup != null && sup.getName().equals("net.drgmes.dwm.blocks.tardis.consoleunits.BaseTardisConsoleUnitBlockEntity");
    }

    private static boolean isConsoleBlockId(Level level, BlockPos pos) {
        try {
            // Compares the registry id of the block at pos against a fixed prefix, so any id
            // starting with it counts; any exception is treated as "not a console".
            String id = level.getBlockState(pos).getBlock().builtInRegistryHolder().key().location().toString();
            return id.startsWith("dwm:tardis_console_unit");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * A looser, lower-case class-name match used only by the scan; it can match non-console block
     * entities, which the scan then filters further.
     */
    private static boolean isLikelyTardisBe(Object be) {
        if (be == null) return false;
        String n = be.getClass().getName().toLowerCase();
        // e.g., net.drgmes.dwm.blocks.tardis.* (console units live here)
        return n.contains("net.drgmes.dwm.blocks.tardis") ||
            (n.contains("tardis") && (n.contains("dwm") || n.contains("doctorwho")));
    }

    /**
     * Scans a horizontal disc of radius r (at least 4) across 49 layers, from 24 below to 24 above
     * center, and returns the candidate with the smallest squared 3D distance, or null. With
     * radius 96 that covers every (dx,dz) with dx²+dz² ≤ 9216, each checked at 49 heights.
     */
    private static BlockPos findNearestConsolePos(ServerLevel level, BlockPos center, int radius) {
        BlockPos best = null;
        double bestDist2 = Double.MAX_VALUE;
        int r = Math.max(4, radius);
        int yMin = center.getY() - 24;
        int yMax = center.getY() + 24;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double hd2 = (double) dx * dx + (double) dz * dz;
                // Skips the corners of the square that lie outside the circle; for example,
                // dx=dz=70 gives 9800 > 9216.
                if (hd2 > (double) r * r) continue;
                int hx = center.getX() + dx;
                int hz = center.getZ() + dz;
                for (int y = yMin; y <= yMax; y++) {
                    BlockPos candidate = new BlockPos(hx, y, hz);
                    // Positions in chunks that aren't loaded are skipped rather than loaded, so
                    // consoles there are not found.
                    if (!level.hasChunkAt(candidate)) continue;
                    boolean consoleId = isConsoleBlockId(level, candidate);
                    BlockEntity be = level.getBlockEntity(candidate);
                    boolean ok = consoleId || isConsoleBlockEntity(be) || isLikelyTardisBe(be);
                    if (!ok) continue;
                    // skip exterior block entities unless the block id marks a console
                    if (!consoleId && be != null) {
                        String n = be.getClass().getName().toLowerCase();
                        if (n.contains("exterior")) continue;
                    }
                    if (!consoleId && be == null) continue;
                    double d2 = candidate.distSqr(center);
                    // The strict comparison keeps the first candidate found on a distance tie, in
                    // dx, then dz, then y order.
                    if (d2 < bestDist2) {
                        bestDist2 = d2;
                        best = candidate;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Returns a copy of the custom-data tag, or null when the stack has none.
     */
    private static CompoundTag getTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? null : data.copyTag();
    }

    /**
     * Never returns null; a stack with no custom data gets a fresh empty tag that exists only
     * until setTag stores it.
     */
    private static CompoundTag getOrCreateTag(ItemStack stack) {
        CompoundTag t = getTag(stack);
        if (t == null) {
            t = new CompoundTag();
        }
        return t;
    }

    private static void setTag(ItemStack stack, CompoundTag tag) {
        // Replaces the stack's whole custom-data component with the given tag.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * The bound dimension id as text and the console's block position.
     */
    public record BoundInfo(String dim, BlockPos pos) {}
}
