// Stand-in (stubs/) for the game server: its class, in the package that names the game version.
package org.bukkit.craftbukkit.v1_10_R1;

public class CraftServer extends org.bukkit.Server {
}
