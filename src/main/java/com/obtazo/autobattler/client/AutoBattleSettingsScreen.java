/*
 * Shows a four-page, scrollable editor for one Cobblemon's auto-battle settings and keeps every
 * edit in a working AutoBattleState that each control replaces with a new copy. Tab switches,
 * scrolling and most clicks call rebuild, which drops all widgets and lays out the current page
 * again from state, scrollOffset and the screen size. The edits leave the screen only when Save
 * passes the state to AutoBattleNetworking.sendSettings. Cancel just returns to the parent.
 * Profile and target editors open as child screens and hand a new state back through callbacks. A
 * static preview session lets the screen close for an in-world range preview, and tickRangePreview
 * later reopens a fresh screen with the carried state.
 */
package com.obtazo.autobattler.client;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.obtazo.autobattler.autobattle.AutoBattlePreset;
import com.obtazo.autobattler.autobattle.AutoBattleState;
import com.obtazo.autobattler.autobattle.CatchMode;
import com.obtazo.autobattler.network.AutoBattleNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_768;

import org.lwjgl.glfw.GLFW;

/**
 * Most edits go through withField lambdas that copy every other component unchanged and set the
 * preset to AutoBattlePreset.CUSTOM. Because of that, currentProfileLabel falls back to a saved
 * profile name or to "Custom" after any manual change.
 */
public final class AutoBattleSettingsScreen extends class_437 {
	/**
	 * Vertical pitch of the logical rows. Each row is 20 px tall, which leaves a 4 px gap. The
	 * content-height constants further down are sums of these offsets.
	 */
	private static final int ROW_HEIGHT = 24;
	/**
	 * The Save and Cancel buttons sit FOOTER_HEIGHT above the bottom edge, and scrollable content
	 * ends FOOTER_MARGIN above them. render and renderScrollBar clip with the same two values, so
	 * changing either one moves both the layout and the clipping.
	 */
	private static final int FOOTER_HEIGHT = 34;
	private static final int FOOTER_MARGIN = 12;
	private static final int SUBTITLE_HEIGHT = 18;
	/**
	 * Static so it outlives this screen instance while the world is shown. Null means no preview
	 * is running. Only one preview exists at a time, and starting a new one replaces the old one.
	 */
	private static RangePreviewSession rangePreviewSession;

	private final class_437 parent;
	private final Pokemon pokemon;
	/**
	 * Working copy of the settings. Controls replace it rather than mutate it, and it is sent only
	 * by saveAndClose.
	 */
	private AutoBattleState state;
	private Page page;
	private boolean showAdvanced = false;
	private final List<TooltipArea> tooltips = new ArrayList<>();
	private final List<ElementHandle> pageElements = new ArrayList<>();
	private final List<class_342> textFields = new ArrayList<>();
	/**
	 * Pixels the content is scrolled down. It is kept across rebuilds and clamped to 0..maxScroll
	 * each time, so toggling a row keeps the position, while page switches reset it to 0.
	 */
	private int scrollOffset;
	/**
	 * Zero means the page fits, which disables wheel scrolling, the scroll bar and the "Scroll to
	 * see more" hint.
	 */
	private int maxScroll;
	/**
	 * Top of the scrollable band in screen pixels. rebuild replaces this starting value with the
	 * computed contentTop, and rows, text and the scroll bar all clip against it.
	 */
	private int contentTopClip = 90;

	/**
	 * Starts from the cached client state returned by AutoBattleClientState.getState for this
	 * Cobblemon, on the General page.
	 */
	public AutoBattleSettingsScreen(class_437 parent, Pokemon pokemon) {
		this(parent, pokemon, AutoBattleClientState.getState(pokemon), Page.GENERAL, false);
	}

	public AutoBattleSettingsScreen(class_437 parent, Pokemon pokemon, AutoBattleState initialState, Page initialPage) {
		this(parent, pokemon, initialState, initialPage, false);
	}

	/**
	 * tickRangePreview uses this constructor when it reopens the screen. A screen built here
	 * always starts with scrollOffset 0 and no active profile name, even if the screen it replaces
	 * had them.
	 */
	public AutoBattleSettingsScreen(class_437 parent, Pokemon pokemon, AutoBattleState initialState, Page initialPage, boolean showAdvanced) {
		super(class_2561.method_43470("Auto-Battle Settings: " + pokemon.getDisplayName(false).getString()));
		this.parent = parent;
		this.pokemon = pokemon;
		this.state = initialState;
		this.page = initialPage;
		this.showAdvanced = showAdvanced;
	}

	/**
	 * All layout is delegated to rebuild, which reads field_22789 and field_22790 at the moment it
	 * runs.
	 */
	protected void method_25426() {
		this.rebuild();
	}

	public void method_25393() {
		super.method_25393();
	}

	/**
	 * Calls method_37067, clears the tooltip, text and field lists, then builds the tabs, the
	 * current page and the footer from scratch. It must run after any change whose label is fixed
	 * when a button is made. Example with field_22789 = 427 and field_22790 = 240: contentWidth =
	 * max(220, min(360, 347)) = 347, contentLeft = 213 - 173 = 40, footerY = 206.
	 */
	private void rebuild() {
		this.method_37067();
		this.tooltips.clear();
		this.pageElements.clear();
		this.textFields.clear();
		int centerX = this.field_22789 / 2;
		int top = 24;
		int contentWidth = Math.max(220, Math.min(360, this.field_22789 - 80));
		int contentLeft = centerX - contentWidth / 2;
		int footerY = this.field_22790 - FOOTER_HEIGHT;

		int tabY = top + 8;
		int tabGap = 5;
		// The four tabs and the Profiles button are centred as one group at a fixed tabY of 32. At
		// contentWidth 347 the profile button is 69 wide and tabsAvail is 273. tabWidth is then
		// (273 - 15) / 4 = 64, tabsWidth is 271 and tabLeft is 213 - 135 - 37 = 41, which puts
		// Profiles at x 317.
		int profileBtnWidth = Math.max(60, Math.min(80, contentWidth / 5));
		int tabsAvail = contentWidth - profileBtnWidth - tabGap;
		int tabWidth = Math.max(55, Math.min(90, (tabsAvail - tabGap * 3) / 4));
		int tabsWidth = tabWidth * 4 + tabGap * 3;
		int tabLeft = centerX - tabsWidth / 2 - (profileBtnWidth + tabGap) / 2;
		this.addPageButton(tabLeft, tabY, tabWidth, "General", Page.GENERAL);
		// The tab labelled "Advanced" opens Page.BATTLE, so tab text and enum names differ.
		this.addPageButton(tabLeft + (tabWidth + tabGap), tabY, tabWidth, "Advanced", Page.BATTLE);
		this.addPageButton(tabLeft + (tabWidth + tabGap) * 2, tabY, tabWidth, "Rotation", Page.ROTATION);
		this.addPageButton(tabLeft + (tabWidth + tabGap) * 3, tabY, tabWidth, "Targets", Page.TARGETS);
		// Profile button to the right of the four page tabs
		int profileBtnX = tabLeft + tabsWidth + tabGap;
		// The profiles screen gets this screen as its parent. Its callback replaces state,
		// remembers the chosen profile name and rebuilds, so the Profile row label and one-liner
		// pick up the choice.
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Profiles"),
				button -> this.field_22787.method_1507(new AutoBattleProfilesScreen(this, this.pokemon, this.state,
						(newState, name) -> {
							this.state = newState;
							this.activeProfileName = name;
							this.rebuild();
						}))).method_46434(profileBtnX, tabY, profileBtnWidth, 20).method_46431());

		// With tabY fixed at 32, subtitleY is always 58 and contentTop always 80. contentTopClip
		// is set before the page builders run because their visibility checks read it.
		int subtitleY = tabY + 18 + 8;
		int contentTop = subtitleY + SUBTITLE_HEIGHT + 4;
		this.contentTopClip = contentTop;
		int contentBottom = footerY - FOOTER_MARGIN;
		switch (this.page) {
			case GENERAL -> {
				// maxScroll is the content height minus the visible band, with the band counted as
				// at least 40 px. With contentBottom 194 the band is 114, so General scrolls up to
				// 288 - 114 = 174. The offset is clamped before building, so a smaller maxScroll
				// never leaves it out of range.
				this.maxScroll = Math.max(0, this.getGeneralContentHeight() - Math.max(40, contentBottom - contentTop));
				this.scrollOffset = this.clamp(this.scrollOffset, 0, this.maxScroll);
				// Subtitles are flagged centered, which render draws without clipping, so they
				// stay fixed while the content scrolls.
				this.pageElements.add(new ElementHandle(centerX, subtitleY, "§7§oLevel range, stopping conditions & special encounters", true));
				this.buildGeneral(contentLeft, contentTop, contentWidth, contentBottom);
			}
			case BATTLE -> {
				this.maxScroll = Math.max(0, this.getBattleContentHeight() - Math.max(40, contentBottom - contentTop));
				this.scrollOffset = this.clamp(this.scrollOffset, 0, this.maxScroll);
				this.pageElements.add(new ElementHandle(centerX, subtitleY, "§7§oMove strategy, target filters & safety options", true));
				this.buildBattle(contentLeft, contentTop, contentWidth, contentBottom);
			}
			case ROTATION -> {
				this.maxScroll = Math.max(0, this.getRotationContentHeight() - Math.max(40, contentBottom - contentTop));
				this.scrollOffset = this.clamp(this.scrollOffset, 0, this.maxScroll);
				this.pageElements.add(new ElementHandle(centerX, subtitleY, "§7§oIf your active Cobblemon faints, which party slots may continue?", true));
				this.buildRotation(contentLeft, contentTop, contentWidth, contentBottom);
			}
			case TARGETS -> {
				// Targets never scrolls. scrollOffset is not clamped here, but every way onto this
				// page goes through a tab or a rebuild that already holds offset 0 for it.
				this.maxScroll = 0;
				this.pageElements.add(new ElementHandle(centerX, subtitleY, "§7§oConfigure species blacklist / whitelist for auto-battle targets.", true));
				this.buildTargets(contentLeft, contentTop, contentWidth, contentBottom);
			}
		}

		int footerButtonGap = 10;
		// Save and Cancel are two equal buttons centred as a pair. At contentWidth 347 each is
		// min(140, 168) = 140 wide, starting at 213 - 145 = 68.
		int footerButtonWidth = Math.max(80, Math.min(140, (contentWidth - footerButtonGap) / 2));
		int footerButtonsWidth = footerButtonWidth * 2 + footerButtonGap;
		int footerButtonLeft = centerX - footerButtonsWidth / 2;
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), button -> this.saveAndClose()).method_46434(footerButtonLeft, footerY, footerButtonWidth, 20).method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> this.method_25419()).method_46434(footerButtonLeft + footerButtonWidth + footerButtonGap, footerY, footerButtonWidth, 20).method_46431());
	}

	/**
	 * Rows are placed at row * ROW_HEIGHT through contentY, so each y already includes scrolling,
	 * and each row is built only if it passes isRowVisible. The last two rows get an extra 8 px
	 * gap. Adding a row here means raising getGeneralContentHeight, or the bottom rows can't be
	 * scrolled fully into view.
	 */
	private void buildGeneral(int left, int top, int width, int bottom) {
		int row = 0;
		int y = this.contentY(top, row * ROW_HEIGHT);
		this.addRangeRow(left, y, width, bottom);
		++row;
		y = this.contentY(top, row * ROW_HEIGHT);
		// When Auto is ON, show the value auto sync would assign (range + 2);
		// otherwise use the explicitly stored fleeDistance.
		int effectiveFlee = this.state.syncFleeToRange()
				? Math.max(6, this.state.radius() + 2)
				: this.state.fleeDistance();
		// With Auto on and radius 20 the row shows 22. The floor of 6 matches the row's own
		// minimum, and the arrows step by 2 between 6 and 256.
		this.addNumericRow(left, y, width, bottom, "Flee Distance", effectiveFlee, 6, 256, 2,
				"How far the player can walk from their Cobblemon before an ongoing battle is auto-forfeited. Linked to Range when 'Auto' is ON.",
				value -> {
					// Typing a flee value also turns 'Flee Distance: Auto' off (last argument
					// false), so the explicit value sticks. The Auto toggle's label is set to OFF
					// right away; the screen is not rebuilt, so the field keeps its text and focus.
					this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
							s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
							s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
							s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(), s.whitelistMode(), value, false));
					// The toggle is found by label prefix, so its text in addToggleRow must keep
					// starting with "Flee Distance: Auto" for this relabel to reach it.
					for (var child : this.method_25396()) {
						if (child instanceof class_4185 button && button.method_25369().getString().startsWith("Flee Distance: Auto")) {
							button.method_25355(class_2561.method_43470("Flee Distance: Auto: OFF"));
						}
					}
				});
		++row;
		// Flee: Auto: when ON the flee distance auto-tracks Range+2; user picks a fixed value when OFF
		y = this.contentY(top, row * ROW_HEIGHT);
		// The toggle rebuilds through addToggleRow, which recomputes effectiveFlee. The Flee row
		// therefore switches at once between radius + 2 and the stored fleeDistance.
		this.addToggleRow(left, y, width, bottom, "Flee Distance: Auto", this.state.syncFleeToRange(),
				"When ON, Flee Distance is automatically kept at Range + 2 blocks. Turn OFF to set a fixed custom value above.",
				value -> this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
						s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
						s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
						s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
						s.whitelistMode(), s.fleeDistance(), value)));
		++row;
		y = this.contentY(top, row * ROW_HEIGHT);
		this.addNumericRow(left, y, width, bottom, "Max Levels Above", this.state.maxLevelAbove(), 0, 100, 1,
				"How many levels above your Cobblemon's level a target may be.",
				value -> this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), value, s.maxLevelBelow(), s.maxTargetLevel(),
						s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
						s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
						s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
						s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange())));
		++row;
		y = this.contentY(top, row * ROW_HEIGHT);
		this.addNumericRow(left, y, width, bottom, "Max Levels Below", this.state.maxLevelBelow(), 0, 100, 1,
				"How many levels below your Cobblemon's level a target may be.",
				value -> this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), value, s.maxTargetLevel(),
						s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
						s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
						s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
						s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange())));
		++row;
		y = this.contentY(top, row * ROW_HEIGHT);
		// The state stores a fraction and the row shows a percent. A threshold of 0.35 displays as
		// 35, and entering 40 stores 40 / 100.0F = 0.4. The arrows step by 5 within 0..100.
		this.addNumericRow(left, y, width, bottom, "Stop at HP %", Math.round(this.state.hpThreshold() * 100.0F), 0, 100, 5,
				"Pause or stop auto-battle when HP drops to this percent. Set to 0 to disable.",
				value -> this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
						s.stopAtOwnLevel(), value / 100.0F, s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(),
						s.stopOnEvolutionReady(), s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
						s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
						s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange())));
		++row;
		y = this.contentY(top, row * ROW_HEIGHT);
		// The label supplier is read only when the button is made, so the click handler rebuilds
		// after cycleOnSpecialFound to show the new mode.
		this.addCycleRow(left, y, width, bottom, () -> "On Special Found: " + onSpecialFoundLabel(this.state),
				"What happens when a shiny or rare Cobblemon appears in range. Ignore = keep auto-battling, specials are treated like any other target. Stop for Shinies = pause auto-battle and open a manual battle only for shinies. Stop for Specials = pause auto-battle and open a manual battle for any special encounter.",
				button -> {
					this.state = cycleOnSpecialFound(this.state);
					this.rebuild();
				});
		++row;
		y = this.contentY(top, row * ROW_HEIGHT);
		this.addToggleRow(left, y, width, bottom, "Stop on Evolution", this.state.stopOnEvolutionReady(),
				"Pause auto-battle once this Cobblemon becomes ready to evolve.",
				value -> this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
						s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), value,
						s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
						s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
						s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange())));
		++row;
		// Rotation slot summary; clicking jumps to the Rotation page
		y = this.contentY(top, row * ROW_HEIGHT);
		// Computed once per build. The rotation mask changes only on the Rotation page, and
		// returning here rebuilds this row with a fresh summary.
		final String rotationSummary = rotationSummaryLabel(this.state);
		this.addCycleRow(left, y, width, bottom, () -> "Rotation: " + rotationSummary,
				"Which party slots are allowed to continue auto-battle after a faint. Click to go to the Rotation page to configure.",
				button -> {
					// Jumps straight to the Rotation page with scroll reset, the same as its tab
					// does.
					this.page = Page.ROTATION;
					this.scrollOffset = 0;
					this.rebuild();
				});
		++row;
		// Profile row at bottom of General page
		y = this.contentY(top, row * ROW_HEIGHT + 8);
		// Profile management button  - opens the profiles screen
		int manageBtnW = Math.max(60, Math.min(80, width / 4));
		// The profile cycle button shares its row with Manage. At width 347, Manage is max(60,
		// min(80, 86)) = 80 wide and the cycle button is 347 - 80 - 6 = 261.
		int profileRowW = width - manageBtnW - 6;
		// Manage uses the same y and bottom as the cycle row's own isRowVisible check, so both
		// buttons appear or hide together.
		if (this.isRowVisible(y, bottom)) {
			this.method_37063(class_4185.method_46430(class_2561.method_43470("Manage"),
					button -> this.field_22787.method_1507(new AutoBattleProfilesScreen(this, this.pokemon, this.state,
							(newState, name) -> { this.state = newState; this.activeProfileName = name; this.rebuild(); })))
				.method_46434(left + profileRowW + 6, y, manageBtnW, 20).method_46431());
		}
		// The tooltip text is fixed at build time. Cycling rebuilds, which keeps the label, the
		// tooltip and the one-line summary below it in step.
		this.addCycleRow(left, y, profileRowW, bottom, () -> "Profile: " + currentProfileLabel(),
				buildProfileTooltip(),
				button -> {
					this.cycleProfile();
					this.rebuild();
				});
		++row;
		y = this.contentY(top, row * ROW_HEIGHT + 8);
		// The one-liner is empty for Custom settings with no saved profile, and in that case no
		// line is added.
		String profileDesc = this.currentProfileOneLiner();
		if (!profileDesc.isEmpty()) this.addText(left, y, "§7" + profileDesc, bottom);
	}

	/**
	 * Rows sit at fixed 24 px offsets, followed by the tier header at 172 and a 2 x 2 tier grid at
	 * 196 and 220. getBattleContentHeight must cover that last row.
	 */
	private void buildBattle(int left, int top, int width, int bottom) {
		int y = this.contentY(top, 0);
		// Each press moves to trainingMode().next() and rebuilds. Enemy Rarity and Evolution Stage
		// below follow the same pattern with their own next().
		this.addCycleRow(left, y, width, bottom, () -> "Training Mode: " + this.state.trainingMode().label(),
				"Balanced = steady play. Fast XP = go all-out for speed. Safest = only use reliable, accurate moves.",
				button -> {
					this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
							s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
							s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode().next(),
							s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
							s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange()));
					this.rebuild();
				});
		y = this.contentY(top, 24);
		this.addToggleRow(left, y, width, bottom, "Save Best Moves", this.state.preserveStrongMoves(),
				"Holds back high-power moves to conserve PP. Uses weaker moves first against easy targets.",
				value -> this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
						s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
						s.stopOnLearnableMove(), value, s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
						s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
						s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange())));
		y = this.contentY(top, 48);
		this.addToggleRow(left, y, width, bottom, "Weakness Only", this.state.requireSuperEffective(),
				"Only engage targets your Cobblemon can hit super effectively. Skips everything else.",
				value -> this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
						s.stopAtOwnLevel(), s.hpThreshold(), value, s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
						s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
						s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
						s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange())));
		y = this.contentY(top, 72);
		this.addCycleRow(left, y, width, bottom, () -> "Enemy Rarity: " + this.state.rarityFilter().label(),
				"Any = fight everything. No Special = skip legendaries, shinies, alphas. Common Only = only fight common encounters.",
				button -> {
					this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
							s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
							s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter().next(), s.evolutionFilter(), s.trainingMode(),
							s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
							s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange()));
					this.rebuild();
				});
		y = this.contentY(top, 96);
		this.addCycleRow(left, y, width, bottom, () -> "Evolution Stage: " + this.state.evolutionFilter().label(),
				"Filter targets by their evolution stage. Any = no filter. Basic Only = unevolved only. Final Only = fully evolved only.",
				button -> {
					this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
							s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
							s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter().next(), s.trainingMode(),
							s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
							s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange()));
					this.rebuild();
				});
		y = this.contentY(top, 120);
		this.addToggleRow(left, y, width, bottom, "Exclude Shinies", this.state.excludeShinies(),
				"Never auto-battle shiny Cobblemon. Useful if you want to catch them manually.",
				value -> this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
						s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), value, s.excludeBossAlpha(), s.stopOnEvolutionReady(),
						s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
						s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
						s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange())));
		y = this.contentY(top, 144);
		this.addNumericRow(left, y, width, bottom, "Own Level Cap", this.state.stopAtOwnLevel(), 1, 100, 1,
				"Stop auto-battle once this Cobblemon reaches this level. Set to 100 to disable the cap (lets level 100 Cobblemon keep battling).",
				value -> this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
						value, s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(),
						s.stopOnEvolutionReady(), s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(),
						s.rarityFilter(), s.evolutionFilter(), s.trainingMode(), s.catchMode(), s.pauseOnCatchTarget(),
						AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
						s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange())));

		// Encounter Tier Mask toggles
		y = this.contentY(top, 172);
		// The header goes through the clipped addText, so it hides independently of the buttons
		// under it.
		this.addText(left, y, "Encounter Tiers  (select which rarities to fight):", bottom);
		y = this.contentY(top, 196);
		int tierBtnGap = 6;
		// Two columns are centred in the content width. At width 347 each button is min(130, 170)
		// = 130, and gridLeft is left + (347 - 266) / 2 = left + 40.
		int tierBtnWidth = Math.max(80, Math.min(130, (width - tierBtnGap) / 2));
		int gridLeft = left + (width - (tierBtnWidth * 2 + tierBtnGap)) / 2;
		// Each entry: {tier bit, grid column, grid row}
		int[][] tiers = { {AutoBattleState.TIER_COMMON, 0, 0}, {AutoBattleState.TIER_UNCOMMON, 1, 0}, {AutoBattleState.TIER_RARE, 0, 1}, {AutoBattleState.TIER_ULTRA_RARE, 1, 1} };
		String[] tierNames = { "Common", "Uncommon", "Rare", "Ultra-Rare" };
		String[] tierTooltips = {
			"Battle common (no special rarity tag) wild Cobblemon.",
			"Battle uncommon wild Cobblemon.",
			"Battle rare wild Cobblemon.",
			"Battle ultra-rare wild Cobblemon."
		};
		// Column and row come from the table, giving bx = gridLeft + col * 136 and by = y + row *
		// ROW_HEIGHT at width 347. Each visible button gets a tooltip area with the same bounds.
		for (int i = 0; i < tiers.length; ++i) {
			int tierBit = tiers[i][0];
			int col = tiers[i][1];
			int row = tiers[i][2];
			int bx = gridLeft + col * (tierBtnWidth + tierBtnGap);
			int by = y + row * ROW_HEIGHT;
			String name = tierNames[i];
			if (this.isRowVisible(by, bottom)) {
				this.method_37063(class_4185.method_46430(class_2561.method_43470(name + ": " + (this.state.allowsTier(tierBit) ? "ON" : "OFF")), button -> {
					// XOR flips the bits of tierBit and leaves the rest of the mask as it was, so
					// repeated clicks alternate the tier. rebuild then redraws all four labels
					// from allowsTier.
					int newMask = this.state.encounterTierMask() ^ tierBit;
					this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
							s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
							s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
							s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), newMask, s.autoHeal(), s.evTrainingStat(),
							s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange()));
					this.rebuild();
				}).method_46434(bx, by, tierBtnWidth, 20).method_46431());
				this.tooltips.add(new TooltipArea(new class_768(bx, by, tierBtnWidth, 20), tierTooltips[i]));
			}
		}
	}

	/**
	 * Two header buttons set the whole rotationMask at once. Six slot toggles follow, each owning
	 * bit 1 << slot, so 63 is all six slots set and 0 is none.
	 */
	private void buildRotation(int left, int top, int width, int bottom) {
		int y = this.contentY(top, 0);
		int headerButtonWidth = Math.max(90, Math.min(130, (width - 10) / 2));
		int headerLeft = left + (width - (headerButtonWidth * 2 + 10)) / 2;
		if (this.isRowVisible(y, bottom)) {
			this.method_37063(class_4185.method_46430(class_2561.method_43470("Enable All"), button -> {
				this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
						s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
						s.stopOnLearnableMove(), s.preserveStrongMoves(), 63, s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
						s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
						s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange()));
				this.rebuild();
			}).method_46434(headerLeft, y, headerButtonWidth, 20).method_46431());
			this.method_37063(class_4185.method_46430(class_2561.method_43470("Disable All"), button -> {
				this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
						s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
						s.stopOnLearnableMove(), s.preserveStrongMoves(), 0, s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
						s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
						s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange()));
				this.rebuild();
			}).method_46434(headerLeft + headerButtonWidth + 10, y, headerButtonWidth, 20).method_46431());
		}
		y = this.contentY(top, 32);
		int slotButtonGap = 8;
		// At width 347 each slot button is (347 - 16) / 3 = 110 wide and rowWidth is 346, so
		// integer division puts gridLeft at left + 0.
		int slotButtonWidth = Math.max(90, Math.min(140, (width - slotButtonGap * 2) / 3));
		int rowWidth = slotButtonWidth * 3 + slotButtonGap * 2;
		int gridLeft = left + (width - rowWidth) / 2;
		for (int slot = 0; slot < 6; ++slot) {
			final int slotMask = 1 << slot;
			// slot % 3 picks the column and slot / 3 the row, with rows 28 px apart. Slot 4, for
			// example, lands in column 1 of row 1.
			int buttonX = gridLeft + slot % 3 * (slotButtonWidth + slotButtonGap);
			int buttonY = y + slot / 3 * 28;
			final int finalSlot = slot;
			if (this.isRowVisible(buttonY, bottom)) {
				this.method_37063(class_4185.method_46430(class_2561.method_43470("Party #" + (slot + 1) + ": " + (this.state.allowsRotationSlot(slot) ? "ON" : "OFF")), button -> {
					// XOR flips one slot: mask 63 with slot 2 clicked becomes 59. This toggle
					// relabels only its own button instead of rebuilding, so the other widgets
					// stay as they are.
					int newMask = this.state.rotationMask() ^ slotMask;
					this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
							s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
							s.stopOnLearnableMove(), s.preserveStrongMoves(), newMask, s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
							s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
							s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange()));
					button.method_25355(class_2561.method_43470("Party #" + (finalSlot + 1) + ": " + (this.state.allowsRotationSlot(finalSlot) ? "ON" : "OFF")));
				}).method_46434(buttonX, buttonY, slotButtonWidth, 20).method_46431());
				this.tooltips.add(new TooltipArea(new class_768(buttonX, buttonY, slotButtonWidth, 20), "If enabled, this party slot is allowed to continue auto-battle after a faint replacement."));
			}
		}
	}

	/**
	 * Shows only a count and a button. The list itself is edited in AutoBattleTargetsScreen, whose
	 * callback replaces state and rebuilds so the count and mode wording refresh.
	 */
	private void buildTargets(int left, int top, int width, int bottom) {
		int y = this.contentY(top, 0);
		int listSize = this.state.normalizedBlacklist().size();
		String modeLabel = this.state.whitelistMode() ? "Whitelist" : "Blacklist";
		// The count always comes from normalizedBlacklist, and whitelistMode changes only the
		// wording. For example, 3 entries in whitelist mode read "3 species in whitelist".
		String summary = listSize == 0 ? "No species filtered" : listSize + " species in " + modeLabel.toLowerCase();
		if (this.isTextVisible(y, bottom)) {
			this.pageElements.add(new ElementHandle(left, y + 6, "§7" + summary));
		}
		y = this.contentY(top, 24);
		if (this.isRowVisible(y, bottom)) {
			// The button width is capped at 240 and the width passed in, with 100 as a floor. At
			// width 347 it is 240, centred at left + 53.
			int btnW = Math.max(100, Math.min(width, 240));
			int btnX = left + (width - btnW) / 2;
			this.method_37063(class_4185.method_46430(class_2561.method_43470("Open " + modeLabel + " Editor"), button -> {
				this.field_22787.method_1507(new AutoBattleTargetsScreen(this, this.state, newState -> {
					this.state = newState;
					this.rebuild();
				}));
			}).method_46434(btnX, y, btnW, 20).method_46431());
		}
	}

	/**
	 * Any catchMode other than SHINY_ONLY or SPECIAL_ONLY, including OFF, reads as "Ignore".
	 */
	private static String onSpecialFoundLabel(AutoBattleState state) {
		return switch (state.catchMode()) {
			case SHINY_ONLY  -> "Stop for Shinies";
			case SPECIAL_ONLY -> "Stop for Specials";
			default           -> "Ignore";
		};
	}

	/**
	 * Steps OFF to SHINY_ONLY to SPECIAL_ONLY and back to OFF. Any other catchMode also falls to
	 * OFF, which matches its "Ignore" label. Every step also sets pauseOnCatchTarget to false and
	 * the preset to CUSTOM.
	 */
	private static AutoBattleState cycleOnSpecialFound(AutoBattleState state) {
		var next = switch (state.catchMode()) {
			case OFF          -> CatchMode.SHINY_ONLY;
			case SHINY_ONLY   -> CatchMode.SPECIAL_ONLY;
			default           -> CatchMode.OFF;
		};
		return state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
				s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
				s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
				next, false,
				AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
				s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange()));
	}

	// ── Profile helpers ───────────────────────────────────────────────────────
	private String activeProfileName = null; // null = no saved profile selected

	/**
	 * A non-CUSTOM preset wins over any remembered name. Since edits set the preset to CUSTOM, a
	 * saved profile chosen earlier keeps naming the row after later edits until the cycle clears
	 * activeProfileName.
	 */
	private String currentProfileLabel() {
		// A built-in preset shows its own label
		if (this.state.preset() != AutoBattlePreset.CUSTOM) {
			return this.state.preset().label();
		}
		return this.activeProfileName != null ? this.activeProfileName : "Custom";
	}

	/**
	 * Checked in the same order as currentProfileLabel: built-in preset first, then saved profile,
	 * then plain custom.
	 */
	private String buildProfileTooltip() {
		if (this.state.preset() == AutoBattlePreset.SAFE_GRIND) {
			return "Safe Grind: Safest mode — weakness-only, no specials, stop on evolution, high HP threshold.";
		} else if (this.state.preset() == AutoBattlePreset.FAST_XP) {
			return "Fast XP: Aggressive mode — fight anything, prioritise high-power moves, low HP threshold.";
		} else if (this.state.preset() == AutoBattlePreset.CATCH_GUARD) {
			return "Catch Guard: Balanced — skip specials during auto-battle, stop to catch them manually.";
		} else if (this.activeProfileName != null) {
			return "Saved profile: " + this.activeProfileName + ". Click to cycle to the next profile or preset.";
		}
		return "Custom settings. Cycle through built-in presets and saved profiles.";
	}

	/**
	 * Follows the same order as the label. An empty result tells buildGeneral to skip the line.
	 */
	private String currentProfileOneLiner() {
		if (this.state.preset() == AutoBattlePreset.SAFE_GRIND) {
			return "Safest | Weakness Only | No Specials | Stop on Evolution";
		} else if (this.state.preset() == AutoBattlePreset.FAST_XP) {
			return "Fast XP | Fight Anything | No HP Safety";
		} else if (this.state.preset() == AutoBattlePreset.CATCH_GUARD) {
			return "Balanced | No Specials | Stop & Catch Specials";
		} else if (this.activeProfileName != null) {
			return "Saved profile applied — edit settings to customise further.";
		}
		return "";
	}

	/**
	 * Cycle through: Custom → Safe Grind → Fast XP → Catch Guard → Saved Profile 1 → Profile 2 → ...
	 * When a saved profile is selected the state is replaced by that profile's saved state.
	 */
	private void cycleProfile() {
		// The list is fetched from AutoBattleProfileManager on each click rather than kept in this
		// screen.
		List<AutoBattleProfileManager.Profile> profiles = AutoBattleProfileManager.getProfiles();
		// From Custom (no active profile): go to Safe Grind
		if (this.state.preset() == AutoBattlePreset.CUSTOM && this.activeProfileName == null) {
			// withPreset derives the new state for the chosen preset. activeProfileName is cleared
			// so the label shows that preset.
			this.state = this.state.withPreset(AutoBattlePreset.SAFE_GRIND);
			this.activeProfileName = null;
			return;
		}
		// From Safe Grind → Fast XP
		if (this.state.preset() == AutoBattlePreset.SAFE_GRIND) {
			this.state = this.state.withPreset(AutoBattlePreset.FAST_XP);
			this.activeProfileName = null;
			return;
		}
		// From Fast XP → Catch Guard
		if (this.state.preset() == AutoBattlePreset.FAST_XP) {
			this.state = this.state.withPreset(AutoBattlePreset.CATCH_GUARD);
			this.activeProfileName = null;
			return;
		}
		// From Catch Guard → first saved profile (or Custom if none)
		if (this.state.preset() == AutoBattlePreset.CATCH_GUARD) {
			if (!profiles.isEmpty()) {
				AutoBattleProfileManager.Profile p = profiles.get(0);
				// Loading a profile keeps the current enabled flag, so cycling never turns
				// auto-battle on or off.
				this.state = p.state().withEnabled(this.state.enabled());
				this.activeProfileName = p.name();
			} else {
				// No saved profiles — back to Custom
				this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
						s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
						s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
						s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
						s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange()));
				this.activeProfileName = null;
			}
			return;
		}
		// From a saved profile → next profile
		if (this.activeProfileName != null) {
			// If the remembered name is no longer in the list, idx stays -1 and next becomes 0,
			// restarting at the first profile. With three profiles and the active one at index 2,
			// next is 3 and the cycle returns to Custom.
			int idx = -1;
			for (int i = 0; i < profiles.size(); i++) {
				if (profiles.get(i).name().equals(this.activeProfileName)) { idx = i; break; }
			}
			int next = idx + 1;
			if (next < profiles.size()) {
				AutoBattleProfileManager.Profile p = profiles.get(next);
				// Like the first-profile step, this keeps the current enabled flag.
				this.state = p.state().withEnabled(this.state.enabled());
				this.activeProfileName = p.name();
			} else {
				// Wrapped around — back to Custom
				this.state = this.state.withField(s -> new AutoBattleState(s.enabled(), s.radius(), s.maxLevelAbove(), s.maxLevelBelow(), s.maxTargetLevel(),
						s.stopAtOwnLevel(), s.hpThreshold(), s.requireSuperEffective(), s.excludeShinies(), s.excludeBossAlpha(), s.stopOnEvolutionReady(),
						s.stopOnLearnableMove(), s.preserveStrongMoves(), s.rotationMask(), s.rarityFilter(), s.evolutionFilter(), s.trainingMode(),
						s.catchMode(), s.pauseOnCatchTarget(), AutoBattlePreset.CUSTOM, s.blacklist(), s.encounterTierMask(), s.autoHeal(), s.evTrainingStat(),
						s.whitelistMode(), s.fleeDistance(), s.syncFleeToRange()));
				this.activeProfileName = null;
			}
		}
	}

	/**
	 * Counts set bits. Mask 5 gives "2 slots enabled", mask 4 gives "1 slot enabled", and the two
	 * extremes, 0 and 63, get their own words.
	 */
	private static String rotationSummaryLabel(AutoBattleState state) {
		int mask = state.rotationMask();
		if (mask == 0) {
			return "Off";
		}
		if (mask == 63) {
			return "All slots";
		}
		int count = Integer.bitCount(mask);
		return count + " slot" + (count == 1 ? "" : "s") + " enabled";
	}

	/**
	 * Lays out label, "<", text field, ">" and Preview from left to right, keeping the radius
	 * within 10..64. At width 347 the field is 72 wide, Preview 69 and the label area 347 - 72 -
	 * 40 - 69 - 16 = 150.
	 */
	private void addRangeRow(int x, int y, int width, int bottom) {
		if (!this.isRowVisible(y, bottom)) {
			return;
		}
		int fieldWidth = Math.max(44, Math.min(72, width / 4));
		int arrowWidth = 20;
		int visualBtnWidth = Math.max(50, Math.min(80, width / 5));
		int labelWidth = Math.max(40, width - fieldWidth - arrowWidth * 2 - visualBtnWidth - 16);
		int controlsX = x + labelWidth;
		class_342 field = new class_342(this.field_22793, controlsX + arrowWidth, y, fieldWidth, 20, class_2561.method_43470("Range"));
		field.method_1852(Integer.toString(this.state.radius()));
		field.method_1880(4);
		// Each edit parses and clamps, so typing "5" stores 10 while the field still shows 5. Text
		// that doesn't parse, including empty text, leaves state unchanged.
		field.method_1863(text -> {
			try {
				int value = Math.max(10, Math.min(64, Integer.parseInt(text.trim())));
				this.state = this.state.withRadius(value);
			} catch (NumberFormatException ignored) {}
		});
		this.textFields.add(field);
		this.method_37063(field);
		this.method_37063(class_4185.method_46430(class_2561.method_43470("<"), button -> {
			// Starts from the field's text, or from the stored radius if that doesn't parse, and
			// writes both field and state so they agree. "64" with ">" stays 64.
			int next = this.clamp(this.parseField(field, this.state.radius()) - 1, 10, 64);
			field.method_1852(Integer.toString(next));
			this.state = this.state.withRadius(next);
		}).method_46434(controlsX, y, arrowWidth, 20).method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470(">"), button -> {
			int next = this.clamp(this.parseField(field, this.state.radius()) + 1, 10, 64);
			field.method_1852(Integer.toString(next));
			this.state = this.state.withRadius(next);
		}).method_46434(controlsX + arrowWidth + fieldWidth, y, arrowWidth, 20).method_46431());
		// Leaves this screen; startRangePreview carries the unsaved state into the preview.
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Preview"), button -> this.startRangePreview()).method_46434(controlsX + arrowWidth * 2 + fieldWidth + 4, y, visualBtnWidth, 20).method_46431());
		this.addText(x, y + 6, "Range");
		this.tooltips.add(new TooltipArea(new class_768(x, y, width, 20), "How far away wild Cobblemon can be to be considered as targets. Use Preview to visualise in the world."));
	}

	/**
	 * Switching pages resets scrollOffset, because each page has its own height and maxScroll.
	 */
	private void addPageButton(int x, int y, int width, String label, Page targetPage) {
		this.method_37063(class_4185.method_46430(class_2561.method_43470(label), button -> {
			this.page = targetPage;
			this.scrollOffset = 0;
			this.rebuild();
		}).method_46434(x, y, width, 20).method_46431());
	}

	/**
	 * Shared builder for integer rows. Typed edits and arrow clicks both pass a clamped value to
	 * consumer, which replaces state, and arrows update the field text without a rebuild. The
	 * arrow fallback for unparsable text is value as it was when the row was built.
	 */
	private void addNumericRow(int x, int y, int width, int bottom, String label, int value, int min, int max, int step, String tooltip, IntConsumer consumer) {
		if (!this.isRowVisible(y, bottom)) {
			return;
		}
		int fieldWidth = Math.max(44, Math.min(72, width / 4));
		int arrowWidth = 20;
		// At width 347 the label area is max(72, 347 - 72 - 40 - 12) = 223, so the controls start
		// at x + 223.
		int labelWidth = Math.max(72, width - fieldWidth - arrowWidth * 2 - 12);
		int controlsX = x + labelWidth;
		class_342 field = new class_342(this.field_22793, controlsX + arrowWidth, y, fieldWidth, 20, class_2561.method_43470(label));
		field.method_1852(Integer.toString(value));
		field.method_1880(4);
		// Typing "150" into a 0..100 row passes 100 on but leaves "150" shown. Blank or
		// non-numeric text is ignored.
		field.method_1863(text -> {
			try {
				consumer.accept(Math.max(min, Math.min(max, Integer.parseInt(text.trim()))));
			} catch (NumberFormatException ignored) {}
		});
		this.textFields.add(field);
		this.method_37063(field);
		this.method_37063(class_4185.method_46430(class_2561.method_43470("<"), button -> {
			// With step 5 and the field at "35", "<" gives 30 and ">" gives 40, each clamped to
			// min..max.
			int next = this.clamp(this.parseField(field, value) - step, min, max);
			field.method_1852(Integer.toString(next));
			consumer.accept(next);
		}).method_46434(controlsX, y, arrowWidth, 20).method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470(">"), button -> {
			int next = this.clamp(this.parseField(field, value) + step, min, max);
			field.method_1852(Integer.toString(next));
			consumer.accept(next);
		}).method_46434(controlsX + arrowWidth + fieldWidth, y, arrowWidth, 20).method_46431());
		this.addText(x, y + 6, label);
		this.tooltips.add(new TooltipArea(new class_768(x, y, width, 20), tooltip));
	}

	/**
	 * label is a Supplier, but it is read only here when the button is made, so a handler that
	 * changes the value must rebuild to show it. The tooltip area matches the button's 20 px
	 * height.
	 */
	private void addCycleRow(int x, int y, int width, int bottom, Supplier<String> label, String tooltip, Consumer<class_4185> onPress) {
		if (!this.isRowVisible(y, bottom)) {
			return;
		}
		class_4185 button = class_4185.method_46430(class_2561.method_43470(label.get()), onPress::accept).method_46434(x, y, width, 20).method_46431();
		this.method_37063(button);
		this.tooltips.add(new TooltipArea(new class_768(x, y, width, 20), tooltip));
	}

	/**
	 * Every toggle rebuilds after its consumer runs, so the ON/OFF text always comes from a fresh
	 * build.
	 */
	private void addToggleRow(int x, int y, int width, int bottom, String label, boolean current, String tooltip, Consumer<Boolean> consumer) {
		this.addCycleRow(x, y, width, bottom, () -> label + ": " + (this.currentBoolValue(label, current) ? "ON" : "OFF"), tooltip, button -> {
			boolean next = !this.currentBoolValue(label, current);
			consumer.accept(next);
			this.rebuild();
		});
	}

	/**
	 * Reads the live flag by label text. Labels missing from the switch fall back to the value
	 * captured at build time, which stays correct only because toggles rebuild. A renamed toggle
	 * label must be renamed here as well.
	 */
	private boolean currentBoolValue(String label, boolean fallback) {
        return switch (label) {
            case "Weakness Only" -> this.state.requireSuperEffective();
            case "Save Best Moves" -> this.state.preserveStrongMoves();
            case "Stop on Evolution" -> this.state.stopOnEvolutionReady();

            case "Exclude Shinies" -> this.state.excludeShinies();
            case "Flee Distance: Auto" -> this.state.syncFleeToRange();
            default -> fallback;
        };
	}

	/**
	 * Adds text without a visibility check; render still clips non-centered text to the content
	 * band.
	 */
	private void addText(int x, int y, String text) {
		this.pageElements.add(new ElementHandle(x, y, text));
	}

	/**
	 * Text that isTextVisible rejects is not added at all.
	 */
	private void addText(int x, int y, String text, int bottom) {
		if (this.isTextVisible(y, bottom)) {
			this.addText(x, y, text);
		}
	}

	/**
	 * Stores everything needed to rebuild this screen, including unsaved edits, in the static
	 * session with a deadline 3000 ms ahead. It then shows the radius in the world and passes null
	 * to method_1507. The edits are still unsent and go out only if Save is pressed on the screen
	 * that tickRangePreview reopens.
	 */
	private void startRangePreview() {
		long expiry = System.currentTimeMillis() + 3000L;
		rangePreviewSession = new RangePreviewSession(
			this.parent,
			this.pokemon,
			this.state,
			this.page,
			this.showAdvanced,
			expiry
		);
		AutoBattleRadiusPreview.show(this.state.radius());
		if (this.field_22787 != null) {
			this.field_22787.method_1507(null);
		}
	}

	/**
	 * Parses the trimmed text as an int. Anything unparsable, including empty text, yields
	 * fallback.
	 */
	private int parseField(class_342 field, int fallback) {
		try {
			return Integer.parseInt(field.method_1882().trim());
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	private int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Sends the whole state, keyed by the Cobblemon's UUID, before returning to the parent. This
	 * is the only place the edits leave the screen.
	 */
	private void saveAndClose() {
		AutoBattleNetworking.sendSettings(this.pokemon.getUuid(), this.state);
		this.method_25419();
	}

	/**
	 * After the super call, field_22785 is drawn centred at y 12, then the page text. Centered
	 * handles are always drawn. Other text is skipped when its y is above contentTopClip or below
	 * field_22790 - 46, which is how scrolled text disappears.
	 */
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		this.method_25420(context, mouseX, mouseY, delta);
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 12, 0xFFFFFF);
		for (ElementHandle handle : this.pageElements) {
			if (handle.centered()) {
				context.method_27534(this.field_22793, class_2561.method_43470(handle.text()), handle.x(), handle.y(), 0xAAAAAA);
				continue;
			}
			if (handle.y() < this.contentTopClip || handle.y() > this.field_22790 - FOOTER_HEIGHT - FOOTER_MARGIN) {
				continue;
			}
			context.method_27535(this.field_22793, class_2561.method_43470(handle.text()), handle.x(), handle.y(), 0xFFFFFF);
		}
		this.renderScrollBar(context);
		// Hover delay: update hover-start timestamp when mouse moves, then show tooltip after 700ms
		double dx = mouseX - this.lastMouseX;
		double dy = mouseY - this.lastMouseY;
		// A move of more than 2 px (squared distance above 4) restarts the timer, so small jitter
		// doesn't hold tooltips back. The starting values of -1 make the first frame count as a
		// move.
		if (dx * dx + dy * dy > 4) {
			this.lastMouseX = mouseX;
			this.lastMouseY = mouseY;
			this.hoverStartMs = System.currentTimeMillis();
		}
		long hoverElapsed = System.currentTimeMillis() - this.hoverStartMs;
		if (hoverElapsed >= TOOLTIP_DELAY_MS) {
			TooltipArea hovered = this.hoveredTooltip(mouseX, mouseY);
			if (hovered != null) {
				// Tooltip lines wrap at 140..260 px. On a screen 427 wide that is min(260, 387) =
				// 260.
				int maxTooltipWidth = Math.max(140, Math.min(260, this.field_22789 - 40));
				context.method_51434(this.field_22793, this.wrapTooltipText(hovered.tooltip(), maxTooltipWidth), mouseX, mouseY);
			}
		}
		if (this.maxScroll > 0) {
			// Drawn whenever the page can scroll, whatever the current offset.
			context.method_27534(this.field_22793, class_2561.method_43470("Scroll to see more"), this.field_22789 / 2, this.field_22790 - 48, 0xCFCFCF);
		}
	}
	/**
	 * Pointer position at the last hover-timer restart.
	 */
	private double lastMouseX = -1;
	private double lastMouseY = -1;
	/**
	 * Time of that restart in milliseconds. TOOLTIP_DELAY_MS must pass after it before a tooltip
	 * shows.
	 */
	private long hoverStartMs = 0;
	private static final long TOOLTIP_DELAY_MS = 700;

	/**
	 * Only the sign of verticalAmount counts, so each event moves 20 px, and a positive amount
	 * reduces the offset. With offset 10, maxScroll 174 and one downward step the offset becomes
	 * 30. Rebuilding places every row at the new offset. When the page can't scroll, the event
	 * goes to super.
	 */
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		if (this.maxScroll > 0 && verticalAmount != 0.0) {
			this.scrollOffset = this.clamp(this.scrollOffset - (int)Math.signum(verticalAmount) * 20, 0, this.maxScroll);
			this.rebuild();
			return true;
		}
		return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	/**
	 * Returns to the parent without sending anything. Cancel uses it to drop edits, and
	 * saveAndClose calls it after sending.
	 */
	public void method_25419() {
		if (this.field_22787 != null) {
			this.field_22787.method_1507(this.parent);
		}
	}

	public boolean method_25421() {
		return false;
	}

	/**
	 * Each call does nothing without a session and waits while any screen is open. Held Left,
	 * minus or keypad-minus lower the radius by one per call, and the plus keys raise it, always
	 * within 10..64; any change pushes the deadline 3 s out. Enter forces the deadline. Past the
	 * deadline, a new settings screen opens with the carried state and page.
	 */
	public static void tickRangePreview(class_310 client) {
		if (client == null || rangePreviewSession == null) {
			return;
		}
		if (client.field_1755 != null) {
			return; // paused while any screen is open
		}

		RangePreviewSession session = rangePreviewSession;
		long now = System.currentTimeMillis();
		int delta = 0;
		// Keys are polled rather than handled as events, so a held key changes the radius once per
		// call. Holding Right from radius 20 for five calls gives 25.
		if (autobattler$isPressed(client, GLFW.GLFW_KEY_LEFT) || autobattler$isPressed(client, GLFW.GLFW_KEY_KP_SUBTRACT) || autobattler$isPressed(client, GLFW.GLFW_KEY_MINUS)) {
			delta = -1;
		} else if (autobattler$isPressed(client, GLFW.GLFW_KEY_RIGHT) || autobattler$isPressed(client, GLFW.GLFW_KEY_KP_ADD) || autobattler$isPressed(client, GLFW.GLFW_KEY_EQUAL)) {
			delta = 1;
		}

		if (delta != 0) {
			session.state = session.state.withRadius(Math.max(10, Math.min(64, session.state.radius() + delta)));
			session.restoreAtMs = now + 3000L;
			AutoBattleRadiusPreview.show(session.state.radius());
		}
		// Allow Enter / KP_ENTER to return to settings immediately without waiting the full 3s
		if (autobattler$isPressed(client, GLFW.GLFW_KEY_ENTER) || autobattler$isPressed(client, GLFW.GLFW_KEY_KP_ENTER)) {
			session.restoreAtMs = now; // expire immediately
		}
		if (now >= session.restoreAtMs) {
			// Clearing the static field before opening the screen stops later calls from reopening
			// it again.
			rangePreviewSession = null;
			AutoBattleRadiusPreview.clear();
			client.method_1507(new AutoBattleSettingsScreen(
				session.parent,
				session.pokemon,
				session.state,
				session.page,
				session.showAdvanced
			));
		}
	}

	/**
	 * Drawn only while a session exists and no screen is open. The title reads the live session
	 * radius and is centred at half of method_4486().
	 */
	public static void renderRangePreviewHud(class_332 context, float tickDelta) {
		if (rangePreviewSession == null) {
			return;
		}
		class_310 client = class_310.method_1551();
		if (client == null || client.field_1755 != null || client.field_1772 == null) {
			return;
		}

		String title = "Range Preview: " + rangePreviewSession.state.radius();
		String controls = "Look around freely. Use Left/Right or -/+ to adjust. Wait 3s or press Enter to return.";
		int centerX = client.method_22683().method_4486() / 2;
		context.method_27534(client.field_1772, class_2561.method_43470(title), centerX, 16, 0xFFD39A);
		context.method_27534(client.field_1772, class_2561.method_43470(controls), centerX, 30, 0xFFFFFF);
	}

	/**
	 * Asks GLFW for the key's state on the window handle from method_4490, and returns false when
	 * method_22683() gives null.
	 */
	private static boolean autobattler$isPressed(class_310 client, int keyCode) {
		return client.method_22683() != null
			&& GLFW.glfwGetKey(client.method_22683().method_4490(), keyCode) == GLFW.GLFW_PRESS;
	}

	/**
	 * The first area in list order that contains the pointer wins. Areas are added in build order.
	 */
	private TooltipArea hoveredTooltip(int mouseX, int mouseY) {
		for (TooltipArea area : this.tooltips) {
			if (area.bounds().method_3318(mouseX, mouseY)) {
				return area;
			}
		}
		return null;
	}

	/**
	 * Greedy wrap: words join the current line while it measures within maxWidth. A word is always
	 * placed on an empty line even if it alone is wider. An empty tooltip produces no lines.
	 */
	private List<class_2561> wrapTooltipText(String tooltip, int maxWidth) {
		List<class_2561> lines = new ArrayList<>();
		String[] words = tooltip.split("\\s+");
		StringBuilder current = new StringBuilder();
		for (String word : words) {
			String candidate = current.isEmpty() ? word : current + " " + word;
			if (!current.isEmpty() && this.field_22793.method_1727(candidate) > maxWidth) {
				lines.add(class_2561.method_43470(current.toString()));
				current = new StringBuilder(word);
			} else {
				current = new StringBuilder(candidate);
			}
		}
		if (!current.isEmpty()) {
			lines.add(class_2561.method_43470(current.toString()));
		}
		return lines;
	}

	/**
	 * The track runs from contentTopClip to field_22790 - 46, 8 px right of the content column.
	 * Example: track 114 and maxScroll 174 give a thumb of max(24, 12996 / 288) = 45 and travel
	 * 69. Offset 87 then puts the thumb at 80 + 34 = 114.
	 */
	private void renderScrollBar(class_332 context) {
		if (this.maxScroll <= 0) {
			return;
		}
		int centerX = this.field_22789 / 2;
		int contentWidth = Math.max(220, Math.min(360, this.field_22789 - 80));
		int barX = centerX + contentWidth / 2 + 8;
		int barTop = this.contentTopClip;
		int barBottom = this.field_22790 - FOOTER_HEIGHT - FOOTER_MARGIN;
		int trackHeight = Math.max(20, barBottom - barTop);
		int thumbHeight = Math.max(24, (int) ((double) trackHeight * trackHeight / (trackHeight + this.maxScroll)));
		int thumbTravel = Math.max(1, trackHeight - thumbHeight);
		int thumbY = barTop + (int) ((double) this.scrollOffset / this.maxScroll * thumbTravel);
		context.method_25294(barX, barTop, barX + 4, barBottom, 0x88505050);
		context.method_25294(barX, thumbY, barX + 4, thumbY + thumbHeight, 0xD0E0E0E0);
	}

	/**
	 * Must match the offsets buildGeneral uses: nine 24 px rows, the profile row at 9 * 24 + 8 =
	 * 224 and the one-liner at 248, plus room below it.
	 */
	private int getGeneralContentHeight() {
		// Range, Flee, Flee-Auto, MaxAbove, MaxBelow, StopHP, On Special, EvoStop, Rotation, Profiles, tip
		return 288;
	}

	/**
	 * Covers the tier grid's second row at 220 and its 20 px height, with a margin below.
	 */
	private int getBattleContentHeight() {
		return 252;
	}

	/**
	 * The slot rows sit at 32 and 60 and end at 80.
	 */
	private int getRotationContentHeight() {
		return 88;
	}

	/**
	 * Turns a page offset into a screen y. With top 80, offset 72 and scrollOffset 20 the row
	 * lands at 132.
	 */
	private int contentY(int top, int logicalOffset) {
		return top + logicalOffset - this.scrollOffset;
	}

	/**
	 * A 20 px row counts while any part lies below contentTopClip and its top is not below bottom.
	 * With clip 80, a row at y 61 still shows (81 >= 80).
	 */
	private boolean isRowVisible(int y, int bottom) {
		return y + 20 >= this.contentTopClip && y <= bottom;
	}

	/**
	 * With contentTopClip 80, text at y 72 still shows (81 >= 80), while text at y 70 is hidden.
	 */
	private boolean isTextVisible(int y, int bottom) {
		// A text element is visible if any part of its render line intersects the content area.
		// Text is rendered with its top at y; the glyph spans 9 px below that.
		// Hide only when the entire glyph falls above contentTopClip or below bottom.
		return y + 9 >= this.contentTopClip && y <= bottom;
	}

	/**
	 * Stored in RangePreviewSession so the preview returns to the same page.
	 */
	private enum Page {
		GENERAL,
		BATTLE,
		ROTATION,
		TARGETS;

	}

	/**
	 * Text queued for render. Centered entries are subtitles drawn centred on x and never clipped.
	 */
	private record ElementHandle(int x, int y, String text, boolean centered) {
		ElementHandle(int x, int y, String text) {
			this(x, y, text, false);
		}
	}

	/**
	 * Hover region for hoveredTooltip. Its bounds match the widget row it describes.
	 */
	private record TooltipArea(class_768 bounds, String tooltip) {
	}

	/**
	 * Holds what the reopened screen needs. tickRangePreview changes state and restoreAtMs while
	 * the preview runs, and the other fields stay fixed.
	 */
	private static final class RangePreviewSession {
		private final class_437 parent;
		private final Pokemon pokemon;
		private AutoBattleState state;
		private final Page page;
		private final boolean showAdvanced;
		private long restoreAtMs;

		private RangePreviewSession(class_437 parent, Pokemon pokemon, AutoBattleState state, Page page, boolean showAdvanced, long restoreAtMs) {
			this.parent = parent;
			this.pokemon = pokemon;
			this.state = state;
			this.page = page;
			this.showAdvanced = showAdvanced;
			this.restoreAtMs = restoreAtMs;
		}
	}
}
