package com.example.tardisremote.client;

import java.util.List;

/** What the client last heard from the server for the remote's screens. */
public final class RemoteClientState {
    private static List<WaypointEntry> waypoints = List.of();

    private RemoteClientState() {
    }

    public static List<WaypointEntry> getWaypoints() {
        return waypoints;
    }

    public static void setWaypoints(List<WaypointEntry> entries) {
        waypoints = List.copyOf(entries);
    }

    public record WaypointEntry(String id, String name) {
    }
}
