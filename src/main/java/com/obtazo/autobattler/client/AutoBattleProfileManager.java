/*
 * Keeps named auto-battle setting profiles in autobattler_profiles.json under the Fabric config
 * directory. load() rebuilds the in-memory list from the file. save() and delete() change the list
 * and then rewrite the whole file through persist(). Names are unique regardless of case, the
 * newest save comes first, and the list is capped at 32 entries. Loaded settings take defaults for
 * missing or unknown values and always come back disabled with the CUSTOM preset.
 */
package com.obtazo.autobattler.client;

import com.obtazo.autobattler.autobattle.AutoBattlePreset;
import com.obtazo.autobattler.autobattle.AutoBattleState;
import com.obtazo.autobattler.autobattle.CatchMode;
import com.obtazo.autobattler.autobattle.EnemyEvolutionFilter;
import com.obtazo.autobattler.autobattle.EnemyRarityFilter;
import com.obtazo.autobattler.autobattle.EvTrainingStat;
import com.obtazo.autobattler.autobattle.TrainingMode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public final class AutoBattleProfileManager {
    /**
     * A saved entry: the trimmed display name and the settings captured at save time.
     */
    public record Profile(String name, AutoBattleState state) {}

    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("autobattler_profiles.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final int MAX_PROFILES = 32;
    private static final int MAX_NAME_LENGTH = 32;

    /**
     * getProfiles wraps this list object; load() and the trim in save() replace it, and views
     * taken earlier keep showing the old list.
     */
    private static List<Profile> profiles = new ArrayList<>();

    private AutoBattleProfileManager() {}

    public static List<Profile> getProfiles() { return Collections.unmodifiableList(profiles); }

    /**
     * A name that is blank or longer than 32 characters after trimming is ignored without saving.
     * An existing profile with the same name in any case is replaced, and the new one goes to the
     * front. If that makes 33 entries, the last one is dropped.
     */
    public static void save(String name, AutoBattleState state) {
        String trimmed = name.trim();
        if (trimmed.isEmpty() || trimmed.length() > MAX_NAME_LENGTH) return;
        profiles.removeIf(p -> p.name().equalsIgnoreCase(trimmed));
        profiles.add(0, new Profile(trimmed, state));
        if (profiles.size() > MAX_PROFILES) profiles = new ArrayList<>(profiles.subList(0, MAX_PROFILES));
        persist();
    }

    public static void delete(String name) {
        // Matches names the same way as save(), and writes the file only if something was removed.
        if (profiles.removeIf(p -> p.name().equalsIgnoreCase(name.trim()))) persist();
    }

    /**
     * Starts empty, so a missing file gives no profiles. Each unreadable entry is skipped on its
     * own. A failure to read the file itself keeps whatever entries were added before it.
     */
    public static void load() {
        profiles = new ArrayList<>();
        if (!Files.exists(CONFIG_PATH)) return;
        try (Reader reader = new InputStreamReader(new FileInputStream(CONFIG_PATH.toFile()), StandardCharsets.UTF_8)) {
            JsonArray arr = GSON.fromJson(reader, JsonArray.class);
            if (arr == null) return;
            for (JsonElement el : arr) {
                try {
                    JsonObject obj = el.getAsJsonObject();
                    String name = obj.get("name").getAsString();
                    AutoBattleState state = deserializeState(obj.getAsJsonObject("state"));
                    profiles.add(new Profile(name, state));
                } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}
    }

    /**
     * Rewrites the whole file from the in-memory list. Any I/O error is swallowed, so memory and
     * disk can differ until the next successful write.
     */
    private static void persist() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            JsonArray arr = new JsonArray();
            for (Profile p : profiles) {
                JsonObject obj = new JsonObject();
                obj.addProperty("name", p.name());
                obj.add("state", serializeState(p.state()));
                arr.add(obj);
            }
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(CONFIG_PATH.toFile()), StandardCharsets.UTF_8)) {
                GSON.toJson(arr, writer);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Enums are written by constant name and the blacklist as a string array. The enabled flag and
     * the preset are not stored, because deserializeState always sets them itself.
     */
    private static JsonObject serializeState(AutoBattleState s) {
        JsonObject o = new JsonObject();
        o.addProperty("radius", s.radius());
        o.addProperty("maxLevelAbove", s.maxLevelAbove());
        o.addProperty("maxLevelBelow", s.maxLevelBelow());
        o.addProperty("maxTargetLevel", s.maxTargetLevel());
        o.addProperty("stopAtOwnLevel", s.stopAtOwnLevel());
        o.addProperty("hpThreshold", s.hpThreshold());
        o.addProperty("requireSuperEffective", s.requireSuperEffective());
        o.addProperty("excludeShinies", s.excludeShinies());
        o.addProperty("excludeBossAlpha", s.excludeBossAlpha());
        o.addProperty("stopOnEvolutionReady", s.stopOnEvolutionReady());
        o.addProperty("stopOnLearnableMove", s.stopOnLearnableMove());
        o.addProperty("preserveStrongMoves", s.preserveStrongMoves());
        o.addProperty("rotationMask", s.rotationMask());
        o.addProperty("rarityFilter", s.rarityFilter().name());
        o.addProperty("evolutionFilter", s.evolutionFilter().name());
        o.addProperty("trainingMode", s.trainingMode().name());
        o.addProperty("catchMode", s.catchMode().name());
        o.addProperty("pauseOnCatchTarget", s.pauseOnCatchTarget());
        o.addProperty("encounterTierMask", s.encounterTierMask());
        o.addProperty("autoHeal", s.autoHeal());
        o.addProperty("evTrainingStat", s.evTrainingStat().name());
        o.addProperty("whitelistMode", s.whitelistMode());
        o.addProperty("fleeDistance", s.fleeDistance());
        o.addProperty("syncFleeToRange", s.syncFleeToRange());
        JsonArray blacklist = new JsonArray();
        for (String e : s.blacklist()) blacklist.add(e);
        o.add("blacklist", blacklist);
        return o;
    }

    /**
     * Every absent key takes its value from AutoBattleState.defaults(). For example, an entry
     * without "radius" loads with the default radius. If a getter throws on a malformed value,
     * load() skips that whole profile.
     */
    private static AutoBattleState deserializeState(JsonObject o) {
        AutoBattleState d = AutoBattleState.defaults();
        List<String> blacklist = new ArrayList<>();
        if (o.has("blacklist")) {
            for (JsonElement e : o.getAsJsonArray("blacklist")) blacklist.add(e.getAsString());
        }
        return new AutoBattleState(
            false,
            getInt(o, "radius", d.radius()),
            getInt(o, "maxLevelAbove", d.maxLevelAbove()),
            getInt(o, "maxLevelBelow", d.maxLevelBelow()),
            getInt(o, "maxTargetLevel", d.maxTargetLevel()),
            getInt(o, "stopAtOwnLevel", d.stopAtOwnLevel()),
            getFloat(o, "hpThreshold", d.hpThreshold()),
            getBool(o, "requireSuperEffective", d.requireSuperEffective()),
            getBool(o, "excludeShinies", d.excludeShinies()),
            getBool(o, "excludeBossAlpha", d.excludeBossAlpha()),
            getBool(o, "stopOnEvolutionReady", d.stopOnEvolutionReady()),
            getBool(o, "stopOnLearnableMove", d.stopOnLearnableMove()),
            getBool(o, "preserveStrongMoves", d.preserveStrongMoves()),
            getInt(o, "rotationMask", d.rotationMask()),
            parseEnum(o, "rarityFilter", EnemyRarityFilter.class, d.rarityFilter()),
            parseEnum(o, "evolutionFilter", EnemyEvolutionFilter.class, d.evolutionFilter()),
            parseEnum(o, "trainingMode", TrainingMode.class, d.trainingMode()),
            parseEnum(o, "catchMode", CatchMode.class, d.catchMode()),
            getBool(o, "pauseOnCatchTarget", d.pauseOnCatchTarget()),
            AutoBattlePreset.CUSTOM,
            blacklist,
            getInt(o, "encounterTierMask", d.encounterTierMask()),
            getBool(o, "autoHeal", d.autoHeal()),
            parseEnum(o, "evTrainingStat", EvTrainingStat.class, d.evTrainingStat()),
            getBool(o, "whitelistMode", d.whitelistMode()),
            getInt(o, "fleeDistance", d.fleeDistance()),
            getBool(o, "syncFleeToRange", d.syncFleeToRange())
        );
    }

    private static int getInt(JsonObject o, String key, int fallback) { return o.has(key) ? o.get(key).getAsInt() : fallback; }
    private static float getFloat(JsonObject o, String key, float fallback) { return o.has(key) ? o.get(key).getAsFloat() : fallback; }
    private static boolean getBool(JsonObject o, String key, boolean fallback) { return o.has(key) ? o.get(key).getAsBoolean() : fallback; }
    /**
     * A name that matches no constant, such as one no longer in the enum, gives the fallback
     * instead of failing the profile.
     */
    private static <T extends Enum<T>> T parseEnum(JsonObject o, String key, Class<T> clazz, T fallback) {
        if (!o.has(key)) return fallback;
        try { return Enum.valueOf(clazz, o.get(key).getAsString()); } catch (IllegalArgumentException ignored) { return fallback; }
    }
}
