// The host's part only: what Minecraft, Fabric and Cobblemon would do around the mod. It loads the
// mod through the entrypoints in fabric.mod.json, sets up a world with a player and wild Pokémon,
// presses the mod's toggle key once and plays the battle engine; the mod does the rest.
package example;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Everything runs on one thread from main, in a fixed order: entrypoint calls, registrations,
 * world set-up, one toggle press, a 460-tick loop and the disconnects.
 */
public final class AutoBattleExample {
    public static void main(String[] args) {
        // All "main" entrypoints are initialised before any "client" one. The toggle key looked up
        // by name further down exists only after the client entrypoint has registered it.
        for (ModInitializer main : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            main.onInitialize();
        }
        for (ClientModInitializer client : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            client.onInitializeClient();
        }
        Moves.register(new MoveTemplate("tackle", ElementalTypes.NORMAL, DamageCategories.INSTANCE.getPHYSICAL(), 40, 100, 35));
        Moves.register(new MoveTemplate("ember", ElementalTypes.get("fire"), DamageCategories.INSTANCE.getSPECIAL(), 40, 100, 25));
        Moves.register(new MoveTemplate("growl", ElementalTypes.NORMAL, DamageCategories.INSTANCE.getSTATUS(), 0, 100, 40));
        // Moves and species must be registered before pokemon() looks them up by name. species()
        // gives every species the same base stats, so only their types differ, and pidgey gets two
        // types through the varargs.
        species("charmander", ElementalTypes.get("fire"));
        species("squirtle", ElementalTypes.get("water"));
        species("rattata", ElementalTypes.NORMAL);
        species("pidgey", ElementalTypes.NORMAL, ElementalTypes.get("flying"));

        MinecraftServer server = new MinecraftServer();
        class_3222 player = new class_3222(server, "Ash", UUID.randomUUID());
        player.setPos(0, 64, 0);
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        // Charmander is added first, so it is the one that party.get(0) sends out below. Squirtle
        // knows only tackle.
        party.add(pokemon("charmander", 10, "ember", "tackle", "growl"));
        party.add(pokemon("squirtle", 9, "tackle"));
        class_310 client = new class_310();
        client.connect(player);
        server.join(player);
        // The player stands at the origin, so the wild Pokémon lie at different distances: about
        // 6.7 blocks for (6, 3), 10.4 for (10, 3) and 9.5 for (-9, 3).
        wild(server, "rattata", 7, 6);
        wild(server, "pidgey", 8, 10);
        wild(server, "rattata", 6, -9);

        // Charmander must be out before the key press. The toggle acts on whichever party Pokémon
        // is in the client's selected slot, and sends nothing when that slot is empty.
        party.get(0).sendOut(server.method_30002(), 1, 64, 0);
        // A single press: AutoBattlerClient.handleKeys picks it up on the next client tick and
        // sends the toggle.
        KeyBindingHelper.find("key.autobattler.toggle").press();

        // chatSeen is the index of the first chat message not yet printed. status is the last HUD
        // line printed.
        int chatSeen = 0;
        String status = "";
        int turns = 0;
        // Each tick runs the server before the client, then plays the battle engine's part for
        // whatever battle the player is in.
        for (int tick = 1; tick <= 460; tick++) {
            server.tick();
            client.tick();
            PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(player);
            BattleActor actor = battle == null ? null : battle.getActor(player);
            // A null request means no turn is open, so requestMove opens one. The mod fills the
            // actor's responses, and they are applied on a later tick by the branch below.
            if (actor != null && actor.getRequest() == null) {
                actor.requestMove();
            } else if (actor != null && !actor.getResponses().isEmpty()) {
                // Only the first active Pokémon on each side is used, since these are single
                // battles.
                ActiveBattlePokemon own = actor.getActivePokemon().getFirst();
                ActiveBattlePokemon foe = battle.getSide2().getActivePokemon().getFirst();
                for (ShowdownActionResponse response : actor.getResponses()) {
                    // Only move responses deal damage here; any other kind of response is skipped.
                    if (response instanceof MoveActionResponse move) {
                        battle.applyMove(own, move.getMoveName());
                    }
                }
                turns++;
                // Faint is checked after the moves land. A faint ends the battle, removes the wild
                // entity from the world and resets the turn count for the next battle.
                Pokemon wild = foe.getBattlePokemon().getOriginalPokemon();
                if (wild.isFainted()) {
                    battle.end(actor);
                    wild.getEntity().discard();
                    System.out.println("[battle] " + own.getBattlePokemon().getOriginalPokemon() + " won against wild "
                            + wild + " in " + turns + " turns (tick " + tick + ")");
                    turns = 0;
                } else {
                    battle.damage(own, 2); // the wild Pokémon hits back a little
                    // Clearing the request makes getRequest() null again, so the next tick's first
                    // branch opens the following turn.
                    actor.clearRequest();
                }
            }
            // The whole message list is rebuilt every tick, and chatSeen keeps only the messages
            // added since the last tick from being printed.
            List<String> chat = player.getMessages().stream().map(message -> message.getString()).toList();
            for (; chatSeen < chat.size(); chatSeen++) {
                System.out.println("[chat] " + chat.get(chatSeen));
            }
            // Only the first drawn line starting with "Auto-Battle:" counts, which is the line
            // from AutoBattlerClient.renderHud. It is printed only when it changes, so a status
            // that holds for many ticks prints once.
            String line = client.render().getDrawnText().stream()
                    .filter(text -> text.startsWith("Auto-Battle:")).findFirst().orElse("(no status line)");
            if (!line.equals(status)) {
                status = line;
                System.out.println("[hud @" + tick + "] " + status);
            }
        }
        client.disconnect();
        server.disconnect(player);
    }

    private static void species(String name, ElementalType... types) {
        PokemonSpecies.register(new Species(name, 45, types).setBaseStats(45, 50, 45, 50, 45, 50));
    }

    /**
     * Each move name must already be registered. The moves are added to the move set in the order
     * given.
     */
    private static Pokemon pokemon(String species, int level, String... moves) {
        Pokemon pokemon = new Pokemon(PokemonSpecies.getByName(species), level);
        for (String move : moves) {
            pokemon.getMoveSet().add(Moves.getByName(move));
        }
        return pokemon;
    }

    /**
     * Each wild Pokémon gets tackle and is placed at y 64, z 3 in server.method_30002(), the same
     * world charmander is sent into.
     */
    private static void wild(MinecraftServer server, String species, int level, double x) {
        PokemonEntity entity = new PokemonEntity(server.method_30002(), pokemon(species, level, "tackle"));
        entity.setPos(x, 64, 3);
        server.method_30002().addEntity(entity);
    }
}
