/*
 * Handles the friend subcommands and renders every chat reply as coloured, clickable components.
 * execute checks the sender and the first argument. Incomplete input is sent to sendHelp for a
 * usage line. Complete input resolves the named player on the proxy and hands both players to
 * FriendManager. sendHelp reads its texts from the messages file and, for list and requests, reads
 * the players data file keyed by UUID. Every suggested command starts with the first configured
 * alias from General.getCommands. A sender that is not a player reloads the configuration instead.
 */
package dev.fendetor.advfriends.CommandExecute;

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

/**
 * Holds no fields, and every text is fetched from Manager on each call, so one instance per
 * command is enough.
 */
public class Help implements ArgCheck {
    /**
     * base picks the block to send and is compared case-insensitively; an unknown base sends
     * nothing. cmd is fetched first, so an empty alias list makes get(0) throw before any message
     * goes out, even for list and requests.
     */
    private void sendHelp(ProxiedPlayer proxiedPlayer,String base){
        String cmd = General.getCommands().get(0);
        if(base.equalsIgnoreCase("Help")) {
            proxiedPlayer.sendMessage(new TextComponent(colored(Manager.getMessages().getString("messages.help.top") + "")));



            // Each help row needs two keys, the visible line and the hover description. Adding a
            // subcommand means adding both keys plus a block below.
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

            // Every row shows its description on hover, and a click only suggests the command into
            // the chat box rather than running it. The (player) and (msg) parts are literal text
            // that the player must overwrite.
            TextComponent add = new TextComponent("" + colored(addmsg));
            add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(addhover)).create()));
            add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " add (player)"));
            proxiedPlayer.sendMessage(add);

            TextComponent del = new TextComponent("" + colored(removemsg));
            del.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(removehover)).create()));
            del.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " remove (player)"));
            proxiedPlayer.sendMessage(del);

            TextComponent accept = new TextComponent("" + colored(acceptmsg));
            accept.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(accepthover)).create()));
            accept.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " accept (player)"));
            proxiedPlayer.sendMessage(accept);

            TextComponent deny = new TextComponent("" + colored(denymsg));
            deny.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(denyhover)).create()));
            deny.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " deny (player)"));
            proxiedPlayer.sendMessage(deny);

            TextComponent go = new TextComponent("" + colored(gomsg));
            go.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(gohover)).create()));
            go.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " go (player)"));
            proxiedPlayer.sendMessage(go);

            TextComponent list = new TextComponent("" + colored(listmsg));
            list.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(listhover)).create()));
            list.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " list"));
            proxiedPlayer.sendMessage(list);

            TextComponent request = new TextComponent("" + colored(requestmsg));
            request.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(requesthover)).create()));
            request.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " requests"));
            proxiedPlayer.sendMessage(request);

            TextComponent tell = new TextComponent("" + colored(tellmsg));
            tell.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(tellhover)).create()));
            tell.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " msg (player) (msg)"));
            proxiedPlayer.sendMessage(tell);

            proxiedPlayer.sendMessage(new TextComponent(colored(Manager.getMessages().getString("messages.help.bottom") + "")));
        }else if(base.equalsIgnoreCase("UsageAdd")) {

            String addusage = Manager.getMessages().getString("messages.usage.add");
            // All usage branches share this one hover text and differ only in the usage key and
            // the suggested command.
            String hovermodule = Manager.getMessages().getString("messages.usage.hover");

            TextComponent add = new TextComponent("" + colored(addusage));

            add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(hovermodule)).create()));
            add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " add (player)"));
            proxiedPlayer.sendMessage(add);
        }else if(base.equalsIgnoreCase("UsageRemove")) {

            String addusage = Manager.getMessages().getString("messages.usage.remove");
            String hovermodule = Manager.getMessages().getString("messages.usage.hover");

            TextComponent add = new TextComponent("" + colored(addusage));

            add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(hovermodule)).create()));
            add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " remove (player)"));
            proxiedPlayer.sendMessage(add);
        }else if(base.equalsIgnoreCase("UsageAccept")) {

            String addusage = Manager.getMessages().getString("messages.usage.accept");
            String hovermodule = Manager.getMessages().getString("messages.usage.hover");

            TextComponent add = new TextComponent("" + colored(addusage));

            add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(hovermodule)).create()));
            add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " accept (player)"));
            proxiedPlayer.sendMessage(add);
        }else if(base.equalsIgnoreCase("UsageDeny")) {

            String addusage = Manager.getMessages().getString("messages.usage.deny");
            String hovermodule = Manager.getMessages().getString("messages.usage.hover");

            TextComponent add = new TextComponent("" + colored(addusage));

            add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(hovermodule)).create()));
            add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " deny (player)"));
            proxiedPlayer.sendMessage(add);
        }else if(base.equalsIgnoreCase("UsageMsg")) {

            String addusage = Manager.getMessages().getString("messages.usage.msg");
            String hovermodule = Manager.getMessages().getString("messages.usage.hover");

            TextComponent add = new TextComponent("" + colored(addusage));

            add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(hovermodule)).create()));
            add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " msg (player) (msg)"));
            proxiedPlayer.sendMessage(add);
        }else if(base.equalsIgnoreCase("UsageGo")) {

            String addusage = Manager.getMessages().getString("messages.usage.go");
            String hovermodule = Manager.getMessages().getString("messages.usage.hover");

            TextComponent add = new TextComponent("" + colored(addusage));

            add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(hovermodule)).create()));
            add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " go (player)"));
            proxiedPlayer.sendMessage(add);
        }
        else if(base.equalsIgnoreCase("list")) {

            // Friend entries sit under the caller's UUID. Each entry is then used as a key under
            // Player. to read that friend's saved name. With no friends, only the top and bottom
            // lines are sent.
            List<String> friends = Manager.getPlayers().getStringList("Player." + proxiedPlayer.getUniqueId().toString()+ ".Friends");

                // Page and max are fixed at 1, so the whole list goes out as one page whatever its
                // size. With 3 friends the header gets %friends% 3, %page% 1 and %max% 1.
                proxiedPlayer.sendMessage(new TextComponent(colored(Manager.getMessages().getString("messages.list.top"))
                        .replace("%friends%", friends.size() + "").replace("%page%", "1").replace("%max%", "1")));


                String remove = Manager.getMessages().getString("messages.buttons.removefriend");




            for (String friend : friends) {
                // Both branches below overwrite this value, so it never reaches the player.
                String status = "Internal error :(";

                String format = "";
                TextComponent add;
                // Looking up the stored name finds the friend only while they are on this proxy.
                // Null is treated as offline.
                ProxiedPlayer friendPlayer = ProxyServer.getInstance().getPlayer(Manager.getPlayers().getString("Player." + friend + ".Name"));

                format = Manager.getMessages().getString("messages.list.player").replace("%playername%", Manager.getPlayers().getString("Player." + friend + ".Name"));


                if(friendPlayer !=null) {
                    status = Manager.getMessages().getString("messages.status.online");
                    // A friend who is online but not yet on a backend server gets an empty server
                    // name, so getServer() is never dereferenced.
                    status = colored(status).replace("%servername%",friendPlayer.getServer() == null ? "" : friendPlayer.getServer().getInfo().getName());
                }else {

                    status = Manager.getMessages().getString("messages.status.offline");
                    status = colored(status);
                }

                // Status was already coloured. The whole row is coloured again after substitution
                // so that & codes in the name or the remove button are translated too.
                format = format.replace("%status%",status).replace("%removefriend%",remove);

                add = new TextComponent("" + colored(format));


                add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(status)).create()));
                // A click suggests removing this friend by stored name, which execute's remove
                // branch accepts whether or not the friend is online.
                add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " remove " + Manager.getPlayers().getString("Player." + friend + ".Name")));

                proxiedPlayer.sendMessage(add);

            }


            proxiedPlayer.sendMessage(new TextComponent(colored(Manager.getMessages().getString("messages.list.bottom"))
                    .replace("%friends%", friends.size() + "").replace("%page%", "1").replace("%max%", "1")));
        }else if(base.equalsIgnoreCase("requests")) {

            // Pending requests reuse the list header, row and footer messages, so %friends% here
            // counts requests rather than friends.
            List<String> friends = Manager.getPlayers().getStringList("Player." + proxiedPlayer.getUniqueId().toString()+ ".Requests");


                proxiedPlayer.sendMessage(new TextComponent(colored(Manager.getMessages().getString("messages.list.top"))
                        .replace("%friends%", friends.size() + "").replace("%page%", "1").replace("%max%", "1")));




            for (String friend : friends) {

                String format = Manager.getMessages().getString("messages.list.player");

                format = colored(format).replace("%playername%",  Manager.getPlayers().getString("Player." + friend + ".Name"));

                // Requests have no status or remove button, so both placeholders are blanked
                // rather than left visible.
                format = format.replace("%status%","").replace("%removefriend%","");

                TextComponent add = new TextComponent("" + colored(format));

                // The hover repeats the row's own text, and a click suggests accepting that sender
                // by stored name.
                add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+colored(format)).create()));
                add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " accept " + Manager.getPlayers().getString("Player." + friend + ".Name")));
                proxiedPlayer.sendMessage(add);
            }


            proxiedPlayer.sendMessage(new TextComponent(colored(Manager.getMessages().getString("messages.list.bottom"))
                    .replace("%friends%", friends.size() + "").replace("%page%", "1").replace("%max%", "1")));
        }
    }

    /**
     * Replaces the interface default, which allows every player, with a check of the admin
     * permission node.
     */
    @Override
    public boolean hasPermission(ProxiedPlayer proxiedPlayer) {
        return proxiedPlayer.hasPermission("pixelfriends.admin");
    }

    @Override
    public boolean canBypass(ProxiedPlayer proxiedPlayer) {
        return false;
    }
    /**
     * Turns &-prefixed codes such as &a into the section-sign form that the client renders. Other
     * text passes through unchanged.
     */
    private static String colored(String msg){
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Only players reach the subcommands. Any other sender takes the reload branch whatever
        // arguments it supplied.
        if(sender instanceof ProxiedPlayer) {
            ProxiedPlayer proxy = (ProxiedPlayer) sender;

            // An empty argument array and help both send the full help block.
            if(args.length == 0) sendHelp(proxy,"Help");
            else if(args[0].equalsIgnoreCase("help")) sendHelp(proxy,"Help");
            else if(args[0].equalsIgnoreCase("add")) {



                // One argument shows usage and exactly two act. Three or more match neither check
                // and do nothing, and the same holds for remove, accept, deny and go.
                if (args.length == 1) {
                    sendHelp(proxy, "UsageAdd");
                } else if (args.length == 2) {

                    String name = args[1];
                    // getPlayer by name finds only players currently connected to this proxy, so a
                    // friend can only be added while they are online.
                    ProxiedPlayer target = ProxyServer.getInstance().getPlayer(name);


                    if(target != null){
                        FriendManager.addFriend(proxy,target);
                    }else{
                        // This error text is written inline rather than read from the messages
                        // file, so it cannot be translated through configuration.
                        proxy.sendMessage(new TextComponent(colored("&cThis player don't exists.")));
                    }



                }
            }else if(args[0].equalsIgnoreCase("remove")) {



                if (args.length == 1) {
                    sendHelp(proxy, "UsageRemove");
                } else if (args.length == 2) {

                    ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[1]);

                    // Unlike add, an unknown target here gets no feedback; an offline friend is
                    // found by the name stored for them.
                    if(target != null) {
                        FriendManager.removeFriend(proxy, target);
                    } else {
                        FriendManager.removeFriend(proxy, args[1]);
                    }

                }
            }        else if(args[0].equalsIgnoreCase("accept")) {



                if (args.length == 1) {
                    sendHelp(proxy, "UsageAccept");
                } else if (args.length == 2) {

                    // An offline or misspelt target is dropped without any message, here and in
                    // deny, go and msg.
                    ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[1]);

                    if(target != null) {
                        FriendManager.acceptFriend(proxy, target);
                    }

                }
            }        else if(args[0].equalsIgnoreCase("deny")) {



                if (args.length == 1) {
                    sendHelp(proxy, "UsageDeny");
                } else if (args.length == 2) {

                    ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[1]);

                    if(target != null) {
                        FriendManager.denyFriend(proxy, target);
                    }

                }
            }        else if(args[0].equalsIgnoreCase("go")) {



                if (args.length == 1) {
                    sendHelp(proxy, "UsageGo");
                } else if (args.length == 2) {

                    ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[1]);

                    if(target != null) {
                        FriendManager.goFriend(proxy, target);
                    }

                }
            }
            else if(args[0].equalsIgnoreCase("list"))sendHelp(proxy,"list");
            else if(args[0].equalsIgnoreCase("requests"))sendHelp(proxy,"requests");
            else if(args[0].equalsIgnoreCase("msg")) {



                // Both one and two arguments show usage, because a message needs at least one word
                // after the name.
                if (args.length == 1) {
                    sendHelp(proxy, "UsageMsg");
                } else if (args.length == 2) {
                    sendHelp(proxy, "UsageMsg");
                } else {

                    ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[1]);

                    StringBuilder sb = new StringBuilder();

                    // Words from index 2 onward are each followed by a space. For msg Bob hi
                    // there, args is [msg, Bob, hi, there] and msg becomes "hi there " with the
                    // final space kept.
                    for(int i = 2;i < args.length;i++){
                        sb.append(args[i] + " ");
                    }



                    String msg = sb.toString();
                    if(target != null) {
                        FriendManager.sendMsg(proxy, target,msg);
                    }

                }
            }

        }else{
            // Non-player senders (console) reload the configuration
            sender.sendMessage(new TextComponent(colored("&b[PixelFriends] &fReloading...")));
            // Runs between the two notices, and the confirmation's text is looked up only after it
            // returns.
            Manager.reloadConfig();
            sender.sendMessage(new TextComponent(colored("&b[PixelFriends] &a"+Manager.getMessages().getString("messages.admin.reload"))));
        }



    }

}
