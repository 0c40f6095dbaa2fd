// Stand-in for Bukkit's FileConfiguration: the values of config.yml.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;

public class FileConfiguration extends LinkedHashMap<String, Object> {

    public int getInt(String path, int def) {
        return get(path) instanceof Number ? ((Number) get(path)).intValue() : def;
    }

    public void set(String path, Object value) {
        put(path, value);
    }
}
