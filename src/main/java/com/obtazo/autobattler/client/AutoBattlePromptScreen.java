/*
 * Asks whether auto-battle should continue, with two buttons centred under the title. Yes returns
 * to returnScreen. No calls disablePromptHotkeyUntilReenabled and sends a toggle for the Pokémon
 * found with auto-battle enabled. It then opens the manual battle UI if a battle was in progress,
 * and otherwise returns like Yes.
 */
package com.obtazo.autobattler.client;

import com.obtazo.autobattler.network.AutoBattleNetworking;

import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class AutoBattlePromptScreen extends class_437 {

    private static final class_2561 TITLE = class_2561.method_43470("Continue Auto-Battle?");

    private final class_437 returnScreen;

    public AutoBattlePromptScreen(class_437 returnScreen) {
        super(TITLE);
        this.returnScreen = returnScreen;
    }

    @Override
    protected void method_25426() {
        int buttonWidth  = 60;
        int buttonHeight = 20;
        int gap          = 8;
        int totalWidth   = buttonWidth * 2 + gap;
        // Both buttons span 60 + 8 + 60 = 128 px; at width 427 they start at x 149 and 217.
        int startX       = (this.field_22789 - totalWidth) / 2;
        int buttonY      = this.field_22790 / 2 + 8;

        this.method_37063(
                class_4185.method_46430(class_2561.method_43470("Yes"), button -> this.method_25419())
                        .method_46434(startX, buttonY, buttonWidth, buttonHeight)
                        .method_46431()
        );

        this.method_37063(
                class_4185.method_46430(class_2561.method_43470("No"), button -> autobattler$stopAutoBattle())
                        .method_46434(startX + buttonWidth + gap, buttonY, buttonWidth, buttonHeight)
                        .method_46431()
        );
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        this.method_25420(graphics, mouseX, mouseY, delta);
        super.method_25394(graphics, mouseX, mouseY, delta);
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 20, 0xFFFFFF);
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.returnScreen);
        }
    }

    /**
     * hadBattle is read before the hotkey call and the toggle, so the branch below uses the battle
     * state from the moment No was pressed.
     */
    private void autobattler$stopAutoBattle() {
        UUID pokemonUuid = AutoBattleClientState.findEnabledAutoBattlePokemonUuid();
        boolean hadBattle = AutoBattleClientState.hasPvWBattle();
        AutoBattleClientState.disablePromptHotkeyUntilReenabled();

        // With no enabled Pokémon found, no toggle is sent, but the remaining steps still run.
        if (pokemonUuid != null) {
            AutoBattleNetworking.sendToggle(pokemonUuid, true);
        }

        // This path never calls method_25419, so returnScreen is not reopened here.
        if (hadBattle) {
            AutoBattleClientState.openManualBattleUi();
            return;
        }

        this.method_25419();
    }
}
