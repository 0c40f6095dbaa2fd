/*
 * Tracks, for one chunk of a world, the times of admitted spawns and the living mobs they
 * produced. spawned records both and schedules a delayed sync check if none is pending. run
 * removes dead mobs and their spawn times and re-arms itself while mobs remain; if the chunk is
 * unloaded it drops all tracking instead. killed forgets one mob and cancels the pending check
 * once none remain. countSpawns trims expired times and returns how many are left, which the
 * plugin compares with its limit.
 */
package me.obtetra.ThrottleMobSpawn;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;

public class SpawnChunk implements Runnable {

    /**
     * One generator is shared by all chunks, so first checks are staggered over 0 to 1199 ticks.
     */
    private static Random random = new Random();
    private World world;
    private int x;
    private int z;
    /**
     * Milliseconds since the epoch, appended in call order, so the oldest time is always at the
     * head.
     */
    private ArrayDeque<Long> spawns;
    private HashMap<LivingEntity, Long> mobs = new LinkedHashMap<LivingEntity, Long>();
    private int taskId = -1;

    public SpawnChunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
        spawns = new ArrayDeque<Long>();
    }

    public void spawned(LivingEntity entity) {
        long current = System.currentTimeMillis();
        spawns.add(current);
        mobs.put(entity, current);
        // A taskId of -1 means no check is pending, so only one task per chunk is queued.
        if (taskId == -1) {
            taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(ThrottleMobSpawn.instance, this, random.nextInt(1200));
        }
    }

    public void killed(LivingEntity entity) {
        mobs.remove(entity);
        if (mobs.isEmpty()) {
            Bukkit.getScheduler().cancelTask(taskId);
            taskId = -1;
        }
    }

    @Override
    public void run() {
        if (!world.isChunkLoaded(x, z)) {
            // Don't keep checking if the chunk is not loaded
            ThrottleMobSpawn.instance.mobs.keySet().removeAll(mobs.keySet());
            mobs.clear();
            taskId = -1;
            return;
        }
        Iterator<LivingEntity> it = mobs.keySet().iterator();
        while (it.hasNext()) {
            LivingEntity entity = it.next();
            if (entity.isDead()) {
                // Removes one matching time, so a mob found dead no longer counts toward the
                // chunk's limit.
                spawns.remove(mobs.get(entity));
                ThrottleMobSpawn.instance.mobs.remove(entity);
                it.remove();
            }
        }
        if (!mobs.isEmpty()) {
            // Start checking again in 60 seconds
            taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(ThrottleMobSpawn.instance, this, 1200L);
        } else {
            taskId = -1;
        }
    }

    public int countSpawns(int interval) {
        // Oldest spawns are at the head of the queue
        while (!spawns.isEmpty() && System.currentTimeMillis() - spawns.peekFirst() > interval * 60000) {
            // With interval 60 the window is 3,600,000 ms, so a spawn recorded more than an hour
            // ago is dropped here.
            spawns.removeFirst();
        }
        return spawns.size();
    }
}
