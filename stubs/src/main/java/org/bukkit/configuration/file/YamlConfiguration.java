// Stand-in (stubs/) for the game server's API: a YAML file read and written through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /**
     * A missing or unreadable file gives an empty configuration; a bad file is reported.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                // Load errors print to standard error here, not to the server logger that the game
                // server's API writes to.
                System.err.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        StringWriter text = new StringWriter();
        try (reader) {
            reader.transferTo(text);
            config.loadFromString(text.toString());
        } catch (IOException e) {
            System.err.println("Cannot load configuration: " + e);
        }
        return config;
    }

    /**
     * The comment lines at the top of the text become the header.
     */
    public void loadFromString(String contents) {
        StringBuilder header = new StringBuilder();
        for (String line : contents.split("\n")) {
            if (!line.startsWith("#")) {
                break;
            }
            header.append(header.length() > 0 ? "\n" : "").append(line.replaceFirst("^# ?", ""));
        }
        if (header.length() > 0) {
            options().header(header.toString());
        }
        map.clear();
        Object values = new Yaml().load(contents);
        // A document whose top level is not a mapping leaves this configuration empty, while the
        // game server's API throws an InvalidConfigurationException instead.
        if (values instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) values).entrySet()) {
                set(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
    }

    @Override
    public String saveToString() {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        StringBuilder text = new StringBuilder();
        if (options().header() != null) {
            for (String line : options().header().split("\n")) {
                text.append("# ").append(line).append('\n');
            }
        }
        return map.isEmpty() ? text.toString() : text.append(new Yaml(dumper).dump(toMap())).toString();
    }
}
