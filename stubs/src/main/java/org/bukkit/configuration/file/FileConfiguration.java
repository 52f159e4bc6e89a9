// Stand-in (stubs/) for the game server's API: a configuration kept in a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() {
        return options;
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new ConfigurationSection();
        }
        defaults.set(path, value);
    }

    public void setDefaults(ConfigurationSection defaults) {
        // A null argument clears the defaults here, while the game server's API rejects null
        // defaults.
        this.defaults = defaults;
    }

    public void save(File file) throws IOException {
        if (options.copyDefaults() && defaults != null) {
            for (String path : defaults.getKeys(true)) {
                if (!isSet(path) && !(defaults.get(path) instanceof ConfigurationSection)) {
                    set(path, defaults.get(path));
                }
            }
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public abstract String saveToString();
}
