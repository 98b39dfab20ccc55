/*
 * Checks the rules beneath the server behaviour one at a time: whether a wild Pokémon is a valid
 * target, which move is chosen, when to pause for a catch, how AutoBattleState clamps fields and
 * applies presets, how it is stored in a Pokémon's persistent NBT, and whether each network
 * payload survives its codec. Settings are built from DEFAULTS or EDITED through
 * ServerJobsTest.with, which calls the record constructor, so the clamping assertions exercise
 * that constructor. A TestHost supplies the player, the attacker and the wild entities, and is
 * closed after each test.
 */
package com.obtazo.autobattler;

import static com.obtazo.autobattler.ServerJobsTest.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.pokemon.evolution.LevelEvolution;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleBuilder;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.PassActionResponse;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.SuccessfulBattleStart;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.obtazo.autobattler.autobattle.AutoBattleMoveSelector;
import com.obtazo.autobattler.autobattle.AutoBattlePokemonData;
import com.obtazo.autobattler.autobattle.AutoBattlePreset;
import com.obtazo.autobattler.autobattle.AutoBattleState;
import com.obtazo.autobattler.autobattle.AutoBattleTargetFilter;
import com.obtazo.autobattler.autobattle.CatchMode;
import com.obtazo.autobattler.autobattle.EnemyEvolutionFilter;
import com.obtazo.autobattler.autobattle.EnemyRarityFilter;
import com.obtazo.autobattler.autobattle.EvTrainingStat;
import com.obtazo.autobattler.autobattle.TrainingMode;
import com.obtazo.autobattler.network.AutoBattleNetworking;
import com.obtazo.autobattler.network.AutoBattleStatePayload;
import com.obtazo.autobattler.network.AutoBattleStatusPayload;
import com.obtazo.autobattler.network.BattleSwitchContinuationStatePayload;
import com.obtazo.autobattler.network.LowHpPromptPayload;
import com.obtazo.autobattler.network.RespondLowHpPromptPayload;
import com.obtazo.autobattler.network.SetBattleSwitchContinuationPayload;
import com.obtazo.autobattler.network.ToggleAutoBattlePayload;
import com.obtazo.autobattler.network.UpdateAutoBattleSettingsPayload;

import io.netty.buffer.Unpooled;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2487;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules the server jobs rest on: target filters, move choice, catch decision, state, NBT and payloads. */
class ServerRulesTest {
    /**
     * Shared by every test; with only ever copies it, never changes it.
     */
    private static final AutoBattleState DEFAULTS = AutoBattleState.defaults();
    /** Every field away from its default. */
    private static final AutoBattleState EDITED = new AutoBattleState(true, 40, 7, 9, 60, 50, 0.25f, true, false, false,
            true, true, true, 0b110, EnemyRarityFilter.COMMON_ONLY, EnemyEvolutionFilter.FINAL_ONLY, TrainingMode.SAFEST,
            CatchMode.SPECIAL_ONLY, true, AutoBattlePreset.CUSTOM, List.of(" Pidgey "), 0b0101, false, EvTrainingStat.SPEED,
            true, 70, false);

    static {
        // Three normal physical moves that differ only in their numbers: quickjab 50, 100, 30;
        // heavyhit 100, 40, 5; wildswing 120, 85, 5. They are registered once, before any test
        // looks them up by name.
        Moves.register(new MoveTemplate("quickjab", ElementalTypes.NORMAL, DamageCategories.INSTANCE.getPHYSICAL(), 50, 100, 30));
        Moves.register(new MoveTemplate("heavyhit", ElementalTypes.NORMAL, DamageCategories.INSTANCE.getPHYSICAL(), 100, 40, 5));
        Moves.register(new MoveTemplate("wildswing", ElementalTypes.NORMAL, DamageCategories.INSTANCE.getPHYSICAL(), 120, 85, 5));
    }

    private final TestHost host = new TestHost();
    /**
     * Created on first use by validAt and then reused, so every target in a test is judged against
     * one attacker entity.
     */
    private Pokemon attacker;

    @AfterEach
    void close() {
        this.host.close();
    }

    private static Pokemon of(Species species, int level, String... aspects) {
        // The species gets fixed base stats before the Pokémon is built from it, and aspects are
        // added afterwards.
        Pokemon pokemon = new Pokemon(species.setBaseStats(45, 50, 50, 50, 50, 45), level);
        pokemon.getAspects().addAll(List.of(aspects));
        return pokemon;
    }

    private static Pokemon rattata(String... aspects) {
        // Level 20 matches the attacker's level, so a plain rattata() is inside the default level
        // window.
        Pokemon pokemon = TestHost.pokemon("rattata", 20, "tackle");
        pokemon.getAspects().addAll(List.of(aspects));
        return pokemon;
    }

    /** Whether a level 20 Charmander with Ember, out next to the player, may attack the target standing at x. */
    private boolean validAt(double x, Pokemon target, Object... changes) {
        if (this.attacker == null) {
            this.attacker = this.host.give("charmander", 20, "ember");
            this.host.sendOut(this.attacker);
        }
        // A fresh wild entity is spawned at x for each check and judged against DEFAULTS with the
        // named changes applied.
        return AutoBattleTargetFilter.isValidTarget(this.host.player, this.attacker, this.attacker.getEntity(), this.host.wild(target, x),
                with(DEFAULTS, changes));
    }

    private boolean valid(Pokemon target, Object... changes) {
        // Distance 4 is inside every radius used here, so valid tests only the rules other than
        // distance.
        return this.validAt(4, target, changes);
    }

    @Test
    void targetFilterKeepsTheLevelRangeTheRadiusAndTheLeash() {
        // The attacker is level 20: 25 passes and 26 fails, 15 passes and 14 fails. The default
        // window is therefore 5 levels above and 5 below, inclusive, and maxLevelAbove 0 rejects
        // even 21.
        assertTrue(this.valid(TestHost.pokemon("rattata", 25)));
        assertFalse(this.valid(TestHost.pokemon("rattata", 26)));
        assertTrue(this.valid(TestHost.pokemon("rattata", 15)));
        assertFalse(this.valid(TestHost.pokemon("rattata", 14)));
        assertFalse(this.valid(TestHost.pokemon("rattata", 21), "maxLevelAbove", 0));
        // At the default radius a target at 17 is accepted and one at 18 is rejected.
        assertTrue(this.validAt(17, rattata()));
        assertFalse(this.validAt(18, rattata()));
        // Radius 30 admits a target at 20. Moving the player to -15 puts that target 35 from the
        // player and it is rejected, even though the attacker has not moved.
        assertTrue(this.validAt(20, rattata(), "radius", 30));
        this.host.player.setPos(-15, 64, 0);
        assertFalse(this.validAt(20, rattata(), "radius", 30));
    }

    @Test
    void targetFilterChecksRarityTierEvolutionEvYieldListsAndMatchups() {
        Pokemon shiny = rattata();
        shiny.setShiny(true);
        // Shinies and alpha Pokémon are excluded by default, while uncommon and rare ones pass.
        assertFalse(this.valid(shiny));
        assertTrue(this.valid(shiny, "excludeShinies", false, "rarityFilter", EnemyRarityFilter.ANY));
        // SHINY_ONLY admits a shiny even when it is on the blacklist and the default exclusions
        // apply, and it rejects an ordinary rattata.
        assertTrue(this.valid(shiny, "catchMode", CatchMode.SHINY_ONLY, "blacklist", List.of("rattata")));
        assertFalse(this.valid(rattata(), "catchMode", CatchMode.SHINY_ONLY));
        assertFalse(this.valid(rattata("alpha")));
        assertTrue(this.valid(rattata("alpha"), "rarityFilter", EnemyRarityFilter.ANY));
        assertTrue(this.valid(rattata("uncommon")));
        assertFalse(this.valid(rattata("uncommon"), "rarityFilter", EnemyRarityFilter.COMMON_ONLY));
        assertTrue(this.valid(rattata("rare")));
        // A rare rattata needs the rare tier bit, and a plain rattata counts as common, so a mask
        // holding only TIER_RARE rejects it.
        assertFalse(this.valid(rattata("rare"), "encounterTierMask", AutoBattleState.TIER_COMMON | AutoBattleState.TIER_UNCOMMON));
        assertFalse(this.valid(rattata(), "encounterTierMask", AutoBattleState.TIER_RARE));

        Species basic = new Species("basicmon", 45, ElementalTypes.NORMAL);
        Species last = new Species("lastmon", 45, ElementalTypes.NORMAL);
        basic.getEvolutions().add(new LevelEvolution(last, 30));
        last.setPreEvolution(basic);
        // basicmon evolves into lastmon and has no pre-evolution. FINAL_ONLY rejects basicmon
        // because it can still evolve.
        assertTrue(this.valid(of(basic, 20), "evolutionFilter", EnemyEvolutionFilter.BASIC_ONLY));
        assertFalse(this.valid(of(last, 20), "evolutionFilter", EnemyEvolutionFilter.BASIC_ONLY));
        assertTrue(this.valid(of(last, 20), "evolutionFilter", EnemyEvolutionFilter.EVOLVED_OR_HIGHER));
        assertFalse(this.valid(of(basic, 20), "evolutionFilter", EnemyEvolutionFilter.EVOLVED_OR_HIGHER));
        assertFalse(this.valid(of(basic, 20), "evolutionFilter", EnemyEvolutionFilter.FINAL_ONLY));

        Species speedy = new Species("speedymon", 45, ElementalTypes.NORMAL);
        speedy.getStandardForm().getEvYield().put(Stats.SPEED, 1);
        // With Speed EV training on, a species with a Speed EV yield is accepted and rattata is
        // rejected.
        assertTrue(this.valid(of(speedy, 20), "evTrainingStat", EvTrainingStat.SPEED));
        assertFalse(this.valid(rattata(), "evTrainingStat", EvTrainingStat.SPEED));

        // Blacklist entries are trimmed and compared without regard to case, so " Rattata" still
        // bans rattata.
        assertFalse(this.valid(rattata(), "blacklist", List.of(" Rattata")));
        assertTrue(this.valid(TestHost.pokemon("pidgey", 20), "blacklist", List.of("rattata")));
        // whitelistMode turns the list into the only allowed species. With the default empty list
        // it still admits pidgey, so an empty whitelist restricts nothing.
        assertTrue(this.valid(rattata(), "blacklist", List.of("rattata"), "whitelistMode", true));
        assertFalse(this.valid(TestHost.pokemon("pidgey", 20), "blacklist", List.of("rattata"), "whitelistMode", true));
        assertTrue(this.valid(TestHost.pokemon("pidgey", 20), "whitelistMode", true));
        // When a super-effective move is required, the level 20 Charmander with Ember accepts
        // bulbasaur and rejects squirtle.
        assertTrue(this.valid(TestHost.pokemon("bulbasaur", 20), "requireSuperEffective", true));
        assertFalse(this.valid(TestHost.pokemon("squirtle", 20), "requireSuperEffective", true));
    }

    @Test
    void moveChoiceFollowsEffectivenessTrainingModeAndPreserveStrongMoves() {
        Pokemon squirtle = this.host.give("squirtle", 20, "watergun");
        PokemonBattle battle = ((SuccessfulBattleStart) BattleBuilder.INSTANCE.pve(this.host.player,
                this.host.wild(TestHost.pokemon("bulbasaur", 20), 3), squirtle.getUuid(), new BattleFormat(), false, false, 32.0F)).getBattle();
        ActiveBattlePokemon user = battle.getActor(this.host.player).getActivePokemon().getFirst();
        ActiveBattlePokemon foe = user.getSide().getOppositeSide().getActivePokemon().getFirst();
        // Each Choice offers only its own moves at full PP, whatever squirtle actually knows.
        record Choice(TrainingMode mode, boolean preserve, String... moves) {
        }
        // Expected picks in order: BALANCED takes quickjab over heavyhit but wildswing over
        // quickjab, FAST_XP takes heavyhit, SAFEST and preserveStrongMoves both keep quickjab,
        // SAFEST takes ember against bulbasaur, and growl with uturn gives a pass.
        List<String> chosen = Arrays.stream(new Choice[]{
                new Choice(TrainingMode.BALANCED, false, "quickjab", "heavyhit"),
                new Choice(TrainingMode.FAST_XP, false, "quickjab", "heavyhit"),
                new Choice(TrainingMode.BALANCED, false, "quickjab", "wildswing"),
                new Choice(TrainingMode.SAFEST, false, "quickjab", "wildswing"),
                new Choice(TrainingMode.BALANCED, true, "quickjab", "wildswing"),
                new Choice(TrainingMode.SAFEST, false, "wildswing", "watergun", "ember"),
                new Choice(TrainingMode.BALANCED, false, "growl", "uturn")}).map(choice -> {
                    List<InBattleMove> offered = Arrays.stream(choice.moves())
                            .map(id -> new InBattleMove(id, Moves.getByName(id).getMaxPp(), Moves.getByName(id).getMaxPp(), false, false)).toList();
                    ShowdownActionResponse response = AutoBattleMoveSelector.chooseMove(user, foe, new ShowdownMoveset(offered),
                            with(DEFAULTS, "trainingMode", choice.mode(), "preserveStrongMoves", choice.preserve()));
                    // A move is written as name>target and any other response by its string form,
                    // so a pass is compared with PassActionResponse.INSTANCE's text.
                    return response instanceof MoveActionResponse move ? move.getMoveName() + ">" + move.getTargetPnx() : String.valueOf(response);
                }).toList();
        assertEquals(List.of("quickjab>p2a", "heavyhit>p2a", "wildswing>p2a", "quickjab>p2a", "quickjab>p2a", "ember>p2a",
                String.valueOf(PassActionResponse.INSTANCE)), chosen);
    }

    private boolean pauses(Pokemon attacker, int catchRate, int health, CatchMode mode) {
        // A level 50 shiny of a new species, with catchRate as the species' second argument and
        // the given current HP, placed 3 away.
        Pokemon target = of(new Species("catchmon", catchRate, ElementalTypes.NORMAL), 50);
        target.setShiny(true);
        target.setCurrentHealth(health);
        return AutoBattleTargetFilter.shouldPauseForCatch(this.host.player, attacker, this.host.wild(target, 3),
                with(DEFAULTS, "catchMode", mode));
    }

    @Test
    void catchPauseWaitsForGoodOddsOrForTheLastSafeMoment() {
        Pokemon weak = TestHost.pokemon("charmander", 5, "tackle");
        Pokemon strong = TestHost.pokemon("charmander", 50, "ember");
        // OFF never pauses. Value 700 at 105 HP pauses even for a weak attacker, and value 120
        // pauses at 36 HP but not at 42.
        assertFalse(this.pauses(weak, 700, 105, CatchMode.OFF));
        assertTrue(this.pauses(weak, 700, 105, CatchMode.SHINY_ONLY));
        assertTrue(this.pauses(weak, 120, 36, CatchMode.SHINY_ONLY));
        assertFalse(this.pauses(weak, 120, 42, CatchMode.SHINY_ONLY));
        // With value 3 and 5 HP, the level 50 attacker pauses but the level 5 one does not, so the
        // attacker's strength decides the last-moment case. At 30 HP even the strong one keeps
        // fighting.
        assertTrue(this.pauses(strong, 3, 5, CatchMode.SHINY_ONLY));
        assertFalse(this.pauses(weak, 3, 5, CatchMode.SHINY_ONLY));
        assertFalse(this.pauses(strong, 3, 30, CatchMode.SHINY_ONLY));
    }

    @Test
    void stateClampsItsFieldsAndPresetsKeepTheUsersChoices() {
        // Traced lows: radius 5 becomes 10, flee 1 becomes 6, -0.2 becomes 0, level 0 becomes 1,
        // and 0b1000101 loses bit 6 to give 0b101. 0b10000, which has none of the four tier bits,
        // becomes all four. SHINY_ONLY forces excludeShinies off, and a null mode and a null list
        // become BALANCED and an empty list.
        AutoBattleState low = with(DEFAULTS, "radius", 5, "fleeDistance", 1, "hpThreshold", -0.2f, "maxTargetLevel", 0,
                "rotationMask", 0b1000101, "encounterTierMask", 0b10000, "catchMode", CatchMode.SHINY_ONLY, "trainingMode", null,
                "blacklist", null);
        assertEquals(List.of(10, 6, 0f, 1, 0b101, 0b1111, false, TrainingMode.BALANCED, List.of()), List.of(low.radius(),
                low.fleeDistance(), low.hpThreshold(), low.maxTargetLevel(), low.rotationMask(), low.encounterTierMask(),
                low.excludeShinies(), low.trainingMode(), low.blacklist()));
        // Traced highs: radius 100 caps at 64, flee 999 at 256, 1.3 at 1, and level 150 at 100.
        // With the defaults the effective flee distance is 18; EDITED gives 70.
        AutoBattleState high = with(DEFAULTS, "radius", 100, "fleeDistance", 999, "hpThreshold", 1.3f, "stopAtOwnLevel", 150);
        assertEquals(List.of(64, 256, 1f, 100), List.of(high.radius(), high.fleeDistance(), high.hpThreshold(), high.stopAtOwnLevel()));
        assertEquals(18.0F, DEFAULTS.effectiveFleeDistance());
        assertEquals(70.0F, EDITED.effectiveFleeDistance());

        // mine sets fields that the presets must not touch. SAFE_GRIND keeps mine's 0.7 threshold
        // yet gives DEFAULTS 0.55, while FAST_XP sets 0.35 outright.
        AutoBattleState mine = with(DEFAULTS, "hpThreshold", 0.7f, "rotationMask", 0b11, "blacklist", List.of("pidgey"),
                "encounterTierMask", 0b11, "evTrainingStat", EvTrainingStat.SPEED, "fleeDistance", 50, "syncFleeToRange", false);
        assertEquals(with(mine, "maxLevelAbove", 2, "maxLevelBelow", 10, "requireSuperEffective", true, "stopOnEvolutionReady", true,
                "preserveStrongMoves", true, "trainingMode", TrainingMode.SAFEST, "catchMode", CatchMode.SPECIAL_ONLY,
                "preset", AutoBattlePreset.SAFE_GRIND), mine.withPreset(AutoBattlePreset.SAFE_GRIND));
        assertEquals(with(mine, "maxLevelAbove", 0, "maxLevelBelow", 20, "hpThreshold", 0.35f, "rarityFilter", EnemyRarityFilter.ANY,
                "trainingMode", TrainingMode.FAST_XP, "preset", AutoBattlePreset.FAST_XP), mine.withPreset(AutoBattlePreset.FAST_XP));
        assertEquals(with(mine, "catchMode", CatchMode.SPECIAL_ONLY, "pauseOnCatchTarget", true, "preset", AutoBattlePreset.CATCH_GUARD),
                mine.withPreset(AutoBattlePreset.CATCH_GUARD));
        assertEquals(0.55f, DEFAULTS.withPreset(AutoBattlePreset.SAFE_GRIND).hpThreshold());
        // CUSTOM returns the very same instance, not a copy.
        assertSame(mine, mine.withPreset(AutoBattlePreset.CUSTOM));
    }

    @Test
    void settingsRoundTripThroughNbtAndTheLegacyLevelKeySeedsBothCaps() {
        Pokemon pokemon = rattata();
        // Reading an untouched Pokémon gives DEFAULTS and does not create the root key.
        assertEquals(DEFAULTS, AutoBattlePokemonData.read(pokemon));
        assertFalse(pokemon.getPersistentData().method_10545(AutoBattlePokemonData.ROOT_KEY));
        // Writing drops blank blacklist entries and trims and lowercases the rest, so [" Pidgey ",
        // " "] reads back as [pidgey].
        AutoBattleState edited = with(EDITED, "preset", AutoBattlePreset.FAST_XP, "blacklist", List.of(" Pidgey ", " "));
        AutoBattlePokemonData.write(pokemon, edited);
        assertEquals(with(edited, "blacklist", List.of("pidgey")), AutoBattlePokemonData.read(pokemon));

        Pokemon old = rattata();
        // A hand-built old root. The legacy key gives maxLevelAbove 3, max_level_below still sets
        // the lower cap to 8, and an unknown training mode name falls back to the default.
        class_2487 root = new class_2487();
        root.method_10569("max_level_difference", 3);
        root.method_10569("max_level_below", 8);
        root.method_10582("training_mode", "NOT_A_MODE");
        old.getPersistentData().method_10566(AutoBattlePokemonData.ROOT_KEY, root);
        AutoBattleState legacy = AutoBattlePokemonData.read(old);
        assertEquals(with(DEFAULTS, "maxLevelAbove", 3, "maxLevelBelow", 8), legacy);
        // Writing the state back leaves no legacy key behind.
        AutoBattlePokemonData.write(old, legacy);
        assertFalse(old.getPersistentData().method_10562(AutoBattlePokemonData.ROOT_KEY).method_10545("max_level_difference"));
    }

    private static <T> void roundTrip(class_9139<class_9129, T> codec, T payload) {
        // After decoding, zero readable bytes shows the decoder read exactly what the encoder
        // wrote.
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.encode(buf, payload);
        assertEquals(payload, codec.decode(buf));
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void everyPayloadSurvivesItsCodec() {
        UUID id = UUID.randomUUID();
        roundTrip(ToggleAutoBattlePayload.CODEC, new ToggleAutoBattlePayload(id));
        // A two-entry blacklist exercises the list encoding in both settings payloads.
        roundTrip(UpdateAutoBattleSettingsPayload.CODEC, UpdateAutoBattleSettingsPayload.fromState(id, with(EDITED, "blacklist", List.of("a", "b"))));
        roundTrip(AutoBattleStatePayload.CODEC, AutoBattleStatePayload.fromState(id, with(EDITED, "blacklist", List.of("a", "b"))));
        roundTrip(AutoBattleStatusPayload.CODEC, new AutoBattleStatusPayload("Battling", 1, 2, 3, 4));
        roundTrip(BattleSwitchContinuationStatePayload.CODEC, new BattleSwitchContinuationStatePayload(true, false));
        roundTrip(BattleSwitchContinuationStatePayload.CODEC, new BattleSwitchContinuationStatePayload(false, true));
        // Each single-boolean payload is tried with both values, so a codec that ignored the value
        // would fail one of them.
        for (boolean value : new boolean[]{true, false}) {
            roundTrip(SetBattleSwitchContinuationPayload.CODEC, new SetBattleSwitchContinuationPayload(value));
            roundTrip(RespondLowHpPromptPayload.CODEC, new RespondLowHpPromptPayload(value));
            roundTrip(LowHpPromptPayload.CODEC, new LowHpPromptPayload(value));
        }
        // fromState followed by toState returns EDITED unchanged, so the state payload carries
        // every field.
        assertEquals(EDITED, AutoBattleStatePayload.fromState(id, EDITED).toState());
    }

    @Test
    void everySettingSentByTheClientIsStored() {
        Pokemon charmander = this.host.give("charmander", 10, "ember");
        // Sent through the client networking and applied after one tick. The stored result keeps
        // enabled false despite EDITED's true, and its blacklist comes back normalised.
        AutoBattleNetworking.sendSettings(charmander.getUuid(), EDITED);
        this.host.tick(1);
        assertEquals(with(EDITED, "enabled", false, "blacklist", List.of("pidgey")), AutoBattlePokemonData.read(charmander));

        // A settings payload whose evTrainingStat name is unknown leaves the stored SPEED in place
        // instead of resetting it.
        ClientPlayNetworking.send(with(UpdateAutoBattleSettingsPayload.fromState(charmander.getUuid(), EDITED), "evTrainingStat", "NOT_A_STAT"));
        this.host.tick(1);
        assertEquals(EvTrainingStat.SPEED, AutoBattlePokemonData.read(charmander).evTrainingStat());
    }
}
