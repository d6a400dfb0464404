/*
 * Draws a four-tab screen for a flow meter: an overview of rates and totals, a 300-second history
 * graph, a settings form and a side-by-side comparison with another meter. Every reading comes
 * from the menu's client-side snapshot, history, candidate list and peer snapshot. The form
 * widgets edit a local draft of the settings. m_181908_ watches the menu's update serial and
 * either reloads the draft from a new snapshot or keeps it while edits or a save are outstanding.
 * apply validates the draft, sends it with the revision it was based on, and blocks further saves
 * until a reply arrives or three seconds pass.
 */
package dev.brivirio.client;

import dev.brivirio.menu.BriviRioMenu;
import dev.brivirio.model.FlowView;
import dev.brivirio.model.HistoryPoint;
import dev.brivirio.model.MeterSettings;
import dev.brivirio.model.MeterSnapshot;
import dev.brivirio.network.MeterCodec;
import dev.brivirio.network.MeterResponse;
import dev.brivirio.network.ModNetworking;
import dev.brivirio.network.UpdateMeterSettingsPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class BriviRioScreen extends AbstractContainerScreen<BriviRioMenu> {
    /**
     * Packed colour ints passed to the fill and text calls; PANEL and CARD also serve as the
     * background and hover colours of suggestion rows.
     */
    private static final int PANEL = -15260374;
    private static final int CARD = -14403779;
    private static final int INK = -1248789;
    private static final int MUTED = -5784131;
    private static final int COPPER = -2251156;
    private static final int GREEN = -7939926;
    private static final int RED = -1014923;
    /**
     * Ordinal order matters: it sets each tab button's x slot and the underline drawn under the
     * selected tab.
     */
    private enum Tab { OVERVIEW, HISTORY, CONFIGURE, COMPARE }

    private final Inventory inventory;
    private Tab tab = Tab.OVERVIEW;
    private EditBox filter;
    private EditBox target;
    private EditBox drop;
    private Button viewButton;
    private Button alertsButton;
    private Button peerButton;
    private Button applyButton;
    private Button heldButton;
    /**
     * Holds at most four matching items, filled by updateSuggestions and read by index in both
     * renderSuggestions and the click handler in m_6375_.
     */
    private final List<Item> suggestions = new ArrayList<>();
    /**
     * Draft values edited on the CONFIGURE and COMPARE tabs; they reach the server only through
     * apply and are overwritten by loadDraft.
     */
    private FlowView draftView = FlowView.TOTAL;
    private boolean draftAlerts;
    private BlockPos draftPeer;
    /**
     * Revision of the snapshot the draft came from, sent with each save; -1 until a snapshot is
     * loaded, which makes m_181908_ load the first one without keeping any draft.
     */
    private long draftRevision = -1L;
    /**
     * Last menu update serial acted on; starting at -1 makes the first serial seen count as new.
     */
    private long seenSerial = -1L;
    /**
     * Set by any form edit or peer change and cleared only in loadDraft, so a sent save leaves it
     * set until a reloaded snapshot arrives.
     */
    private boolean dirty;
    /**
     * True from a sent save until an answer reloads the draft or the three-second timeout fires;
     * while true, apply returns at once and applyButton is inactive.
     */
    private boolean pending;
    private boolean showSuggestions;
    /**
     * Filter of the last loaded snapshot, compared with the next one to tell the player a save
     * changed the profile.
     */
    private ResourceLocation appliedFilter;
    private long pendingAt;
    /**
     * Vertical pixel offset for OVERVIEW and COMPARE content, reset on tab change and clamped in
     * m_6050_.
     */
    private int scroll;
    private boolean compact;
    /**
     * Mouse position saved at the start of each m_88315_ so draw can test hover without taking it
     * as arguments.
     */
    private int renderMouseX;
    private int renderMouseY;
    /**
     * Full text of the last truncated line under the mouse this frame; shown only when neither the
     * suggestion list nor the history tooltip takes precedence.
     */
    private Component clippedTooltip;
    /**
     * Footer message; while its text is empty the footer shows refresh_notice instead.
     */
    private Component feedback = Component.m_237119_();

    public BriviRioScreen(BriviRioMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.inventory = inventory;
        // Default size only; m_7856_ replaces it with a size clamped to the window.
        f_97726_ = 360;
        f_97727_ = 282;
    }

    /**
     * Every string is a translatable key under the gui.brivirio. prefix; several keys are built
     * from lower-cased enum names, such as tab.overview or view.total.
     */
    private static Component text(String key, Object... args) {
        return Component.m_237110_("gui.brivirio." + key, args);
    }

    @Override
    protected void m_7856_() {
        // Clamps the panel to 200–360 wide and 160–282 tall from f_96543_ and f_96544_ minus 8;
        // for example 300 by 200 gives 292 by 192, and 192 is under 214, so compact is set.
        f_97726_ = Math.min(360, Math.max(200, f_96543_ - 8));
        f_97727_ = Math.min(282, Math.max(160, f_96544_ - 8));
        compact = f_97727_ < 214;
        // The base call runs only after the clamped size is set, so the origin f_97735_, f_97736_
        // used for every widget below matches that size.
        super.m_7856_();
        m_169413_();
        // Tabs share the width minus 20 equally, each button 2 pixels narrower than its slot: at
        // width 360 the slots are 85 and the buttons 83.
        int tabWidth = (f_97726_ - 20) / 4;
        for (Tab value : Tab.values()) {
            // Switching tabs resets scroll and hides suggestions before updating which widgets
            // show.
            m_142416_(Button.m_253074_(text("tab." + value.name().toLowerCase(Locale.ROOT)), ignored -> {
                tab = value;
                scroll = 0;
                showSuggestions = false;
                setWidgetVisibility();
            }).m_252987_(f_97735_ + 10 + value.ordinal() * tabWidth, f_97736_ + 29, tabWidth - 2, 19).m_253136_());
        }
        // Leaves room for the 100-wide held-item button placed at f_97726_ minus 112; at width 360
        // the box is 222 wide, ending at 234, before the button at 248.
        int editWidth = Math.max(92, f_97726_ - 138);
        filter = edit(f_97735_ + 12, f_97736_ + (compact ? 64 : 70), editWidth, compact ? 17 : 18, "filter", 256);
        // Typing marks the draft dirty, which stops m_181908_ from overwriting it, and refreshes
        // the suggestion list.
        filter.m_94151_(query -> { dirty = true; updateSuggestions(query); });
        // Target and drop split the width minus 34 into two halves with a 10-pixel gap: at 360
        // each is 163 wide, target at 12 and drop at 185.
        target = edit(f_97735_ + 12, f_97736_ + (compact ? 97 : 109), (f_97726_ - 34) / 2, compact ? 17 : 18, "target", 10);
        drop = edit(f_97735_ + 22 + (f_97726_ - 34) / 2, f_97736_ + (compact ? 97 : 109), (f_97726_ - 34) / 2, compact ? 17 : 18, "drop", 3);
        // Digits only, so the parses in apply see an empty or all-digit string; 10 digits fit a
        // long and 3 digits cap drop at 999.
        target.m_94153_(input -> input.matches("[0-9]*"));
        drop.m_94153_(input -> input.matches("[0-9]*"));
        target.m_94151_(input -> dirty = true);
        drop.m_94151_(input -> dirty = true);
        // Copies the registry id of the stack from m_21205_ into the filter box unless that stack
        // is empty, then hides the suggestion list.
        heldButton = m_142416_(Button.m_253074_(text("use_held"), ignored -> {
            ItemStack held = inventory.f_35978_.m_21205_();
            if (!held.m_41619_()) {
                filter.m_94144_(BuiltInRegistries.f_257033_.m_7981_(held.m_41720_()).toString());
                showSuggestions = false;
            }
        }).m_252987_(f_97735_ + f_97726_ - 112, f_97736_ + (compact ? 64 : 70), 100, compact ? 17 : 18).m_253136_());
        viewButton = m_142416_(Button.m_253074_(text("view.total"), ignored -> {
            // Steps to the next FlowView constant and wraps from the last back to the first.
            draftView = FlowView.values()[(draftView.ordinal() + 1) % FlowView.values().length];
            dirty = true;
            updateButtonLabels();
        }).m_252987_(f_97735_ + 12, f_97736_ + (compact ? 117 : 134), (f_97726_ - 34) / 2, compact ? 17 : 18).m_253136_());
        alertsButton = m_142416_(Button.m_253074_(text("alerts.off"), ignored -> {
            draftAlerts = !draftAlerts;
            dirty = true;
            updateButtonLabels();
        }).m_252987_(f_97735_ + 22 + (f_97726_ - 34) / 2, f_97736_ + (compact ? 117 : 134), (f_97726_ - 34) / 2, compact ? 17 : 18).m_253136_());
        // Shown only on COMPARE at a fixed y of 68 to 88, whether or not the layout is compact.
        peerButton = m_142416_(Button.m_253074_(text("peer.none"), ignored -> cyclePeer())
                .m_252987_(f_97735_ + 12, f_97736_ + 68, f_97726_ - 24, 20).m_253136_());
        applyButton = m_142416_(Button.m_253074_(text("apply"), ignored -> apply())
                .m_252987_(f_97735_ + f_97726_ - 78, f_97736_ + f_97727_ - 24, 66, 18).m_253136_());
        // A snapshot already present fills the newly created widgets right away, replacing any
        // unsaved draft edits; otherwise m_181908_ loads the snapshot once the serial changes.
        var snapshot = f_97732_.clientSnapshot();
        if (snapshot != null) loadDraft(snapshot);
        setWidgetVisibility();
    }

    /**
     * Builds an EditBox labelled with the translated key, limits its length to max and registers
     * it with the screen.
     */
    private EditBox edit(int x, int y, int w, int h, String label, int max) {
        EditBox box = new EditBox(f_96547_, x, y, w, h, text(label));
        box.m_94199_(max);
        box.m_94202_(INK);
        box.m_257771_(text(label));
        m_142416_(box);
        return box;
    }

    /**
     * Form widgets show only on CONFIGURE, the peer button only on COMPARE, and the apply button
     * on both.
     */
    private void setWidgetVisibility() {
        boolean configure = tab == Tab.CONFIGURE;
        filter.m_94194_(configure);
        target.m_94194_(configure);
        drop.m_94194_(configure);
        heldButton.f_93624_ = configure;
        viewButton.f_93624_ = configure;
        alertsButton.f_93624_ = configure;
        peerButton.f_93624_ = tab == Tab.COMPARE;
        applyButton.f_93624_ = configure || tab == Tab.COMPARE;
        // Same activation rule that m_181908_ reapplies every tick.
        applyButton.f_93623_ = f_97732_.clientSnapshot() != null && !pending;
        // Hidden boxes are unfocused so none stays focused while invisible.
        if (!configure) {
            filter.m_93692_(false);
            target.m_93692_(false);
            drop.m_93692_(false);
        }
    }

    /**
     * Replaces every draft value with the snapshot's settings.
     */
    private void loadDraft(MeterSnapshot snapshot) {
        MeterSettings settings = snapshot.settings();
        filter.m_94144_(settings.filterItem() == null ? "" : settings.filterItem().toString());
        target.m_94144_(Long.toString(settings.targetPerMinute()));
        drop.m_94144_(Integer.toString(settings.dropPercent()));
        draftView = settings.flowView();
        draftAlerts = settings.alertsEnabled();
        draftPeer = settings.comparisonPos();
        draftRevision = snapshot.revision();
        // Setting the box text runs their responders, which set dirty and may open suggestions, so
        // both flags are cleared only after all three boxes are filled.
        dirty = false;
        showSuggestions = false;
        updateButtonLabels();
        appliedFilter = settings.filterItem();
    }

    private void updateButtonLabels() {
        viewButton.m_93666_(text("view." + draftView.name().toLowerCase(Locale.ROOT)));
        alertsButton.m_93666_(text(draftAlerts ? "alerts.on" : "alerts.off"));
        peerButton.m_93666_(draftPeer == null ? text("peer.none") : text("peer.position", draftPeer.m_123341_(), draftPeer.m_123342_(), draftPeer.m_123343_()));
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        if (filter != null) { filter.m_94120_(); target.m_94120_(); drop.m_94120_(); }
        var snapshot = f_97732_.clientSnapshot();
        // Acts only when the menu reports a new serial, so each update is handled once.
        if (snapshot != null && f_97732_.clientUpdateSerial() != seenSerial) {
            seenSerial = f_97732_.clientUpdateSerial();
            // While the player is editing or a save is unanswered, keep the draft and only warn when it went stale.
            if (draftRevision >= 0L && (dirty || pending)
                    && (!pending || f_97732_.clientResponse() == MeterResponse.NONE)) {
                // For example, an edited draft with no save pending is kept whatever the response
                // is, while a pending save keeps the draft only while the response is NONE; any
                // other reply falls through to the reload branch.
                if (snapshot.revision() != draftRevision) feedback = text("stale_draft");
            } else {
                // Feedback is set only when a save was pending: a SAVED reply whose filter differs
                // from the last loaded one reports profile_reset, and any other reply shows the
                // response's own translation key.
                boolean filterChanged = !Objects.equals(appliedFilter, snapshot.settings().filterItem());
                if (pending) feedback = f_97732_.clientResponse() == MeterResponse.SAVED && filterChanged
                        ? text("profile_reset") : Component.m_237115_(f_97732_.clientResponse().translationKey());
                pending = false;
                loadDraft(snapshot);
            }
        }
        // After 3 seconds without an answer the save is dropped locally so apply works again;
        // since dirty is still set, a later snapshot only raises stale_draft instead of reloading.
        if (pending && System.nanoTime() - pendingAt >= 3_000_000_000L) {
            pending = false;
            feedback = text("awaiting_server");
        }
        applyButton.f_93623_ = snapshot != null && !pending;
    }

    /**
     * Parses the filter text on each call; blank text gives null, and configure treats null or an
     * unregistered id as no item.
     */
    private ResourceLocation selectedFilter() {
        String value = filter.m_94155_().trim();
        return value.isEmpty() ? null : ResourceLocation.m_135820_(value);
    }

    private void apply() {
        // Does nothing without a snapshot or while a save is pending.
        if (f_97732_.clientSnapshot() == null || pending) return;
        try {
            String raw = filter.m_94155_().trim();
            ResourceLocation id = raw.isEmpty() ? null : ResourceLocation.m_135820_(raw);
            // Non-blank text must parse, name a registered item and not be Items.f_41852_, which
            // the suggestion list also leaves out; otherwise invalid_filter is shown and nothing
            // is sent.
            if (!raw.isEmpty() && (id == null || !BuiltInRegistries.f_257033_.m_7804_(id)
                    || BuiltInRegistries.f_257033_.m_7745_(id) == Items.f_41852_)) {
                feedback = text("invalid_filter");
                return;
            }
            // Empty number boxes count as 0; NumberFormatException extends
            // IllegalArgumentException, so a parse failure, like any IllegalArgumentException from
            // MeterCodec.validateSettings, ends in invalid_settings below.
            long goal = target.m_94155_().isEmpty() ? 0L : Long.parseLong(target.m_94155_());
            int percentage = drop.m_94155_().isEmpty() ? 0 : Integer.parseInt(drop.m_94155_());
            MeterSettings settings = new MeterSettings(id, draftView, goal, percentage, draftAlerts, draftPeer);
            MeterCodec.validateSettings(settings);
            // Carries the draft revision so the reply can be judged against the snapshot the edits
            // started from.
            ModNetworking.CHANNEL.sendToServer(new UpdateMeterSettingsPacket(f_97732_.f_38840_, f_97732_.meterPos(), draftRevision, settings));
            // Set only after the packet is sent, so a rejected draft never blocks further saves.
            pending = true;
            pendingAt = System.nanoTime();
            feedback = text("saving");
        } catch (IllegalArgumentException invalid) {
            feedback = text("invalid_settings");
        }
    }

    /**
     * Cycles none, first candidate, through to the last, then back to none; a peer no longer in
     * the list gives index -1, so the next press picks the first candidate, and an empty list
     * always gives null.
     */
    private void cyclePeer() {
        var candidates = f_97732_.clientCandidates();
        int current = draftPeer == null ? -1 : candidates.indexOf(draftPeer);
        draftPeer = current + 1 < candidates.size() ? candidates.get(current + 1) : null;
        dirty = true;
        updateButtonLabels();
    }

    /**
     * Scans the item registry in iteration order and keeps the first four items whose id or
     * lower-cased display name contains the lower-cased query; a blank query hides the list.
     */
    private void updateSuggestions(String query) {
        suggestions.clear();
        if (query.isBlank()) { showSuggestions = false; return; }
        String needle = query.toLowerCase(Locale.ROOT);
        for (Item item : BuiltInRegistries.f_257033_) {
            if (item == Items.f_41852_) continue;
            if (BuiltInRegistries.f_257033_.m_7981_(item).toString().contains(needle)
                    || item.m_41466_().getString().toLowerCase(Locale.ROOT).contains(needle)) {
                suggestions.add(item);
                if (suggestions.size() == 4) break;
            }
        }
        showSuggestions = !suggestions.isEmpty();
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Fills the panel, then a 3-pixel COPPER strip along its top, then draws a final shape
        // over the panel bounds in another colour.
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, PANEL);
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + 3, COPPER);
        g.m_280637_(f_97735_, f_97736_, f_97726_, f_97727_, -12099479);
    }

    /**
     * Empty body, so this hook draws nothing; all text comes from m_88315_.
     */
    @Override protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) { }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Saved, and clippedTooltip cleared, before any draw call this frame reads them.
        renderMouseX = mouseX;
        renderMouseY = mouseY;
        clippedTooltip = null;
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        int tabWidth = (f_97726_ - 20) / 4;
        // Two-pixel underline matching the selected tab button: at width 360 on HISTORY it runs
        // from 95 to 178.
        g.m_280509_(f_97735_ + 10 + tab.ordinal() * tabWidth, f_97736_ + 48, f_97735_ + 8 + (tab.ordinal() + 1) * tabWidth, f_97736_ + 50, COPPER);
        draw(g, text("title"), 12, 12, COPPER, f_97726_ - 70);
        MeterSnapshot snapshot = f_97732_.clientSnapshot();
        if (snapshot == null) {
            draw(g, text("loading"), 12, 63, MUTED, f_97726_ - 24);
        } else {
            Component status = text("status." + snapshot.status().name().toLowerCase(Locale.ROOT));
            // Status turns RED while the snapshot's alarm is active, GREEN otherwise.
            draw(g, status, f_97726_ - 88, 12, snapshot.alarmActive() ? RED : GREEN, 76);
            // On COMPARE the region starts at 92, below peerButton, which spans 68 to 88, so that
            // tab's heading above the button is drawn before the region is set.
            if (tab == Tab.COMPARE) draw(g, text("peer_heading"), 12, 56, MUTED, f_97726_ - 24);
            // Tab content is confined to this region down to 28 above the bottom, so scrolled
            // lines cannot cover the tabs or the footer; m_280618_ ends it after the switch.
            g.m_280588_(f_97735_ + 8, f_97736_ + (tab == Tab.COMPARE ? 92 : 52),
                    f_97735_ + f_97726_ - 8, f_97736_ + f_97727_ - 28);
            switch (tab) {
                case OVERVIEW -> overview(g, snapshot);
                case HISTORY -> history(g, f_97732_.clientHistory());
                case CONFIGURE -> configure(g, snapshot);
                case COMPARE -> compare(g, snapshot);
            }
            g.m_280618_();
        }
        // The footer narrows when the apply button shows so its text stops before the button.
        int footerWidth = applyButton.f_93624_ ? f_97726_ - 100 : f_97726_ - 24;
        Component footer = feedback.getString().isEmpty() ? text("refresh_notice") : feedback;
        draw(g, footer, 12, f_97727_ - 18, MUTED, footerWidth);
        // Only one overlay per frame: suggestions first, then the history tooltip on HISTORY, else
        // the clipped-text tooltip.
        if (showSuggestions && tab == Tab.CONFIGURE && filter.m_93696_()) renderSuggestions(g, mouseX, mouseY);
        else if (tab == Tab.HISTORY) historyTooltip(g, mouseX, mouseY);
        else if (clippedTooltip != null) g.m_280557_(f_96547_, clippedTooltip, mouseX, mouseY);
        // Hovering the footer band shows its full text, since draw may have cut it.
        if (mouseY >= f_97736_ + f_97727_ - 26 && mouseX >= f_97735_ + 10
                && mouseX < f_97735_ + footerWidth + 12) g.m_280557_(f_96547_, footer, mouseX, mouseY);
        // Hovering the filter row left of the held-item button explains the filter reset, which on
        // short panels is not drawn as text.
        if (tab == Tab.CONFIGURE && mouseY >= f_97736_ + 55 && mouseY < f_97736_ + 88
                && mouseX < f_97735_ + f_97726_ - 115) {
            g.m_280557_(f_96547_, text("filter_reset_notice"), mouseX, mouseY);
        }
        if (tab == Tab.CONFIGURE && alertsButton.m_5953_(mouseX, mouseY))
            g.m_280557_(f_96547_, text("warmup_notice"), mouseX, mouseY);
    }

    private void overview(GuiGraphics g, MeterSnapshot snapshot) {
        // Every line is shifted up by scroll, which m_6050_ caps at 290 minus the panel height.
        int y = 58 - scroll;
        draw(g, text("profile", filterName(snapshot), viewName(snapshot)), 12, y, MUTED, f_97726_ - 24);
        g.m_280509_(f_97735_ + 12, f_97736_ + y + 16, f_97735_ + f_97726_ - 12, f_97736_ + y + 63, CARD);
        draw(g, text("current_rate"), 20, y + 22, MUTED, f_97726_ - 40);
        draw(g, text("items_per_minute", MeterFormatting.count(snapshot.currentPerMinute())), 20, y + 39, GREEN, f_97726_ - 40);
        // Two columns with an 8-pixel gap: at width 360 each is 165 wide and the second starts at
        // 185.
        int column = (f_97726_ - 30) / 2;
        // Last-minute and profile totals follow the flow view saved in the snapshot, not the draft
        // view.
        metric(g, "last60", MeterFormatting.count(selected60(snapshot)), 12, y + 73, column);
        metric(g, "average5", MeterFormatting.decimal(snapshot.average5Min()), 20 + column, y + 73, column);
        metric(g, "profile_total", MeterFormatting.count(selectedProfile(snapshot)), 12, y + 105, column);
        metric(g, "record", MeterFormatting.count(snapshot.recordPerMinute()), 20 + column, y + 105, column);
        // The global total always adds both directions, capped instead of wrapping.
        metric(g, "global_total", MeterFormatting.count(saturating(snapshot.totalForward(), snapshot.totalReverse())), 12, y + 137, column);
        metric(g, "observed", MeterFormatting.duration(snapshot.observedMillis()), 20 + column, y + 137, column);
        draw(g, text("directions", MeterFormatting.count(snapshot.last60Forward()),
                MeterFormatting.count(snapshot.last60Reverse())), 12, y + 172, INK, f_97726_ - 24);
        draw(g, snapshot.alarmActive() ? text("alarm.active", alarmReason(snapshot)) : text("alarm.healthy"), 12, y + 189,
                snapshot.alarmActive() ? RED : MUTED, f_97726_ - 24);
    }
    /**
     * Draws a muted label with its value in INK 12 pixels below.
     */
    private void metric(GuiGraphics g, String key, String value, int x, int y, int maxWidth) {
        draw(g, text(key), x, y, MUTED, maxWidth);
        draw(g, Component.m_237113_(value), x, y + 12, INK, maxWidth);
    }

    private void configure(GuiGraphics g, MeterSnapshot snapshot) {
        draw(g, text("filter"), 12, compact ? 53 : 57, MUTED, f_97726_ - 24);
        draw(g, text("target"), 12, compact ? 85 : 96, MUTED, (f_97726_ - 34) / 2);
        draw(g, text("drop"), 22 + (f_97726_ - 34) / 2, compact ? 85 : 96, MUTED, (f_97726_ - 34) / 2);
        // The notices and the item preview are drawn only on panels at least 220 tall; on shorter
        // panels the notices remain reachable as hover tooltips.
        if (f_97727_ >= 220) {
            draw(g, text("filter_reset_notice"), 12, 169, COPPER, f_97726_ - 24);
            draw(g, text("warmup_notice"), 12, 188, MUTED, f_97726_ - 24);
            // The preview follows the current box text, not the saved filter, so it changes while
            // typing.
            ResourceLocation id = selectedFilter();
            if (id != null && BuiltInRegistries.f_257033_.m_7804_(id)) {
                Item item = BuiltInRegistries.f_257033_.m_7745_(id);
                g.m_280203_(new ItemStack(item), f_97735_ + 12, f_97736_ + 208);
                draw(g, item.m_41466_(), 34, 212, INK, f_97726_ - 48);
            } else {
                draw(g, text("filter.all"), 12, 212, INK, f_97726_ - 24);
            }
        }
    }

    private void history(GuiGraphics g, List<HistoryPoint> points) {
        int x = 18;
        int y = 80;
        int w = f_97726_ - 36;
        // At a 360 by 282 panel the graph is 324 by 144; its height never drops below 24.
        int h = Math.max(24, f_97727_ - 138);
        // Scale comes from known points only and is floored at 1, so an empty or all-zero history
        // still gives a positive scale.
        long maximum = points.stream().filter(HistoryPoint::known)
                .mapToLong(HistoryPoint::itemsPerMinute).max().orElse(1L);
        maximum = Math.max(1L, maximum);
        draw(g, text("history_heading"), 12, 58, INK, f_97726_ - 24);
        g.m_280509_(f_97735_ + x, f_97736_ + y, f_97735_ + x + w, f_97736_ + y + h, -15720410);
        // Vertical stripes every 8 pixels plus four horizontal lines at 0, one third, two thirds
        // and the full height.
        for (int stripe = 0; stripe < w; stripe += 8)
            g.m_280315_(f_97735_ + x + stripe, f_97736_ + y, f_97736_ + y + h, -14929867);
        for (int grid = 0; grid <= 3; grid++)
            g.m_280656_(f_97735_ + x, f_97735_ + x + w, f_97736_ + y + h * grid / 3, -13548213);
        // Sorting by secondsAgo descending puts the oldest point first.
        List<HistoryPoint> sorted = points.stream()
                .sorted(Comparator.comparingInt(HistoryPoint::secondsAgo).reversed()).toList();
        HistoryPoint previous = null;
        // Points are drawn oldest first; only consecutive known seconds are joined by a line.
        for (HistoryPoint point : sorted) {
            if (!point.known()) { previous = null; continue; }
            // Maps age 299 to the left edge and age 0 to the right: with w 324 and x 18, age 0 is
            // at 341, age 299 at 18 and age 150 at 178.
            int px = x + (299 - point.secondsAgo()) * (w - 1) / 299;
            int py = y + h - MeterFormatting.graphHeight(point.itemsPerMinute(), maximum, h);
            // A column in the graph background colour, one pixel or w/300 wide, is painted first
            // so stripes and grid lines do not show through at this second.
            g.m_280509_(f_97735_ + px, f_97736_ + y, f_97735_ + px + Math.max(1, w / 300), f_97736_ + y + h, -15720410);
            g.m_280509_(f_97735_ + px, f_97736_ + py, f_97735_ + px + 2, f_97736_ + py + 2, GREEN);
            // Only ages exactly one second apart are joined, so a missing second leaves a gap.
            if (previous != null && previous.secondsAgo() - point.secondsAgo() == 1) {
                int ax = x + (299 - previous.secondsAgo()) * (w - 1) / 299;
                int ay = y + h - MeterFormatting.graphHeight(previous.itemsPerMinute(), maximum, h);
                line(g, f_97735_ + ax, f_97736_ + ay, f_97735_ + px, f_97736_ + py, GREEN);
            }
            previous = point;
        }
        // The scale label above the graph shows the peak rate used for the top.
        draw(g, text("items_per_minute", MeterFormatting.count(maximum)), x, y - 12, MUTED, w);
        draw(g, text("history_start"), x, y + h + 5, MUTED, w / 2);
        draw(g, text("history_now"), x + w - 45, y + h + 5, MUTED, 45);
        draw(g, text("history_gaps"), 12, y + h + 21, MUTED, f_97726_ - 24);
    }

    private void historyTooltip(GuiGraphics g, int mouseX, int mouseY) {
        int x = f_97735_ + 18;
        int y = f_97736_ + 80;
        int w = f_97726_ - 36;
        int h = Math.max(24, f_97727_ - 138);
        // Uses the same rectangle as history and ignores the mouse outside it.
        if (mouseX < x || mouseX >= x + w || mouseY < y || mouseY >= y + h) return;
        // Inverts the x mapping with rounding and clamps to 0–299: with w 324, a mouse 161 pixels
        // in gives 299 minus round(149.04), age 150.
        int age = Math.max(0, Math.min(299,
                299 - (int) Math.round((mouseX - x) * 299.0 / (w - 1))));
        // Looks the age up in the unsorted history list; a missing or unknown point shows
        // history_unknown.
        HistoryPoint point = f_97732_.clientHistory().stream()
                .filter(candidate -> candidate.secondsAgo() == age).findFirst().orElse(null);
        Component tooltip = point != null && point.known()
                ? text("history_point", age, MeterFormatting.count(point.itemsPerMinute()),
                MeterFormatting.count(point.forwardUnits()), MeterFormatting.count(point.reverseUnits()))
                : text("history_unknown", age);
        g.m_280557_(f_96547_, tooltip, mouseX, mouseY);
    }

    private void compare(GuiGraphics g, MeterSnapshot current) {
        // Peer data is shown only once the draft peer equals the saved comparison position; an
        // unsaved choice asks the player to apply first.
        if (!Objects.equals(draftPeer, current.settings().comparisonPos())) {
            draw(g, text("peer_apply"), 12, 100, COPPER, f_97726_ - 24);
            return;
        }
        // An absent peer snapshot shows peer_unavailable instead of any figures.
        MeterSnapshot peer = f_97732_.clientPeerSnapshot().orElse(null);
        if (peer == null) {
            draw(g, text("peer_unavailable"), 12, 100, MUTED, f_97726_ - 24);
            return;
        }
        // Rows sit 30 pixels apart below the headings, shifted by scroll, which m_6050_ caps at
        // 379 minus the panel height.
        int y = 99 - scroll;
        int column = (f_97726_ - 30) / 2;
        draw(g, text("this_meter"), 12, y, COPPER, column);
        draw(g, text("other_meter"), 20 + column, y, COPPER, column);
        draw(g, text("profile", filterName(current), viewName(current)), 12, y + 14, MUTED, column);
        draw(g, text("profile", filterName(peer), viewName(peer)), 20 + column, y + 14, MUTED, column);
        comparisonRow(g, "current_rate", MeterFormatting.count(current.currentPerMinute()),
                MeterFormatting.count(peer.currentPerMinute()), y + 36);
        comparisonRow(g, "average5", MeterFormatting.decimal(current.average5Min()),
                MeterFormatting.decimal(peer.average5Min()), y + 66);
        comparisonRow(g, "record", MeterFormatting.count(current.recordPerMinute()),
                MeterFormatting.count(peer.recordPerMinute()), y + 96);
        comparisonRow(g, "profile_total", MeterFormatting.count(selectedProfile(current)),
                MeterFormatting.count(selectedProfile(peer)), y + 126);
        comparisonRow(g, "observed", MeterFormatting.duration(current.observedMillis()),
                MeterFormatting.duration(peer.observedMillis()), y + 156);
        // Status names are translated to plain strings because metric takes its value as a String.
        comparisonRow(g, "status_label",
                text("status." + current.status().name().toLowerCase(Locale.ROOT)).getString(),
                text("status." + peer.status().name().toLowerCase(Locale.ROOT)).getString(), y + 186);
        draw(g, text("ratio", MeterFormatting.ratioPercent(
                current.currentPerMinute(), peer.currentPerMinute())), 12, y + 217, INK, f_97726_ - 24);
        // Warns in RED when the two meters' filters or views differ, since their figures then
        // count different flows.
        if (!Objects.equals(current.settings().filterItem(), peer.settings().filterItem())
                || current.settings().flowView() != peer.settings().flowView())
            draw(g, text("different_profiles"), 12, y + 235, RED, f_97726_ - 24);
    }
    private void comparisonRow(GuiGraphics g, String key, String first, String second, int y) {
        int column = (f_97726_ - 30) / 2;
        metric(g, key, first, 12, y, column);
        metric(g, key, second, 20 + column, y, column);
    }

    /**
     * No filter gives filter.all, a registered id gives the item's display name, and an
     * unregistered id gives the raw id text.
     */
    private Component filterName(MeterSnapshot snapshot) {
        ResourceLocation filterId = snapshot.settings().filterItem();
        return filterId == null ? text("filter.all")
                : BuiltInRegistries.f_257033_.m_7804_(filterId)
                ? BuiltInRegistries.f_257033_.m_7745_(filterId).m_41466_()
                : Component.m_237113_(filterId.toString());
    }

    private Component viewName(MeterSnapshot snapshot) {
        return text("view." + snapshot.settings().flowView().name().toLowerCase(Locale.ROOT));
    }

    private Component alarmReason(MeterSnapshot snapshot) {
        // The key suffix is the snapshot's alarm reason value as it stands.
        return text("alarm.reason." + snapshot.alarmReason());
    }

    private long selected60(MeterSnapshot snapshot) {
        return select(snapshot, snapshot.last60Forward(), snapshot.last60Reverse());
    }

    private long selectedProfile(MeterSnapshot snapshot) {
        return select(snapshot, snapshot.profileForward(), snapshot.profileReverse());
    }

    /**
     * Picks the figure matching the snapshot's own flow view; TOTAL adds both directions.
     */
    private long select(MeterSnapshot snapshot, long forward, long reverse) {
        return switch (snapshot.settings().flowView()) {
            case FORWARD -> forward;
            case REVERSE -> reverse;
            case TOTAL -> saturating(forward, reverse);
        };
    }

    private static long saturating(long first, long second) {
        // For non-negative inputs the sum caps at Long.MAX_VALUE: with first at MAX_VALUE minus 2
        // and second 5, first exceeds MAX_VALUE minus 5, so the result is MAX_VALUE, not a
        // negative wrap.
        return first > Long.MAX_VALUE - second ? Long.MAX_VALUE : first + second;
    }

    // Draws text cut to the given width and remembers the full text as tooltip when a cut line is hovered.
    private void draw(GuiGraphics g, Component component, int x, int y, int color, int maximumWidth) {
        // The width passed to the cut is at least 1, even for a zero or negative maximum.
        g.m_280056_(f_96547_, f_96547_.m_92854_(component, Math.max(1, maximumWidth)).getString(),
                f_97735_ + x, f_97736_ + y, color, false);
        // Recorded only when the text is wider than allowed, the saved mouse lies over the drawn
        // line, and that point is inside the 52 to height-minus-28 content band, so lines scrolled
        // out of view cannot trigger it; a later match this frame wins.
        if (f_96547_.m_92852_(component) > maximumWidth && renderMouseX >= f_97735_ + x
                && renderMouseX < f_97735_ + x + maximumWidth && renderMouseY >= f_97736_ + y
                && renderMouseY < f_97736_ + y + f_96547_.f_92710_
                && renderMouseY >= f_97736_ + 52
                && renderMouseY < f_97736_ + f_97727_ - 28) clippedTooltip = component;
    }

    private void renderSuggestions(GuiGraphics g, int mouseX, int mouseY) {
        // Rows start 20 below the filter box top, 19 pixels each, matching the hit test in
        // m_6375_.
        int x = filter.m_252754_();
        int y = filter.m_252907_() + 20;
        int w = filter.m_5711_();
        g.m_280168_().m_85836_();
        // Applied between m_85836_ and m_85849_, so the shift on the third axis affects only this
        // list.
        g.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
        g.m_280509_(x - 1, y - 1, x + w + 1, y + suggestions.size() * 19 + 1, -12362910);
        for (int i = 0; i < suggestions.size(); i++) {
            Item item = suggestions.get(i);
            int rowY = y + i * 19;
            // The hovered row uses CARD, all others PANEL.
            g.m_280509_(x, rowY, x + w, rowY + 19, mouseY >= rowY && mouseY < rowY + 19 ? CARD : PANEL);
            g.m_280203_(new ItemStack(item), x + 2, rowY + 1);
            g.m_280056_(f_96547_, f_96547_.m_92854_(item.m_41466_(), w - 24).getString(), x + 22, rowY + 5, INK, false);
            // The hovered row also shows the item's full registry id.
            if (mouseX >= x && mouseX < x + w && mouseY >= rowY && mouseY < rowY + 19)
                g.m_280557_(f_96547_, Component.m_237113_(BuiltInRegistries.f_257033_.m_7981_(item).toString()), mouseX, mouseY);
        }
        g.m_280168_().m_85849_();
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        // Suggestion clicks are handled before the base class, so they do not also reach widgets
        // lying under the list.
        if (showSuggestions && tab == Tab.CONFIGURE && filter.m_93696_()
                && x >= filter.m_252754_() && x < filter.m_252754_() + filter.m_5711_()) {
            // Row from the offset below top plus 20 in 19-pixel steps: 58 below the top gives (58
            // − 20) / 19 = 2, the third suggestion.
            int row = (int) ((y - filter.m_252907_() - 20.0) / 19.0);
            // The y test is needed because the cast truncates toward zero, so offsets from 1 to 20
            // below the top would also give row 0.
            if (y >= filter.m_252907_() + 20 && row >= 0 && row < suggestions.size()) {
                filter.m_94144_(BuiltInRegistries.f_257033_.m_7981_(suggestions.get(row)).toString());
                showSuggestions = false;
                // Unfocusing the filter closes the list; m_88315_ draws it only while the filter
                // reports focus.
                filter.m_93692_(false);
                return true;
            }
        }
        return super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_6050_(double x, double y, double amount) {
        if (tab != Tab.OVERVIEW && tab != Tab.COMPARE)
            return super.m_6050_(x, y, amount);
        // For example, a 282-tall panel allows 8 pixels on OVERVIEW and 97 on COMPARE; each wheel
        // unit moves 15 pixels, up for a positive amount.
        int maximumScroll = Math.max(0, (tab == Tab.OVERVIEW ? 290 : 379) - f_97727_);
        scroll = Math.max(0, Math.min(maximumScroll, scroll - (int) (amount * 15.0)));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Except for Escape (256) and Tab (258), keys go to the focused text field so they cannot close the screen.
        if (key != 256 && key != 258 && tab == Tab.CONFIGURE && m_7222_() instanceof EditBox box) {
            // True is returned whatever the box did, so the base class never sees these keys.
            box.m_7933_(key, scanCode, modifiers);
            return true;
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    // Bresenham line, one pixel per step.
    private static void line(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0);
        int sx = x0 < x1 ? 1 : -1;
        int dy = -Math.abs(y1 - y0);
        int sy = y0 < y1 ? 1 : -1;
        // error starts at dx + dy with dy negative; x steps when twice the error is at least dy
        // and y when it is at most dx, possibly both.
        int error = dx + dy;
        while (true) { g.m_280509_(x0, y0, x0 + 1, y0 + 1, color); if (x0 == x1 && y0 == y1) break;
            int twice = 2 * error; if (twice >= dy) { error += dy; x0 += sx; } if (twice <= dx) { error += dx; y0 += sy; } }
    }
}
