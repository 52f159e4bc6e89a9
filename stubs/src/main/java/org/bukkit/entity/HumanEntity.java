// Stand-in (stubs/) for the game server's API: a human that can click and close inventories.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface HumanEntity extends CommandSender {
}
