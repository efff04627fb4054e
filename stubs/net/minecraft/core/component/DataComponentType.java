// Stand-in for Minecraft's DataComponentType: an id and how a value is saved into an item's components tag.
package net.minecraft.core.component;

import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;

public record DataComponentType<T>(String id, BiConsumer<CompoundTag, T> writer, Function<CompoundTag, T> reader) {
}
