// Stand-in for Forge's BuildCreativeModeTabContentsEvent: posted once per tab, fills that tab.
package net.minecraftforge.event;

import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) { this.tabKey = tabKey; }
    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    public void accept(Supplier<? extends ItemLike> item) {
        // Appends to the tab's list only; Forge by default also adds it to the search tab.
        BuiltInRegistries.CREATIVE_MODE_TAB.get(tabKey.location()).getDisplayItems().add(new ItemStack(item.get()));
    }
}
