/*
 * JUnit tests for the low-HP prompt and the forced-switch continuation button, in which the test
 * plays the battle engine by hand. The tests take the player's battle and actor from
 * BattleRegistry, deal damage, ask for moves or switches, and read the actor's responses to see
 * whether the mod answered. startBattle() turns auto-battle on by sending the toggle directly, not
 * by key, then checks the battle opened minimised with no screen on top. lowHpPrompt() and
 * forcedSwitch() build on it and are shared by the paired tests.
 */
package com.obtazo.autobattler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.SwitchActionResponse;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.obtazo.autobattler.autobattle.AutoBattlePokemonData;
import com.obtazo.autobattler.client.AutoBattleClientState;
import com.obtazo.autobattler.client.AutoBattleLowHpPromptScreen;
import com.obtazo.autobattler.network.AutoBattleNetworking;

import java.util.List;

import net.minecraft.class_4185;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 19 and 20: the low-HP prompt screen and the continuation button on a forced switch. */
class LowHpAndSwitchContinuationTest {
    /**
     * The label prefix used to find the continuation button whatever its ON/OFF value.
     */
    private static final String TOGGLE = "Auto-Battle After Switch: ";

    private final TestHost host = new TestHost();
    private final Pokemon charmander = this.host.give("charmander", 10, "ember");
    private final Pokemon squirtle = this.host.give("squirtle", 10, "watergun");
    private PokemonBattle battle;
    private BattleActor actor;

    @AfterEach
    void close() {
        this.host.close();
    }

    /** Charmander auto-battles a wild Rattata; the battle screen opened by the start is minimised. */
    private void startBattle() {
        this.host.sendOut(this.charmander);
        // Sends false, the current off state, so the server turns auto-battle on for charmander.
        AutoBattleNetworking.sendToggle(this.charmander.getUuid(), false);
        this.host.wild(TestHost.pokemon("rattata", 10, "tackle"), 4);
        this.host.tick(20);
        this.battle = BattleRegistry.getBattleByParticipatingPlayer(this.host.player);
        this.actor = this.battle.getActor(this.host.player);
        assertNull(this.host.client.field_1755);
        assertTrue(CobblemonClient.INSTANCE.getBattle().getMinimised());
    }

    private AutoBattleLowHpPromptScreen lowHpPrompt() {
        this.startBattle();
        // Three quarters of max HP is taken before a move is asked for, for example 22 of 30 by
        // integer division, leaving 8. The mod then gives no response, shows the prompt and sets
        // the waiting status.
        this.battle.damage(this.actor.getActivePokemon().getFirst(), this.charmander.getMaxHealth() * 3 / 4);
        this.actor.requestMove();
        this.host.tick(20);
        assertTrue(this.actor.getResponses().isEmpty());
        assertEquals("Low HP - waiting for heal decision", AutoBattleClientState.getStatus());
        return assertInstanceOf(AutoBattleLowHpPromptScreen.class, this.host.client.field_1755);
    }

    @Test
    void continueLetsTheServerDriveTheBattleAgainAndKeepsItMinimised() {
        // After Continue and one tick the actor has responses again and the prompt is gone with no
        // screen beneath it. The battle stays minimised and auto-battle stays on.
        this.lowHpPrompt().findButton("Continue").orElseThrow().press();
        this.host.tick(1);
        assertFalse(this.actor.getResponses().isEmpty());
        assertNull(this.host.client.field_1755);
        assertTrue(CobblemonClient.INSTANCE.getBattle().getMinimised());
        assertTrue(AutoBattlePokemonData.isEnabled(this.charmander));
    }

    @Test
    void healManuallyStopsAutoBattleAndShowsTheBattleScreen() {
        // Heal Manually shows BattleGUI at once, before any tick. After 20 ticks auto-battle is
        // off with the healing message and the actor has no responses, so the move is left to the
        // player.
        this.lowHpPrompt().findButton("Heal Manually").orElseThrow().press();
        assertInstanceOf(BattleGUI.class, this.host.client.field_1755);
        this.host.tick(20);
        assertFalse(AutoBattlePokemonData.isEnabled(this.charmander));
        assertEquals("charmander stopped auto-battling: Waiting for healing item.", this.host.lastChat());
        assertTrue(this.actor.getResponses().isEmpty());
        assertInstanceOf(BattleGUI.class, this.host.client.field_1755);
        assertFalse(CobblemonClient.INSTANCE.getBattle().getMinimised());
    }

    /**
     * Charmander faints (the battle screen shows again), then the battle asks for a switch: the button
     * appears on the open screen and on a battle screen opened afresh.
     */
    private class_4185 forcedSwitch() {
        this.startBattle();
        // 999 damage faints charmander, and the next tick shows the battle screen with no button,
        // since no switch has been asked for. requestSwitch then adds the button to the screen
        // already open through the per-tick sync, and a new BattleGUI gets it through the
        // after-init sync.
        this.battle.damage(this.actor.getActivePokemon().getFirst(), 999);
        this.host.tick(1);
        BattleGUI screen = assertInstanceOf(BattleGUI.class, this.host.client.field_1755);
        assertTrue(screen.findButton(TOGGLE).isEmpty());
        this.actor.requestSwitch();
        this.host.tick(1);
        assertTrue(screen.findButton(TOGGLE).isPresent());
        this.host.client.method_1507(new BattleGUI());
        class_4185 button = this.host.client.field_1755.findButton(TOGGLE).orElseThrow();
        // The button starts ON. One press flips it to OFF, with the label catching up on the next
        // tick.
        assertEquals(TOGGLE + "ON", button.method_25369().getString());
        button.press();
        this.host.tick(1);
        assertEquals(TOGGLE + "OFF", button.method_25369().getString());
        return button;
    }

    /** The player picks Squirtle in the battle screen; the host switches it in and asks for a move. */
    private void switchInSquirtle() {
        // Plays the engine's part of a switch: record the switch response, recall charmander, send
        // out and switch in squirtle, then ask for a move. The 20 ticks give the mod time to
        // answer.
        this.actor.setActionResponses(List.of(new SwitchActionResponse(this.squirtle.getUuid())));
        this.charmander.recall();
        this.host.sendOut(this.squirtle);
        this.battle.switchIn(this.actor, this.squirtle.getUuid());
        this.actor.requestMove();
        this.host.tick(20);
    }

    @Test
    void continuationOnLetsTheSwitchedInPokemonAutoBattle() {
        class_4185 button = this.forcedSwitch();
        // A second press turns continuation back ON, so squirtle becomes enabled and the mod
        // answers with its only move, watergun.
        button.press();
        this.host.tick(1);
        assertEquals(TOGGLE + "ON", button.method_25369().getString());
        this.switchInSquirtle();
        assertTrue(AutoBattlePokemonData.isEnabled(this.squirtle));
        assertEquals("watergun", assertInstanceOf(MoveActionResponse.class, this.actor.getResponses().getFirst()).getMoveName());
    }

    @Test
    void continuationOffLeavesTheSwitchedInPokemonToThePlayer() {
        // Continuation was left OFF by forcedSwitch, so squirtle stays off and no response is
        // given. The button is gone because the switch is done.
        this.forcedSwitch();
        this.switchInSquirtle();
        assertFalse(AutoBattlePokemonData.isEnabled(this.squirtle));
        assertTrue(this.actor.getResponses().isEmpty());
        assertTrue(this.host.client.field_1755.findButton(TOGGLE).isEmpty());
    }
}
