// Stand-in for Bukkit's World.
package org.bukkit;

import java.util.HashSet;
import java.util.Set;

public class World {

    final Set<String> loaded = new HashSet<String>();

    /**
     * True only after a spawn there, and only until unload removes it.
     */
    public boolean isChunkLoaded(int x, int z) {
        return loaded.contains(x + " " + z);
    }
}
