// Stand-in for Bukkit's CreatureSpawnEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

/**
 * Extends no event class here, and SpawnReason holds only five of Bukkit's reasons.
 */
public class CreatureSpawnEvent {

    private final LivingEntity entity;
    private final SpawnReason reason;
    private boolean cancelled;

    public CreatureSpawnEvent(LivingEntity entity, SpawnReason reason) {
        this.entity = entity;
        this.reason = reason;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public SpawnReason getSpawnReason() {
        return reason;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public enum SpawnReason {
        NATURAL, DEFAULT, SPAWNER, BREEDING, SPAWNER_EGG
    }
}
