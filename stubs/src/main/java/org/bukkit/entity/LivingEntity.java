// Stand-in for Bukkit's LivingEntity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A class with public fields here; Bukkit's LivingEntity is an interface.
 */
public class LivingEntity {

    public World world;
    public Location location;
    public boolean dead;

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isDead() {
        return dead;
    }
}
