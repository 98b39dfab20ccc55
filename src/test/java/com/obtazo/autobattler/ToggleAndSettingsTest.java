/*
 * Checks the toggle and settings round trip between client and server. Each test gives the party a
 * Pokémon and sends a request from the client side through AutoBattleNetworking or
 * ClientPlayNetworking. It then ticks once so the server can handle the request and answer. Last,
 * it compares three things: the data the server stored (AutoBattlePokemonData), the client's copy
 * (AutoBattleClientState), and the last chat line. A host is made for every test and closed after
 * it.
 */
package com.obtazo.autobattler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.obtazo.autobattler.autobattle.AutoBattlePokemonData;
import com.obtazo.autobattler.autobattle.AutoBattlePreset;
import com.obtazo.autobattler.autobattle.AutoBattleState;
import com.obtazo.autobattler.autobattle.EnemyRarityFilter;
import com.obtazo.autobattler.autobattle.TrainingMode;
import com.obtazo.autobattler.client.AutoBattleClientState;
import com.obtazo.autobattler.network.AutoBattleNetworking;
import com.obtazo.autobattler.network.UpdateAutoBattleSettingsPayload;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: toggle requests and settings updates sent through the loopback. */
class ToggleAndSettingsTest {
    /**
     * Built in a field initializer, so with JUnit's default per-method lifecycle every test gets
     * its own host, player and party.
     */
    private final TestHost host = new TestHost();

    @AfterEach
    void close() {
        this.host.close();
    }

    /**
     * currentlyEnabled is what the client believes: false asks the server to enable, true asks it
     * to disable; one tick carries both the request and the reply.
     */
    private void toggle(UUID pokemonUuid, boolean currentlyEnabled) {
        AutoBattleNetworking.sendToggle(pokemonUuid, currentlyEnabled);
        this.host.tick(1);
    }

    @Test
    void toggleEnablesDisablesAndRefuses() {
        Pokemon charmander = this.host.give("charmander", 10, "ember");
        this.toggle(charmander.getUuid(), false);
        assertTrue(AutoBattlePokemonData.isEnabled(charmander));
        assertTrue(AutoBattleClientState.isEnabled(charmander));
        assertEquals("charmander will now auto-battle nearby wild Pokemon.", this.host.lastChat());
        assertEquals("Searching", AutoBattleClientState.getStatus());

        this.toggle(charmander.getUuid(), true);
        assertFalse(AutoBattlePokemonData.isEnabled(charmander));
        assertEquals("charmander auto-battle disabled.", this.host.lastChat());
        assertEquals("Disabled", AutoBattleClientState.getStatus());

        // Rattata knows only growl, a status move, so the server refuses and the Pokémon stays
        // disabled.
        Pokemon growler = this.host.give("rattata", 5, "growl");
        this.toggle(growler.getUuid(), false);
        assertFalse(AutoBattlePokemonData.isEnabled(growler));
        assertEquals("rattata has no damaging moves with PP left.", this.host.lastChat());

        // A random UUID matches no party member.
        this.toggle(UUID.randomUUID(), false);
        assertEquals("Could not find that Pokemon in your party.", this.host.lastChat());
    }

    @Test
    void enablingASecondPokemonDisablesTheFirst() {
        Pokemon first = this.host.give("charmander", 10, "ember");
        Pokemon second = this.host.give("squirtle", 10, "watergun");
        this.toggle(first.getUuid(), false);
        // Only one Pokémon may auto-battle at a time: enabling the second turns the first off,
        // both on the server and in the client's copy.
        this.toggle(second.getUuid(), false);
        assertFalse(AutoBattlePokemonData.isEnabled(first));
        assertFalse(AutoBattleClientState.isEnabled(first));
        assertTrue(AutoBattlePokemonData.isEnabled(second));
    }

    @Test
    void settingsAreStoredWithThePresetAppliedAndSentBack() {
        Pokemon charmander = this.host.give("charmander", 10, "ember");
        // Rebuilds the record by position, so the arguments must stay in component order; only the
        // preset (SAFE_GRIND) and the blacklist (a padded, capitalised name) differ from the
        // radius-30 defaults.
        AutoBattleState edited = AutoBattleState.defaults().withRadius(30).withField(s -> new AutoBattleState(
                s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(), s.stopAtOwnLevel(),
                s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
                s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter(),
                s.trainingMode(), s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.SAFE_GRIND, List.of("Pidgey "),
                s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(), s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange()));
        AutoBattleNetworking.sendSettings(charmander.getUuid(), edited);
        this.host.tick(1);

        AutoBattleState stored = AutoBattlePokemonData.read(charmander);
        // The server keeps radius 30 but applies the preset, which sets SAFEST training and a 0.55
        // HP threshold, and trims and lowercases "Pidgey " to "pidgey".
        assertEquals(30, stored.radius());
        assertEquals(TrainingMode.SAFEST, stored.trainingMode());
        assertEquals(0.55f, stored.hpThreshold());
        assertEquals(List.of("pidgey"), stored.blacklist());
        // The client's copy must equal the sent state with the same preset applied, so the server
        // sent its result back to the client.
        assertEquals(edited.withPreset(AutoBattlePreset.SAFE_GRIND), AutoBattleClientState.getState(charmander));
        assertEquals("charmander auto-battle settings updated.", this.host.lastChat());
    }

    @Test
    void unknownEnumNameKeepsTheCurrentValue() {
        Pokemon charmander = this.host.give("charmander", 10, "ember");
        // Used only for its pokemonUuid; the raw payload below sets every field by position.
        UpdateAutoBattleSettingsPayload valid = UpdateAutoBattleSettingsPayload.fromState(charmander.getUuid(), AutoBattleState.defaults());
        ClientPlayNetworking.send(new UpdateAutoBattleSettingsPayload(valid.pokemonUuid(), 20, 5, 5, 100, 100, 0.4f,
                false, true, true, false, false, false, 0, "NOT_A_FILTER", "ANY", "FAST_XP", "OFF", false, "CUSTOM",
                List.of(), 15, true, "OFF", false, 32, true));
        this.host.tick(1);

        AutoBattleState stored = AutoBattlePokemonData.read(charmander);
        // The unknown rarity name leaves EXCLUDE_SPECIAL, the value the Pokémon already had. The
        // valid fields of the same payload still apply: FAST_XP and radius 20.
        assertEquals(EnemyRarityFilter.EXCLUDE_SPECIAL, stored.rarityFilter());
        assertEquals(TrainingMode.FAST_XP, stored.trainingMode());
        assertEquals(20, stored.radius());
    }
}
