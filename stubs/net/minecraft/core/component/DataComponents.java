// Stand-in for Minecraft's DataComponents: item damage and banner patterns.
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public class DataComponents {
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("minecraft:damage",
            (tag, damage) -> tag.putInt("minecraft:damage", damage), tag -> tag.getInt("minecraft:damage"));

    public static final DataComponentType<BannerPatternLayers> BANNER_PATTERNS = new DataComponentType<>("minecraft:banner_patterns",
            (tag, patterns) -> {
                ListTag list = new ListTag();
                for (BannerPatternLayers.Layer layer : patterns.layers()) {
                    CompoundTag entry = new CompoundTag();
                    entry.putString("pattern", layer.pattern().value().assetId().toString());
                    entry.putString("translation_key", layer.pattern().value().translationKey());
                    // Saves the enum constant name, such as WHITE, where Minecraft saves the
                    // lowercase serialized name, such as white.
                    entry.putString("color", layer.color().name());
                    list.add(entry);
                }
                tag.put("minecraft:banner_patterns", list);
            },
            tag -> {
                List<BannerPatternLayers.Layer> layers = new ArrayList<>();
                ListTag list = tag.getList("minecraft:banner_patterns", 10);
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag entry = list.getCompound(i);
                    // Each pattern comes back as a new direct holder, where Minecraft resolves a
                    // saved id to the registry entry.
                    BannerPattern pattern = new BannerPattern(ResourceLocation.parse(entry.getString("pattern")), entry.getString("translation_key"));
                    layers.add(new BannerPatternLayers.Layer(Holder.direct(pattern), DyeColor.valueOf(entry.getString("color"))));
                }
                return new BannerPatternLayers(layers);
            });
}
