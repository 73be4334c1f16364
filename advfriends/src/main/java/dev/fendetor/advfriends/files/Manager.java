package dev.fendetor.advfriends.files;

import dev.fendetor.advfriends.BMain;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Holds the plugin's three YAML files in its data folder: config.yml (settings), messages.yml
 * (message texts) and players.yml (Player.<uuid>.Name, .Friends and .Requests).
 */
public class Manager {
    private static final ConfigurationProvider yaml = ConfigurationProvider.getProvider(YamlConfiguration.class);
    private static File configFile;
    private static File messagesFile;
    private static File playersFile;
    private static Configuration config;
    private static Configuration messages;
    private static Configuration players;

    /**
     * Creates the data folder and any missing file in it, then loads the three files.
     */
    public static void initConfig(){
        File folder = BMain.getInstance().getDataFolder();
        // mkdirs gives false for a folder that already exists, so its result is unused; a folder
        // that could not be made shows up as createNewFile's IOException.
        folder.mkdirs();
        configFile = new File(folder, "config.yml");
        messagesFile = new File(folder, "messages.yml");
        playersFile = new File(folder, "players.yml");
        try {
            // createNewFile leaves an existing file untouched, so stored data survives; only a
            // missing file is made, and it starts empty.
            configFile.createNewFile();
            messagesFile.createNewFile();
            playersFile.createNewFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reloadConfig();
    }

    public static Configuration getConfig(){
        return config;
    }

    public static Configuration getMessages(){
        return messages;
    }

    public static Configuration getPlayers(){
        return players;
    }

    /**
     * Writes all three files to disk.
     */
    public static void saveConfig(){
        try {
            // Every save writes all three files, so disk edits to config.yml or messages.yml since
            // the last load are overwritten from memory.
            yaml.save(config, configFile);
            yaml.save(messages, messagesFile);
            yaml.save(players, playersFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads all three files again from disk.
     */
    public static void reloadConfig(){
        try {
            config = yaml.load(configFile);
            messages = yaml.load(messagesFile);
            players = yaml.load(playersFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
