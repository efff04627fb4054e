// Stand-in for Minecraft's MappedRegistry: a registry kept in insertion order.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class MappedRegistry<T> implements Registry<T>, IForgeRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override
    public T get(ResourceLocation id) { return byId.get(id); }
    @Override
    public ResourceLocation getKey(T value) { return ids.get(value); }
    @Override
    public Set<ResourceLocation> keySet() { return byId.keySet(); }

    @Override
    public void register(ResourceLocation id, T value) {
        // A repeated id silently replaces the old entry, while Minecraft's registry rejects
        // duplicate keys.
        byId.put(id, value);
        ids.put(value, id);
    }
}
