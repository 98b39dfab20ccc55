/*
 * Turns gameplay events into one-time milestone rewards. Each public on* hook fetches the
 * persistent achievement state, increments one counter, and passes the new count with that
 * category's tier table to checkTiers. checkTiers claims every tier whose threshold is reached and
 * that is not yet claimed, then calls grantReward for it. grantReward builds item stacks from the
 * item registry, gives or drops them, sends a formatted chat summary and plays a sound. Berry
 * rewards only apply when the RideTraining mod class can be loaded.
 */
package com.obtazo.autobattler.autobattle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5250;
import net.minecraft.class_7923;

/**
 * Server-side Auto-Battle achievement system.
 *
 * Each achievement category fires rewards at defined milestones (tiers).
 * Rewards include Cobblemon base items (balls) and Ride Training
 * items (berries) when RideTraining is installed alongside the mod.
 *
 * Counters are stored persistently per-player in {@link AutoBattleAchievementState}.
 * Once a tier is claimed it is never re-awarded, even across restarts.
 */
public final class AutoBattleAchievementSystem {

    // ── Counter keys (used as NBT map keys in AutoBattleAchievementState) ────

    public static final String BATTLES_KEY            = "battles";
    /**
     * These strings are persisted as counter names; renaming one restarts that count at 0 for
     * every player, because saved values stay under the old name.
     */
    public static final String FAINTS_SURVIVED_KEY    = "faints_survived";
    public static final String EV_BATTLES_KEY         = "ev_battles";
    public static final String SHINY_FOUND_KEY        = "shiny_found";
    public static final String SESSIONS_KEY           = "sessions";
    public static final String CATCH_PAUSES_KEY       = "catch_pauses";
    public static final String AUTO_HEALS_KEY         = "auto_heals";
    public static final String ROTATIONS_KEY          = "rotations";

    // ── Reward descriptor ─────────────────────────────────────────────────────

    private record BattleTier(
            String id,
            int threshold,
            String label,             // shown in chat
            int pokeBalls,
            int greatBalls,
            int ultraBalls,
            int staminaBerries,
            int upgradeBerries
    ) {}

    // ── Tier tables ───────────────────────────────────────────────────────────

    private static final List<BattleTier> BATTLE_TIERS = List.of(
        new BattleTier("battles_10",    10,   "First Skirmish",       3,  0,  0,  0, 0),
        new BattleTier("battles_50",    50,   "Seasoned Fighter",     0,  3,  0,  0, 0),
        new BattleTier("battles_100",   100,  "Centurion",            0,  0,  2,  1, 0),
        new BattleTier("battles_250",   250,  "Battle Veteran",       0,  0,  3,  1, 1),
        new BattleTier("battles_500",   500,  "Elite Trainer",        0,  0,  5,  2, 1),
        new BattleTier("battles_1000",  1000, "Legendary Battler",    0,  0,  5,  3, 2),
        new BattleTier("battles_2500",  2500, "Battle Grandmaster",   0,  0, 10,  5, 3)
    );

    /**
     * Rows give id, threshold, label, then counts of Poké, Great and Ultra Balls, stamina berries
     * and upgrade berries. Every table shares one claimed set per player, so an id must be unique
     * across all tables, or claiming it in one table blocks it in another.
     */
    private static final List<BattleTier> ENDURANCE_TIERS = List.of(
        new BattleTier("endure_10",   10,  "Iron Will",       0,  2,  0,  0, 0),
        new BattleTier("endure_50",   50,  "Unbreakable",     0,  0,  2,  1, 0),
        new BattleTier("endure_100",  100, "Living Legend",   0,  0,  3,  2, 1),
        new BattleTier("endure_250",  250, "Unkillable",      0,  0,  5,  3, 2)
    );

    /**
     * Thresholds 25, 100 and 252 are counts of EV battles reported through onEvBattle.
     */
    private static final List<BattleTier> EV_TIERS = List.of(
        new BattleTier("ev_25",   25,  "EV Rookie",     0,  2, 0, 0, 0),
        new BattleTier("ev_100",  100, "EV Specialist", 0,  0, 2, 1, 0),
        new BattleTier("ev_252",  252, "EV Master",     0,  0, 5, 2, 2)
    );

    /**
     * A threshold of 1 means the first reported shiny claims shiny_1 at once.
     */
    private static final List<BattleTier> SHINY_TIERS = List.of(
        new BattleTier("shiny_1",  1,  "Shiny Spotter",    0,  3,  0, 1, 0),
        new BattleTier("shiny_5",  5,  "Shiny Hunter",     0,  0,  3, 2, 1),
        new BattleTier("shiny_10", 10, "Shiny Collector",  0,  0,  5, 3, 2),
        new BattleTier("shiny_25", 25, "Shiny Obsessed",   0,  0, 10, 5, 3)
    );

    /**
     * session_1 is claimed on the very first onSessionStarted call.
     */
    private static final List<BattleTier> SESSION_TIERS = List.of(
        new BattleTier("session_1",   1,  "Automated!",         3,  0,  0, 0, 0),
        new BattleTier("session_10",  10, "Routine Trainer",    0,  2,  0, 0, 0),
        new BattleTier("session_50",  50, "Auto-Battle Addict", 0,  0,  3, 1, 1),
        new BattleTier("session_100", 100,"Fully Automated",    0,  0,  5, 2, 2)
    );

    private static final List<BattleTier> CATCH_PAUSE_TIERS = List.of(
        new BattleTier("catch_1",  1,  "Opportunity Spotted",  0,  3, 0, 0, 0),
        new BattleTier("catch_10", 10, "Patient Hunter",        0,  0, 3, 1, 0),
        new BattleTier("catch_25", 25, "Trap Setter",           0,  0, 5, 2, 1)
    );

    /**
     * heal_1 has every reward count at 0, so grantReward gives no items and the chat line shows
     * only its label, with no arrow part.
     */
    private static final List<BattleTier> AUTO_HEAL_TIERS = List.of(
        new BattleTier("heal_1",   1,   "Field Medic",     0, 0, 0, 0, 0),
        new BattleTier("heal_25",  25,  "Combat Medic",    0, 2, 0, 0, 0),
        new BattleTier("heal_100", 100, "Battle Surgeon",  0, 0, 3, 1, 0)
    );

    /**
     * Counted through onRotationContinued, one increment per call.
     */
    private static final List<BattleTier> ROTATION_TIERS = List.of(
        new BattleTier("rotation_1",  1,  "The Relay",       0, 2, 0, 0, 0),
        new BattleTier("rotation_10", 10, "Tag Team",         0, 0, 3, 1, 0),
        new BattleTier("rotation_25", 25, "Endless Chain",    0, 0, 5, 2, 1)
    );

    /**
     * Static hooks only; the class is never instantiated.
     */
    private AutoBattleAchievementSystem() {}

    // ── Public event hooks ────────────────────────────────────────────────────

    public static void onBattleWon(class_3222 player) {
        AutoBattleAchievementState state = AutoBattleAchievementState.get(player.method_5682());
        // The counter is incremented and saved before tiers are checked, so the count passed on
        // already includes this event.
        int count = state.incrementCounter(player.method_5667(), BATTLES_KEY);
        checkTiers(player, state, BATTLE_TIERS, count);
    }

    public static void onFaintSurvived(class_3222 player) {
        AutoBattleAchievementState state = AutoBattleAchievementState.get(player.method_5682());
        int count = state.incrementCounter(player.method_5667(), FAINTS_SURVIVED_KEY);
        checkTiers(player, state, ENDURANCE_TIERS, count);
    }

    public static void onEvBattle(class_3222 player) {
        AutoBattleAchievementState state = AutoBattleAchievementState.get(player.method_5682());
        int count = state.incrementCounter(player.method_5667(), EV_BATTLES_KEY);
        checkTiers(player, state, EV_TIERS, count);
    }

    public static void onShinyFound(class_3222 player) {
        AutoBattleAchievementState state = AutoBattleAchievementState.get(player.method_5682());
        int count = state.incrementCounter(player.method_5667(), SHINY_FOUND_KEY);
        checkTiers(player, state, SHINY_TIERS, count);
    }

    public static void onSessionStarted(class_3222 player) {
        AutoBattleAchievementState state = AutoBattleAchievementState.get(player.method_5682());
        int count = state.incrementCounter(player.method_5667(), SESSIONS_KEY);
        checkTiers(player, state, SESSION_TIERS, count);
    }

    public static void onCatchPause(class_3222 player) {
        AutoBattleAchievementState state = AutoBattleAchievementState.get(player.method_5682());
        int count = state.incrementCounter(player.method_5667(), CATCH_PAUSES_KEY);
        checkTiers(player, state, CATCH_PAUSE_TIERS, count);
    }

    public static void onAutoHeal(class_3222 player) {
        AutoBattleAchievementState state = AutoBattleAchievementState.get(player.method_5682());
        int count = state.incrementCounter(player.method_5667(), AUTO_HEALS_KEY);
        checkTiers(player, state, AUTO_HEAL_TIERS, count);
    }

    public static void onRotationContinued(class_3222 player) {
        AutoBattleAchievementState state = AutoBattleAchievementState.get(player.method_5682());
        int count = state.incrementCounter(player.method_5667(), ROTATIONS_KEY);
        checkTiers(player, state, ROTATION_TIERS, count);
    }

    // ── Internal ──────────────────────────────────────────────────────────────

    private static void checkTiers(
            class_3222 player,
            AutoBattleAchievementState state,
            List<BattleTier> tiers,
            int count) {
        UUID uuid = player.method_5667();
        // The loop never stops early, so one call can award several tiers. Example: if a new
        // battle tier with threshold 20 were added while a player's count is 60, the next win (61)
        // claims it, and tiers claimed earlier are skipped.
        for (BattleTier tier : tiers) {
            if (count >= tier.threshold() && !state.hasClaimed(uuid, tier.id())) {
                // The claim is recorded before the reward is granted, so if granting fails the
                // tier is not retried later.
                state.claim(uuid, tier.id());
                grantReward(player, tier);
            }
        }
    }

    private static void grantReward(class_3222 player, BattleTier tier) {
        // Checked once so the items given and the chat text follow the same answer.
        boolean rideTrainingPresent = isRideTrainingPresent();

        List<class_1799> rewards = new ArrayList<>();

        // A zero count skips the lookup; addCobblemon adds nothing when the item is not in the
        // registry.
        if (tier.pokeBalls() > 0) addCobblemon(rewards, "poke_ball", tier.pokeBalls());
        if (tier.greatBalls() > 0) addCobblemon(rewards, "great_ball", tier.greatBalls());
        if (tier.ultraBalls() > 0) addCobblemon(rewards, "ultra_ball", tier.ultraBalls());

        // Without RideTraining, the berry counts are dropped entirely, not deferred, since the
        // tier has already been claimed.
        if (rideTrainingPresent) {
            if (tier.staminaBerries() > 0)
                addItem(rewards, "ridetraining", "stamina_berry", tier.staminaBerries());
            if (tier.upgradeBerries() > 0)
                addItem(rewards, "ridetraining", "riding_upgrade", tier.upgradeBerries());
        }

        for (class_1799 stack : rewards) {
            // What does not fit in the inventory is dropped at the player's feet.
            if (!player.method_7270(stack)) {
                player.method_7328(stack, false);
            }
        }

        // Build reward summary for the chat message.
        StringBuilder rewardStr = new StringBuilder();
        // The text is built from the tier's counts, not from the stacks actually produced.
        // Example: battles_250 reads "+3 Ultra Ball, +1 Stamina Berry, +1 Upgrade Berry" with
        // RideTraining present and "+3 Ultra Ball" without it.
        if (tier.pokeBalls()     > 0) append(rewardStr, "+" + tier.pokeBalls()     + " Pok\u00e9 Ball");
        if (tier.greatBalls()    > 0) append(rewardStr, "+" + tier.greatBalls()    + " Great Ball");
        if (tier.ultraBalls()    > 0) append(rewardStr, "+" + tier.ultraBalls()    + " Ultra Ball");
        if (rideTrainingPresent) {
            if (tier.staminaBerries() > 0) append(rewardStr, "+" + tier.staminaBerries()  + " Stamina Berry");
            if (tier.upgradeBerries() > 0) append(rewardStr, "+" + tier.upgradeBerries()  + " Upgrade Berry");
        }

        // The message is a star, an "[Auto-Battle] " tag, then the tier label, each part with its
        // own formatting.
        class_5250 msg = class_2561.method_43470("\u2605 ").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470("[Auto-Battle] ").method_27692(class_124.field_1075))
                .method_10852(class_2561.method_43470(tier.label()).method_27692(class_124.field_1054));
        // The arrow and reward list are appended only when at least one reward was listed, which
        // is not the case for heal_1.
        if (!rewardStr.isEmpty()) {
            msg.method_10852(class_2561.method_43470(" \u2192 " + rewardStr).method_27692(class_124.field_1060));
        }
        player.method_7353(msg, false);
        // Plays the sound at the player's block position, with volume 0.5 and pitch 1.0.
        player.method_37908().method_8396(
                null, player.method_24515(),
                class_3417.field_15195,
                class_3419.field_15248,
                0.5f, 1.0f);
    }

    // ── Utils ─────────────────────────────────────────────────────────────────

    private static boolean isRideTrainingPresent() {
        // Class.forName finds and initializes the class when it exists, with no compile-time
        // dependency; the result is not cached, so this runs on every reward.
        try {
            Class.forName("com.obtazo.ridetraining.RideTrainingMod");
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    private static void addCobblemon(List<class_1799> list, String id, int count) {
        // Looks up "cobblemon:<id>"; an absent item becomes null, and the reward is silently left
        // out.
        class_1792 item = class_7923.field_41178.method_17966(class_2960.method_60655("cobblemon", id)).orElse(null);
        if (item != null) list.add(new class_1799(item, count));
    }

    private static void addItem(List<class_1799> list, String namespace, String id, int count) {
        // Same lookup as addCobblemon, but in the given namespace.
        class_1792 item = class_7923.field_41178.method_17966(class_2960.method_60655(namespace, id)).orElse(null);
        if (item != null) list.add(new class_1799(item, count));
    }

    private static void append(StringBuilder sb, String s) {
        // A separator is added only before the second and later entries, so the result never
        // begins with a comma.
        if (!sb.isEmpty()) sb.append(", ");
        sb.append(s);
    }
}
