// Stand-in for NeoForge's Event: what an event bus posts.
package net.neoforged.bus.api;

public abstract class Event {}
