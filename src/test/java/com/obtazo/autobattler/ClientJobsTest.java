/*
 * JUnit tests that drive the client side end to end through TestHost, each with its own host and a
 * level-10 charmander that knows ember, closed after every test. The helpers read the host
 * client's current screen, press buttons by label prefix, pick text fields by their order among
 * the screen's children, and read the text drawn by a render. That way each test checks only what
 * a player would see or what ends up stored on the Pokémon. autoBattle() is the shared start:
 * charmander out, toggle pressed, a wild rattata nearby and 25 ticks for the battle to begin.
 */
package com.obtazo.autobattler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.obtazo.autobattler.autobattle.AutoBattlePokemonData;
import com.obtazo.autobattler.autobattle.AutoBattlePreset;
import com.obtazo.autobattler.autobattle.AutoBattleState;
import com.obtazo.autobattler.autobattle.CatchMode;
import com.obtazo.autobattler.autobattle.TrainingMode;
import com.obtazo.autobattler.client.AutoBattleClientState;
import com.obtazo.autobattler.client.AutoBattleProfileManager;
import com.obtazo.autobattler.client.AutoBattlePromptScreen;
import com.obtazo.autobattler.client.AutoBattleProfilesScreen;
import com.obtazo.autobattler.client.AutoBattleSettingsScreen;
import com.obtazo.autobattler.client.AutoBattleTargetsScreen;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_243;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_638;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 12 to 18: the client half, started by AutoBattlerClient and driven through its keys and screens. */
class ClientJobsTest {
    /**
     * JUnit makes a new instance for each test method, so these fields give every test a fresh
     * host and charmander.
     */
    private final TestHost host = new TestHost();
    private final Pokemon charmander = this.host.give("charmander", 10, "ember");

    @AfterEach
    void close() {
        this.host.close();
    }

    private class_437 screen() {
        return this.host.client.field_1755;
    }

    private void click(String labelStart) {
        // Matches a label by its start, so "On Special Found" finds that button whatever value it
        // currently shows. A missing button fails the test, naming the label.
        this.screen().findButton(labelStart).orElseThrow(() -> new AssertionError("no button " + labelStart)).press();
    }

    private boolean hasButton(String labelStart) {
        return this.screen().findButton(labelStart).isPresent();
    }

    private class_342 field(int index) {
        // The index counts only text fields, in child order. field(0) is the radius on the
        // settings screen, the name on the profiles screen and the search box in the targets
        // editor, as the tests below rely on.
        return (class_342) this.screen().method_25396().stream().filter(child -> child instanceof class_342).toList().get(index);
    }

    private List<String> drawn() {
        return this.host.client.render().getDrawnText();
    }

    private Optional<AutoBattleProfileManager.Profile> profile(String name) {
        return AutoBattleProfileManager.getProfiles().stream().filter(p -> p.name().equals(name)).findFirst();
    }

    /** Sends charmander out, turns auto-battle on by its key and lets it start a battle with a wild rattata. */
    private void autoBattle() {
        this.host.sendOut(this.charmander);
        this.host.press("toggle");
        this.host.wild(TestHost.pokemon("rattata", 8, "tackle"), 5);
        // The battle must have started within 25 ticks, or the assertion fails with a message.
        this.host.tick(25);
        assertTrue(CobblemonClient.INSTANCE.getBattle() != null, "a battle started");
    }

    @Test
    void statusLineShowsTheServersStatusAndCounters() {
        // Before any auto-battle there is no status line. After one battle start the counters read
        // Battles 1 and zero for the rest. Toggling off hides the line and leaves the status
        // Disabled, and a disconnect resets it to Idle.
        assertTrue(this.drawn().stream().noneMatch(text -> text.startsWith("Auto-Battle:")));
        this.autoBattle();
        assertTrue(this.drawn().contains("Auto-Battle: Battling | Battles: 1 | Skipped: 0 | Faints: 0 | Catch pauses: 0"));
        this.host.press("toggle");
        this.host.tick(1);
        assertTrue(this.drawn().stream().noneMatch(text -> text.startsWith("Auto-Battle:")));
        assertEquals("Disabled", AutoBattleClientState.getStatus());
        this.host.client.disconnect();
        assertEquals("Idle", AutoBattleClientState.getStatus());
    }

    @Test
    void settingsKeyOpensTheScreenSaveSendsAndCancelDiscards() {
        this.host.press("settings");
        assertInstanceOf(AutoBattleSettingsScreen.class, this.screen());
        assertTrue(this.drawn().contains("Auto-Battle Settings: charmander"));
        // The catch-mode button cycles on each press, from Ignore to Stop for Shinies. That is
        // stored as CatchMode.SHINY_ONLY only after Save and one tick for the server round trip.
        this.click("On Special Found: Ignore");
        assertTrue(this.hasButton("On Special Found: Stop for Shinies"));
        this.click("Save");
        this.host.tick(1);
        assertNull(this.screen());
        assertEquals(CatchMode.SHINY_ONLY, AutoBattlePokemonData.read(this.charmander).catchMode());
        assertEquals("charmander auto-battle settings updated.", this.host.lastChat());

        this.host.press("settings");
        // The flee field is found by its message, not by index, because field(0) is the radius. It
        // starts at "18".
        class_342 flee = (class_342) this.screen().method_25396().stream()
                .filter(child -> child instanceof class_342 && child.method_25369().getString().equals("Flee Distance")).findFirst().orElseThrow();
        assertEquals("18", flee.method_1882());
        this.screen().method_25395(flee);
        // Two backspaces clear the two digits of "18", so typing leaves "40" and not "1840".
        this.screen().method_25404(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        this.screen().method_25404(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        flee.type("40");
        // Typing must not rebuild the screen: the same field stays a child and keeps focus. The
        // Auto button switches to OFF because a distance was typed by hand, which is saved as
        // syncFleeToRange false.
        assertTrue(this.screen().method_25396().contains(flee) && flee.method_25370());
        assertTrue(this.hasButton("Flee Distance: Auto: OFF"));
        this.click("Save");
        this.host.tick(1);
        assertEquals(40, AutoBattlePokemonData.read(this.charmander).fleeDistance());
        assertFalse(AutoBattlePokemonData.read(this.charmander).syncFleeToRange());

        // Cancel must send nothing: the chat count is unchanged, the catch mode keeps its saved
        // value, and the radius stays at the default although 40 was typed.
        int messages = this.host.chat().size();
        this.host.press("settings");
        this.click("On Special Found");
        this.field(0).method_1852("40");
        this.click("Cancel");
        this.host.tick(1);
        assertNull(this.screen());
        assertEquals(messages, this.host.chat().size());
        AutoBattleState stored = AutoBattlePokemonData.read(this.charmander);
        assertEquals(CatchMode.SHINY_ONLY, stored.catchMode());
        assertEquals(AutoBattleState.DEFAULT_RADIUS, stored.radius());
    }

    @Test
    void presetsCycleAndProfilesAreSavedAppliedAndDeleted() {
        this.host.press("settings");
        // Radius 30 is typed but not saved before the profile is stored, so the profile captures
        // what the screen holds. The load() call re-reads the store to show the profile was
        // persisted.
        this.field(0).method_1852("30");
        this.click("Profiles");
        assertInstanceOf(AutoBattleProfilesScreen.class, this.screen());
        this.field(0).type("Farm");
        this.click("Save Current");
        AutoBattleProfileManager.load();
        assertEquals(30, this.profile("Farm").orElseThrow().state().radius());

        this.click("Back");
        this.field(0).method_1852("20");
        for (int i = 0; i < 8; i++) {
            this.screen().method_25401(0, 0, 0, -1);
        }
        // The profile button cycles Custom, Safe Grind, Fast XP, Catch Guard, then saved profiles
        // such as Farm, then back to Custom. Stopping on Safe Grind stores that preset together
        // with the SAFEST training mode.
        this.click("Profile: Custom");
        this.click("Profile: Safe Grind");
        this.click("Profile: Fast XP");
        this.click("Profile: Catch Guard");
        assertTrue(this.hasButton("Profile: Farm"));
        this.click("Profile: Farm");
        this.click("Profile: Custom");
        assertTrue(this.hasButton("Profile: Safe Grind"));
        this.click("Save");
        this.host.tick(1);
        AutoBattleState stored = AutoBattlePokemonData.read(this.charmander);
        assertEquals(AutoBattlePreset.SAFE_GRIND, stored.preset());
        assertEquals(TrainingMode.SAFEST, stored.trainingMode());

        this.host.press("settings");
        this.field(0).method_1852("20");
        this.click("Profiles");
        // Apply returns to the settings screen with Farm's radius 30 in place of the typed 20. The
        // ✕ button deletes Farm both in memory and in the store, as the second load() shows.
        this.click("Apply");
        assertInstanceOf(AutoBattleSettingsScreen.class, this.screen());
        assertEquals("30", this.field(0).method_1882());
        this.click("Profiles");
        this.click("✕");
        assertTrue(this.profile("Farm").isEmpty());
        AutoBattleProfileManager.load();
        assertTrue(this.profile("Farm").isEmpty());
    }

    @Test
    void targetEditorSearchesAddsRemovesFlipsModeAndSaves() {
        this.host.press("settings");
        this.click("Targets");
        this.click("Open Blacklist Editor");
        assertInstanceOf(AutoBattleTargetsScreen.class, this.screen());
        // Searching "ta" lists Rattata but not Pidgey. Added species turn into ✕ buttons that
        // remove them.
        this.field(0).type("ta");
        assertTrue(this.hasButton("+ Rattata"));
        assertFalse(this.hasButton("+ Pidgey"));
        this.click("+ Rattata");
        this.field(0).method_1852("pid");
        this.click("+ Pidgey");
        assertTrue(this.hasButton("✕ Rattata") && this.hasButton("✕ Pidgey"));
        this.click("✕ Rattata");
        assertFalse(this.hasButton("✕ Rattata"));
        // Flipping the mode keeps the list. After Save the settings screen summarises it as 1
        // species in the whitelist, and the list is still read back from blacklist().
        this.click("Mode: Blacklist");
        assertTrue(this.hasButton("Mode: Whitelist"));
        this.click("Save");

        assertInstanceOf(AutoBattleSettingsScreen.class, this.screen());
        assertTrue(this.drawn().stream().anyMatch(text -> text.endsWith("1 species in whitelist")));
        assertTrue(this.hasButton("Open Whitelist Editor"));
        this.click("Save");
        this.host.tick(1);
        assertEquals(List.of("pidgey"), AutoBattlePokemonData.read(this.charmander).blacklist());

        // Seven entries, with the seventh reached after three method_25401 steps near the right
        // edge. Names are shown capitalised, so "g" appears as "✕ G".
        List<String> seven = List.of("a", "b", "c", "d", "e", "f", "g");
        this.host.client.method_1507(new AutoBattleTargetsScreen(null, ServerJobsTest.with(AutoBattleState.defaults(), "blacklist", seven), state -> { }));
        for (int i = 0; i < 3; i++) {
            this.screen().method_25401(this.screen().field_22789 - 1, 200, 0, -1);
        }
        assertTrue(this.hasButton("✕ G"));
    }

    @Test
    void rangePreviewDrawsASphereAndReturnsToSettingsAfterThreeSeconds() throws InterruptedException {
        this.host.press("settings");
        this.field(0).method_1852("25");
        this.click("Preview");
        assertNull(this.screen());
        class_638 world = this.host.client.field_1687;
        world.clearParticles();
        this.host.tick(1);
        // The sphere is centred half the player's height above its position. Every particle must
        // lie within 0.5 blocks of radius 25.
        class_243 center = this.host.client.field_1724.method_19538().method_1031(0, this.host.client.field_1724.method_17682() * 0.5, 0);
        assertFalse(world.getParticles().isEmpty());
        for (class_638.Particle particle : world.getParticles()) {
            double distance = Math.sqrt(center.squaredDistanceTo(new class_243(particle.x(), particle.y(), particle.z())));
            assertEquals(25, distance, 0.5);
        }
        assertTrue(this.drawn().contains("Range Preview: 25"));

        // The preview is timed by wall clock, not ticks. After just over three seconds a single
        // tick reopens the settings screen with 25 still typed, and no more particles are spawned.
        Thread.sleep(3100);
        this.host.tick(1);
        assertInstanceOf(AutoBattleSettingsScreen.class, this.screen());
        assertEquals("25", this.field(0).method_1882());
        world.clearParticles();
        this.host.tick(1);
        assertTrue(world.getParticles().isEmpty());
    }

    @Test
    void battleScreenStaysMinimisedWhileAutoBattlingAndReturnsWhenTurnedOff() {
        this.autoBattle();
        // Twenty more ticks give the battle screen time to open and be minimised. Toggling off
        // brings BattleGUI back, not minimised, on the next tick.
        this.host.tick(20);
        assertFalse(this.screen() instanceof BattleGUI);
        assertTrue(CobblemonClient.INSTANCE.getBattle().getMinimised());

        this.host.press("toggle");
        this.host.tick(1);
        assertInstanceOf(BattleGUI.class, this.screen());
        assertFalse(CobblemonClient.INSTANCE.getBattle().getMinimised());
    }

    @Test
    void promptHotkeyYesReturnsAndNoHandsTheBattleOver() {
        this.autoBattle();
        this.host.press("prompt");
        assertInstanceOf(AutoBattlePromptScreen.class, this.screen());
        assertTrue(this.drawn().contains("Continue Auto-Battle?"));
        // Yes keeps auto-battle on and closes the prompt.
        this.click("Yes");
        this.host.tick(1);
        assertNull(this.screen());
        assertTrue(AutoBattlePokemonData.isEnabled(this.charmander));

        this.host.press("prompt");
        // No turns auto-battle off, shows BattleGUI and disables the prompt key, so the next press
        // leaves BattleGUI in place. The toggle key then re-enables both auto-battle and the
        // hotkey.
        this.click("No");
        this.host.tick(1);
        assertFalse(AutoBattlePokemonData.isEnabled(this.charmander));
        assertEquals("charmander auto-battle disabled.", this.host.lastChat());
        assertInstanceOf(BattleGUI.class, this.screen());
        assertTrue(AutoBattleClientState.isPromptHotkeyDisabled());
        this.host.press("prompt");
        assertInstanceOf(BattleGUI.class, this.screen());

        this.host.press("toggle");
        this.host.tick(1);
        assertTrue(AutoBattlePokemonData.isEnabled(this.charmander));
        assertFalse(AutoBattleClientState.isPromptHotkeyDisabled());
        this.host.press("prompt");
        assertInstanceOf(AutoBattlePromptScreen.class, this.screen());
    }
}
