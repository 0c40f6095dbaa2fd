// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {

    public Path configFile;
    public final HashMap<String, Command> commands = new HashMap<String, Command>();
    private FileConfiguration config;

    public void onEnable() {
    }

    public Logger getLogger() {
        // Gives the global logger, while Bukkit gives each plugin its own.
        return Logger.getGlobal();
    }

    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public void saveDefaultConfig() {
        if (!Files.exists(configFile)) {
            io(() -> Files.copy(getClass().getClassLoader().getResourceAsStream("config.yml"), Files.createDirectories(configFile.getParent()).resolve("config.yml")));
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            // Reads the file alone; Bukkit also takes the jar's config.yml as defaults.
            config = new Yaml().loadAs(io(() -> new String(Files.readAllBytes(configFile))), FileConfiguration.class);
        }
        return config;
    }

    public void saveConfig() {
        io(() -> Files.write(configFile, new Yaml().dumpAsMap(getConfig()).getBytes()));
    }

    private static <T> T io(Callable<T> task) {
        try {
            return task.call();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
