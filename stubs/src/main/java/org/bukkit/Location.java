// Stand-in (stubs/) for the game server's API: a place in a world (where a sound is played).
package org.bukkit;

public class Location {
}
