/*
 * Starts the built plugin on the stub server in a fresh folder for each run, then compares one
 * transcript holding the console output, the spawn outcomes and the final config.yml.
 */
package me.obtetra.ThrottleMobSpawn;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.Bukkit;
import org.junit.Test;

public class ThrottleMobSpawnTest {

    /** Returns what the lines print on a new server, a spawn as + and a cancel as -, then config.yml. */
    private String run(String config, String lines) throws Exception {
        Path root = Files.createTempDirectory(Paths.get("target"), "server");
        Path file = root.resolve("plugins/ThrottleMobSpawn/config.yml");
        if (config != null) {
            Files.createDirectories(file.getParent());
            Files.write(file, config.getBytes());
        }
        Bukkit server = Bukkit.start("target/classes", root.toFile());
        String out = "";
        for (String line : lines.split(",")) {
            out += server.run(line);
        }
        return out.replaceAll("mob \\d+ spawned\n", "+").replaceAll("mob \\d+ cancelled\n", "-") + new String(Files.readAllBytes(file));
    }

    @Test
    public void startWritesDefaultsAndReadsValues() throws Exception {
        // With no file, the defaults of 16 per 60 are written; with 1 per 5, the second spawn in
        // chunk 0 0 is cancelled.
        assertEquals("+spawns: 16\ninterval: 60\n", run(null, "spawn 0 0"));
        assertEquals("+-spawns: 1\ninterval: 5\n", run("spawns: 1\ninterval: 5\n", "spawn 0 0,spawn 0 0"));
    }

    @Test
    public void throttlesCountedReasonsPerChunk() throws Exception {
        // Coordinate 15 15 still falls in chunk 0 0, so five spawns pass there under a limit of
        // four, meaning at least one listed reason goes uncounted; 16 0 is chunk 1 0.
        assertEquals("+++++-+spawns: 4\ninterval: 60\n",
                run("spawns: 4\n", "spawn 0 0,spawn 15 15 DEFAULT,spawn 0 0 SPAWNER_EGG,spawn 0 0 SPAWNER,spawn 0 0 BREEDING,spawn 0 0,spawn 16 0"));
    }

    @Test
    public void checkFreesDespawnedMobsOfLoadedChunks() throws Exception {
        assertEquals("++++-+-spawns: 2\ninterval: 60\n", run("spawns: 2\n",
                "spawn 0 0,spawn 0 0,spawn 32 0,despawn 1,kill 2,unload 32 0,despawn 3,tick 1200,spawn 0 0,spawn 0 0,spawn 32 0,spawn 32 0"));
        assertEquals(2, ThrottleMobSpawn.instance.mobs.size());
    }

    @Test
    public void commandSetsRateAtOnceAndRejectsBadArguments() throws Exception {
        String usage = "/setMobSpawnRate <spawns> <interval>\n";
        // Lowercase setmobspawnrate still finds the command, but its single argument gives the
        // usage, as does the unparsable two; the rate of 2 applies to the next spawns and reaches
        // config.yml.
        assertEquals("Mob spawn rate set to 2 per 30 minutes\n++-" + usage + usage + "spawns: 2\ninterval: 30\n",
                run(null, "setMobSpawnRate 2 30,spawn 0 0,spawn 0 0,spawn 0 0,setMobSpawnRate two 5,setmobspawnrate 9"));
    }
}
