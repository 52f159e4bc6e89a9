package com.velvonor.EnderChestVault;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.craftbukkit.Main;

/**
 * Starts the stand-in server on a folder with the plug-in built in target/classes, feeds it console lines
 * and returns what it printed (the plug-in's own System.out lines too). Each run is a new start.
 */
final class ServerRun {
    static final File PLUGIN = new File("target/classes");

    private ServerRun() {
    }

    static String runAs(Path folder, String version, String... lines) throws Exception {
        return start(folder, version, new BufferedReader(new StringReader(String.join("\n", lines))));
    }

    /** As run, but rewrites one "key: value" line of a file when the console reaches the line {@code before}. */
    static String runSetting(Path folder, String before, Path file, String key, String value, String... lines) throws Exception {
        return start(folder, "v1_16_R3", new BufferedReader(new StringReader(String.join("\n", lines))) {
            @Override
            public String readLine() throws IOException {
                String line = super.readLine();
                if (before.equals(line)) {
                    setLine(file, key, value);
                }
                return line;
            }
        });
    }

    private static String start(Path folder, String version, BufferedReader in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        PrintStream saved = System.out;
        System.setOut(out);
        try {
            Main.run(folder.toFile(), PLUGIN, version, in, out);
        } finally {
            System.setOut(saved);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    static String run(Path folder, String... lines) throws Exception {
        return runAs(folder, "v1_16_R3", lines);
    }

    static Path pluginFile(Path folder, String name) {
        return folder.resolve("plugins/EnderChestVault/" + name);
    }

    static String read(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8);
    }

    /** Rewrites one "key: value" line of a file of the server folder. */
    static void setLine(Path file, String key, String value) throws IOException {
        Files.writeString(file, read(file).replaceAll("(?m)^(\\s*" + key + ":).*$", "$1 " + value));
    }
}
