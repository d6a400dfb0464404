// Stand-in for Minecraft's CreativeModeTab, which the real game provides.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/**
 * Builds a tab from a title and an item generator; the icon supplier is ignored, unlike Minecraft,
 * which keeps it as the tab's icon.
 */
public final class CreativeModeTab {
    private final Component title;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) { title = builder.title; generator = builder.generator; }
    public static Builder builder() { return new Builder(); }

    /** Host-side: what the tab shows, read when it is displayed. */
    public Component getDisplayName() { return title; }
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        // The display parameters are null here, unlike Minecraft.
        generator.accept(null, item -> items.add(new ItemStack(item)));
        return items;
    }

    public static final class Builder {
        private Component title;
        private DisplayItemsGenerator generator;

        public Builder m_257941_(Component title) { this.title = title; return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { return this; }
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }

    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters parameters, Output output); }
    public static final class ItemDisplayParameters {}
    public interface Output { void m_246326_(ItemLike item); }
}
