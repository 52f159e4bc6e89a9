// Stand-in (stubs/) for the game server's API: something that happened, handed to listeners.
package org.bukkit.event;

public abstract class Event {
}
