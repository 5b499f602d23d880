/*
 * Carries a TARDIS remote button press from client to server and carries it out on the console the
 * remote is bound to. STREAM_CODEC serializes the record field by field. On the server, handle
 * finds the console from the held remote item and checks access. It then either writes destination
 * coordinates and presses an apply control, or presses the console control that matches the
 * action, falling back to state or system methods when every press throws. TardisCompat reaches
 * the console block entity, its state manager and its systems only through reflection, probing
 * candidate method and field names in order and treating any failure as "not found" instead of an
 * error.
 */
package com.example.tardisremote.net;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Akcje pilota TARDIS wykonywane po stronie serwera:
 *
 * 1) APPLY_DESTINATION:
 *    - najpierw zapisujemy XYZ do stanu (settery/pola, controlsState, system Flight),
 *    - apply robimy przez useControl(APPLY_DESTINATION) na bloku konsoli.
 *
 * 2) DEMAT/REMAT/TAKEOFF/LAND:
 *    - próbujemy klawiszy useControl (MATERIALIZATION / STARTER),
 *    - a jeśli klawisze nie zadziałają, fallback do SYSTEM API.
 *
 * 3) TOGGLE_DOOR_LOCK / TOGGLE_DOORS / TOGGLE_HANDBRAKE:
 *    - klawisze useControl(DOORS_LOCK / DOORS / HANDBRAKE),
 *    - fallback do setterów w TardisStateManager.
 */
public record RemoteActionPayload(boolean mainHand, Action action, String dimId, int x, int y, int z) implements CustomPacketPayload {

    /**
     * Sent as its ordinal by writeEnum/readEnum, so reordering or inserting constants changes
     * which action the other side decodes; client and server must share this exact order.
     */
    public enum Action {
        APPLY_DESTINATION,
        DEMAT,
        REMAT,
        TAKEOFF,
        LAND,
        TOGGLE_DOOR_LOCK,
        TOGGLE_DOORS,
        TOGGLE_HANDBRAKE
    }

    /**
     * Payload id tardisremote:action, by which client and server pair incoming packets with this
     * codec; the namespace and path must be identical on both ends.
     */
    public static final Type<RemoteActionPayload> TYPE = new Type<>(
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("tardisremote", "action"));

    /**
     * Writes and reads in one fixed order: boolean hand flag, action ordinal, dimension string,
     * then x, y, z as 4-byte ints. A null dimId is sent as an empty string, so a decoded record
     * never holds null there.
     */
    public static final StreamCodec<FriendlyByteBuf, RemoteActionPayload> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeBoolean(pkt.mainHand);
                buf.writeEnum(pkt.action);
                buf.writeUtf(pkt.dimId == null ? "" : pkt.dimId);
                buf.writeInt(pkt.x);
                buf.writeInt(pkt.y);
                buf.writeInt(pkt.z);
            },
            buf -> new RemoteActionPayload(
                    buf.readBoolean(),
                    buf.readEnum(Action.class),
                    buf.readUtf(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt()
            )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * Runs the action for the remote held in the hand the packet names. The console location comes
     * from the item stack on the server, not from the packet. Every lookup step (item type, bound
     * info, dimension id, level, block entity class, state manager) returns silently when it
     * fails, so a packet that resolves to nothing has no effect.
     */
    public static void handle(RemoteActionPayload pkt, IPayloadContext ctx) {
        // Only server-side players are handled; any other player object in the context ends
        // processing.
        if (!(ctx.player() instanceof ServerPlayer sp)) return;

        // Find bound TARDIS console from the held item (server-side authoritative)
        InteractionHand hand = pkt.mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        ItemStack stack = sp.getItemInHand(hand);
        // The hand is fixed by the packet's mainHand flag; if that hand does not hold a remote,
        // nothing happens even when the other hand does.
        if (!(stack.getItem() instanceof com.example.tardisremote.item.TardisRemoteItem)) return;

        var bound = com.example.tardisremote.item.TardisRemoteItem.getBoundInfo(stack);
        if (bound == null) return;

        // tryParse returns null for a malformed id instead of throwing, hence the null check.
        net.minecraft.resources.ResourceLocation dimKey = net.minecraft.resources.ResourceLocation.tryParse(bound.dim());
        if (dimKey == null) return;

        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> levelKey =
                net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION, dimKey);
        // getLevel returns null for a key with no level on this server.
        ServerLevel level = sp.server.getLevel(levelKey);
        if (level == null) return;

        // Ensure chunk
        level.getChunk(bound.pos());

        // Get TardisConsoleBlockEntity (for APPLY and for state fallback)
        var consoleBe = level.getBlockEntity(bound.pos());
        // The block entity is read from the chunk loaded just above. The class-name test rejects
        // any other block entity now at that position, for example after the console was replaced.
        if (!TardisCompat.isLikelyTardisBlockEntity(consoleBe)) return;

        // This one state manager object is what every later access check, fallback and markChanged
        // call works on.
        Object stateManager = TardisCompat.getStateManagerFromAnyTardisBe(consoleBe);
        if (stateManager == null) return;

        TardisCompat.dbg(sp, "action=" + pkt.action + " | console=" + bound.dim() + " " + bound.pos());

        // Access check. If not available, allow.
        if (!TardisCompat.canAccess(stateManager, sp) && !sp.hasPermissions(2)) {
            // Stops only when checkAccess explicitly denies and the player lacks permission level
            // 2; canAccess yields true whenever checkAccess cannot be called.
            return;
        }

        // APPLY_DESTINATION: write coords, then press APPLY via useControl (like keys)
        if (pkt.action == Action.APPLY_DESTINATION) {
            BlockPos dst = new BlockPos(pkt.x, pkt.y, pkt.z);
            // Coordinates are written before any control is pressed, so the apply control works on
            // the new values; stored only reports whether some setter or field took them and does
            // not block the press when false.
            boolean stored = TardisCompat.writeDestinationCoords(stateManager, consoleBe, dst, sp);

            // Apply like the keys
            boolean applied = TardisCompat.useConsoleControl(consoleBe, "APPLY_DESTINATION", InteractionHand.MAIN_HAND, sp)
                    || TardisCompat.useConsoleControl(consoleBe, "APPLY_DESTINATION", InteractionHand.OFF_HAND, sp);

            // useConsoleControl returns true once useControl returns without throwing, so each ||
            // chain presses at most one control; alternates run only when the role enum lacks
            // APPLY_DESTINATION or the call throws.
            if (!applied) {
                // Fallback control names
                applied = TardisCompat.useConsoleControl(consoleBe, "RESET_TO_CURR", InteractionHand.MAIN_HAND, sp)
                        || TardisCompat.useConsoleControl(consoleBe, "APPLY", InteractionHand.MAIN_HAND, sp)
                        || TardisCompat.useConsoleControl(consoleBe, "APPLY", InteractionHand.OFF_HAND, sp);
            }

            // Marks the state manager changed even when nothing was stored or applied.
            TardisCompat.markChanged(stateManager);
            TardisCompat.dbg(sp, "destination coords -> " + pkt.x + "," + pkt.y + "," + pkt.z
                    + " | wrote=" + stored + " applied=" + applied);
            return;
        }

        // For base actions: first try console "keys" (useControl), then fallback to system API.
        boolean pressed = false;

        // Each case presses at most one console control, the first call that does not throw, and
        // uses the system or state fallback only when every press failed. Here pressed means no
        // exception, not that the TARDIS state actually changed.
        switch (pkt.action) {
            case DEMAT -> {
                // DEMAT and REMAT press the same MATERIALIZATION control and differ only in which
                // hand is tried first: off hand for DEMAT, main hand for REMAT.
                pressed = TardisCompat.useConsoleControl(consoleBe, "MATERIALIZATION", InteractionHand.OFF_HAND, sp)
                        || TardisCompat.useConsoleControl(consoleBe, "MATERIALIZATION", InteractionHand.MAIN_HAND, sp);

                if (!pressed) TardisCompat.demat(stateManager, sp);
            }
            case REMAT -> {
                pressed = TardisCompat.useConsoleControl(consoleBe, "MATERIALIZATION", InteractionHand.MAIN_HAND, sp)
                        || TardisCompat.useConsoleControl(consoleBe, "MATERIALIZATION", InteractionHand.OFF_HAND, sp);

                if (!pressed) TardisCompat.remat(stateManager, sp);
            }
            case TAKEOFF -> {
                // TAKEOFF and LAND both press STARTER with the packet's hand, so the console alone
                // decides the effect; the named fallbacks run only if that press throws.
                pressed = TardisCompat.useConsoleControl(consoleBe, "STARTER", hand, sp);
                if (!pressed) TardisCompat.takeoff(stateManager, sp);
            }
            case LAND -> {
                pressed = TardisCompat.useConsoleControl(consoleBe, "STARTER", hand, sp);
                if (!pressed) TardisCompat.land(stateManager, sp);
            }
            case TOGGLE_DOOR_LOCK -> {
                // Tries DOORS_LOCK and then DOOR_LOCK, each with the main hand and then the off
                // hand; the first call that does not throw ends the chain.
                pressed = TardisCompat.useConsoleControl(consoleBe, "DOORS_LOCK", InteractionHand.MAIN_HAND, sp)
                        || TardisCompat.useConsoleControl(consoleBe, "DOORS_LOCK", InteractionHand.OFF_HAND, sp)
                        // alternate control name
                        || TardisCompat.useConsoleControl(consoleBe, "DOOR_LOCK", InteractionHand.MAIN_HAND, sp)
                        || TardisCompat.useConsoleControl(consoleBe, "DOOR_LOCK", InteractionHand.OFF_HAND, sp);

                if (!pressed) TardisCompat.toggleDoorLock(stateManager, sp);
            }
            case TOGGLE_DOORS -> {
                // One attempt with the packet's hand before falling back to flipping the open
                // state directly.
                pressed = TardisCompat.useConsoleControl(consoleBe, "DOORS", hand, sp);
                if (!pressed) TardisCompat.toggleDoors(stateManager, sp);
            }
            case TOGGLE_HANDBRAKE -> {
                // The current handbrake state picks the first hand: engaged tries OFF_HAND first,
                // released tries MAIN_HAND first, and the opposite hand is tried only if that
                // press throws. When no state can be read, isHandbrakeEngaged reports false and
                // MAIN_HAND goes first.
                boolean engaged = TardisCompat.isHandbrakeEngaged(stateManager);
                InteractionHand preferred = engaged ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
                pressed = TardisCompat.useConsoleControl(consoleBe, "HANDBRAKE", preferred, sp);
                if (!pressed) pressed = TardisCompat.useConsoleControl(consoleBe, "HANDBRAKE", engaged ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, sp);
                if (!pressed) TardisCompat.toggleHandbrake(stateManager, sp);
            }
        }

        // Runs after every non-apply action, including when neither the press nor the fallback
        // changed anything.
        TardisCompat.markChanged(stateManager);
    }

    /** Reflection-only compat: avoids compile-time dependency on DWM internals. */
    static final class TardisCompat {
        private static final boolean DEBUG = false;
        private TardisCompat() {}

        private static void dbg(ServerPlayer p, String msg) {
        }

        /**
         * Fully qualified class names loaded with Class.forName and passed to the state manager's
         * getSystem lookup; a class absent at runtime makes the lookup yield null.
         */
        private static final String SYS_FLIGHT = "net.drgmes.dwm.common.tardis.systems.TardisSystemFlight";
        private static final String SYS_MAT = "net.drgmes.dwm.common.tardis.systems.TardisSystemMaterialization";

        // ---------------- READ ----------------

        static boolean isHandbrakeEngaged(Object stateManager) {
            // Probes three getter names, then two field names, then the HANDBRAKE field of a
            // controlsState object, and returns the first Boolean found. A getter that returns a
            // non-Boolean is skipped rather than used. The result is false when nothing matches or
            // stateManager is null.
            if (stateManager == null) return false;

            Object v = invokeNoArg(stateManager, "isHandbrakeLocked");
            if (v instanceof Boolean b) return b;

            v = invokeNoArg(stateManager, "isHandbrakeEngaged");
            if (v instanceof Boolean b2) return b2;

            v = invokeNoArg(stateManager, "getHandbrakeLocked");
            if (v instanceof Boolean b2b) return b2b;

            // field fallbacks
            Object f = readFieldByName(stateManager, "handbrakeLocked");
            if (f instanceof Boolean fb) return fb;

            f = readFieldByName(stateManager, "handbrakeEngaged");
            if (f instanceof Boolean fb2) return fb2;

            // controlsState fallback: its HANDBRAKE field
            Object cs = readFieldByName(stateManager, "controlsState");
            if (cs != null) {
                Object hb = readFieldByName(cs, "HANDBRAKE");
                if (hb instanceof Boolean hbb) return hbb;
            }

            return false;
        }

        static boolean isDoorsOpened(Object stateManager) {
            // Checks only a public isDoorsOpened method, then the fields doorsOpened and
            // doorOpened; a missing member or a non-Boolean value leads to false.
            if (stateManager == null) return false;
            try {
                var m = stateManager.getClass().getMethod("isDoorsOpened");
                Object r = m.invoke(stateManager);
                if (r instanceof Boolean b) return b;
            } catch (Throwable ignored) {}

            Object f = readFieldByName(stateManager, "doorsOpened");
            if (f instanceof Boolean b2) return b2;

            f = readFieldByName(stateManager, "doorOpened");
            return f instanceof Boolean b3 ? b3 : false;
        }

        static boolean isDoorsLocked(Object stateManager) {
            // Same probing order as isDoorsOpened, applied to the lock state.
            if (stateManager == null) return false;
            try {
                var m = stateManager.getClass().getMethod("isDoorsLocked");
                Object r = m.invoke(stateManager);
                if (r instanceof Boolean b) return b;
            } catch (Throwable ignored) {}

            Object f = readFieldByName(stateManager, "doorsLocked");
            if (f instanceof Boolean b2) return b2;

            f = readFieldByName(stateManager, "doorLocked");
            return f instanceof Boolean b3 ? b3 : false;
        }

        static String getCurrentLocationString(Object stateManager) {
            // Builds "dimension x, y, z" for display. For example, a dimension key whose
            // location() is minecraft:overworld and a position at 10, 64, -5 give
            // "minecraft:overworld 10, 64, -5". Each half falls back through two getter names and
            // then several field names, and becomes "?" when none yields a value; a null
            // stateManager gives an empty string.
            if (stateManager == null) return "";

            Object dim = invokeNoArg(stateManager, "getCurrExteriorDimension");
            if (dim == null) dim = invokeNoArg(stateManager, "getCurrentExteriorDimension");
            if (dim == null) dim = readFieldByNames(stateManager, "currExteriorDimension", "currentExteriorDimension",
                    "exteriorDimension", "currDim", "currentDim");

            Object pos = invokeNoArg(stateManager, "getCurrExteriorPosition");
            if (pos == null) pos = invokeNoArg(stateManager, "getCurrentExteriorPosition");
            if (pos == null) pos = readFieldByNames(stateManager, "currExteriorPosition", "currentExteriorPosition",
                    "exteriorPosition", "currExteriorPos", "currentExteriorPos", "exteriorPos");

            String dimStr = dim == null ? "?" : simplifyDim(dim);
            String posStr = pos == null ? "?" : simplifyPos(pos);
            return dimStr + " " + posStr;
        }

        static String getCurrentExteriorDimensionString(Object stateManager) {
            if (stateManager == null) return "";

            // Same dimension lookup as getCurrentLocationString, returned on its own.
            Object dim = invokeNoArg(stateManager, "getCurrExteriorDimension");
            if (dim == null) dim = invokeNoArg(stateManager, "getCurrentExteriorDimension");
            if (dim == null) dim = readFieldByNames(stateManager, "currExteriorDimension", "currentExteriorDimension",
                    "exteriorDimension", "currDim", "currentDim");

            return dim == null ? "?" : simplifyDim(dim);
        }

        static int[] getCurrentExteriorXYZ(Object stateManager) {
            if (stateManager == null) return null;

            // Returns null rather than a partial array when the position cannot be found or any
            // coordinate getter does not return a Number; intValue truncates non-integer
            // coordinates toward zero.
            Object pos = invokeNoArg(stateManager, "getCurrExteriorPosition");
            if (pos == null) pos = invokeNoArg(stateManager, "getCurrentExteriorPosition");
            if (pos == null) pos = readFieldByNames(stateManager, "currExteriorPosition", "currentExteriorPosition",
                    "exteriorPosition", "currExteriorPos", "currentExteriorPos", "exteriorPos");

            if (pos == null) return null;

            try {
                Object x = invokeNoArg(pos, "getX");
                Object y = invokeNoArg(pos, "getY");
                Object z = invokeNoArg(pos, "getZ");
                if (x instanceof Number nx && y instanceof Number ny && z instanceof Number nz) {
                    return new int[]{nx.intValue(), ny.intValue(), nz.intValue()};
                }
            } catch (Throwable ignored) {}

            return null;
        }

        static String getMaterializationState(Object stateManager) {
            // Asks the materialization system in a fixed order: two "materialized" getters, then
            // isDematerialized with its meaning inverted, then getState or getPhase as text, then
            // the matching fields. For example, isDematerialized returning false yields
            // "Materialized". "Unknown" results when the system or every probe is missing,
            // including for a null stateManager, because getSystem swallows that exception.
            Object mat = getSystem(stateManager, SYS_MAT);
            if (mat == null) return "Unknown";

            Object r = invokeNoArg(mat, "isMaterialized");
            if (r instanceof Boolean b) return b ? "Materialized" : "Dematerialized";

            r = invokeNoArg(mat, "getMaterialized");
            if (r instanceof Boolean b2) return b2 ? "Materialized" : "Dematerialized";

            r = invokeNoArg(mat, "isDematerialized");
            if (r instanceof Boolean b3) return b3 ? "Dematerialized" : "Materialized";

            r = invokeNoArg(mat, "getState");
            if (r != null) return String.valueOf(r);

            r = invokeNoArg(mat, "getPhase");
            if (r != null) return String.valueOf(r);

            Object f = readFieldByName(mat, "materialized");
            if (f instanceof Boolean fb) return fb ? "Materialized" : "Dematerialized";

            f = readFieldByName(mat, "dematerialized");
            if (f instanceof Boolean fd) return fd ? "Dematerialized" : "Materialized";

            return "Unknown";
        }

        // ---------------- INTERNAL HELPERS ----------------

        private static Object readFieldByNames(Object obj, String... names) {
            // Returns the first non-null value among the names, in order; a field holding null is
            // treated like an absent one, so later names are still tried.
            if (obj == null) return null;
            for (String n : names) {
                Object v = readFieldByName(obj, n);
                if (v != null) return v;
            }
            return null;
        }

        private static String simplifyDim(Object dim) {
            // try location()
            try {
                // location() gives the id of a ResourceKey; any object without it, or whose call
                // fails, falls back to its toString.
                Object loc = invokeNoArg(dim, "location");
                if (loc != null) return String.valueOf(loc);
            } catch (Throwable ignored) {}
            return String.valueOf(dim);
        }

        private static String simplifyPos(Object pos) {
            // Formats "x, y, z" only when all three getters return a value; otherwise it falls
            // back to pos.toString().
            try {
                Object x = invokeNoArg(pos, "getX");
                Object y = invokeNoArg(pos, "getY");
                Object z = invokeNoArg(pos, "getZ");
                if (x != null && y != null && z != null) {
                    return x + ", " + y + ", " + z;
                }
            } catch (Throwable ignored) {}
            return String.valueOf(pos);
        }

        /**
         * Calls the first public method, inherited ones included, whose name matches, whose
         * parameter count equals args.length and whose every parameter accepts the matching
         * argument. Returns true once that call returns normally, whatever it returns; returns
         * false when no overload matches or the call throws. getMethods has no defined order, so
         * with several matching overloads which one runs is not fixed.
         */
        private static boolean tryInvoke(Object obj, String method, Object... args) {
            if (obj == null) return false;
            try {
                Class<?> c = obj.getClass();

                // find method by name + param compatibility
                Method found = null;
                for (Method m : c.getMethods()) {
                    if (!m.getName().equals(method)) continue;
                    Class<?>[] pt = m.getParameterTypes();
                    if (pt.length != args.length) continue;

                    boolean ok = true;
                    // Example: an autoboxed pos.getX() is an Integer, and wrapping int gives
                    // Integer, so it matches setXSet(int). No widening is done, so an Integer
                    // argument never matches a long or double parameter.
                    for (int i = 0; i < pt.length; i++) {
                        // null args never match; a primitive parameter accepts its boxed argument
                        if (args[i] == null || !MethodType.methodType(pt[i]).wrap().returnType().isAssignableFrom(args[i].getClass())) {
                            ok = false;
                            break;
                        }
                    }
                    if (ok) {
                        found = m;
                        break;
                    }
                }

                if (found == null) return false;
                found.invoke(obj, args);
                return true;
            } catch (Throwable ignored) {
                return false;
            }
        }

        /**
         * Returns the result of the first public one-parameter method with this name whose
         * parameter type accepts arg. Returns null for a null target or arg, for no match, for a
         * thrown exception, or for a method that returns null or void. A Class argument also
         * passes the second test for a parameter declared as Object.
         */
        private static Object invokeOneArg(Object target, String methodName, Object arg) {
            if (target == null || arg == null) return null;
            try {
                Class<?> c = target.getClass();
                for (Method m : c.getMethods()) {
                    if (!m.getName().equals(methodName)) continue;
                    Class<?>[] pt = m.getParameterTypes();
                    if (pt.length != 1) continue;

                    Class<?> p = pt[0];
                    Class<?> a = arg.getClass();

                    // Class<?> arg special case
                    if (arg instanceof Class && p == Class.class) {
                        return m.invoke(target, arg);
                    }

                    if (p.isAssignableFrom(a)) {
                        return m.invoke(target, arg);
                    }
                }
            } catch (Throwable ignored) {}
            return null;
        }


        /**
         * Loads the system class and asks the state manager through getSystem, then
         * getSystemByClass, accepting any public one-argument overload that takes a Class. Returns
         * null if the class is not on the classpath or neither method yields a system. This is
         * looser than getSystem below, which needs an exact getSystem(Class) signature.
         */
        private static Object getSystemByName(Object stateManager, String systemFqcn) {
            if (stateManager == null) return null;
            try {
                Class<?> sysClz = Class.forName(systemFqcn);

                Object s = invokeOneArg(stateManager, "getSystem", sysClz);
                if (s != null) return s;

                s = invokeOneArg(stateManager, "getSystemByClass", sysClz);
                if (s != null) return s;

                return null;
            } catch (Throwable ignored) {
                return null;
            }
        }

        /**
         * For each name in order, walks the runtime class and its superclasses for a declared
         * field of that name and writes value into the first one whose type accepts it. Returns
         * true after the first successful write, so at most one field changes per call. Primitive
         * fields accept only their exact wrapper: an Integer fits int but not long. A type
         * mismatch moves on to the superclass and then to the next name; a null target or value
         * writes nothing.
         */
        private static boolean writeFieldByNames(Object target, Object value, String... names) {
            if (target == null || value == null) return false;
            for (String n : names) {
                try {
                    // search in class + superclasses
                    Class<?> c = target.getClass();
                    while (c != null) {
                        try {
                            Field f = c.getDeclaredField(n);
                            // If setAccessible or the write throws something other than
                            // NoSuchFieldException, the outer catch skips straight to the next
                            // name without checking superclasses.
                            f.setAccessible(true);

                            Class<?> ft = f.getType();
                            Class<?> vt = value.getClass();

                            // assignable or primitive/wrapper match
                            boolean ok =
                                    ft.isAssignableFrom(vt)
                                            || (ft == int.class && vt == Integer.class)
                                            || (ft == long.class && vt == Long.class)
                                            || (ft == boolean.class && vt == Boolean.class)
                                            || (ft == double.class && vt == Double.class)
                                            || (ft == float.class && vt == Float.class);

                            if (ok) {
                                // Primitive fields reach this branch only through the wrapper
                                // pairs listed above, and are written with the typed setter after
                                // unboxing.
                                if (ft.isPrimitive()) {
                                    // unbox if needed
                                    if (ft == int.class && vt == Integer.class) f.setInt(target, (Integer) value);
                                    else if (ft == long.class && vt == Long.class) f.setLong(target, (Long) value);
                                    else if (ft == boolean.class && vt == Boolean.class) f.setBoolean(target, (Boolean) value);
                                    else if (ft == double.class && vt == Double.class) f.setDouble(target, (Double) value);
                                    else if (ft == float.class && vt == Float.class) f.setFloat(target, (Float) value);
                                    else f.set(target, value);
                                } else {
                                    f.set(target, value);
                                }
                                return true;
                            }
                        } catch (NoSuchFieldException ignored) {
                            // go up to super
                        }
                        c = c.getSuperclass();
                    }
                } catch (Throwable ignored) {
                    // try next name
                }
            }
            return false;
        }

        /**
         * Decides by the lowercased runtime class name alone: a name under the console block
         * package, or any name containing both "tardis" and "dwm", passes; null fails.
         */
        static boolean isLikelyTardisBlockEntity(Object be) {
            if (be == null) return false;
            String n = be.getClass().getName().toLowerCase();
            return n.contains("net.drgmes.dwm.blocks.tardis")
                    || (n.contains("tardis") && n.contains("dwm"));
        }

        /**
         * Tries, in order, a field named tardisStateManager, a getTardisStateManager() method,
         * then every declared field up the hierarchy, stopping before Object. That last scan takes
         * fields whose name contains "statemanager" or whose type name contains
         * "tardisstatemanager", ignoring case. The first non-null value wins, so a field holding
         * null does not end the search.
         */
        static Object getStateManagerFromAnyTardisBe(Object be) {
            if (be == null) return null;

            // 1) pole
            Object direct = readFieldByName(be, "tardisStateManager");
            if (direct != null) return direct;

            // 2) getter
            Object viaGetter = invokeNoArg(be, "getTardisStateManager");
            if (viaGetter != null) return viaGetter;

            // 3) skan po polach obiektu
            try {
                Class<?> c = be.getClass();
                while (c != null && c != Object.class) {
                    for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                        String fn = f.getName().toLowerCase();
                        String tn = f.getType().getName().toLowerCase();

                        if (fn.contains("statemanager") || tn.contains("tardisstatemanager")) {
                            // If this throws, for example because module rules refuse access, the
                            // outer catch ends the whole scan and the method returns null.
                            f.setAccessible(true);
                            Object v = f.get(be);
                            if (v != null) return v;
                        }
                    }
                    c = c.getSuperclass();
                }
            } catch (Throwable ignored) {}

            return null;
        }



        // ---------------- REFLECTION HELPERS ----------------

        private static Object readFieldByName(Object obj, String field) {
            // Looks first for a public field, inherited ones included, then for any field declared
            // on the runtime class itself, so a non-public superclass field is not found. Any
            // failure, including a null obj, gives null, which callers cannot tell apart from a
            // field that holds null.
            try {
                Field f = obj.getClass().getField(field);
                return f.get(obj);
            } catch (Throwable ignored) {
            }
            try {
                Field f = obj.getClass().getDeclaredField(field);
                f.setAccessible(true);
                return f.get(obj);
            } catch (Throwable ignored) {
                return null;
            }
        }

        /**
         * Same two-step lookup for a zero-argument method: public and inherited first, then
         * declared on the runtime class with access forced. Returns null for a missing method, a
         * thrown exception, a null obj, a void method or a null result.
         */
        private static Object invokeNoArg(Object obj, String method) {
            try {
                Method m = obj.getClass().getMethod(method);
                return m.invoke(obj);
            } catch (Throwable ignored) {
            }
            try {
                Method m = obj.getClass().getDeclaredMethod(method);
                m.setAccessible(true);
                return m.invoke(obj);
            } catch (Throwable ignored) {
                return null;
            }
        }

        static boolean canAccess(Object stateManager, ServerPlayer p) {
            try {
                // Calls checkAccess with both boolean flags true. Only a Boolean true result
                // grants access through this branch, so a false or non-Boolean result denies it.
                // An exception thrown inside checkAccess, or a null stateManager, takes the same
                // path as a missing method.
                var m = stateManager.getClass().getMethod("checkAccess", ServerPlayer.class, boolean.class, boolean.class);
                Object r = m.invoke(stateManager, p, true, true);
                return r instanceof Boolean b && b;
            } catch (Throwable ignored) {
                return true; // jeśli brak takiej metody, nie blokuj
            }
        }

        /**
         * Klawisze konsoli: TardisConsoleBlockEntity.useControl(role, hand, player)
         */
        static boolean useConsoleControl(Object consoleBe, String roleEnumName, InteractionHand hand, ServerPlayer p) {
            // Resolves roleEnumName against the console control role enum and calls
            // useControl(role, hand, player), which must exist as a public method with exactly
            // those parameter types. Returns true when the call returns without throwing. An
            // unknown role name, a missing class or method, or an exception inside useControl
            // gives false.
            if (consoleBe == null || roleEnumName == null || hand == null) return false;
            try {
                Class<?> roleClz = Class.forName("net.drgmes.dwm.enums.TardisConsoleUnitControlRole");
                @SuppressWarnings({"rawtypes", "unchecked"})
                Enum role = Enum.valueOf((Class) roleClz, roleEnumName);
                Method m = consoleBe.getClass().getMethod("useControl", roleClz, InteractionHand.class, Entity.class);
                m.invoke(consoleBe, role, hand, p);
                dbg(p, "useControl(" + roleEnumName + ", " + hand + ") OK");
                return true;
            } catch (Throwable t) {
                dbg(p, "useControl(" + roleEnumName + ", " + hand + ") FAILED: " + t.getClass().getSimpleName());
                return false;
            }
        }

        /**
         * Zapis destination do TardisStateManager i systemu Flight (settery + pola):
         * - stateManager.setDestinationDimension/Position itd.
         * - getSystem(Flight).setDestinationDimension(dim)
         * - getSystem(Flight).setDestinationPosition(pos)
         */
        static void setDestination(Object stateManager, Object destDimKey, BlockPos pos) {
            // 1) Direct methods (no getSystem)
            tryInvoke(stateManager, "setDestinationDimension", destDimKey);
            // Every candidate is attempted whatever earlier calls did, so several setters may
            // receive the same value; the results are discarded and the method reports nothing.
            tryInvoke(stateManager, "setDestinationDim", destDimKey);
            tryInvoke(stateManager, "setDestinationWorld", destDimKey);

            tryInvoke(stateManager, "setDestinationPosition", pos);
            tryInvoke(stateManager, "setDestinationPos", pos);
            tryInvoke(stateManager, "setDestination", pos);

            // 2) Try as Identifier / String
            try {
                // The dimension is retried as the key's location() id and then as its toString,
                // for setters that take an id or a String instead of the key.
                Object ident = invokeNoArg(destDimKey, "location"); // RegistryKey -> Identifier
                if (ident != null) {
                    tryInvoke(stateManager, "setDestinationDimension", ident);
                    tryInvoke(stateManager, "setDestinationDim", ident);
                    tryInvoke(stateManager, "setDestinationWorld", ident);
                }
            } catch (Throwable ignored) {}

            try {
                String s = String.valueOf(destDimKey);
                tryInvoke(stateManager, "setDestinationDimension", s);
                tryInvoke(stateManager, "setDestinationDim", s);
                tryInvoke(stateManager, "setDestinationWorld", s);
            } catch (Throwable ignored) {}

            // 3) Flight system
            Object flight = getSystemByName(stateManager, SYS_FLIGHT);
            if (flight != null) {
                tryInvoke(flight, "setDestinationDimension", destDimKey);
                tryInvoke(flight, "setDestinationPosition", pos);

                // Other variants: setDestination(dim, pos) or setTarget(...)
                tryInvoke(flight, "setDestination", destDimKey, pos);
                tryInvoke(flight, "setDestination", pos);
                tryInvoke(flight, "setTarget", destDimKey, pos);
                tryInvoke(flight, "setTargetPos", pos);

                // Try Identifier / String forms
                try {
                    Object ident = invokeNoArg(destDimKey, "location");
                    if (ident != null) {
                        tryInvoke(flight, "setDestinationDimension", ident);
                        tryInvoke(flight, "setDestination", ident, pos);
                        tryInvoke(flight, "setTarget", ident, pos);
                    }
                } catch (Throwable ignored) {}

                try {
                    String s = String.valueOf(destDimKey);
                    tryInvoke(flight, "setDestinationDimension", s);
                    tryInvoke(flight, "setDestination", s, pos);
                    tryInvoke(flight, "setTarget", s, pos);
                } catch (Throwable ignored) {}
            }

            // 4) Fields fallback
            long packed = pos.asLong();
            // The BlockPos suits object-typed fields and pos.asLong suits long fields, because
            // writeFieldByNames accepts a Long only for long or its supertypes; each call changes
            // at most the first name whose field type fits.
            writeFieldByNames(stateManager, pos, "destinationPos", "destPos", "targetPos", "destinationPosition",
                    "destExteriorPosition", "targetExteriorPosition", "nextExteriorPosition");
            writeFieldByNames(stateManager, packed, "destinationPos", "destPos", "targetPos", "destinationPosition",
                    "destExteriorPosition", "targetExteriorPosition", "nextExteriorPosition");

            writeFieldByNames(stateManager, destDimKey, "destinationDim", "destDim", "targetDim", "destinationDimension",
                    "destExteriorDimension", "targetExteriorDimension", "nextExteriorDimension");

            // Also writes the packed position and the key into current-exterior fields, where a
            // field of a compatible type exists.
            writeFieldByNames(stateManager,packed, "currExteriorPosition", "currentExteriorPosition" );
            writeFieldByNames(stateManager,destDimKey, "currExteriorDimension","currentExteriorDimension");
        }

        static void markChanged(Object stateManager) {
            // setDirty / markExteriorUpdated
            try {
                // setDirty and markExteriorUpdated are attempted independently, so the absence of
                // one does not skip the other; a null stateManager makes both do nothing.
                var m = stateManager.getClass().getMethod("setDirty");
                m.invoke(stateManager);
            } catch (Throwable ignored) {}

            try {
                var m2 = stateManager.getClass().getMethod("markExteriorUpdated");
                m2.invoke(stateManager);
            } catch (Throwable ignored) {}
        }

        /** Apply X/Y/Z like keys: write into stateManager + flight system + controlsState (best effort). */
        static boolean writeDestinationCoords(Object stateManager, Object consoleBe, BlockPos pos, ServerPlayer p) {
            // wrote collects every attempt with |=, which, unlike ||, keeps evaluating, so every
            // setter and field candidate is tried even after one succeeds; the result is true if
            // any single write landed.
            boolean wrote = false;

            // "XSET/YSET/ZSET" setters
            wrote |= tryInvoke(stateManager, "setXSet", pos.getX());
            wrote |= tryInvoke(stateManager, "setYSet", pos.getY());
            wrote |= tryInvoke(stateManager, "setZSet", pos.getZ());

            // Destination variants
            wrote |= tryInvoke(stateManager, "setDestinationX", pos.getX());
            wrote |= tryInvoke(stateManager, "setDestinationY", pos.getY());
            wrote |= tryInvoke(stateManager, "setDestinationZ", pos.getZ());

            // The int coordinates autobox to Integer, so only int fields or object fields whose
            // type accepts Integer take them.
            wrote |= writeFieldByNames(stateManager, pos.getX(), "xSet", "XSET", "destX", "destinationX", "targetX", "nextX");
            wrote |= writeFieldByNames(stateManager, pos.getY(), "ySet", "YSET", "destY", "destinationY", "targetY", "nextY");
            wrote |= writeFieldByNames(stateManager, pos.getZ(), "zSet", "ZSET", "destZ", "destinationZ", "targetZ", "nextZ");

            // controlsState (from state manager, else from console block entity)
            Object controlsState = readFieldByName(stateManager, "controlsState");
            // controlsState is read from the console block entity only when the state manager
            // gives null.
            if (controlsState == null && consoleBe != null) controlsState = readFieldByName(consoleBe, "controlsState");

            if (controlsState != null) {
                wrote |= writeFieldByNames(controlsState, pos.getX(), "XSET", "xSet", "x");
                wrote |= writeFieldByNames(controlsState, pos.getY(), "YSET", "ySet", "y");
                wrote |= writeFieldByNames(controlsState, pos.getZ(), "ZSET", "zSet", "z");
                // setChanged is called through invokeNoArg, which already swallows failures, so a
                // controlsState without it is skipped quietly.
                try { invokeNoArg(controlsState, "setChanged"); } catch (Throwable ignored) {}
            }

            // Flight system
            Object flight = getSystem(stateManager, SYS_FLIGHT);
            if (flight != null) {
                wrote |= tryInvoke(flight, "setXSet", pos.getX());
                wrote |= tryInvoke(flight, "setYSet", pos.getY());
                wrote |= tryInvoke(flight, "setZSet", pos.getZ());
                wrote |= writeFieldByNames(flight, pos.getX(), "xSet", "XSET", "destX", "destinationX", "targetX", "nextX");
                wrote |= writeFieldByNames(flight, pos.getY(), "ySet", "YSET", "destY", "destinationY", "targetY", "nextY");
                wrote |= writeFieldByNames(flight, pos.getZ(), "zSet", "ZSET", "destZ", "destinationZ", "targetZ", "nextZ");
            }

            if (!wrote) {
                dbg(p, "writeDestinationCoords: no writable fields/methods found (will still try APPLY_DESTINATION control)");
            }
            return wrote;
        }


        /**
         * Needs a public getSystem method declared with exactly one Class parameter and returns
         * whatever it returns; a missing class or method, a null stateManager or an exception
         * gives null.
         */
        private static Object getSystem(Object stateManager, String systemClassFqcn) {
            try {
                Class<?> sysClz = Class.forName(systemClassFqcn);
                Method m = stateManager.getClass().getMethod("getSystem", Class.class);
                return m.invoke(stateManager, sysClz);
            } catch (Throwable ignored) {
                return null;
            }
        }

        // ---------------- SYSTEM FALLBACKS ----------------

        static void demat(Object stateManager, ServerPlayer p) {
            // Calls the first callable zero-argument method among the candidate names on the
            // materialization system. If none matches exactly, the substring pass in
            // invokeAnyNoArg also applies: for example, "demat" matches a public method named
            // startDematerialization.
            Object mat = getSystem(stateManager, SYS_MAT);
            if (mat == null) {
                dbg(p, "Materialization system not found");
                return;
            }
            if (!invokeAnyNoArg(mat, "initDemat", "startDemat", "demat", "dematerialize", "beginDemat")) {
                dbg(p, "DEMAT: no compatible method found on " + mat.getClass().getName());
            }
        }

        static void remat(Object stateManager, ServerPlayer p) {
            // Same pattern as demat, with rematerialization candidates.
            Object mat = getSystem(stateManager, SYS_MAT);
            if (mat == null) {
                dbg(p, "Materialization system not found");
                return;
            }
            if (!invokeAnyNoArg(mat, "initRemat", "startRemat", "remat", "rematerialize", "materialize", "beginRemat")) {
                dbg(p, "REMAT: no compatible method found on " + mat.getClass().getName());
            }
        }

        static void takeoff(Object stateManager, ServerPlayer p) {
            // Same pattern on the flight system found by getSystem, with takeoff candidates.
            Object flight = getSystem(stateManager, SYS_FLIGHT);
            if (flight == null) {
                dbg(p, "Flight system not found");
                return;
            }
            if (!invokeAnyNoArg(flight, "takeoff", "initTakeoff", "startTakeoff", "beginTakeoff")) {
                dbg(p, "TAKEOFF: no compatible method found on " + flight.getClass().getName());
            }
        }

        static void land(Object stateManager, ServerPlayer p) {
            // Same pattern as takeoff, with landing candidates.
            Object flight = getSystem(stateManager, SYS_FLIGHT);
            if (flight == null) {
                dbg(p, "Flight system not found");
                return;
            }
            if (!invokeAnyNoArg(flight, "land", "initLand", "startLand", "beginLand")) {
                dbg(p, "LAND: no compatible method found on " + flight.getClass().getName());
            }
        }

        // ---------------- STATE FALLBACKS ----------------

        static void toggleDoorLock(Object stateManager, ServerPlayer p) {
            // Reads the current lock through a public isDoorsLocked and aims for the opposite
            // state; an unreadable state counts as unlocked, so the first attempt locks.
            boolean locked = false;
            try {
                var m = stateManager.getClass().getMethod("isDoorsLocked");
                Object r = m.invoke(stateManager);
                locked = r instanceof Boolean b && b;
            } catch (Throwable ignored) {
            }

            boolean next = !locked;

            // spróbuj setterów:
            if (tryInvoke(stateManager, "setDoorsLockState", next, p)) { dbg(p, "Door lock -> " + next); return; }
            // Setters are tried with (next, player) before (next) alone, and the first that
            // returns normally ends the method. tryInvoke matches the boolean parameter through
            // its Boolean wrapper and the player against any parameter type it is assignable to.
            if (tryInvoke(stateManager, "setDoorsLocked", next, p)) { dbg(p, "Door lock -> " + next); return; }
            // If no setter matches, named toggles run next, then lock or unlock methods chosen by
            // next, and finally a direct field write.
            if (tryInvoke(stateManager, "setDoorsLocked", next)) { dbg(p, "Door lock -> " + next); return; }

            // jak nie ma setterów, spróbuj toggla po nazwie:
            if (invokeAnyNoArg(stateManager, "toggleDoorsLocked", "toggleDoorLock", "toggleLock")) {
                dbg(p, "Door lock toggled");
                return;
            }

            // jeszcze fallback: lock/unlock po nazwie
            if (invokeAnyNoArg(stateManager, next ? "lockDoors" : "unlockDoors", next ? "lockDoor" : "unlockDoor", next ? "doorsLock" : "doorsUnlock")) {
                dbg(p, "Door lock -> " + next);
                return;
            }

            // ostatni ratunek: reflection field write
            if (writeFieldByNames(stateManager, next, "doorsLocked", "doorLocked", "isDoorsLocked")) {
                // Only the field path calls markChanged here; handle calls it again afterwards.
                markChanged(stateManager);
                dbg(p, "Door lock -> " + next + " (field)");
            }
        }


        static void toggleDoors(Object stateManager, ServerPlayer p) {
            // Reads isDoorsOpened, false when unreadable, and writes the opposite through
            // setDoorsOpenState(boolean); without that exact public setter nothing changes.
            try {
                boolean open = false;
                try {
                    var m0 = stateManager.getClass().getMethod("isDoorsOpened");
                    Object r0 = m0.invoke(stateManager);
                    open = r0 instanceof Boolean b0 && b0;
                } catch (Throwable ignored) {}
                var m = stateManager.getClass().getMethod("setDoorsOpenState", boolean.class);
                m.invoke(stateManager, !open);
                dbg(p, "Doors -> " + !open);
            } catch (Throwable ignored) {}
        }

        static void toggleHandbrake(Object stateManager, ServerPlayer p) {
            // Reads isHandbrakeLocked, false when unreadable, and writes the opposite through
            // setHandbrakeLockState(boolean, ServerPlayer); without that exact public method
            // nothing changes.
            try {
                boolean locked = false;
                try {
                    var m0 = stateManager.getClass().getMethod("isHandbrakeLocked");
                    Object r0 = m0.invoke(stateManager);
                    locked = r0 instanceof Boolean b0 && b0;
                } catch (Throwable ignored) {}
                var m = stateManager.getClass().getMethod("setHandbrakeLockState", boolean.class, ServerPlayer.class);
                m.invoke(stateManager, !locked, p);
                dbg(p, "Handbrake -> " + !locked);
            } catch (Throwable ignored) {}
        }

        private static boolean invokeAnyNoArg(Object target, String... methodNames) {
            // Tries each name in order as a public method, then as a declared zero-argument
            // method, and returns true after the first call that returns normally; a null target
            // fails every lookup and ends with false.
            for (String n : methodNames) {
                try {
                    Method m = target.getClass().getMethod(n);
                    m.invoke(target);
                    return true;
                } catch (Throwable ignored) {
                    try {
                        Method m2 = target.getClass().getDeclaredMethod(n);
                        m2.setAccessible(true);
                        m2.invoke(target);
                        return true;
                    } catch (Throwable ignored2) {
                    }
                }
            }
            // Heurystyka: jeśli nie ma 1:1 nazwy, spróbuj dopasować po substring
            try {
                // Substring pass: scans public zero-argument methods and invokes the first whose
                // lowercase name contains any candidate of at least four letters; for example,
                // candidate "toggleLock" matches "toggleLockState". Which of several matches runs
                // is not fixed, because getMethods has no defined order. An exception from that
                // call ends the pass with false instead of trying further methods.
                for (Method m : target.getClass().getMethods()) {
                    if (m.getParameterCount() != 0) continue;
                    String name = m.getName().toLowerCase();
                    for (String cand : methodNames) {
                        String c = cand.toLowerCase();
                        // dopasowuj tylko sensownie
                        if (c.length() >= 4 && name.contains(c)) {
                            m.invoke(target);
                            return true;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
            return false;
        }
    }


}
