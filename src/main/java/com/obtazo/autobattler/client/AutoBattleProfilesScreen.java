/*
 * Lists saved auto-battle profiles under a title carrying a Pokémon's display name, and lets the
 * player save the current state under a name, apply a stored profile or delete one. rebuild lays
 * out every widget from scratch, using AutoBattleProfileManager.getProfiles and the scrollOffset
 * field. Render repeats the same geometry to draw names beside the buttons. Mouse scrolling
 * changes scrollOffset and calls rebuild so the buttons follow. Applying hands the chosen state to
 * onApply and then returns to the parent screen.
 */
package com.obtazo.autobattler.client;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.obtazo.autobattler.autobattle.AutoBattleState;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class AutoBattleProfilesScreen extends class_437 {

    /**
     * Rows sit ROW_HEIGHT + ROW_GAP = 28 px apart. rebuild, render and the scroll handler each
     * work out the list top separately as 32 + 24 + 10 = 66, so a change here must keep all three
     * in step.
     */
    private static final int ROW_HEIGHT = 24;
    private static final int ROW_GAP = 4;

    private final class_437 parent;
    private final AutoBattleState currentState;
    private final BiConsumer<AutoBattleState, String> onApply;

    private class_342 nameField;
    /**
     * Pixel distance the list is scrolled, held within 0..maxScroll by rebuild and by the scroll
     * handler.
     */
    private int scrollOffset;

    public AutoBattleProfilesScreen(class_437 parent, Pokemon pokemon, AutoBattleState currentState,
                                    BiConsumer<AutoBattleState, String> onApply) {
        super(class_2561.method_43470("Profiles — " + pokemon.getDisplayName(false).getString()));
        this.parent       = parent;
        this.currentState = currentState;
        this.onApply      = onApply;
    }

    @Override
    protected void method_25426() { rebuild(); }

    /**
     * Starts with method_37067 and then re-adds every widget, so it can be called again after any
     * change to the profiles or to scrollOffset.
     */
    private void rebuild() {
        this.method_37067();

        int cx = this.field_22789 / 2;
        // Panel width is the screen width minus 80, held between 240 and 380: at width 427 it is
        // 347, and x is 213 - 173 = 40.
        int w  = Math.max(240, Math.min(380, this.field_22789 - 80));
        int x  = cx - w / 2;
        int y  = 32;
        int bottom = this.field_22790 - 36;

        // ── Save row: name field + Save button ─────────────────────────────────
        int saveW = 100;
        // With w = 347 the field is 237 wide, and the Save button takes the rest: it starts at 40
        // + 237 + 6 = 283 and is 104 wide.
        int fieldW = Math.max(120, w - saveW - 10);
        nameField = new class_342(this.field_22793, x, y, fieldW, 20, class_2561.method_43470("Profile name"));
        nameField.method_1880(32);
        nameField.method_47404(class_2561.method_43470("Profile name…").method_27692(class_124.field_1063));
        this.method_37063(nameField);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save Current"), b -> {
            String name = nameField.method_1882().trim();
            // A blank or all-space name saves nothing and leaves the field as typed.
            if (!name.isEmpty()) {
                AutoBattleProfileManager.save(name, currentState);
                nameField.method_1852("");
                // Rebuilding reads the new entry through getProfiles and re-clamps scrollOffset
                // against the longer list.
                rebuild();
            }
        }).method_46434(x + fieldW + 6, y, w - fieldW - 6, 20).method_46431());

        // ── Profile list ───────────────────────────────────────────────────────
        y += ROW_HEIGHT + 10;
        List<AutoBattleProfileManager.Profile> profiles = AutoBattleProfileManager.getProfiles();
        int rowH = ROW_HEIGHT + ROW_GAP;

        int visibleHeight = bottom - y;
        int totalHeight   = profiles.size() * (ROW_HEIGHT + ROW_GAP);
        int maxScroll     = Math.max(0, totalHeight - visibleHeight);
        // Example: height 240 gives bottom 204 and 138 px visible. Ten profiles need 280 px, so
        // scrollOffset is held to 0..142. A list shorter than the view pins it to 0.
        scrollOffset      = Math.max(0, Math.min(scrollOffset, maxScroll));

        int applyW  = Math.max(60, w / 4);
        int deleteW = Math.max(40, w / 6);
        // For w = 347: Apply is 86, delete 57 and label 192 px. Apply starts at x + 198 and delete
        // at x + 288, ending at x + 345.
        int labelW  = w - applyW - deleteW - 12;

        for (int i = 0; i < profiles.size(); i++) {
            int rowY = y + i * rowH - scrollOffset;
            // Only rows wholly above the list top or starting below bottom are skipped; a row
            // partly in view still gets its buttons.
            if (rowY + ROW_HEIGHT < y || rowY > bottom) continue;
            final int fi = i;

            // Apply button
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Apply"), b -> {
                // The profile's stored enabled flag is replaced by the current one, so applying
                // never switches auto-battle on or off. The callback runs before the screen
                // returns to the parent.
                onApply.accept(profiles.get(fi).state().withEnabled(currentState.enabled()), profiles.get(fi).name());
                method_25419();
            }).method_46434(x + labelW + 6, rowY, applyW, 20).method_46431());

            // Delete button
            this.method_37063(class_4185.method_46430(class_2561.method_43470("✕"), b -> {
                // fi indexes the list fetched in this rebuild. The rebuild that follows re-reads
                // the list, so the new buttons carry fresh indices.
                AutoBattleProfileManager.delete(profiles.get(fi).name());
                rebuild();
            }).method_46434(x + labelW + applyW + 10, rowY, deleteW, 20).method_46431());
        }

        // ── Back button ────────────────────────────────────────────────────────
        int btnW = Math.max(80, Math.min(140, w / 2));
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b -> method_25419())
                .method_46434(cx - btnW / 2, this.field_22790 - 28, btnW, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        this.method_25420(g, mx, my, pt);
        super.method_25394(g, mx, my, pt);

        int cx = this.field_22789 / 2;
        g.method_27534(this.field_22793, this.field_22785, cx, 12, 0xFFFFFF);

        // Same panel geometry as rebuild; names line up with their buttons only while both sets of
        // formulas match.
        int w  = Math.max(240, Math.min(380, this.field_22789 - 80));
        int x  = cx - w / 2;
        int y  = 32 + ROW_HEIGHT + 10;
        int bottom = this.field_22790 - 36;

        // One-pixel translucent line just above the first row.
        g.method_25294(x, y - 5, x + w, y - 4, 0x55FFFFFF);

        List<AutoBattleProfileManager.Profile> profiles = AutoBattleProfileManager.getProfiles();
        if (profiles.isEmpty()) {
            g.method_27534(this.field_22793, class_2561.method_43470("No profiles saved yet.").method_27692(class_124.field_1080),
                    cx, y + 8, 0xAAAAAA);
        }

        int rowH   = ROW_HEIGHT + ROW_GAP;
        int applyW = Math.max(60, w / 4);
        int deleteW = Math.max(40, w / 6);
        int labelW = w - applyW - deleteW - 12;

        for (int i = 0; i < profiles.size(); i++) {
            int rowY = y + i * rowH - scrollOffset;
            if (rowY + ROW_HEIGHT < y || rowY > bottom) continue;
            String name = profiles.get(i).name();
            // When method_1727 gives more than labelW - 6 for the name, it is cut by method_27523
            // to labelW - 14 and an ellipsis is added. With labelW 192 the threshold is 186 and
            // the cut is 178.
            String display = this.field_22793.method_1727(name) > labelW - 6
                    ? this.field_22793.method_27523(name, labelW - 14) + "…"
                    : name;
            // Offset text to center vertically in the 20px button row
            g.method_27535(this.field_22793, class_2561.method_43470(display), x + 4, rowY + 6, 0xFFFFFF);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double delta) {
        List<AutoBattleProfileManager.Profile> profiles = AutoBattleProfileManager.getProfiles();
        int y = 32 + ROW_HEIGHT + 10;
        int bottom = this.field_22790 - 36;
        int rowH = ROW_HEIGHT + ROW_GAP;
        int totalHeight = profiles.size() * rowH;
        int maxScroll   = Math.max(0, totalHeight - (bottom - y));
        // With nothing to scroll, or no vertical movement, the event goes to the superclass
        // instead.
        if (maxScroll <= 0 || delta == 0) return super.method_25401(mouseX, mouseY, horizontal, delta);
        // Each notch moves 20 px whatever its size, and positive delta lowers the offset toward
        // the top. rebuild then repositions the buttons.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) Math.signum(delta) * 20));
        rebuild();
        return true;
    }

    /**
     * Returns to the screen given to the constructor; leaving this way neither saves nor applies
     * anything.
     */
    @Override public void method_25419() { if (this.field_22787 != null) this.field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
}
