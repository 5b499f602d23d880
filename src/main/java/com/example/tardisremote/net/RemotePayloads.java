/*
 * Registers the mod's payload types with NeoForge under one protocol version and runs each
 * received packet inside enqueueWork on the receiving side's main thread. Server-bound payloads go
 * straight to static handler methods; client-bound ones pass through invokeClientHandler, which
 * resolves the client handler class by name at call time. The send helpers rely on register having
 * run during RegisterPayloadHandlersEvent, so that their payload types are known.
 */
package com.example.tardisremote.net;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * Centralized payload registration + dispatch to client handlers.
 *
 * IMPORTANT:
 * Avoid referencing client-only classes directly from common code.
 * Client handlers are invoked via reflection only on the physical client.
 */
public class RemotePayloads {
    /**
     * Version string the registrar attaches to every payload registered below; client and server
     * must agree on it, so it needs to change whenever any codec's wire layout changes.
     */
    public static final String PROTOCOL = "1";

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Read once at class load from the physical distribution, so it is true even for the
     * integrated server inside a client.
     */
    private static final boolean IS_CLIENT = FMLEnvironment.dist.isClient();

    public static void register(RegisterPayloadHandlersEvent event) {
        // The ten registrations below are four playToClient and six playToServer entries; each
        // pairs a payload's TYPE id with its STREAM_CODEC, and a type missing here cannot be
        // decoded on arrival.
        PayloadRegistrar registrar = event.registrar(PROTOCOL);

        // Server -> Client: open the GUI
        registrar.playToClient(
                RemoteOpenPayload.TYPE,
                RemoteOpenPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    LOGGER.info("[tardisremote] recv RemoteOpenPayload");
                    // Because this runs inside enqueueWork, the client handler executes on the
                    // main thread rather than on the network thread that decoded the packet.
                    invokeClientHandler("handleOpen", RemoteOpenPayload.class, payload);
                })
        );

        // Client -> Server: send an action intent
        registrar.playToServer(
                RemoteActionPayload.TYPE,
                RemoteActionPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    // The null check keeps the log call from throwing when ctx.player() returns
                    // null; the payload and context are then passed unchanged to the handler.
                    LOGGER.info("[tardisremote] recv RemoteActionPayload from={}", ctx.player() == null ? "null" : ctx.player().getGameProfile().getName());
                    RemoteActionPayload.handle(payload, ctx);
                })
        );

        // Server -> Client: ask user to set or enter a PIN before opening GUI
        registrar.playToClient(
                RemotePinOpenPayload.TYPE,
                RemotePinOpenPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    LOGGER.info("[tardisremote] recv RemotePinOpenPayload");
                    invokeClientHandler("handlePinOpen", RemotePinOpenPayload.class, payload);
                })
        );

        // PIN set and PIN auth requests follow the same pattern as the action payload, logging the
        // mainHand flag and sender name before delegating.
        registrar.playToServer(
                RemotePinSetPayload.TYPE,
                RemotePinSetPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    LOGGER.info("[tardisremote] recv RemotePinSetPayload mainHand={} from={}", payload.mainHand(), ctx.player() == null ? "null" : ctx.player().getGameProfile().getName());
                    RemotePinSetPayload.handle(payload, ctx);
                })
        );

        registrar.playToServer(
                RemotePinAuthPayload.TYPE,
                RemotePinAuthPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    LOGGER.info("[tardisremote] recv RemotePinAuthPayload mainHand={} from={}", payload.mainHand(), ctx.player() == null ? "null" : ctx.player().getGameProfile().getName());
                    RemotePinAuthPayload.handle(payload, ctx);
                })
        );

        registrar.playToServer(
                RemoteWaypointRequestPayload.TYPE,
                RemoteWaypointRequestPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    LOGGER.info("[tardisremote] recv RemoteWaypointRequestPayload mainHand={} from={}", payload.mainHand(), ctx.player() == null ? "null" : ctx.player().getGameProfile().getName());
                    // Waypoint requests go to RemoteWaypoints rather than to the payload record,
                    // as does the selection at the end.
                    RemoteWaypoints.handleRequest(payload, ctx);
                })
        );

        registrar.playToClient(
                RemoteWaypointListPayload.TYPE,
                RemoteWaypointListPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    LOGGER.info("[tardisremote] recv RemoteWaypointListPayload");
                    invokeClientHandler("handleWaypointList", RemoteWaypointListPayload.class, payload);
                })
        );

        registrar.playToServer(
                RemoteStatusRequestPayload.TYPE,
                RemoteStatusRequestPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    LOGGER.info("[tardisremote] recv RemoteStatusRequestPayload mainHand={} from={}", payload.mainHand(), ctx.player() == null ? "null" : ctx.player().getGameProfile().getName());
                    RemoteStatusRequestPayload.handle(payload, ctx);
                })
        );

        registrar.playToClient(
                RemoteStatusPayload.TYPE,
                RemoteStatusPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    LOGGER.info("[tardisremote] recv RemoteStatusPayload");
                    invokeClientHandler("handleStatus", RemoteStatusPayload.class, payload);
                })
        );

        registrar.playToServer(
                RemoteWaypointSelectPayload.TYPE,
                RemoteWaypointSelectPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    LOGGER.info("[tardisremote] recv RemoteWaypointSelectPayload mainHand={} id={} from={}", payload.mainHand(), payload.waypointId(), ctx.player() == null ? "null" : ctx.player().getGameProfile().getName());
                    RemoteWaypoints.handleSelect(payload, ctx);
                })
        );

        LOGGER.info("[tardisremote] payloads registered (protocol={})", PROTOCOL);
    }

    /**
     * Looks up a public method of the given name taking exactly paramType and invokes it with a
     * null receiver, so the target must be static; class and method are resolved again on every
     * call, not cached.
     */
    private static <T> void invokeClientHandler(String method, Class<T> paramType, T payload) {
        // On a dedicated server the client-bound handlers are registered but return here before
        // any reflective lookup.
        if (!IS_CLIENT) return;
        try {
            Class<?> cls = Class.forName("com.example.tardisremote.client.ClientPayloadHandlers");
            Method m = cls.getMethod(method, paramType);
            m.invoke(null, payload);
        } catch (Throwable t) {
            // Catching Throwable means a missing class, a renamed method or an exception thrown
            // inside the handler is logged and swallowed instead of escaping the queued task.
            LOGGER.error("[tardisremote] client handler {} failed", method, t);
        }
    }

    /**
     * For these three payload types the compiler picks the typed overloads over the
     * CustomPacketPayload versions; every overload forwards to PacketDistributor, and sendToServer
     * is meant to be called from the client.
     */
    public static void sendToServer(RemoteActionPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    public static void sendToServer(RemoteWaypointRequestPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    public static void sendToServer(RemoteWaypointSelectPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    public static void sendToPlayer(ServerPlayer player, RemoteOpenPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }
}
