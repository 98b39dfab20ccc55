/*
 * Drives the auto-battle server logic end to end through a TestHost that owns a server, one player
 * and a client, and checks results through the battle registry, AutoBattleClientState, chat lines
 * and the achievement counters. Each test arms a party Pokémon by writing a copy of the default
 * state with some components changed. It then spawns wild Pokémon at chosen distances and advances
 * to the next scan, so the server acts once before the assertions read what that tick produced.
 * The reflective with helper is also used by ServerRulesTest.
 */
package com.obtazo.autobattler;

import static com.obtazo.autobattler.autobattle.AutoBattleAchievementSystem.BATTLES_KEY;
import static com.obtazo.autobattler.autobattle.AutoBattleAchievementSystem.CATCH_PAUSES_KEY;
import static com.obtazo.autobattler.autobattle.AutoBattleAchievementSystem.EV_BATTLES_KEY;
import static com.obtazo.autobattler.autobattle.AutoBattleAchievementSystem.FAINTS_SURVIVED_KEY;
import static com.obtazo.autobattler.autobattle.AutoBattleAchievementSystem.ROTATIONS_KEY;
import static com.obtazo.autobattler.autobattle.AutoBattleAchievementSystem.SESSIONS_KEY;
import static com.obtazo.autobattler.autobattle.AutoBattleAchievementSystem.SHINY_FOUND_KEY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.evolution.LevelEvolution;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.battles.BattleBuilder;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.SuccessfulBattleStart;
import com.cobblemon.mod.common.battles.SwitchActionResponse;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.obtazo.autobattler.autobattle.AutoBattleAchievementState;
import com.obtazo.autobattler.autobattle.AutoBattlePokemonData;
import com.obtazo.autobattler.autobattle.AutoBattleState;
import com.obtazo.autobattler.autobattle.CatchMode;
import com.obtazo.autobattler.autobattle.EnemyRarityFilter;
import com.obtazo.autobattler.autobattle.EvTrainingStat;
import com.obtazo.autobattler.client.AutoBattleClientState;
import com.obtazo.autobattler.network.AutoBattleNetworking;

import java.lang.reflect.RecordComponent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 3 to 11: the server half driven through its real start, the server tick and the host's battles. */
class ServerJobsTest {
    /**
     * JUnit makes a new test instance for each test method by default, so every test gets its own
     * host, party and battles.
     */
    private final TestHost host = new TestHost();

    /**
     * Runs after every test, including the one that already closes the host itself before
     * reconnecting.
     */
    @AfterEach
    void close() {
        this.host.close();
    }

    /** A copy of a record with the named components replaced (name, value, name, value, ...). */
    @SuppressWarnings("unchecked")
    static <R extends Record> R with(R record, Object... changes) {
        try {
            // Components come back in declaration order, which is the canonical constructor's
            // parameter order, so the types array collected here finds that constructor below.
            RecordComponent[] parts = record.getClass().getRecordComponents();
            Object[] values = new Object[parts.length];
            Class<?>[] types = new Class<?>[parts.length];
            int found = 0;
            for (int i = 0; i < parts.length; i++) {
                values[i] = parts[i].getAccessor().invoke(record);
                types[i] = parts[i].getType();
                // changes is read in pairs: an even index holds a component name and the next
                // index holds its new value. A name given twice is counted twice and the later
                // value wins, so a duplicate still passes the count check.
                for (int j = 0; j < changes.length; j += 2) {
                    if (parts[i].getName().equals(changes[j])) {
                        values[i] = changes[j + 1];
                        found++;
                    }
                }
            }
            // Each pair must match a component. One misspelt name in two pairs leaves found at 1
            // against an expected 2, and the test fails with this message.
            assertEquals(changes.length / 2, found, "unknown component name");
            // The copy is rebuilt through the canonical constructor, so any clamping or
            // normalising the record's constructor does also applies to the new values. A value of
            // the wrong type makes newInstance throw IllegalArgumentException, which is not caught
            // below.
            return (R) record.getClass().getDeclaredConstructor(types).newInstance(values);
        } catch (ReflectiveOperationException e) {
            // Reflection failures, including exceptions thrown inside the record's constructor
            // (wrapped in InvocationTargetException), become test failures instead of checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    /** Stores the changed defaults, enabled, on a party Pokémon and sends it out. */
    private Pokemon arm(Pokemon pokemon, Object... changes) {
        // Starts from the defaults, not from what the Pokémon already stores, and forces enabled
        // after the changes are applied, so a changed "enabled" component would be overridden
        // here.
        AutoBattlePokemonData.write(pokemon, with(AutoBattleState.defaults(), changes).withEnabled(true));
        // Sending the Pokémon out gives it an entity, which assertStops needs for riding and which
        // the scan battles from.
        this.host.sendOut(pokemon);
        return pokemon;
    }

    /**
     * Unlike arm, keeps the Pokémon's stored state as the base, leaves enabled as stored unless it
     * is named, and does not send the Pokémon out.
     */
    private void edit(Pokemon pokemon, Object... changes) {
        AutoBattlePokemonData.write(pokemon, with(AutoBattlePokemonData.read(pokemon), changes));
    }

    /**
     * Every wild Pokémon from this helper is level 10 and knows only tackle, so tests vary only
     * the species and the distance.
     */
    private PokemonEntity wild(String species, double distance) {
        return this.host.wild(TestHost.pokemon(species, 10, "tackle"), distance);
    }

    /** Runs the server and client up to the next auto-battle scan (every 20 server ticks). */
    private static void scan(TestHost host) {
        // Ticks 20 minus the remainder of method_3780() divided by 20. A value of 45 gives 15
        // ticks, landing on 60, and a value of 40 gives a full 20, so at least one tick always
        // runs.
        host.tick(20 - host.server.method_3780() % 20);
    }

    private void scan() {
        scan(this.host);
    }

    /**
     * Null when the player is in no battle, which the assertions use to check that no battle
     * started or that one has ended.
     */
    private PokemonBattle battle() {
        return BattleRegistry.getBattleByParticipatingPlayer(this.host.player);
    }

    private BattleActor actor() {
        return this.battle().getActor(this.host.player);
    }

    private static String chosenMove(BattleActor actor) {
        // Assumes the first response is a move. A pass or switch response makes the cast fail, and
        // an empty list makes getFirst throw NoSuchElementException.
        return ((MoveActionResponse) actor.getResponses().getFirst()).getMoveName();
    }

    private static int counter(TestHost host, String key) {
        // Reads the counter from the achievement state held on the server, not from anything sent
        // to the client.
        return AutoBattleAchievementState.get(host.server).getCounter(host.player.method_5667(), key);
    }

    private void faint(BattleActor actor) {
        // 1000 damage is far above the HP of the level 10 Pokémon used in these tests, so the
        // active one faints. requestSwitch asks the actor for a replacement, and one tick lets the
        // server queue a rotation switch or wait for a manual one.
        this.battle().damage(actor.getActivePokemon().getFirst(), 1000);
        actor.requestSwitch();
        this.host.tick(1);
    }

    private static String stopped(String name, String reason) {
        // The chat line expected whenever auto-battle is turned off for a Pokémon. The species
        // name is used as given, which is lower case in these tests.
        return name + " stopped auto-battling: " + reason;
    }

    @Test
    void scanBattlesTheBestTargetInRangeThenCoolsDown() {
        // With syncFleeToRange off, the stored fleeDistance of 100 becomes the battle's flee
        // distance, as the 100.0F assertion checks.
        this.arm(this.host.give("charmander", 10, "ember"), "syncFleeToRange", false, "fleeDistance", 100);
        PokemonEntity fartherFromPlayer = this.wild("rattata", 5);
        // The rattata at -3 must win over the one at 5 even though it spawns second, so the pick
        // depends on where the targets stand, not on spawn order.
        PokemonEntity best = this.wild("rattata", -3);
        this.scan();
        assertEquals(this.battle().getBattleId(), best.getBattleId());
        assertNull(fartherFromPlayer.getBattleId());
        assertEquals(100.0F, this.battle().getFleeDistance());
        assertEquals("Battling", AutoBattleClientState.getStatus());
        assertEquals(1, AutoBattleClientState.getBattlesStarted());

        this.battle().end();
        // After the battle ends, one scan plus 60 more ticks still starts nothing even though a
        // rattata remains in range, so a cooldown blocks re-engaging.
        this.scan();
        this.host.tick(60);
        assertNull(this.battle());
        assertEquals("Cooling down", AutoBattleClientState.getStatus());
        // The next scan, at least 20 ticks later, is past the cooldown and starts a second battle,
        // raising the started count to 2.
        this.scan();
        assertNotNull(this.battle());
        assertEquals(2, AutoBattleClientState.getBattlesStarted());
    }

    @Test
    void battleIsDrivenWithTheBestMoveUntilAnotherPokemonTakesOver() {
        // Charmander knows tackle and ember and faces a bulbasaur, and ember is expected against
        // the single foe slot p2a.
        this.arm(this.host.give("charmander", 10, "tackle", "ember"));
        Pokemon squirtle = this.host.give("squirtle", 10, "watergun");
        this.wild("bulbasaur", 4);
        this.scan();
        BattleActor actor = this.actor();
        // requestMove leaves the actor waiting for a choice, and the following scan is what fills
        // its responses.
        actor.requestMove();
        this.scan();
        assertEquals("ember", chosenMove(actor));
        assertEquals("p2a", ((MoveActionResponse) actor.getResponses().getFirst()).getTargetPnx());

        // Switching squirtle in by hand means the armed Pokémon is no longer active, so the scan
        // sends no response and turns charmander off with a chat line.
        this.battle().switchIn(actor, squirtle.getUuid());
        actor.requestMove();
        this.scan();
        assertTrue(actor.getResponses().isEmpty());
        assertEquals(stopped("charmander", "Another Pokemon took over the battle."), this.host.lastChat());
    }

    private void assertStops(Pokemon pokemon, String reason, Object... changes) {
        // Recalls whatever occupies party slot 0 so that only the new Pokémon is out. Replacing
        // slot 0 on each call lets one test try every stop reason in turn.
        if (this.host.party.get(0) != null) {
            this.host.party.get(0).recall();
        }
        this.host.party.set(0, pokemon);
        this.arm(pokemon, changes);
        // Riding is set up only when the reason mentions it, because the other cases must stop for
        // their own reason alone.
        if (reason.contains("ridden")) {
            this.host.player.startRiding(pokemon.getEntity());
        }
        this.scan();
        assertFalse(AutoBattlePokemonData.isEnabled(pokemon));
        assertEquals(stopped(pokemon.getSpecies().getName(), reason), this.host.lastChat());
    }

    @Test
    void autoBattleStopsOnEachStopCondition() {
        // evolver is level 10 with a level 10 evolution, so it is ready to evolve. learner gains
        // tackle at level 8, at or below its level 10, so it has a move it can learn.
        Species evolving = new Species("evolver", 45, ElementalTypes.FIRE);
        evolving.getEvolutions().add(new LevelEvolution(evolving, 10));
        Species learning = new Species("learner", 45, ElementalTypes.FIRE);
        learning.getMoves().addLevelUpMove(8, Moves.getByName("tackle"));
        Pokemon hurt = TestHost.pokemon("charmander", 10, "ember");
        // 3 current HP is expected to be under the default HP threshold, so this Pokémon stops
        // without any setting change.
        hurt.setCurrentHealth(3);
        Pokemon noPp = TestHost.pokemon("charmander", 10, "ember");
        // Ember is its only move, so zero PP leaves no damaging move at all.
        noPp.getMoveSet().get("ember").setCurrentPp(0);

        // stopAtOwnLevel 10 equals the Pokémon's level 10, so the cap counts as reached at
        // equality.
        this.assertStops(TestHost.pokemon("charmander", 10, "ember"), "It reached its configured level cap.", "stopAtOwnLevel", 10);
        Pokemon evolver = new Pokemon(evolving, 10);
        evolver.getMoveSet().add(Moves.getByName("ember"));
        this.assertStops(evolver, "It is ready to evolve.", "stopOnEvolutionReady", true);
        Pokemon learner = new Pokemon(learning, 10);
        learner.getMoveSet().add(Moves.getByName("ember"));
        this.assertStops(learner, "It can learn a new move.", "stopOnLearnableMove", true);
        this.assertStops(hurt, "HP fell below the auto-battle threshold.");
        // An ordinary charmander with default settings, stopped only because assertStops makes the
        // player ride it.
        this.assertStops(TestHost.pokemon("charmander", 10, "ember"), "It must not be ridden while auto-battling.");
        this.assertStops(noPp, "No damaging moves with PP remain.");
    }

    @Test
    void shinyTargetStartsAManualCatchBattleAndACatchableOpponentPauses() {
        // In SHINY_ONLY catch mode, finding a shiny disables auto-battle, starts a battle left to
        // the player, and counts both a shiny find and a catch pause.
        Pokemon charmander = this.arm(this.host.give("charmander", 10, "ember"),
                "catchMode", CatchMode.SHINY_ONLY, "syncFleeToRange", false, "fleeDistance", 100);
        Pokemon shiny = TestHost.pokemon("rattata", 10, "tackle");
        shiny.setShiny(true);
        this.host.wild(shiny, 4);
        this.scan();
        assertFalse(AutoBattlePokemonData.isEnabled(charmander));
        assertTrue(this.host.chat().contains(stopped("charmander", "Shiny rattata found. Taking manual control.")));
        assertEquals("Shiny rattata found. Manual battle started.", this.host.lastChat());
        assertEquals(100.0F, this.battle().getFleeDistance());
        assertEquals(1, counter(this.host, SHINY_FOUND_KEY));
        assertEquals(1, counter(this.host, CATCH_PAUSES_KEY));

        this.battle().end();
        // squirtle allows shinies and any rarity, so the shiny rattata that is still present is a
        // valid target. Its catch mode changes only after 100 ticks, once the battle read by
        // actor() below is running.
        Pokemon squirtle = this.arm(this.host.give("squirtle", 10, "watergun"), "excludeShinies", false, "rarityFilter", EnemyRarityFilter.ANY);
        this.host.tick(100);
        this.edit(squirtle, "catchMode", CatchMode.SHINY_ONLY);
        // Dropping the shiny to 1 HP makes it ready to catch, so the scan pauses instead of
        // attacking and counts a second catch pause.
        shiny.setCurrentHealth(1);
        BattleActor actor = this.actor();
        actor.requestMove();
        this.scan();
        assertTrue(actor.getResponses().isEmpty());
        assertEquals(stopped("squirtle", "Target is ready to catch."), this.host.lastChat());
        assertEquals(2, counter(this.host, CATCH_PAUSES_KEY));
    }

    @Test
    void faintSwitchesToTheNextRotationSlotAutomatically() {
        // rotationMask 0b101 sets bits 0 and 2. With the party ordered charmander, bulbasaur,
        // squirtle, the rotation skips bulbasaur and picks squirtle, as the switch response shows.
        Pokemon charmander = this.arm(this.host.give("charmander", 10, "ember"), "rotationMask", 0b101);
        this.host.give("bulbasaur", 10, "vinewhip");
        Pokemon squirtle = this.host.give("squirtle", 10, "watergun");
        this.wild("rattata", 4);
        this.scan();
        BattleActor actor = this.actor();
        this.faint(actor);
        // The switch is queued without player input, the armed state moves from charmander to
        // squirtle, and one faint counts both as a faint survived and as a rotation.
        assertEquals(squirtle.getUuid(), ((SwitchActionResponse) actor.getResponses().getFirst()).getNewPokemonId());
        assertTrue(AutoBattlePokemonData.isEnabled(squirtle));
        assertFalse(AutoBattlePokemonData.isEnabled(charmander));
        assertEquals("Switching", AutoBattleClientState.getStatus());
        assertEquals(1, AutoBattleClientState.getFaints());
        assertEquals(1, counter(this.host, FAINTS_SURVIVED_KEY));
        assertEquals(1, counter(this.host, ROTATIONS_KEY));

        // Once squirtle is really in, the next scan drives it with its only move.
        this.host.sendOut(squirtle);
        this.battle().switchIn(actor, squirtle.getUuid());
        actor.requestMove();
        this.scan();
        assertEquals("watergun", chosenMove(actor));
    }

    @Test
    void manuallyChosenReplacementTakesOverWhileTheContinuationIsOn() {
        // No rotationMask is set here, so the faint waits for the player, and the switch
        // continuation toggle is both shown and on.
        this.arm(this.host.give("charmander", 10, "ember"));
        Pokemon squirtle = this.host.give("squirtle", 10, "watergun");
        Pokemon bulbasaur = this.host.give("bulbasaur", 10, "vinewhip");
        this.wild("rattata", 4);
        this.scan();
        BattleActor actor = this.actor();
        this.faint(actor);
        assertEquals("Waiting for manual replacement", AutoBattleClientState.getStatus());
        assertTrue(AutoBattleClientState.shouldShowSwitchContinuationToggle());
        assertTrue(AutoBattleClientState.isSwitchContinuationEnabled());

        // A replacement picked by hand inherits auto-battle while the continuation is on, and it
        // counts as a rotation without any scan.
        this.host.sendOut(squirtle);
        this.battle().switchIn(actor, squirtle.getUuid());
        assertTrue(AutoBattlePokemonData.isEnabled(squirtle));
        assertEquals(1, counter(this.host, ROTATIONS_KEY));

        // A second faint and manual switch chain the same way, and a single tick is enough for
        // bulbasaur to be armed and the status to return to Battling.
        this.faint(actor);
        this.battle().switchIn(actor, bulbasaur.getUuid());
        this.host.tick(1);
        assertTrue(AutoBattlePokemonData.isEnabled(bulbasaur));
        assertEquals("Battling", AutoBattleClientState.getStatus());
        assertEquals(2, counter(this.host, ROTATIONS_KEY));
    }

    @Test
    void ridingAnAutoBattlingPokemonIsCancelled() {
        Pokemon charmander = this.arm(this.host.give("charmander", 10, "ember"));
        // While the Pokémon is armed, ride returns false, method_5854 stays null and a chat line
        // explains why. Disabling it through edit lets the same call succeed.
        assertFalse(charmander.getEntity().ride(this.host.player));
        assertNull(this.host.player.method_5854());
        assertEquals("charmander cannot be ridden while auto-battle is enabled.", this.host.lastChat());
        this.edit(charmander, "enabled", false);
        assertTrue(charmander.getEntity().ride(this.host.player));
    }

    @Test
    void joinSendsEveryStateAndTheStatusAndLeavingClearsTheSession() {
        // radius 30 makes the stored state differ from the defaults, so matching it after
        // rejoining shows the state was sent, not defaulted.
        Pokemon charmander = this.arm(this.host.give("charmander", 10, "ember"), "radius", 30);
        this.wild("rattata", 4);
        this.scan();
        this.battle().end();
        // Closing the host ends the session, and a new TestHost on the same server with the same
        // player id acts as a rejoin.
        this.host.close();
        try (TestHost back = new TestHost(this.host.server, this.host.player.method_5667())) {
            assertEquals(AutoBattlePokemonData.read(charmander), AutoBattleClientState.getState(charmander));
            assertEquals("Idle", AutoBattleClientState.getStatus());
            // After the rejoin charmander is not out, so a scan stays Idle. Once it is sent out,
            // the next scan battles and the started count is 1 again, so the old session's count
            // was cleared.
            scan(back);
            assertEquals("Idle", AutoBattleClientState.getStatus());
            assertNull(this.battle());
            back.sendOut(charmander);
            scan(back);
            assertNotNull(this.battle());
            assertEquals(1, AutoBattleClientState.getBattlesStarted());
        }
    }

    @Test
    void achievementTierIsAwardedOnceKeptWhenTheWorldIsReloadedAndDroppedWhenTheInventoryIsFull() {
        // The same map is handed to the first two servers, so what the first one saves the second
        // one loads.
        Map<String, class_2487> disk = new HashMap<>();
        UUID uuid = UUID.randomUUID();
        Pokemon charmander;
        class_1799 threeBalls = new class_1799(new class_1792(class_2960.method_60655("cobblemon", "poke_ball")), 3);
        try (TestHost first = new TestHost(new MinecraftServer(disk), uuid)) {
            charmander = first.give("charmander", 10, "ember");
            // Three toggles starting from disabled turn auto-battle on, off and on, giving two
            // sessions. Only one reward of three Poké Balls, one chat line and one sound comes out
            // of all three.
            for (int i = 0; i < 3; i++) {
                AutoBattleNetworking.sendToggle(charmander.getUuid(), AutoBattlePokemonData.isEnabled(charmander));
                first.tick(1);
            }
            assertEquals(List.of(threeBalls), first.player.getInventory());
            assertEquals(1, first.chat().stream().filter("\u2605 [Auto-Battle] Automated! \u2192 +3 Pok\u00e9 Ball"::equals).count());
            assertEquals(List.of(class_3417.field_15195),
                    first.server.method_30002().getPlayedSounds().stream().map(class_1937.PlayedSound::sound).toList());
            assertEquals(2, counter(first, SESSIONS_KEY));
            // Saving writes the achievement state into disk before the first host closes.
            first.server.save();
        }
        try (TestHost second = new TestHost(new MinecraftServer(disk), uuid)) {
            // Two more toggles (off, then on) raise sessions to 3, which shows the count was
            // loaded from disk. The empty inventory shows the tier was not awarded again.
            for (int i = 0; i < 2; i++) {
                AutoBattleNetworking.sendToggle(charmander.getUuid(), AutoBattlePokemonData.isEnabled(charmander));
                second.tick(1);
            }
            assertEquals(3, counter(second, SESSIONS_KEY));
            assertTrue(second.player.getInventory().isEmpty());
        }
        try (TestHost full = new TestHost(new MinecraftServer(new HashMap<>()), UUID.randomUUID())) {
            class_1799 dirt = new class_1799(new class_1792(class_2960.method_60655("minecraft", "dirt")), 64);
            // Keeps adding stacks of 64 dirt while method_7270 reports true, filling the inventory
            // before the reward arrives.
            while (full.player.method_7270(dirt)) { }
            // false is the fresh charmander's current enabled flag, so this single toggle enables
            // it. It earns the reward at once, and the balls cannot fit, so they end up in the
            // dropped list.
            AutoBattleNetworking.sendToggle(full.give("charmander", 10, "ember").getUuid(), false);
            full.tick(1);
            assertEquals(List.of(threeBalls), full.player.getDropped());
        }
    }

    @Test
    void wonTrackedBattlesAreCountedAndEvTrainingOnesAlso() {
        Pokemon charmander = this.arm(this.host.give("charmander", 10, "ember"));
        Pokemon squirtle = this.host.give("squirtle", 10, "watergun");
        this.wild("rattata", 4);
        this.scan();
        // The EV training stat is set only after the battle started and the win still counts as an
        // EV battle, so this is judged when the battle ends.
        this.edit(charmander, "evTrainingStat", EvTrainingStat.SPEED);
        this.battle().end(this.actor());
        assertEquals(1, counter(this.host, BATTLES_KEY));
        assertEquals(1, counter(this.host, EV_BATTLES_KEY));

        // A battle started directly through BattleBuilder with the unarmed squirtle is not
        // tracked, so its end leaves the battle count at 1.
        PokemonBattle untracked = ((SuccessfulBattleStart) BattleBuilder.INSTANCE.pve(this.host.player, this.wild("pidgey", 6),
                squirtle.getUuid(), new BattleFormat(), false, false, 32.0F)).getBattle();
        untracked.end(untracked.getActor(this.host.player));
        assertEquals(1, counter(this.host, BATTLES_KEY));
    }
}
