/*
 * One item-matching rule shared by every detection path. A null filter accepts any known id, a
 * specific id accepts only that id, and the INVALID_SAVED_FILTER marker accepts nothing. matches
 * needs a non-null stack that passes its own check, then gets the item's id through a built-in
 * registry lookup and hands it to matchesId.
 */
package dev.brivirio.measurement;

import dev.brivirio.BriviRio;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Single item-matching rule for all detection paths. Null is the "all items" sentinel. */
public final class ItemFilter {
    /**
     * A marker id under the mod's namespace. While it is the filter, matchesId rejects everything.
     */
    public static final ResourceLocation INVALID_SAVED_FILTER = new ResourceLocation(BriviRio.MOD_ID, "invalid_saved_filter");

    public static boolean matches(ResourceLocation filterItem, ItemStack observed) {
        return observed != null && !observed.m_41619_() && matchesId(filterItem, BuiltInRegistries.f_257033_.m_7981_(observed.m_41720_()));
    }

    public static boolean matchesId(ResourceLocation filterItem, ResourceLocation observedId) {
        // A null observed id never matches, not even under the all-items filter.
        return observedId != null && !INVALID_SAVED_FILTER.equals(filterItem)
            && (filterItem == null || filterItem.equals(observedId));
    }

    private ItemFilter() {}
}
