// Stand-in (stubs/) for the game server's API: a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

public interface Plugin {
    File getDataFolder();

    PluginDescriptionFile getDescription();

    Logger getLogger();

    InputStream getResource(String filename);

    String getName();

    boolean isEnabled();
}
