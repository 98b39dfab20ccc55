/*
 * A two-button modal shown over whatever screen was open when the server made the low-HP prompt
 * visible. The buttons only send the player's choice to the server and adjust client UI state. The
 * screen itself leaves when AutoBattlerClient's tick sees the prompt hidden and calls
 * method_25419, which this class overrides to go back to the saved screen.
 */
package com.obtazo.autobattler.client;

import com.obtazo.autobattler.network.AutoBattleNetworking;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Asked while a low-HP pause holds the battle. Continue lets the server drive the battle again and
 * keeps the battle screen minimised; Heal Manually stops auto-battle and shows the battle screen.
 * The client tick closes it back to returnScreen once the server hides the prompt.
 */
public final class AutoBattleLowHpPromptScreen extends class_437 {

    private static final class_2561 TITLE = class_2561.method_43470("Low HP! Continue Auto-Battle?");

    private final class_437 returnScreen;

    public AutoBattleLowHpPromptScreen(class_437 returnScreen) {
        super(TITLE);
        this.returnScreen = returnScreen;
    }

    @Override
    protected void method_25426() {
        // Two 90-wide buttons with an 8 px gap make 188 px, centred on the screen. On a 320-wide
        // screen startX is 66, so Continue spans 66 to 156 and Heal Manually spans 164 to 254,
        // both 8 px below the vertical middle.
        int buttonWidth  = 90;
        int buttonHeight = 20;
        int gap          = 8;
        int totalWidth   = buttonWidth * 2 + gap;
        int startX       = (this.field_22789 - totalWidth) / 2;
        int buttonY      = this.field_22790 / 2 + 8;

        this.method_37063(
                class_4185.method_46430(class_2561.method_43470("Continue"), button -> {
                    // false means "don't heal manually"; the other button sends true.
                    AutoBattleNetworking.sendLowHpPromptResponse(false);
                    AutoBattleClientState.resumeAutoBattleUiSuppression();
                })
                        .method_46434(startX, buttonY, buttonWidth, buttonHeight)
                        .method_46431()
        );

        this.method_37063(
                class_4185.method_46430(class_2561.method_43470("Heal Manually"), button -> {
                    AutoBattleNetworking.sendLowHpPromptResponse(true);
                    AutoBattleClientState.openManualBattleUi();
                })
                        .method_46434(startX + buttonWidth + gap, buttonY, buttonWidth, buttonHeight)
                        .method_46431()
        );
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        this.method_25420(graphics, mouseX, mouseY, delta);
        super.method_25394(graphics, mouseX, mouseY, delta);
        // The title is centred 20 px above the middle, so it sits above the buttons, which start 8
        // px below it.
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 20, 0xFFFFFF);
    }

    /**
     * Closing always hands over to returnScreen. That is null when the prompt opened while no
     * screen was showing, as in the low-HP tests.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.returnScreen);
        }
    }
}
