/*
 * Edits a state's species list and whether it acts as a whitelist or blacklist. Typing a query
 * lists matching species names as buttons in the left column. Clicking one adds its lower-case
 * name to listEntries, shown in the right column as buttons that remove it. buildAll creates the
 * fixed widgets, and rebuildDynamicButtons replaces only the two button columns after each search,
 * add, remove or scroll. Nothing reaches the caller until Save, which folds listEntries and the
 * chosen mode into a new state for onSave; Cancel drops every change.
 */
package com.obtazo.autobattler.client;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.obtazo.autobattler.autobattle.AutoBattlePreset;
import com.obtazo.autobattler.autobattle.AutoBattleState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class AutoBattleTargetsScreen extends class_437 {

    // Each row is ROW_H px tall + ROW_GAP between them
    private static final int ROW_H   = 22;
    /**
     * Together these place a row every 24 px in both columns.
     */
    private static final int ROW_GAP = 2;

    private final class_437 parent;
    private final AutoBattleState initialState;
    private final Consumer<AutoBattleState> onSave;

    /**
     * Working copy: the mode toggle replaces it, and saveAndClose builds the saved state from it.
     */
    private AutoBattleState state;

    private class_342 searchField;
    private List<String> searchResults = new ArrayList<>();
    /**
     * Mutable copy of normalizedBlacklist(). Edits land here and reach a state only in
     * saveAndClose.
     */
    private List<String> listEntries;

    /**
     * Pixel offsets of the two columns, each clamped by the scroll handler.
     */
    private int resultScroll;
    private int listScroll;

    /**
     * Holds the buttons added by rebuildDynamicButtons, so it can remove exactly these and keep
     * the fixed widgets.
     */
    private final List<class_4185> resultButtons = new ArrayList<>();
    private final List<class_4185> listButtons   = new ArrayList<>();

    public AutoBattleTargetsScreen(class_437 parent, AutoBattleState initialState,
                                   Consumer<AutoBattleState> onSave) {
        super(class_2561.method_43470("Target List"));
        this.parent      = parent;
        this.initialState = initialState;
        this.onSave      = onSave;
        this.state       = initialState;
        this.listEntries = new ArrayList<>(initialState.normalizedBlacklist());
    }

    @Override
    protected void method_25426() { buildAll(); }

    /**
     * Full layout pass: clears every widget and both tracked lists, re-adds the fixed controls,
     * then fills the columns.
     */
    private void buildAll() {
        this.method_37067();
        this.resultButtons.clear();
        this.listButtons.clear();

        int cx      = this.field_22789  / 2;
        // Example at width 427: boxW 367, colW 175, leftX 30, rightX 221, leaving a 16 px gutter
        // between the columns.
        int boxW    = Math.max(300, Math.min(520, this.field_22789   - 60));
        int colW    = (boxW - 16) / 2;
        int leftX   = cx - boxW / 2;
        int rightX  = leftX + colW + 16;
        int topY    = 56;

        // Mode toggle button
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(state.whitelistMode() ? "Mode: Whitelist" : "Mode: Blacklist"),
                b -> {
                    // Copies every field by position except two: whitelistMode is flipped and the
                    // preset becomes CUSTOM. The list passed is s.blacklist(), so pending edits
                    // stay in listEntries. The argument order must match AutoBattleState's
                    // constructor and the copy in saveAndClose.
                    state = state.withField(s -> new AutoBattleState(
                            s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(),
                            s.maxTargetLevel(), s.stopAtOwnLevel(), s.hpThreshold(),
                            s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(),
                            s.stopOnEvolutionReady(), s.stopOnLearnableMove(), s.preserveStrongMoves(),
                            s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
                            s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM,
                            s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
                            !s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange()
                    ));
                    // Full rebuild so the button label shows the new mode.
                    buildAll();
                })
                .method_46434(leftX, topY - 28, boxW, 20)
                .method_46431());

        // Search field
        int searchFieldY = topY + 16;
        // buildAll replaces the field each time, so its text is carried over from the old one; on
        // the first build searchField is still null.
        String preserved = searchField != null ? searchField.method_1882() : "";
        searchField = new class_342(this.field_22793, leftX, searchFieldY, colW, 20,
                class_2561.method_43470("Search"));
        searchField.method_1880(64);
        searchField.method_1868(0xFFFFFF);
        searchField.method_47404(class_2561.method_43470("Search species…").method_27692(class_124.field_1063));
        // Every text change sends the results back to the top before the results and their buttons
        // are rebuilt.
        searchField.method_1863(query -> {
            resultScroll = 0;
            updateSearchResults(query);
            rebuildDynamicButtons();
        });
        if (!preserved.isEmpty()) searchField.method_1852(preserved);
        this.method_37063(searchField);
        // Focus is restored to the field only when text was carried over.
        if (!preserved.isEmpty()) this.method_25395(searchField);

        // "Clear All" for list column
        int clearW = Math.max(50, colW / 3);
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Clear All"), b -> {
            // Empties only the pending list; the caller sees it only after Save.
            listEntries.clear();
            rebuildDynamicButtons();
        }).method_46434(rightX + colW - clearW, searchFieldY, clearW, 20).method_46431());

        // Save / Cancel
        int btnW = Math.max(70, Math.min(120, boxW / 3));
        int btnY = this.field_22790 - 26;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), b -> saveAndClose())
                .method_46434(cx - btnW - 4, btnY, btnW, 20).method_46431());
        // Cancel closes without calling onSave, dropping list edits and any mode toggle.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> this.method_25419())
                .method_46434(cx + 4, btnY, btnW, 20).method_46431());

        rebuildDynamicButtons();
    }

    /**
     * Removes the buttons it added last time, then lays out both columns again from searchResults,
     * listEntries and the two scroll offsets.
     */
    private void rebuildDynamicButtons() {
        for (var b : resultButtons) this.method_37066(b);
        for (var b : listButtons)   this.method_37066(b);
        resultButtons.clear();
        listButtons.clear();

        int cx     = this.field_22789 / 2;
        int boxW   = Math.max(300, Math.min(520, this.field_22789 - 60));
        int colW   = (boxW - 16) / 2;
        int leftX  = cx - boxW / 2;
        int rightX = leftX + colW + 16;
        int topY   = 56;
        int searchFieldY = topY + 16;
        // listY = 72 + 22 + 4 = 98 and listH = height - 130. At height 240, listH is 110, so rows
        // may start from 98 to 184, and four rows show at scroll 0.
        int listY  = searchFieldY + 22 + 4;
        int listH  = this.field_22790 - listY - 32;
        int rowH   = ROW_H + ROW_GAP;

        // Search result buttons
        int y = listY;
        for (int i = 0; i < searchResults.size(); i++) {
            String name = searchResults.get(i);
            int rowY = y + i * rowH - resultScroll;
            // Rows starting above listY or past listY + listH - rowH get no button, so every row
            // with a button is fully inside the column.
            if (rowY < y || rowY > listY + listH - rowH) continue;

            // Results are already lower case, so this matches listEntries; the style marks names
            // already in the list.
            boolean inList = listEntries.contains(name.toLowerCase());
            var btn = class_4185.method_46430(
                    class_2561.method_43470("+ " + capitalize(name))
                            .method_27692(inList ? class_124.field_1080 : class_124.field_1060),
                    b -> {
                        String lower = name.toLowerCase();
                        // Adding a name already present changes nothing.
                        if (!listEntries.contains(lower)) {
                            listEntries.add(lower);
                            rebuildDynamicButtons();
                        }
                    })
                    .method_46434(leftX, rowY, colW, ROW_H).method_46431();
            resultButtons.add(btn);
            this.method_37063(btn);
        }

        // List entry buttons (click to remove)
        y = listY;
        for (int i = 0; i < listEntries.size(); i++) {
            String entry = listEntries.get(i);
            int rowY = y + i * rowH - listScroll;
            if (rowY < y || rowY > listY + listH - rowH) continue;

            // The captured index holds only until listEntries changes. Each change made in this
            // screen is followed by rebuildDynamicButtons, which captures fresh indices.
            final int finalI = i;
            var btn = class_4185.method_46430(
                    class_2561.method_43470("✕ " + capitalize(entry))
                            .method_27692(class_124.field_1061),
                    b -> {
                        listEntries.remove(finalI);
                        rebuildDynamicButtons();
                    })
                    .method_46434(rightX, rowY, colW, ROW_H).method_46431();
            listButtons.add(btn);
            this.method_37063(btn);
        }
    }

    /**
     * Fills searchResults with every species name containing the trimmed, lower-cased query. A
     * null or blank query leaves it empty.
     */
    private void updateSearchResults(String query) {
        searchResults.clear();
        if (query == null || query.isBlank()) return;
        String lower = query.trim().toLowerCase();
        PokemonSpecies.getSpecies().forEach(species -> {
            if (species.getName().toLowerCase().contains(lower)) {
                searchResults.add(species.getName().toLowerCase());
            }
        });
        // The sort is stable, so names starting with the query come first and each group keeps
        // species order. For "pi", names beginning with "pi" come before those that only contain
        // it.
        searchResults.sort(Comparator.comparingInt(n -> n.toLowerCase().startsWith(lower) ? 0 : 1));
        // At most 40 results are kept.
        if (searchResults.size() > 40) searchResults = searchResults.subList(0, 40);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        this.method_25420(graphics, mouseX, mouseY, delta);
        super.method_25394(graphics, mouseX, mouseY, delta);

        int cx     = this.field_22789 / 2;
        int boxW   = Math.max(300, Math.min(520, this.field_22789 - 60));
        int colW   = (boxW - 16) / 2;
        int leftX  = cx - boxW / 2;
        int rightX = leftX + colW + 16;
        int topY   = 56;
        int searchFieldY = topY + 16;
        int listY  = searchFieldY + 22 + 4;
        int listH  = this.field_22790 - listY - 32;

        graphics.method_27534(this.field_22793, this.field_22785, cx, 10, 0xFFFFFF);

        // The header follows the working mode and counts the pending entries.
        String rightHeader = state.whitelistMode()
                ? "Whitelist (" + listEntries.size() + ")"
                : "Blacklist (" + listEntries.size() + ")";
        graphics.method_27535(this.field_22793, class_2561.method_43470("Search Results")
                .method_27692(class_124.field_1054), leftX, topY + 2, 0xFFFFFF);
        graphics.method_27535(this.field_22793, class_2561.method_43470(rightHeader)
                .method_27692(class_124.field_1054), rightX, topY + 2, 0xFFFFFF);

        // Four-pixel divider inside the 16 px gutter, running from the headers to the bottom of
        // the columns.
        graphics.method_25294(leftX + colW + 6, topY, leftX + colW + 10, listY + listH, 0x44FFFFFF);

        // Search hints (show when results empty)
        if (searchField != null && searchResults.isEmpty() && !searchField.method_1882().isBlank()) {
            graphics.method_27535(this.field_22793, class_2561.method_43470("No results.").method_27692(class_124.field_1080),
                    leftX + 4, listY + 6, 0xAAAAAA);
        }
        if (searchField == null || searchField.method_1882().isBlank()) {
            graphics.method_27535(this.field_22793, class_2561.method_43470("Type to search…")
                    .method_27692(class_124.field_1063), leftX + 4, listY + 6, 0x888888);
        }
        if (listEntries.isEmpty()) {
            graphics.method_27535(this.field_22793, class_2561.method_43470("Empty")
                    .method_27692(class_124.field_1063), rightX + 4, listY + 6, 0x888888);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double delta) {
        // Each wheel event moves the column under the cursor by 20 px: left of the column edge
        // scrolls the results, otherwise the list. The limit leaves the last row at the bottom of
        // the drawn column, whose height is listH = height - 130.
        if (delta == 0) return super.method_25401(mouseX, mouseY, horizontal, delta);
        int cx     = this.field_22789 / 2;
        int boxW   = Math.max(300, Math.min(520, this.field_22789 - 60));
        int colW   = (boxW - 16) / 2;
        int leftX  = cx - boxW / 2;
        int rowH   = ROW_H + ROW_GAP;

        // The split is at the left column's right edge, so the gutter counts as the list side; at
        // width 427 that edge is x 205.
        if (mouseX < leftX + colW) {
            int maxScroll = Math.max(0, searchResults.size() * rowH - (this.field_22790 - 130));
            resultScroll = Math.max(0, Math.min(maxScroll, resultScroll - (int) Math.signum(delta) * 20));
        } else {
            int maxScroll = Math.max(0, listEntries.size() * rowH - (this.field_22790 - 130));
            listScroll = Math.max(0, Math.min(maxScroll, listScroll - (int) Math.signum(delta) * 20));
        }
        rebuildDynamicButtons();
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // While the search field has focus it sees the key first, and the superclass handles it
        // only if the field does not.
        if (this.searchField != null && this.searchField.method_25370()) {
            return this.searchField.method_25404(keyCode, scanCode, modifiers)
                    || super.method_25404(keyCode, scanCode, modifiers);
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void saveAndClose() {
        // Same positional copy as the mode toggle, but it passes a new ArrayList of listEntries,
        // so later changes to listEntries do not reach the saved state. whitelistMode comes from
        // the working state.
        AutoBattleState saved = state.withField(s -> new AutoBattleState(
                s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(), s.stopAtOwnLevel(), s.hpThreshold(),
                s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
                s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(),
                s.evolutionFilter(), s.trainingMode(), s.catchMode(), s.pauseOnCatchTarget(),
                AutoBattlePreset.CUSTOM, new ArrayList<>(listEntries), s.encounterTierMask(),
                s.autoHeal(),
                s.evTrainingStat(), s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange()
        ));
        // onSave runs before the screen returns to the parent.
        onSave.accept(saved);
        this.method_25419();
    }

    @Override public void method_25419() {
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }
    @Override public boolean method_25421() { return false; }

    /**
     * Upper-cases only the first character, so "bulbasaur" becomes "Bulbasaur". Null or empty
     * input is returned as is.
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

}
