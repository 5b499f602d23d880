package com.example.tardisremote.client;

import com.example.tardisremote.net.RemoteOpenPayload;
import com.example.tardisremote.net.RemotePinOpenPayload;
import com.example.tardisremote.net.RemoteStatusPayload;
import com.example.tardisremote.net.RemoteWaypointListPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public final class ClientPayloadHandlers {
    private ClientPayloadHandlers() {
    }

    public static void handleOpen(RemoteOpenPayload payload) {
        Minecraft.getInstance().setScreen(new RemoteScreen(payload.mainHand()));
    }

    public static void handlePinOpen(RemotePinOpenPayload payload) {
        Minecraft.getInstance().setScreen(new PinScreen(payload.mainHand(), payload.mode(), payload.error()));
    }

    public static void handleStatus(RemoteStatusPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof RemoteScreen rs) {
            rs.applyStatus(payload == null || !payload.available() ? null : payload);
        }
    }

    public static void handleWaypointList(RemoteWaypointListPayload payload) {
        List<RemoteClientState.WaypointEntry> entries = new ArrayList<>();
        if (payload != null && payload.waypointIds() != null) {
            for (String raw : payload.waypointIds()) {
                if (raw == null || raw.isBlank()) {
                    continue;
                }
                String id = raw;
                String name = raw;
                // Entries may carry a display name after a NUL separator: "id\0name"
                int sep = raw.indexOf('\u0000');
                if (sep >= 0) {
                    id = raw.substring(0, sep);
                    name = sep + 1 < raw.length() ? raw.substring(sep + 1) : "";
                    if (name.isBlank()) {
                        name = id;
                    }
                }
                if (id.isBlank()) {
                    continue;
                }
                entries.add(new RemoteClientState.WaypointEntry(id, name));
            }
        }
        RemoteClientState.setWaypoints(entries);

        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof WaypointScreen ws) {
            ws.rebuild();
        }
    }
}
