// Stand-in (stubs/) for the game server's API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {
    private final YamlConfiguration yml;

    /**
     * No check here; Bukkit's constructor throws InvalidDescriptionException when name, main or
     * version is missing.
     */
    public PluginDescriptionFile(Reader reader) {
        this.yml = YamlConfiguration.loadConfiguration(reader);
    }

    public String getName() {
        return yml.getString("name");
    }

    public String getMain() {
        return yml.getString("main");
    }

    public String getVersion() {
        return yml.getString("version");
    }

    public Set<String> getCommands() {
        ConfigurationSection commands = yml.getConfigurationSection("commands");
        return commands == null ? new LinkedHashSet<>() : commands.getKeys(false);
    }
}
