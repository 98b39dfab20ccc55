// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A species: name, its one form, level-up moves, evolutions, pre-evolution and labels. */
public final class Species {
    private final String name;
    private final FormData standardForm;
    private final Learnset moves = new Learnset();
    private final List<Evolution> evolutions = new ArrayList<>();
    private final Set<String> labels = new HashSet<>();
    private Species preEvolution;

    public Species(String name, int catchRate, ElementalType... types) {
        this.name = name;
        this.standardForm = new FormData(catchRate, List.of(types));
    }

    public String getName() {
        return this.name;
    }

    public FormData getStandardForm() {
        return this.standardForm;
    }

    public Learnset getMoves() {
        return this.moves;
    }

    public List<Evolution> getEvolutions() {
        return this.evolutions;
    }

    public Species getPreEvolution() {
        return this.preEvolution;
    }

    public void setPreEvolution(Species preEvolution) {
        this.preEvolution = preEvolution;
    }

    public Set<String> getLabels() {
        return this.labels;
    }

    /** Host side: base HP, attack, defence, special attack, special defence, speed. */
    public Species setBaseStats(int hp, int attack, int defence, int specialAttack, int specialDefence, int speed) {
        this.standardForm.setBaseStat(Stats.HP, hp);
        this.standardForm.setBaseStat(Stats.ATTACK, attack);
        this.standardForm.setBaseStat(Stats.DEFENCE, defence);
        this.standardForm.setBaseStat(Stats.SPECIAL_ATTACK, specialAttack);
        this.standardForm.setBaseStat(Stats.SPECIAL_DEFENCE, specialDefence);
        this.standardForm.setBaseStat(Stats.SPEED, speed);
        return this;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
