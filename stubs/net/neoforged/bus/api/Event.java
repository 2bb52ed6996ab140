// Stand-in for the game's API, written from the project's calls.
package net.neoforged.bus.api;

public abstract class Event {}
