/*
 * Runs the reload command. A sender without the enderchestvault.reload permission only gets the
 * no-permission message. Otherwise ConfigSettings reloads with the plugin and the timers manager,
 * and the sender gets the reload message.
 */
package com.velvonor.EnderChestVault.Commands;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Managers.TimersManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReloadConfigCommand implements CommandExecutor {

	private ECV main;
	private TimersManager manager;
	
	public ReloadConfigCommand(ECV main, TimersManager manager) {
		this.main = main;
		this.manager = manager;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!sender.hasPermission("enderchestvault.reload")) {
			sender.sendMessage(ConfigSettings.getNoPermission());
			// Returning true on both paths keeps Bukkit from printing the command's usage text.
			return true;
		}
		
		ConfigSettings.reloadConfig(this.main, this.manager, true);
		sender.sendMessage(ConfigSettings.getReloadConfig());
		return true;
	}

}
