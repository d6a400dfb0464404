/*
 * End-to-end tests that drive a hosted game through MeterWorld and GameHost. They cover
 * registration, placement, counting across the watched plane, chat readings, the screen's tabs,
 * settings requests, alarms, the client panel, display link sources, and saving and loading. Most
 * tests build a fresh MeterWorld, move items across the belt and then read the server block
 * entity's snapshot or its client copy. Several poll with await or awaitSnapshot until the checked
 * state appears, instead of asserting at once.
 */
package dev.brivirio;

import static dev.brivirio.MeterWorld.METER;
import static dev.brivirio.MeterWorld.press;
import static dev.brivirio.MeterWorld.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import dev.brivirio.block.BriviRioBlock;
import dev.brivirio.block.BriviRioBlockEntity;
import dev.brivirio.client.BriviRioRenderer;
import dev.brivirio.client.BriviRioScreen;
import dev.brivirio.menu.ModMenus;
import dev.brivirio.model.FlowView;
import dev.brivirio.model.HistoryPoint;
import dev.brivirio.model.MeterDisplayState;
import dev.brivirio.model.MeterSettings;
import dev.brivirio.model.MeterSnapshot;
import dev.brivirio.model.MeterStatus;
import dev.brivirio.registry.ModRegistries;

import host.GameHost;

import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

class JobsTest {
    /**
     * These are single-item stacks; move's second argument repeats the crossing, as job8Panel
     * shows with 20 moves of a 64-item stack counting 1280.
     */
    private static final ItemStack IRON = new ItemStack(Items.IRON_INGOT);
    private static final ItemStack COBBLE = new ItemStack(Items.COBBLESTONE);
    /**
     * The block, item, block entity type and menu are all expected under this one id.
     */
    private static final ResourceLocation METER_ID = new ResourceLocation("brivirio", "throughput_meter");

    @Test
    void job1Load() {
        GameHost.loadMods();
        assertInstanceOf(BriviRioBlock.class, ForgeRegistries.BLOCKS.getValue(METER_ID));
        BlockItem item = assertInstanceOf(BlockItem.class, BuiltInRegistries.f_257033_.m_7745_(METER_ID));
        assertTrue(ModRegistries.METER_ENTITY.get().isValid(ModRegistries.METER.get().m_49966_()));
        assertEquals(ModRegistries.METER_ENTITY.get(), ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(METER_ID));
        assertEquals(ModMenus.METER.get(), ForgeRegistries.MENU_TYPES.getValue(METER_ID));
        CreativeModeTab tab = Registry.byKey(Registries.f_279569_).m_7745_(new ResourceLocation("brivirio", "meters"));
        assertEquals("BriviRio Meters", tab.getDisplayName().getString());
        assertEquals(List.of(item), tab.getDisplayItems().stream().map(ItemStack::m_41720_).toList());
        Registry<DisplaySource> sources = Registry.byKey(CreateRegistries.DISPLAY_SOURCE);
        // The four display sources are compared as an ordered list of ids with the namespace
        // stripped, so their order is part of what is tested.
        assertEquals(List.of("current_rate", "average_5min", "profile_total", "profile_peak"),
                DisplaySource.BY_BLOCK_ENTITY.get(ModRegistries.METER_ENTITY.get()).stream()
                        .map(source -> sources.m_7981_(source).toString().replace("brivirio:", "")).toList());
        assertInstanceOf(BriviRioRenderer.class, GameHost.renderer(ModRegistries.METER_ENTITY.get(), new Font()));
    }

    @Test
    void job2Place() {
        MeterWorld w = new MeterWorld();
        BlockItem item = (BlockItem) ModRegistries.METER_ITEM.get();
        // Clicked a segment's south face while looking east: the meter faces north, onto the belt.
        BlockPos pos = new BlockPos(2, 64, 1);
        w.host.place(item, new BlockPos(2, 64, 0), Direction.SOUTH, Direction.EAST);
        BlockState state = w.host.level.m_8055_(pos);
        assertEquals(Direction.NORTH, state.m_61143_(BriviRioBlock.FACING));
        assertEquals(MeterStatus.RUNNING, ((BriviRioBlockEntity) w.host.level.m_7702_(pos)).snapshot().status());
        // Against a top or bottom face the meter goes above or below the clicked block and takes
        // the given horizontal direction as its facing, WEST and SOUTH here.
        w.host.place(item, new BlockPos(5, 64, 5), Direction.UP, Direction.WEST);
        assertEquals(Direction.WEST, w.host.level.m_8055_(new BlockPos(5, 65, 5)).m_61143_(BriviRioBlock.FACING));
        w.host.place(item, new BlockPos(5, 64, 5), Direction.DOWN, Direction.SOUTH);
        assertEquals(Direction.SOUTH, w.host.level.m_8055_(new BlockPos(5, 63, 5)).m_61143_(BriviRioBlock.FACING));
        BriviRioBlock block = ModRegistries.METER.get();
        // Rotating clockwise by 90 degrees turns NORTH to EAST and a left-right mirror turns NORTH
        // to SOUTH, both keeping ALARM set.
        BlockState alarmed = state.m_61124_(BriviRioBlock.ALARM, true);
        assertEquals(alarmed.m_61124_(BriviRioBlock.FACING, Direction.EAST), block.m_6843_(alarmed, Rotation.CLOCKWISE_90));
        assertEquals(alarmed.m_61124_(BriviRioBlock.FACING, Direction.SOUTH), block.m_6943_(alarmed, Mirror.LEFT_RIGHT));
    }

    @Test
    void job3Count() {
        MeterWorld w = new MeterWorld();
        // The watched plane is at 1.75: 1.5 to 2.0 crosses it forward twice and 2.0 to 1.5 crosses
        // it back once, giving forward 2 and reverse 1, with the unfiltered profile equal to the
        // totals.
        w.move(IRON, 2, 1.5F, 2.0F);
        w.move(IRON, 1, 2.0F, 1.5F);
        w.move(IRON, 1, 0.5F, 1.5F); // stops short of the plane at 1.75
        MeterSnapshot counted = w.meter().snapshot();
        assertEquals(List.of(2L, 1L, 2L, 1L), List.of(counted.totalForward(), counted.totalReverse(),
                counted.profileForward(), counted.profileReverse()));
        // Changing the filter restarts the profile: totals keep every item, 2 + 1 + 1 = 4 forward,
        // while the profile counts only the cobblestone move, 1.
        w.apply(new MeterSettings(new ResourceLocation("minecraft", "cobblestone"), FlowView.TOTAL, 0, 0, false, null));
        w.move(COBBLE, 1, 1.5F, 2.0F);
        w.move(IRON, 1, 1.5F, 2.0F);
        MeterSnapshot filtered = w.meter().snapshot();
        assertEquals(4, filtered.totalForward());
        assertEquals(1, filtered.profileForward());
        // Speed 0 on all four belt blocks reads STOPPED after one tick; removing the block at x 1
        // then reads NO_BELT.
        for (int x = 0; x < 4; x++) ((BeltBlockEntity) w.host.level.m_7702_(new BlockPos(x, 64, 0))).setSpeed(0);
        w.host.tick();
        assertEquals(MeterStatus.STOPPED, w.meter().snapshot().status());
        w.host.level.m_7471_(new BlockPos(1, 64, 0), false);
        w.host.tick();
        assertEquals(MeterStatus.NO_BELT, w.meter().snapshot().status());
    }

    @Test
    void job4ReadingsInChat() {
        MeterWorld w = new MeterWorld();
        // The forward view makes rate and last 60 s differ from the total of both directions.
        w.apply(new MeterSettings(null, FlowView.FORWARD, 0, 0, false, null));
        w.move(IRON, 3, 1.5F, 2.0F);
        w.move(IRON, 1, 2.0F, 1.5F);
        // Sneak-using the meter sends five chat lines: in the forward view the three forward
        // crossings make the rate and last 60 s read 3, while total counted still adds the reverse
        // one for 4.
        w.host.player.setShiftKeyDown(true);
        w.host.use(w.host.player, METER);
        assertEquals(List.of("Throughput Meter", "Current rate: 3 items/min", "Last 60 s: 3 items",
                "Total counted: 4 items", "Status: Running"), w.host.player.messages);
    }

    @Test
    void job5Screen() throws InterruptedException {
        MeterWorld w = new MeterWorld();
        w.placeAgainst(new BlockPos(2, 64, 0)); // a peer watching segment 2
        // The first move runs through all of segment 2 and the second ends at its start, so this
        // meter counts 2 + 2 = 4 forward and the peer only 2, giving the 200% ratio checked below.
        w.move(IRON, 2, 0.5F, 3.0F);
        w.move(IRON, 2, 0.5F, 2.0F);
        BriviRioScreen screen = w.open();
        w.host.tick(); // the first snapshot goes at once
        assertTrue(render(screen, 0, 0).texts.contains("4 items/min"));

        // The chosen point is the first sampled second with forward flow; its tooltip must name
        // its age, rate and 0 reverse.
        press(screen, "History");
        HistoryPoint point = screen.getMenu().clientHistory().stream()
                .filter(p -> p.known() && p.forwardUnits() > 0).findFirst().orElseThrow();
        // At 480 x 320 the graph is 324 x 160 at (78, 99); this column maps back to the point's age.
        GuiGraphics history = render(screen, 78 + Math.round((299 - point.secondsAgo()) * 323 / 299.0F), 150);
        assertTrue(history.texts.contains("Rate over the last 5 minutes"));
        assertEquals(List.of(point.secondsAgo() + " s ago: " + point.itemsPerMinute() + " items/min ("
                + point.forwardUnits() + " forward, 0 reverse)"), history.tooltips);

        // Pressing the comparison button selects the one nearby candidate, the peer at 2, 64, 1;
        // Apply sends the request, and awaitSnapshot waits for the server's reply before the
        // compare view is rendered.
        press(screen, "Compare");
        press(screen, "Compare with: none");
        press(screen, "Apply");
        w.awaitSnapshot(screen);
        assertTrue(render(screen, 0, 0).texts.containsAll(List.of("Compare with: 2, 64, 1",
                "This meter", "Other meter", "4", "2", "Current rate ratio: 200%")));
    }

    @Test
    void job6Settings() throws InterruptedException {
        MeterWorld w = new MeterWorld();
        w.move(IRON, 3, 1.5F, 2.0F);
        BriviRioScreen screen = w.open();
        w.host.tick();
        press(screen, "Configure");
        // A target of 30 typed into the box is saved on the server and answered with Settings
        // saved.
        MeterWorld.widget(screen, EditBox.class, "Target rate (items/min)").m_94144_("30");
        press(screen, "Apply");
        w.awaitSnapshot(screen);
        assertEquals(30, w.meter().settings().targetPerMinute());
        assertTrue(render(screen, 0, 0).texts.contains("Settings saved"));

        // A new filter resets the profile: profileForward falls from 3 to 0 while totalForward
        // keeps 3 and the earlier target of 30 stays, and the player gets a chat notice as well as
        // the screen's message.
        MeterWorld.widget(screen, EditBox.class, "Item filter").m_94144_("minecraft:cobblestone");
        press(screen, "Apply");
        w.awaitSnapshot(screen);
        assertTrue(render(screen, 0, 0).texts.contains("Saved; profile counts were reset"));
        assertEquals(List.of("Item filter changed: profile counts were reset"), w.host.player.messages);
        MeterSnapshot reset = w.meter().snapshot();
        assertEquals(List.of(0L, 3L, 30L), List.of(reset.profileForward(), reset.totalForward(),
                reset.settings().targetPerMinute()));
    }

    @Test
    void job7Alarm() throws InterruptedException {
        MeterWorld w = new MeterWorld();
        // A second player at z 20 must receive no alarm message, while the meter's own player gets
        // one.
        ServerPlayer far = new ServerPlayer(w.host.level, "far");
        far.setPos(1.5, 64, 20);
        // No items pass, so the flow of 0 stays under the target.
        w.apply(new MeterSettings(null, FlowView.TOTAL, 10, 0, true, null));
        BriviRioBlock block = ModRegistries.METER.get();
        // Before the alarm this reading is 0; once ALARM is set it reads 15.
        assertEquals(0, block.m_6782_(w.host.level.m_8055_(METER), w.host.level, METER));
        // The alarm is not yet set when the settings are applied, so the test polls for the ALARM
        // property with the given limit and step instead of checking once.
        w.await(() -> w.host.level.m_8055_(METER).m_61143_(BriviRioBlock.ALARM), 80_000, 250);
        BlockState state = w.host.level.m_8055_(METER);
        // The alarmed state reads 8 here and 15 from both per-side readings on all six sides.
        assertEquals(8, state.m_60791_());
        for (Direction side : Direction.values()) {
            assertEquals(15, block.m_6378_(state, w.host.level, METER, side));
            assertEquals(15, block.m_6376_(state, w.host.level, METER, side));
        }
        assertEquals(15, block.m_6782_(state, w.host.level, METER));
        assertEquals(List.of("Throughput alarm! Current rate: 0 items/min"), w.host.player.messages);
        assertEquals(List.of(), far.messages);
    }

    @Test
    void job8Panel() throws InterruptedException {
        MeterWorld w = new MeterWorld();
        // Twenty moves of 64 items cross forward, 1280 items in the last minute, which the panel
        // draws as 1.3k above its unit and status.
        w.move(new ItemStack(Items.IRON_INGOT, 64), 20, 1.5F, 2.0F);
        // This reads the client-side meter, so it waits until the synced display state shows 1280.
        w.await(() -> w.clientMeter().clientDisplayState().itemsPerMinute() == 1280, 1_500, 50);
        Font font = new Font();
        GameHost.renderer(ModRegistries.METER_ENTITY.get(), font)
                .m_6922_(w.clientMeter(), 0, new PoseStack(), new MultiBufferSource() { }, 0, 0);
        assertEquals(List.of("1.3k", "items/min", "Running"), font.drawn);
    }

    @Test
    void job9DisplayLinks() {
        MeterWorld w = new MeterWorld();
        w.move(IRON, 5, 1.5F, 2.0F);
        // A longer belt makes the watched segment index 2: the meter rebinds, restarting its rolling
        // window and history but keeping profile total and record, so the four lines differ.
        w.belt = w.host.belt(new BlockPos(-1, 64, 0), Direction.EAST, 5, 32.0F);
        w.host.tick();
        w.move(IRON, 2, 2.5F, 3.0F);
        Registry<DisplaySource> sources = Registry.byKey(CreateRegistries.DISPLAY_SOURCE);
        Map<String, String> lines = new LinkedHashMap<>();
        for (DisplaySource source : DisplaySource.BY_BLOCK_ENTITY.get(ModRegistries.METER_ENTITY.get())) {
            lines.put(sources.m_7981_(source).m_135815_(), source.provideText(
                    new DisplayLinkContext(w.host.level, METER), new DisplayTargetStats(1, 20)).get(0).getString());
        }
        // After rebinding, only the two new moves count in the rolling window, so the rate is 2
        // and the 5-minute average is 2 / 5 = 0.4, while the profile total is 5 + 2 = 7 and the
        // peak keeps the earlier 5.
        assertEquals(Map.of("current_rate", "2", "average_5min", "0.4", "profile_total", "7", "profile_peak", "5"), lines);
    }

    @Test
    void job10SaveAndLoad() throws InterruptedException {
        MeterWorld w = new MeterWorld();
        MeterSettings settings = new MeterSettings(new ResourceLocation("minecraft", "iron_ingot"),
                FlowView.FORWARD, 50, 20, true, null);
        w.apply(settings);
        // With the iron filter in the forward view, 3 iron forward and 1 iron back pass the filter
        // and the 2 cobblestone count only in totals: totals are 5 forward and 1 reverse, the
        // profile is 3 and 1, and the client rate is 3.
        w.move(IRON, 3, 1.5F, 2.0F);
        w.move(COBBLE, 2, 1.5F, 2.0F);
        w.move(IRON, 1, 2.0F, 1.5F);
        w.await(() -> w.clientMeter().clientDisplayState().itemsPerMinute() == 3, 1_500, 50);
        assertEquals(new MeterDisplayState(3, MeterStatus.RUNNING, false, 0), w.clientMeter().clientDisplayState());
        CompoundTag saved = w.meter().saveWithoutMetadata();

        // A second host loads the saved tag into a fresh meter; revision 1 follows the one apply,
        // and the records equal the profile counts: 3, 1 and 4 for both.
        GameHost other = new GameHost();
        other.place((BlockItem) ModRegistries.METER_ITEM.get(), new BlockPos(0, 64, 0), Direction.UP, Direction.NORTH);
        BriviRioBlockEntity fresh = (BriviRioBlockEntity) other.level.m_7702_(new BlockPos(0, 65, 0));
        fresh.m_142466_(saved);
        MeterSnapshot loaded = fresh.snapshot();
        assertEquals(settings, loaded.settings());
        assertEquals(List.of(1L, 5L, 1L, 3L, 1L, 3L, 1L, 4L), List.of(loaded.revision(), loaded.totalForward(),
                loaded.totalReverse(), loaded.profileForward(), loaded.profileReverse(),
                loaded.recordForward(), loaded.recordReverse(), loaded.recordTotal()));

        // A tag holding only TotalForward loads as default settings at revision 0, and its value
        // of 7 appears as profileForward.
        CompoundTag old = new CompoundTag();
        old.m_128356_("TotalForward", 7);
        fresh.m_142466_(old);
        assertEquals(MeterSettings.defaults(), fresh.settings());
        assertEquals(List.of(0L, 7L), List.of(fresh.snapshot().revision(), fresh.snapshot().profileForward()));
    }
}
