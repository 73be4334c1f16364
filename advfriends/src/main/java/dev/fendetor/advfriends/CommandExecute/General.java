/*
 * Registers as a proxy command whose aliases come from the config's Plugin.Alias list. The help
 * word and the eight known subcommands are each handed to a new Help instance with the same
 * arguments, and Help then reads args[0] again to decide what to do.
 */
package dev.fendetor.advfriends.CommandExecute;

import dev.fendetor.advfriends.BMain;
import dev.fendetor.advfriends.files.Manager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;

public class General extends Command {
	private static File ConfigFile;
	public static BMain plugin;
	public static Configuration ConfigConfig;
	
	public General(String commands) {
		super(commands);
	}
	
	/**
	 * Reads the alias list and saves the config before returning it. Help uses element 0 of this
	 * list as the command name in its clickable suggestions, so the list needs at least one entry
	 * for those to work.
	 */
	public static List<String> getCommands() {
		List<String> results = Manager.getConfig().getStringList("Plugin.Alias");
		Manager.saveConfig();
		
		return results;
	}
	@Override
	public void execute(CommandSender sender, String[] args) {
		// The length test comes first so that args[0] is never read on a bare command. Any first
		// word not matched below falls through, and nothing is sent.
		if(args.length == 0 || args[0].equalsIgnoreCase("help")) {
			new Help().execute(sender, args);
			
			return;
		}
		
		if(args[0].equalsIgnoreCase("add")) {
			new Help().execute(sender, args);
			
			return;
		}
		
		if(args[0].equalsIgnoreCase("remove")) {
			new Help().execute(sender, args);
			
			
			return;
		}
		
		if(args[0].equalsIgnoreCase("accept")) {
			new Help().execute(sender, args);
			
			
			return;
		}
		
		if(args[0].equalsIgnoreCase("deny")) {
			new Help().execute(sender, args);
			
			
			
			return;
		}
		
		if(args[0].equalsIgnoreCase("go")) {
			new Help().execute(sender, args);
			
			
			
			return;
		}
		
		if(args[0].equalsIgnoreCase("list")) {
			new Help().execute(sender, args);
			
			
			
			return;
		}
		
		if(args[0].equalsIgnoreCase("requests")) {
			new Help().execute(sender, args);
			
			
			
			return;
		}
		
		if(args[0].equalsIgnoreCase("msg")) {
			new Help().execute(sender, args);
			
			
			
			return;
		}
	}

	private void useless() {
		ArrayList arrayList = new ArrayList();
		arrayList.forEach((objectName) -> System.out.println(objectName));
	}
}
