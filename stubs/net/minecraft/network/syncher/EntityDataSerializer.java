// Stand-in for Minecraft's EntityDataSerializer: how a synced value is copied on its way to the client.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    T copy(T value);
}
