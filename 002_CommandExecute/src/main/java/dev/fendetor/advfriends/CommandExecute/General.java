/*
 * Registers a proxy command named from the configured aliases and forwards recognised subcommands
 * to a new Help instance, which does all the work.
 */
package dev.fendetor.advfriends.CommandExecute;

import dev.fendetor.advfriends.files.Manager;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class General extends Command {

    public General(String commands) {
        super(commands);
    }
    /**
     * Reads the alias list at Plugin.Alias and writes the config back before returning it. Help
     * uses element 0 as the command name in every clickable suggestion, so the order of the list
     * matters.
     */
    public static List<String> getCommands(){
        List<String> aliases = Manager.getConfig().getStringList("Plugin.Alias");
        Manager.saveConfig();
        return aliases;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Matching is case-insensitive. No arguments goes to Help, while an unrecognised first
        // word gets no reply at all. A fresh Help is built on each call, so nothing carries over
        // between commands.
        if(args.length == 0) new Help().execute(sender,args);
        else if(args[0].equalsIgnoreCase("help")) new Help().execute(sender,args);
        else if(args[0].equalsIgnoreCase("add")) new Help().execute(sender,args);
        else if(args[0].equalsIgnoreCase("remove")) new Help().execute(sender,args);
        else if(args[0].equalsIgnoreCase("accept")) new Help().execute(sender,args);
        else if(args[0].equalsIgnoreCase("deny")) new Help().execute(sender,args);
        else if(args[0].equalsIgnoreCase("go")) new Help().execute(sender,args);
        else if(args[0].equalsIgnoreCase("list")) new Help().execute(sender,args);
        else if(args[0].equalsIgnoreCase("requests")) new Help().execute(sender,args);
        else if(args[0].equalsIgnoreCase("msg")) new Help().execute(sender,args);
    }
    private void useless(){
        ArrayList<String> arrayList = new ArrayList<>();

        arrayList.forEach(System.out::println);
    }
}
