/*
 * Builds the test world around the mod. The first host made registers a small fixed set of moves
 * and species and runs every main and then every client entrypoint. Each host then makes a server,
 * a player at (0, 64, 0) with their party store, and a client connected as that player. Tests move
 * time only through tick, which always steps the server before the client in each round. give,
 * sendOut and wild set up Pokémon, press and chat stand in for the keyboard and the chat screen,
 * and close ends the player's battle and disconnects both sides.
 */
package com.obtazo.autobattler;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The host's part for tests: starts the mod once through the entrypoints in fabric.mod.json, then
 * gives each test a fresh server, a joined player and a client connected as that player.
 */
public final class TestHost implements AutoCloseable {
    /**
     * Set by the first start, so registration and entrypoints run once per JVM even though every
     * test builds a new host; start is synchronized so two hosts built at once cannot both run
     * them.
     */
    private static boolean started;

    public final MinecraftServer server;
    public final class_3222 player;
    public final PlayerPartyStore party;
    public final class_310 client;

    public TestHost() {
        this(new MinecraftServer(), UUID.randomUUID());
    }

    public TestHost(MinecraftServer server, UUID playerUuid) {
        // Runs first so the moves, species and mod entrypoints exist before the party is looked
        // up, the player joins and the first tick runs.
        start();
        this.server = server;
        this.player = new class_3222(server, "Ash", playerUuid);
        this.player.setPos(0, 64, 0);
        this.party = Cobblemon.INSTANCE.getStorage().getParty(this.player);
        this.client = new class_310();
        this.client.connect(this.player);
        server.join(this.player);
        // One tick lets both server and client run once after the join, before a test begins.
        this.tick(1);
    }

    private static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        move("tackle", "normal", 40, 100, 35);
        move("ember", "fire", 40, 100, 25);
        move("watergun", "water", 40, 100, 25);
        move("vinewhip", "grass", 45, 100, 25);
        move("uturn", "bug", 70, 100, 20);
        // Growl is the only status move, with power 0, so a Pokémon knowing only growl has no move
        // that deals damage; every other move goes through move() and is physical.
        Moves.register(new MoveTemplate("growl", ElementalTypes.NORMAL, DamageCategories.INSTANCE.getSTATUS(), 0, 100, 40));
        species("rattata", 255, ElementalTypes.NORMAL);
        species("charmander", 45, ElementalTypes.FIRE);
        species("squirtle", 45, ElementalTypes.WATER);
        species("bulbasaur", 45, ElementalTypes.GRASS, ElementalTypes.POISON);
        species("pidgey", 255, ElementalTypes.NORMAL, ElementalTypes.FLYING);
        for (ModInitializer initializer : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        for (ClientModInitializer initializer : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
        }
    }

    private static void move(String name, String type, double power, double accuracy, int pp) {
        Moves.register(new MoveTemplate(name, ElementalTypes.get(type), DamageCategories.INSTANCE.getPHYSICAL(), power, accuracy, pp));
    }

    /**
     * Every species gets the same base stats, so two species at one level differ only in their
     * types.
     */
    private static void species(String name, int catchRate, com.cobblemon.mod.common.api.types.ElementalType... types) {
        PokemonSpecies.register(new Species(name, catchRate, types).setBaseStats(45, 50, 45, 50, 45, 50));
    }

    /** A new Pokémon of a registered species knowing the given moves. */
    public static Pokemon pokemon(String species, int level, String... moves) {
        Pokemon pokemon = new Pokemon(PokemonSpecies.getByName(species), level);
        for (String move : moves) {
            pokemon.getMoveSet().add(Moves.getByName(move));
        }
        return pokemon;
    }

    /** Puts a new Pokémon in the player's party. */
    public Pokemon give(String species, int level, String... moves) {
        Pokemon pokemon = pokemon(species, level, moves);
        this.party.add(pokemon);
        return pokemon;
    }

    /** Sends a party Pokémon out next to the player. */
    public PokemonEntity sendOut(Pokemon pokemon) {
        // The Pokémon appears at (1, 64, 0), one block along x from the player at the origin.
        return pokemon.sendOut(this.server.method_30002(), 1, 64, 0);
    }

    /** A wild Pokémon standing the given distance from the player along x. */
    public PokemonEntity wild(Pokemon pokemon, double distance) {
        PokemonEntity entity = new PokemonEntity(this.server.method_30002(), pokemon);
        // The player stands at (0, 64, 0), so the argument is the distance along x: wild(p, 12)
        // puts the entity at (12, 64, 0).
        entity.setPos(distance, 64, 0);
        this.server.method_30002().addEntity(entity);
        return entity;
    }

    /** Runs the server and then the client for the given number of ticks. */
    public void tick(int ticks) {
        // Zero or negative ticks run neither side.
        for (int i = 0; i < ticks; i++) {
            this.server.tick();
            this.client.tick();
        }
    }

    /** Presses one of the mod's keys (settings, toggle, prompt) and runs a tick. */
    public void press(String key) {
        class_304 binding = KeyBindingHelper.find("key.autobattler." + key);
        binding.press();
        this.tick(1);
    }

    public List<String> chat() {
        return this.player.getMessages().stream().map(class_2561::getString).toList();
    }

    public String lastChat() {
        List<String> chat = this.chat();
        // An empty chat gives an empty string, so an assertion fails on the text instead of
        // List.getLast throwing NoSuchElementException.
        return chat.isEmpty() ? "" : chat.getLast();
    }

    @Override
    public void close() {
        // BattleRegistry is reached statically, so a battle not ended here would stay registered
        // after this host is gone.
        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(this.player);
        if (battle != null) {
            battle.end();
        }
        this.client.disconnect();
        this.server.disconnect(this.player);
    }
}
