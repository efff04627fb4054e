// Stand-in for Forge's PacketDistributor: to one player.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor {
    public static final PacketDistributor PLAYER = new PacketDistributor();

    public PacketTarget with(ServerPlayer player) { return new PacketTarget(player); }
    /**
     * Here this only records the player and sends nothing.
     */
    public record PacketTarget(ServerPlayer player) { }
}
