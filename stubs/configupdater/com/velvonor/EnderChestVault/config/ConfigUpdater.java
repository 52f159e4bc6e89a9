// Replacement (stubs/) for the outside ConfigUpdater library, which no package registry serves; compiled into the
// plug-in jar.
package com.velvonor.EnderChestVault.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public final class ConfigUpdater {
    private static final Pattern KEY_LINE = Pattern.compile("^( *)([^#\\s-][^:]*):(.*)$");

    private ConfigUpdater() {
    }

    /**
     * Rewrites the file in the layout and with the comments of the plug-in's bundled resource,
     * keeping each value the file already has. Keys the resource lacks are dropped; an ignored
     * section keeps the file's whole section.
     */
    public static void update(Plugin plugin, String resourceName, File toUpdate, List<String> ignoredSections) throws IOException {
        FileConfiguration current = YamlConfiguration.loadConfiguration(toUpdate);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setSplitLines(false);
        Yaml yaml = new Yaml(options);
        List<String> lines;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(plugin.getResource(resourceName), StandardCharsets.UTF_8))) {
            lines = reader.lines().collect(java.util.stream.Collectors.toList());
        }
        StringBuilder out = new StringBuilder();
        List<Integer> indents = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        int skipBelow = -1;
        for (String line : lines) {
            int indent = line.length() - line.stripLeading().length();
            String trimmed = line.trim();
            // The resource's own value lines of a key whose value came from the file.
            if (skipBelow >= 0 && !trimmed.isEmpty() && !trimmed.startsWith("#")
                    && (indent > skipBelow || trimmed.startsWith("-"))) {
                continue;
            }
            skipBelow = -1;
            Matcher key = KEY_LINE.matcher(line);
            if (!key.matches()) {
                out.append(line).append('\n');
                continue;
            }
            while (!indents.isEmpty() && indents.get(indents.size() - 1) >= indent) {
                indents.remove(indents.size() - 1);
                keys.remove(keys.size() - 1);
            }
            keys.add(key.group(2).trim());
            indents.add(indent);
            String path = String.join(".", keys);
            Object value = current.get(path);
            if (value == null || (value instanceof ConfigurationSection && !ignoredSections.contains(path))) {
                out.append(line).append('\n');
                continue;
            }
            Object plain = plain(value);
            out.append(line, 0, indent).append(key.group(2)).append(':');
            // A list or section goes on the lines below its key; an empty one stays inline as [] or {}.
            if ((plain instanceof Map && !((Map<?, ?>) plain).isEmpty()) || (plain instanceof List && !((List<?>) plain).isEmpty())) {
                out.append('\n');
                for (String valueLine : yaml.dump(plain).split("\n")) {
                    out.append(line, 0, indent).append(plain instanceof Map ? "  " : "").append(valueLine).append('\n');
                }
            } else {
                out.append(' ').append(yaml.dump(plain).trim()).append('\n');
            }
            skipBelow = indent;
        }
        Files.write(toUpdate.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Object plain(Object value) {
        if (!(value instanceof ConfigurationSection)) {
            return value;
        }
        ConfigurationSection section = (ConfigurationSection) value;
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            map.put(key, plain(section.get(key)));
        }
        return map;
    }
}
