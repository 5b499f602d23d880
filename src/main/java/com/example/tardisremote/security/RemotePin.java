package com.example.tardisremote.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Shared PIN + authentication logic.
 * Keeps hashing, ownership checks, and the re-auth timer in one place.
 */
public final class RemotePin {

    /** NBT keys (stored in the remote's CUSTOM_DATA component). */
    public static final String NBT_OWNER = "PinOwner";        // UUID string
    public static final String NBT_PIN_HASH = "PinHash";      // SHA-256(owner ":" pin) hex
    public static final String NBT_LAST_AUTH = "PinLastAuth"; // gameTime tick

    /** 5 minutes. 20 ticks/sec. */
    public static final long AUTH_TTL_TICKS = 5L * 60L * 20L;

    private RemotePin() {}

    public static boolean hasPin(ItemStack stack) {
        CompoundTag tag = getTag(stack);
        return tag != null && tag.contains(NBT_PIN_HASH);
    }

    public static UUID getOwner(ItemStack stack) {
        CompoundTag tag = getTag(stack);
        if (tag == null || !tag.contains(NBT_OWNER)) return null;
        try {
            return UUID.fromString(tag.getString(NBT_OWNER));
        } catch (Exception ignored) {
            return null;
        }
    }

    public static boolean needsAuth(ItemStack stack, long currentGameTime) {
        // Without a PIN, auth is always reported as needed.
        if (!hasPin(stack)) return true;
        CompoundTag tag = getTag(stack);
        if (tag == null || !tag.contains(NBT_LAST_AUTH)) return true;
        long last = tag.getLong(NBT_LAST_AUTH);
        return (currentGameTime - last) > AUTH_TTL_TICKS;
    }

    /** Creates a PIN for the given owner. */
    public static void setPin(ItemStack stack, UUID owner, String pin, long currentGameTime) {
        CompoundTag tag = getOrCreateTag(stack);
        tag.putString(NBT_OWNER, owner.toString());
        tag.putString(NBT_PIN_HASH, hashPin(owner, pin));
        tag.putLong(NBT_LAST_AUTH, currentGameTime);
        setTag(stack, tag);
    }

    /**
     * If the stack has a PIN set, verifies against the owner UUID + PIN.
     * On success, refreshes the last-auth timer.
     */
    public static boolean verify(ItemStack stack, UUID playerUuid, String pin, long currentGameTime) {
        CompoundTag tag = getTag(stack);
        if (tag == null) return false;
        if (!tag.contains(NBT_OWNER) || !tag.contains(NBT_PIN_HASH)) return false;

        UUID owner;
        try {
            owner = UUID.fromString(tag.getString(NBT_OWNER));
        } catch (Exception ignored) {
            return false;
        }

        if (!owner.equals(playerUuid)) return false;

        String expected = tag.getString(NBT_PIN_HASH);
        String actual = hashPin(owner, pin);
        boolean ok = MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), actual.getBytes(StandardCharsets.UTF_8));
        if (ok) {
            tag.putLong(NBT_LAST_AUTH, currentGameTime);
            setTag(stack, tag);
        }
        return ok;
    }

    /** MessageDigest sha256 paired with owner uuid string, with a plain fallback. */
    private static String hashPin(UUID owner, String pin) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(owner.toString().getBytes(StandardCharsets.UTF_8));
            md.update((byte) ':');
            md.update(pin.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(md.digest());
        } catch (Exception e) {
            // Should never happen; fall back to the plain string.
            return owner + ":" + pin;
        }
    }

    private static CompoundTag getTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? null : data.copyTag();
    }

    private static CompoundTag getOrCreateTag(ItemStack stack) {
        CompoundTag tag = getTag(stack);
        return tag == null ? new CompoundTag() : tag;
    }

    private static void setTag(ItemStack stack, CompoundTag tag) {
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
}
