/*
 * Parses the command's two whole-number arguments, hands them to ThrottleMobSpawn.setMobSpawnRate
 * and then confirms to the sender.
 */
package me.obtetra.ThrottleMobSpawn.commands;

import me.obtetra.ThrottleMobSpawn.ThrottleMobSpawn;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * setMobSpawnRate <spawns> <interval>; false shows the usage.
 */
public class SetMobSpawnRateCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any count other than exactly two is rejected before parsing.
        if (args.length != 2) {
            return false;
        }
        try {
            // Both arguments are parsed before the call, so a bad second argument leaves the rate
            // unchanged.
            ThrottleMobSpawn.setMobSpawnRate(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        } catch (NumberFormatException ex) {
            return false;
        }
        sender.sendMessage("Mob spawn rate set to " + args[0] + " per " + args[1] + " minutes");
        return true;
    }
}
