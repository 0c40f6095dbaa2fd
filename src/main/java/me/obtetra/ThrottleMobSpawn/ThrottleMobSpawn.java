/*
 * Limits how many spawns each chunk accepts within a rolling window of interval minutes, with the
 * cap and window read from the config. This applies only to natural, default, spawner and breeding
 * spawns. onMobSpawned asks canSpawn, which finds or creates the chunk's SpawnChunk in a world, X
 * and Z map and counts its recent spawns. Under the cap it records the entity both in mobs and in
 * the chunk; otherwise the event is cancelled. onMobKilled uses mobs to tell the owning chunk of a
 * death. setMobSpawnRate changes both settings and persists them.
 */
package me.obtetra.ThrottleMobSpawn;

import java.util.HashMap;
import java.util.LinkedHashMap;

import me.obtetra.ThrottleMobSpawn.commands.SetMobSpawnRateCommand;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ThrottleMobSpawn extends JavaPlugin implements Listener {

    /**
     * Set in onEnable; SpawnChunk and the static setMobSpawnRate reach the plugin only through it.
     */
    public static ThrottleMobSpawn instance;
    /**
     * Keyed by world, then chunk X, then chunk Z; entries are created on a chunk's first spawn
     * attempt and are not removed here.
     */
    public HashMap<World, HashMap<Integer, HashMap<Integer, SpawnChunk>>> spawnChunks = new HashMap<World, HashMap<Integer, HashMap<Integer, SpawnChunk>>>();
    /**
     * Maps each admitted entity to its chunk; SpawnChunk.run also removes entries from it.
     */
    public HashMap<LivingEntity, SpawnChunk> mobs = new LinkedHashMap<LivingEntity, SpawnChunk>();
    public int spawns;
    public int interval;

    @Override
    public void onEnable() {
        try {
            // If this class is absent only a warning is logged, and enabling continues.
            Class.forName("org.bukkit.craftbukkit.v1_4_R1.CraftServer");
        } catch (Exception ex) {
            this.getLogger().warning(
                    "This version of ThrottleMobSpawn was built and tested under CB-1.4.7-R1.0. It's function under this version is not guaranteed. Please go to http://dev.bukkit.org/server-mods/throttlemobspawn for help and other versions");
        }

        instance = this;
        saveDefaultConfig();
        FileConfiguration config = getConfig();
        // The defaults 16 and 60 apply when the keys are absent; the saveConfig call below then
        // writes back the values in use.
        spawns = config.getInt("spawns", 16);
        interval = config.getInt("interval", 60);
        saveConfig();

        getCommand("setMobSpawnRate").setExecutor(new SetMobSpawnRateCommand());
        Bukkit.getPluginManager().registerEvents(instance, this);
    }

    @Override
    public void saveConfig() {
        FileConfiguration config = getConfig();
        config.set("spawns", spawns);
        config.set("interval", interval);
        super.saveConfig();
    }

    /**
     * LOWEST runs this check before other handlers of the event, and events that are already
     * cancelled are skipped.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onMobSpawned(CreatureSpawnEvent event) {
        switch (event.getSpawnReason()) {
            case NATURAL:
            case DEFAULT:
            case SPAWNER:
            case BREEDING:
                if (!canSpawn(event.getEntity())) {
                    event.setCancelled(true);
                }
                break;
            // Spawns for any other reason are neither limited nor counted.
            default:
                break;
        }
    }

    /**
     * MONITOR runs after all other handlers have acted on the death.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMobKilled(EntityDeathEvent event) {
        if (event.getEntity() instanceof LivingEntity) {
            LivingEntity entity = event.getEntity();
            // Only entities admitted by canSpawn are tracked, so other deaths are ignored.
            if (mobs.containsKey(entity)) {
                SpawnChunk spawnChunk = mobs.remove(entity);
                spawnChunk.killed(entity);
            }
        }
    }

    public boolean canSpawn(LivingEntity entity) {
        World world = entity.getWorld();
        int x = entity.getLocation().getChunk().getX();
        int z = entity.getLocation().getChunk().getZ();

        if (!spawnChunks.containsKey(world)) {
            spawnChunks.put(world, new HashMap<Integer, HashMap<Integer, SpawnChunk>>());
        }

        HashMap<Integer, HashMap<Integer, SpawnChunk>> worldSpawnChunks = spawnChunks.get(world);
        if (!worldSpawnChunks.containsKey(x)) {
            worldSpawnChunks.put(x, new HashMap<Integer, SpawnChunk>());
        }

        HashMap<Integer, SpawnChunk> worldSpawnChunksRows = worldSpawnChunks.get(x);
        if (!worldSpawnChunksRows.containsKey(z)) {
            worldSpawnChunksRows.put(z, new SpawnChunk(world, x, z));
        }

        SpawnChunk spawnChunk = worldSpawnChunksRows.get(z);
        int totalSpawns = spawnChunk.countSpawns(interval);
        // For example, with spawns 16 and interval 60, a chunk that admitted 16 spawns in the past
        // hour rejects the next one. Once the oldest of those is over an hour old, it is trimmed
        // and one more spawn is admitted.
        if (totalSpawns < spawns) {
            mobs.put(entity, spawnChunk);
            spawnChunk.spawned(entity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Updates the values that later canSpawn calls read, then writes them to the config file.
     */
    public static void setMobSpawnRate(int spawns, int interval) {
        instance.spawns = spawns;
        instance.interval = interval;
        instance.saveConfig();
    }
}
