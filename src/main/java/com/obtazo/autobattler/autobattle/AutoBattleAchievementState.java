/*
 * Keeps two maps keyed by player UUID: the set of claimed milestone IDs and a map of named integer
 * counters. The mutators claim and incrementCounter call method_80 after every change. method_75
 * writes both maps under the "claimed" and "counters" keys, with each player's UUID string as the
 * sub-key. fromNbt rebuilds a fresh instance from that same layout. get fetches the instance
 * stored under KEY, using TYPE, whose factories are the no-argument constructor and fromNbt.
 */
package com.obtazo.autobattler.autobattle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_26;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Persistent per-player store for Auto-Battle achievements.
 * Tracks which milestone IDs have been claimed and per-player event counters
 * used to detect tier thresholds.
 */
public final class AutoBattleAchievementState extends class_18 {
    /**
     * The lookup name passed to the manager in get; a different value would look up a different
     * entry and not find data already saved under this one.
     */
    private static final String KEY = "autobattler_achievements";

    /**
     * The first factory makes an empty state and the second rebuilds one from a saved compound
     * through fromNbt; the third argument is passed as null.
     */
    private static final class_18.class_8645<AutoBattleAchievementState> TYPE =
            new class_18.class_8645<>(
                    AutoBattleAchievementState::new,
                    (nbt, lookup) -> fromNbt(nbt),
                    null
            );

    /** Claimed milestone IDs per player. */
    private final Map<UUID, Set<String>> claimed = new HashMap<>();
    /** Per-player named counters, e.g. "battles" → N. */
    private final Map<UUID, Map<String, Integer>> counters = new HashMap<>();

    // ── Queries ──────────────────────────────────────────────────────────────

    public boolean hasClaimed(UUID playerUuid, String id) {
        // A player with no claims has no set at all, so the null check answers false instead of
        // throwing.
        Set<String> set = claimed.get(playerUuid);
        return set != null && set.contains(id);
    }

    public void claim(UUID playerUuid, String id) {
        // The set is created on the player's first claim; claiming an ID that is already present
        // leaves the set unchanged, but method_80 is still called.
        claimed.computeIfAbsent(playerUuid, k -> new HashSet<>()).add(id);
        method_80();
    }

    public int getCounter(UUID playerUuid, String key) {
        // A missing player or key both read as 0, so the first incrementCounter call for a key
        // returns 1.
        Map<String, Integer> map = counters.get(playerUuid);
        return map == null ? 0 : map.getOrDefault(key, 0);
    }

    /** Increments the named counter and returns the new value. */
    public int incrementCounter(UUID playerUuid, String key) {
        // Example: with "battles" stored at 9, next is 10, and that new value is what callers
        // compare against tier thresholds.
        int next = getCounter(playerUuid, key) + 1;
        counters.computeIfAbsent(playerUuid, k -> new HashMap<>()).put(key, next);
        method_80();
        return next;
    }

    // ── NBT ──────────────────────────────────────────────────────────────────

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        // Each player's claimed set becomes a list of string entries stored under that player's
        // UUID string.
        class_2487 claimedNbt = new class_2487();
        for (Map.Entry<UUID, Set<String>> entry : claimed.entrySet()) {
            class_2499 list = new class_2499();
            for (String id : entry.getValue()) {
                list.add(class_2519.method_23256(id));
            }
            claimedNbt.method_10566(entry.getKey().toString(), list);
        }
        nbt.method_10566("claimed", claimedNbt);

        // Counters are nested one compound per player, with one int entry per counter name.
        class_2487 countersNbt = new class_2487();
        for (Map.Entry<UUID, Map<String, Integer>> entry : counters.entrySet()) {
            class_2487 playerCounters = new class_2487();
            for (Map.Entry<String, Integer> c : entry.getValue().entrySet()) {
                playerCounters.method_10569(c.getKey(), c.getValue());
            }
            countersNbt.method_10566(entry.getKey().toString(), playerCounters);
        }
        nbt.method_10566("counters", countersNbt);

        // Returns the same compound it was given, with the two keys added.
        return nbt;
    }

    private static AutoBattleAchievementState fromNbt(class_2487 nbt) {
        AutoBattleAchievementState state = new AutoBattleAchievementState();

        class_2487 claimedNbt = nbt.method_10562("claimed");
        for (String uuidStr : claimedNbt.method_10541()) {
            // UUID.fromString throws IllegalArgumentException for a malformed key; only that
            // player's entry is skipped and loading continues with the rest.
            try {
                UUID uuid = UUID.fromString(uuidStr);
                class_2499 list = claimedNbt.method_10554(uuidStr, 8);
                Set<String> set = new HashSet<>();
                for (int i = 0; i < list.size(); i++) {
                    set.add(list.method_10608(i));
                }
                state.claimed.put(uuid, set);
            } catch (IllegalArgumentException ignored) {}
        }

        class_2487 countersNbt = nbt.method_10562("counters");
        for (String uuidStr : countersNbt.method_10541()) {
            // Same skip rule as for claims: a bad UUID key drops only that player's counters.
            try {
                UUID uuid = UUID.fromString(uuidStr);
                class_2487 playerCounters = countersNbt.method_10562(uuidStr);
                Map<String, Integer> map = new HashMap<>();
                for (String key : playerCounters.method_10541()) {
                    map.put(key, playerCounters.method_10550(key));
                }
                state.counters.put(uuid, map);
            } catch (IllegalArgumentException ignored) {}
        }

        return state;
    }

    /**
     * Callers such as AutoBattleAchievementSystem call this on every event rather than keeping the
     * instance.
     */
    public static AutoBattleAchievementState get(MinecraftServer server) {
        class_26 manager =
                server.method_30002().method_17983();
        return manager.method_17924(TYPE, KEY);
    }
}
