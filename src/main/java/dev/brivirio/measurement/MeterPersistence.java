/*
 * Turns a meter snapshot's counters and settings into an NBT compound and reads them back as a
 * State, clamping values on the way in. write stamps SchemaVersion 1 and nests all settings in a
 * "Settings" sub-tag. read treats a missing or non-positive version as the older layout that held
 * only the two total counters. For that layout it uses default settings and copies the totals into
 * the profile counters. Counters read back are never negative.
 */
package dev.brivirio.measurement;

import dev.brivirio.model.FlowView;
import dev.brivirio.model.MeterSettings;
import dev.brivirio.model.MeterSnapshot;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;

public final class MeterPersistence {
	/**
	 * Result of read. The global counters come from the TotalForward and TotalReverse keys, which
	 * both layouts share.
	 */
	public record State(MeterSettings settings, long revision, long globalForward, long globalReverse,
			long profileForward, long profileReverse, long recordForward, long recordReverse, long recordTotal) {}

	public static void write(CompoundTag tag, MeterSnapshot snapshot) {
		tag.m_128405_("SchemaVersion", 1);
		tag.m_128356_("TotalForward", snapshot.totalForward());
		tag.m_128356_("TotalReverse", snapshot.totalReverse());
		tag.m_128356_("ProfileForward", snapshot.profileForward());
		tag.m_128356_("ProfileReverse", snapshot.profileReverse());
		tag.m_128356_("RecordForward", snapshot.recordForward());
		tag.m_128356_("RecordReverse", snapshot.recordReverse());
		tag.m_128356_("RecordTotal", snapshot.recordTotal());
		tag.m_128356_("SettingsRevision", snapshot.revision());
		MeterSettings settings = snapshot.settings();
		CompoundTag config = new CompoundTag();
		// A null filter or comparison position writes no key at all; read turns the resulting
		// empty string or absent tag back into null.
		if (settings.filterItem() != null) config.m_128359_("FilterItem", settings.filterItem().toString());
		config.m_128359_("FlowView", settings.flowView().name());
		config.m_128356_("TargetPerMinute", settings.targetPerMinute());
		config.m_128405_("DropPercent", settings.dropPercent());
		config.m_128379_("AlertsEnabled", settings.alertsEnabled());
		if (settings.comparisonPos() != null)
			config.m_128365_("Comparison", NbtUtils.m_129224_(settings.comparisonPos()));
		tag.m_128365_("Settings", config);
	}

	public static State read(CompoundTag tag) {
		// positive floors each counter at zero, so a stored -5 reads as 0.
		long globalForward = positive(tag.m_128454_("TotalForward"));
		long globalReverse = positive(tag.m_128454_("TotalReverse"));
		// An absent SchemaVersion key reads as 0, so untagged data takes this legacy path with
		// zero revision and zero records.
		if (tag.m_128451_("SchemaVersion") <= 0)
			return new State(MeterSettings.defaults(), 0, globalForward, globalReverse, globalForward,
					globalReverse, 0, 0, 0);
		CompoundTag config = tag.m_128469_("Settings");
		String savedFilter = config.m_128461_("FilterItem");
		ResourceLocation filter = savedFilter.isEmpty() ? null : ResourceLocation.m_135820_(savedFilter);
		// An id that fails to parse, has an empty path or is longer than 256 characters becomes
		// ItemFilter.INVALID_SAVED_FILTER rather than null, so it stays distinct from having no
		// filter.
		if (!savedFilter.isEmpty() && (filter == null || filter.m_135815_().isEmpty()
				|| filter.toString().length() > 256)) filter = ItemFilter.INVALID_SAVED_FILTER;
		FlowView view;
		try {
			// An unknown or empty view name falls back to TOTAL instead of failing the load.
			view = FlowView.valueOf(config.m_128461_("FlowView"));
		} catch (IllegalArgumentException ignored) {
			view = FlowView.TOTAL;
		}
		// Clamps the target to 0..1,000,000,000 and the drop to 0..100; a stored 150 percent reads
		// as 100.
		long target = Math.max(0, Math.min(1_000_000_000, config.m_128454_("TargetPerMinute")));
		int drop = Math.max(0, Math.min(100, config.m_128451_("DropPercent")));
		// Type 10 is the NBT compound tag id, so a key of any other type gives no comparison
		// position.
		BlockPos comparison = config.m_128425_("Comparison", 10)
				? NbtUtils.m_129239_(config.m_128469_("Comparison")) : null;
		long revision = tag.m_128454_("SettingsRevision");
		// Revisions that are negative or already at Long.MAX_VALUE restart at 0.
		if (revision < 0 || revision == Long.MAX_VALUE) revision = 0;
		return new State(new MeterSettings(filter, view, target, drop,
				config.m_128471_("AlertsEnabled"), comparison), revision, globalForward, globalReverse,
				positive(tag.m_128454_("ProfileForward")), positive(tag.m_128454_("ProfileReverse")),
				positive(tag.m_128454_("RecordForward")), positive(tag.m_128454_("RecordReverse")),
				positive(tag.m_128454_("RecordTotal")));
	}

	private static long positive(long value) {
		return Math.max(0, value);
	}

	private MeterPersistence() {}
}
