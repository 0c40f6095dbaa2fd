// Stand-in for the Minecraft server, not the real one.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** The server is its own scheduler, plugin manager and console. */
public final class Bukkit implements CommandSender {

    private static Bukkit server;
    private final Map<Integer, Runnable> tasks = new TreeMap<Integer, Runnable>();
    private final ArrayList<Long> due = new ArrayList<Long>();
    private final ArrayList<Object[]> handlers = new ArrayList<Object[]>();
    private final World world = new World();
    private final ArrayList<LivingEntity> mobs = new ArrayList<LivingEntity>();
    private final StringBuilder out = new StringBuilder();
    private JavaPlugin plugin;
    private long tick;

    public void sendMessage(String message) {
        out.append(message).append('\n');
    }

    /**
     * Returns the server itself, while Bukkit's getScheduler gives a BukkitScheduler;
     * getPluginManager likewise stands in for a PluginManager.
     */
    public static Bukkit getScheduler() {
        return server;
    }

    public static Bukkit getPluginManager() {
        return server;
    }

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        due.add(tick + delay);
        tasks.put(due.size(), task);
        return due.size();
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Object[] {listener, method, method.getAnnotation(EventHandler.class)});
            }
        }
        handlers.sort(Comparator.comparing(h -> ((EventHandler) h[2]).priority()));
    }

    private void callEvent(Object event) throws Exception {
        for (Object[] h : handlers) {
            Method method = (Method) h[1];
            // Only a CreatureSpawnEvent counts as cancelled here, whereas Bukkit skips
            // ignoreCancelled handlers for any cancelled Cancellable event.
            boolean cancelled = event instanceof CreatureSpawnEvent && ((CreatureSpawnEvent) event).isCancelled();
            if (method.getParameterTypes()[0].isInstance(event) && !(((EventHandler) h[2]).ignoreCancelled() && cancelled)) {
                method.invoke(h[0], event);
            }
        }
    }

    public static Bukkit start(String jar, File root) throws Exception {
        server = new Bukkit();
        ClassLoader loader = new URLClassLoader(new URL[] {new File(jar).toURI().toURL()});
        Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = server.plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).newInstance();
        plugin.configFile = new File(root, "plugins/" + yml.get("name") + "/config.yml").toPath();
        Map<String, Map<String, String>> commands = (Map) yml.get("commands");
        for (String name : commands.keySet()) {
            plugin.commands.put(name.toLowerCase(), new Command(commands.get(name).get("usage")));
        }
        plugin.onEnable();
        return server;
    }

    /** Runs one console line and returns what it printed. */
    public String run(String line) throws Exception {
        out.setLength(0);
        String[] words = line.trim().split(" +");
        if (words[0].equals("spawn")) {
            LivingEntity mob = new LivingEntity();
            mob.world = world;
            mob.location = new Location(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            world.loaded.add(mob.location.getChunk().getX() + " " + mob.location.getChunk().getZ());
            mobs.add(mob);
            CreatureSpawnEvent event = new CreatureSpawnEvent(mob, CreatureSpawnEvent.SpawnReason.valueOf(words.length > 3 ? words[3] : "NATURAL"));
            callEvent(event);
            sendMessage("mob " + mobs.size() + (event.isCancelled() ? " cancelled" : " spawned"));
        } else if (words[0].equals("kill") || words[0].equals("despawn")) {
            LivingEntity mob = mobs.get(Integer.parseInt(words[1]) - 1);
            mob.dead = true;
            if (words[0].equals("kill")) {
                callEvent(new EntityDeathEvent(mob));
            }
        } else if (words[0].equals("unload")) {
            world.loaded.remove((Integer.parseInt(words[1]) >> 4) + " " + (Integer.parseInt(words[2]) >> 4));
        } else if (words[0].equals("tick")) {
            for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                tick++;
                for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
                    if (due.get(id - 1) <= tick && tasks.containsKey(id)) {
                        tasks.remove(id).run();
                    }
                }
            }
        } else {
            Command command = plugin.getCommand(words[0]);
            if (!command.executor.onCommand(this, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                sendMessage(command.usage);
            }
        }
        return out.toString();
    }

    public static void main(String[] args) throws Exception {
        start(args[0], new File("."));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            System.out.print(server.run(in.nextLine()));
        }
    }
}
