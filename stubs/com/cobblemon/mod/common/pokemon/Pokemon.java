// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonRecallEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonSentEvent;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

/**
 * One Pokémon: species and level, health, stats worked out from the species' base stats and the
 * level, moves, shiny flag, aspects, persistent data, and the party it belongs to (none when wild).
 */
public final class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private final MoveSet moveSet = new MoveSet();
    private final Set<String> aspects = new HashSet<>();
    private final class_2487 persistentData = new class_2487();
    private int level;
    private int currentHealth;
    private boolean shiny;
    private PlayerPartyStore party;
    private PokemonEntity entity;

    public Pokemon(Species species, int level) {
        this.species = species;
        this.level = level;
        this.currentHealth = this.getMaxHealth();
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public Species getSpecies() {
        return this.species;
    }

    public FormData getForm() {
        // Always the species' standard form here, whereas a Cobblemon Pokémon keeps its own form.
        return this.species.getStandardForm();
    }

    public List<ElementalType> getTypes() {
        return this.getForm().getTypes();
    }

    public int getLevel() {
        return this.level;
    }

    public int getCurrentHealth() {
        return this.currentHealth;
    }

    public void setCurrentHealth(int health) {
        this.currentHealth = Math.max(0, Math.min(health, this.getMaxHealth()));
    }

    public boolean isFainted() {
        return this.currentHealth <= 0;
    }

    /** Host side: full health and full PP. */
    public void heal() {
        this.currentHealth = this.getMaxHealth();
        for (Move move : this.moveSet) {
            move.setCurrentPp(move.getMaxPp());
        }
    }

    /** HP stat: 2 * base * level / 100 + level + 10. */
    public int getMaxHealth() {
        // Cobblemon also adds IVs and EVs inside the product; with none here, base 45 at level 50
        // gives 2*45*50/100 = 45, then 45 + 50 + 10 = 105.
        return 2 * this.getForm().getBaseStat(Stats.HP) * this.level / 100 + this.level + 10;
    }

    public int getAttack() {
        return this.stat(Stats.ATTACK);
    }

    public int getDefence() {
        return this.stat(Stats.DEFENCE);
    }

    public int getSpecialAttack() {
        return this.stat(Stats.SPECIAL_ATTACK);
    }

    public int getSpecialDefence() {
        return this.stat(Stats.SPECIAL_DEFENCE);
    }

    /** Other stats: 2 * base * level / 100 + 5. */
    private int stat(Stats stat) {
        // Cobblemon also adds IVs and EVs and applies the nature's multiplier; here base 100 at
        // level 50 gives 100 + 5 = 105 for every Pokémon of that species and level.
        return 2 * this.getForm().getBaseStat(stat) * this.level / 100 + 5;
    }

    public MoveSet getMoveSet() {
        return this.moveSet;
    }

    public boolean getShiny() {
        return this.shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    /** Aspects of this Pokémon; the host adds to the set. */
    public Set<String> getAspects() {
        return this.aspects;
    }

    /** True if the species has any of these labels. */
    public boolean hasLabels(String... labels) {
        for (String label : labels) {
            if (this.species.getLabels().contains(label)) {
                return true;
            }
        }
        return false;
    }

    public boolean isLegendary() {
        return this.hasLabels("legendary");
    }

    public boolean isMythical() {
        return this.hasLabels("mythical");
    }

    public boolean isUltraBeast() {
        return this.hasLabels("ultra_beast");
    }

    public Species getPreEvolution() {
        return this.species.getPreEvolution();
    }

    public List<Evolution> getEvolutions() {
        return Collections.unmodifiableList(this.species.getEvolutions());
    }

    public class_2487 getPersistentData() {
        return this.persistentData;
    }

    /** The species name. */
    public class_5250 getDisplayName(boolean ignored) {
        return class_2561.method_43470(this.species.getName());
    }

    /** Host side: set by PlayerPartyStore when the Pokémon is put in or taken out of a party. */
    public void setParty(PlayerPartyStore party) {
        this.party = party;
    }

    public boolean isWild() {
        // Only the party counts here; in Cobblemon a Pokémon held in any storage, such as a PC, is
        // not wild.
        return this.party == null;
    }

    /** The player whose party holds this Pokémon, or null. */
    public class_3222 getOwnerPlayer() {
        return this.party == null ? null : this.party.getPlayer();
    }

    /** Its entity in the world, or null when it is not out. */
    public PokemonEntity getEntity() {
        return this.entity;
    }

    /** Host side: set by the PokemonEntity constructor and cleared by recall. */
    public void setEntity(PokemonEntity entity) {
        this.entity = entity;
    }

    /** Host side: creates its entity at a position, adds it to the world and posts POKEMON_SENT_POST. */
    public PokemonEntity sendOut(class_1937 world, double x, double y, double z) {
        PokemonEntity sent = new PokemonEntity(world, this);
        sent.setPos(x, y, z);
        world.addEntity(sent);
        CobblemonEvents.POKEMON_SENT_POST.post(new PokemonSentEvent.Post(this, sent));
        return sent;
    }

    /** Host side: removes its entity from the world and posts POKEMON_RECALL_POST. */
    public void recall() {
        PokemonEntity old = this.entity;
        if (old == null) {
            return;
        }
        this.entity = null;
        old.discard();
        CobblemonEvents.POKEMON_RECALL_POST.post(new PokemonRecallEvent.Post(this, old));
    }

    @Override
    public String toString() {
        return this.getDisplayName(false).getString() + " Lv." + this.level;
    }
}
