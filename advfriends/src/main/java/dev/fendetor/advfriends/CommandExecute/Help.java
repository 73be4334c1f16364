/*
 * Handles the friend subcommands and the admin reload. A player's command is dispatched on
 * args[0], either to a FriendManager action on an online target or to sendHelp, which builds
 * clickable chat components from the messages file. A sender that is not a player always triggers
 * a reload of the config, whatever the arguments. sendHelp selects its output by a fixed key
 * string: "Help", one of the Usage keys, "list" or "requests".
 */
package dev.fendetor.advfriends.CommandExecute;

import dev.fendetor.advfriends.BMain;
import dev.fendetor.advfriends.files.Manager;
import dev.fendetor.advfriends.utils.FriendManager;

import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class Help implements ArgCheck {
    public static BMain plugin;
    public static FriendManager friendm;
    /**
     * Each branch reads its texts from Manager.getMessages() and colors them with colored(). It
     * sends one component per line, with hover text and a click that suggests a command. A key
     * that matches no branch sends nothing.
     */
    private void sendHelp(ProxiedPlayer player, String base) {
        // The first configured alias becomes the command shown in every suggestion. For example,
        // with aliases [friends, f], the add button suggests "/friends add (player)".
        String cmd = General.getCommands().get(0);
        if(base.equalsIgnoreCase("Help")) {
            // The full help is a top line, eight buttons in a fixed order (add, remove, accept,
            // deny, go, list, requests, msg) and a bottom line, each read from messages.help.
            player.sendMessage(new TextComponent(colored(""+ Manager.getMessages().getString("messages.help.top"))));
            String addmsg = Manager.getMessages().getString("messages.help.add-msg");
            String addhover = Manager.getMessages().getString("messages.help.add-hover");
            String removemsg = Manager.getMessages().getString("messages.help.remove-msg");
            String removehover = Manager.getMessages().getString("messages.help.remove-hover");
            String acceptmsg = Manager.getMessages().getString("messages.help.accept-msg");
            String accepthover = Manager.getMessages().getString("messages.help.accept-hover");
            String denymsg = Manager.getMessages().getString("messages.help.deny-msg");
            String denyhover = Manager.getMessages().getString("messages.help.deny-hover");
            String gomsg = Manager.getMessages().getString("messages.help.go-msg");
            String gohover = Manager.getMessages().getString("messages.help.go-hover");
            String listmsg = Manager.getMessages().getString("messages.help.list-msg");
            String listhover = Manager.getMessages().getString("messages.help.list-hover");
            String requestmsg = Manager.getMessages().getString("messages.help.request-msg");
            String requesthover = Manager.getMessages().getString("messages.help.request-hover");
            String tellmsg = Manager.getMessages().getString("messages.help.tell-msg");
            String tellhover = Manager.getMessages().getString("messages.help.tell-hover");
            TextComponent add = new TextComponent(""+colored(addmsg));
            add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(addhover)).create()));
            // SUGGEST_COMMAND only fills the player's chat box and does not run anything. The
            // player still has to replace "(player)" with a name and send the command.
            add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" add (player)"));
            player.sendMessage(add);
            TextComponent del = new TextComponent(""+colored(removemsg));
            del.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(removehover)).create()));
            del.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" remove (player)"));
            player.sendMessage(del);
            TextComponent accept = new TextComponent(""+colored(acceptmsg));
            accept.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(accepthover)).create()));
            accept.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" accept (player)"));
            player.sendMessage(accept);
            TextComponent deny = new TextComponent(""+colored(denymsg));
            deny.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(denyhover)).create()));
            deny.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" deny (player)"));
            player.sendMessage(deny);
            TextComponent go = new TextComponent(""+colored(gomsg));
            go.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(gohover)).create()));
            go.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" go (player)"));
            player.sendMessage(go);
            TextComponent list = new TextComponent(""+colored(listmsg));
            list.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(listhover)).create()));
            list.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" list"));
            player.sendMessage(list);
            TextComponent request = new TextComponent(""+colored(requestmsg));
            request.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(requesthover)).create()));
            request.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" requests"));
            player.sendMessage(request);
            TextComponent tell = new TextComponent(""+colored(tellmsg));
            tell.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(tellhover)).create()));
            tell.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" msg (player) (msg)"));
            player.sendMessage(tell);

            player.sendMessage(new TextComponent(colored(""+Manager.getMessages().getString("messages.help.bottom"))));
        } else if(base.equalsIgnoreCase("UsageAdd")) {
            String addusage = Manager.getMessages().getString("messages.usage.add");
            String hovermodule = Manager.getMessages().getString("messages.usage.hover");
            TextComponent add = new TextComponent(""+colored(addusage));
            add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(hovermodule)).create()));
            add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" add (player)"));
            player.sendMessage(add);
        } else if(base.equalsIgnoreCase("UsageRemove")) {
            String addusage = Manager.getMessages().getString("messages.usage.remove");
            String hovermodule = Manager.getMessages().getString("messages.usage.hover");
            TextComponent add = new TextComponent(""+colored(addusage));
            add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(hovermodule)).create()));
            add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" remove (player)"));
            player.sendMessage(add);
        } else if(base.equalsIgnoreCase("UsageAccept")) {
            String addusage = Manager.getMessages().getString("messages.usage.accept");
            String hovermodule = Manager.getMessages().getString("messages.usage.hover");
            TextComponent add = new TextComponent(""+colored(addusage));
            add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(hovermodule)).create()));
            add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" accept (player)"));
            player.sendMessage(add);
        } else if(base.equalsIgnoreCase("UsageDeny")) {
            String addusage = Manager.getMessages().getString("messages.usage.deny");
            String hovermodule = Manager.getMessages().getString("messages.usage.hover");
            TextComponent add = new TextComponent(""+colored(addusage));
            add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(hovermodule)).create()));
            add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" deny (player)"));
            player.sendMessage(add);
        } else if(base.equalsIgnoreCase("UsageMsg")) {
            String addusage = Manager.getMessages().getString("messages.usage.msg");
            String hovermodule = Manager.getMessages().getString("messages.usage.hover");
            TextComponent add = new TextComponent(""+colored(addusage));
            add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(hovermodule)).create()));
            add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" msg (player) (msg)"));
            player.sendMessage(add);
        } else if(base.equalsIgnoreCase("UsageGo")) {
            String addusage = Manager.getMessages().getString("messages.usage.go");
            String hovermodule = Manager.getMessages().getString("messages.usage.hover");
            TextComponent add = new TextComponent(""+colored(addusage));
            add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(hovermodule)).create()));
            add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" go (player)"));
            player.sendMessage(add);
        } else if(base.equalsIgnoreCase("list")) {
            // Each entry in the Friends list is used as a key under Player to look up that
            // friend's stored Name. A list of entries therefore renders one line per entry, in
            // stored order.
            List<String> friends = Manager.getPlayers().getStringList("Player."+player.getUniqueId().toString()+".Friends");
            // Paging is fixed at page 1 of 1, so every friend is shown on one page. With three
            // friends, %friends% becomes 3, and %page% and %max% both become 1.
            player.sendMessage(new TextComponent(colored(Manager.getMessages().getString("messages.list.top")).replace("%friends%", ""+friends.size()).replace("%page%", "1").replace("%max%", "1")));
            String remove = Manager.getMessages().getString("messages.buttons.removefriend");
            for(String friend : friends) {
                String status = "Internal error :(";
                String format = "";
                // Online status is decided by whether the stored name matches a player connected
                // to this proxy. A null result means offline.
                ProxiedPlayer friendPlayer = ProxyServer.getInstance().getPlayer(Manager.getPlayers().getString("Player."+friend+".Name"));

                format = Manager.getMessages().getString("messages.list.player").replace("%playername%", Manager.getPlayers().getString("Player."+friend+".Name"));
                if(friendPlayer != null) {
                    status = Manager.getMessages().getString("messages.status.online");

                    // getServer() can be null while a player is still connecting. In that case
                    // %servername% is replaced with an empty string, so the line does not fail.
                    status = colored(status).replace("%servername%", friendPlayer.getServer() == null ? "" : friendPlayer.getServer().getInfo().getName()) ;
                } else {
                    status = Manager.getMessages().getString("messages.status.offline");
                    status = colored(status);
                }
                // The status text has already been colored. The whole line is colored again below,
                // which also translates codes in the removefriend button text.
                format = format.replace("%status%", status).replace("%removefriend%", remove);
                TextComponent add = new TextComponent(""+colored(format));
                // Hovering shows the friend's status. Clicking suggests removing that friend by
                // their stored name.
                add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(status)).create()));
                add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" remove "+Manager.getPlayers().getString("Player."+friend+".Name")));
                player.sendMessage(add);
            }
            player.sendMessage(new TextComponent(colored(Manager.getMessages().getString("messages.list.bottom")).replace("%friends%", ""+friends.size()).replace("%page%", "1").replace("%max%", "1")));
        } else if(base.equalsIgnoreCase("requests")) {
            // Pending requests reuse the list's top, bottom and player-line messages. Here
            // %status% and %removefriend% are blanked, and the click suggests accept instead of
            // remove.
            List<String> friends = Manager.getPlayers().getStringList("Player."+player.getUniqueId().toString()+".Requests");
            player.sendMessage(new TextComponent(colored(Manager.getMessages().getString("messages.list.top")).replace("%friends%", ""+friends.size()).replace("%page%", "1").replace("%max%", "1")));
            for(String friend : friends) {
                String format = Manager.getMessages().getString("messages.list.player");
                format = colored(format).replace("%playername%", Manager.getPlayers().getString("Player."+friend+".Name"));
                format = format.replace("%status%", "").replace("%removefriend%", "");
                TextComponent add = new TextComponent(""+colored(format));
                add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(format)).create()));
                add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/"+cmd+" accept "+Manager.getPlayers().getString("Player."+friend+".Name")));
                player.sendMessage(add);
            }
            player.sendMessage(new TextComponent(colored(Manager.getMessages().getString("messages.list.bottom")).replace("%friends%", ""+friends.size()).replace("%page%", "1").replace("%max%", "1")));
        }
    }

    @Override
    public boolean hasPermission(ProxiedPlayer player) {
        // Only senders holding advancedfriends.admin pass this check.
        return player.hasPermission("advancedfriends.admin");
    }

    @Override
    public boolean canBypass(ProxiedPlayer player) {
        // Bypass is refused for every player.
        return false;
    }

    private static String colored(String msg) {
        // Turns & color codes into the chat's own color codes. For example, "&cNo" is shown as red
        // "No".
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
    @Override
    public void execute(CommandSender sender, String[] args) {
        // Only players reach the friend subcommands. Any other sender, such as the console, goes
        // straight to the reload branch at the end.
        if(sender instanceof  ProxiedPlayer) {
            ProxiedPlayer proxy = (ProxiedPlayer) sender;
            if(args.length == 0 || args[0].equalsIgnoreCase("help")) {
                sendHelp(proxy, "Help");
                return;
            }

            if(args[0].equalsIgnoreCase("add")) {
                // One word shows the usage line, and exactly two words act on the target. Longer
                // input, such as "add Bob extra", matches neither case and returns without any
                // reply.
                if(args.length == 1) {
                    sendHelp(proxy, "UsageAdd");
                } else if(args.length == 2) {
                    String name = args[1];
                    // getPlayer only finds players connected to the proxy. Add is the only branch
                    // that tells the sender the target was not found. The other branches ignore a
                    // missing target silently; remove also takes an offline friend.
                    ProxiedPlayer target = ProxyServer.getInstance().getPlayer(name);
                    if(target != null) {
                        FriendManager.addFriend(proxy, target);
                    } else {
                        proxy.sendMessage(new TextComponent(colored("&cThis player don't exists.")));
                    }
                }
                return;
            }

            if(args[0].equalsIgnoreCase("remove")) {
                if(args.length == 1) {
                    sendHelp(proxy, "UsageRemove");
                } else if(args.length == 2) {
                    // Removal works in both cases: with the online player's object when the target
                    // is connected, otherwise with the typed name.
                    ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[1]);
                    if(target != null) {
                        FriendManager.removeFriend(proxy, target);
                    } else {
                        // An offline friend is found by the name stored for them.
                        FriendManager.removeFriend(proxy, args[1]);
                    }
                }
                return;
            }

            if(args[0].equalsIgnoreCase("accept")) {
                if(args.length == 1) {
                    sendHelp(proxy, "UsageAccept");
                } else if(args.length == 2) {
                    // Accept, deny and go need the target to be online. An unknown or offline name
                    // is ignored without a message.
                    ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[1]);
                    if(target != null) {
                        FriendManager.acceptFriend(proxy, target);
                    }
                }
                return;
            }

            if(args[0].equalsIgnoreCase("deny")) {
                if(args.length == 1) {
                    sendHelp(proxy, "UsageDeny");
                } else if(args.length == 2) {
                    ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[1]);
                    if(target != null) {
                        FriendManager.denyFriend(proxy, target);
                    }
                }
                return;
            }

            if(args[0].equalsIgnoreCase("go")) {
                if(args.length == 1) {
                    sendHelp(proxy, "UsageGo");
                } else if(args.length == 2) {
                    ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[1]);
                    if(target != null) {
                        FriendManager.goFriend(proxy, target);
                    }
                }
                return;
            }

            if(args[0].equalsIgnoreCase("list")) {
                sendHelp(proxy, "list");
                return;
            }

            if(args[0].equalsIgnoreCase("requests")) {
                sendHelp(proxy, "requests");
                return;
            }

            if(args[0].equalsIgnoreCase("msg")) {
                // The message text needs at least a third word, so one or two words both show the
                // msg usage line.
                if(args.length == 1) {
                    sendHelp(proxy, "UsageMsg");
                } else if (args.length == 2) {
                    sendHelp(proxy, "UsageMsg");
                } else {
                    ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[1]);
                    StringBuilder sb = new StringBuilder();
                    // Every word from index 2 on is joined with a trailing space. For example,
                    // "msg Bob hi there" sends "hi there " to Bob, and only if Bob is online.
                    for(int i = 2; i < args.length; i++) {
                        sb.append(args[i]+" ");

                    }
                    String msg = sb.toString();
                    if(target != null) {
                        FriendManager.sendMsg(proxy, target, msg);
                    }
                }
                return;
            }


        } else { 
        	// The reload notice is sent first and the confirmation afterwards. Because the
        	// confirmation is read after reloadConfig(), it comes from the freshly loaded
        	// messages.
        	sender.sendMessage(new TextComponent(colored("&b[Advanced Friends] &fReloading...")));
        	Manager.reloadConfig();
        	sender.sendMessage(new TextComponent(colored("&b[Advanced Friends] &a"+ Manager.getMessages().getString("messages.admin.reload"))));
        	
        }
    }
}
