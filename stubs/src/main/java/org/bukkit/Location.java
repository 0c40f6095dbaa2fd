// Stand-in for Bukkit's Location; a chunk's holds chunk coordinates.
package org.bukkit;

public class Location {

    private final int x;
    private final int z;

    public Location(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public Location getChunk() {
        return new Location(x >> 4, z >> 4);
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }
}
