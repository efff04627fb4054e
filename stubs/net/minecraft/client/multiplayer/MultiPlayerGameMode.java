// Stand-in for Minecraft's MultiPlayerGameMode: what the player does reaches the server's player and entities.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    /**
     * Finds the server twin by the shared entity id, where Minecraft sends packets to the server
     * instead.
     */
    private ServerPlayer server(Player player) {
        return (ServerPlayer) minecraft.getSingleplayerServer().overworld().getEntity(player.getId());
    }

    private Entity server(Entity entity) {
        return minecraft.getSingleplayerServer().overworld().getEntity(entity.getId());
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        ServerPlayer serverPlayer = server(player);
        return serverPlayer.getItemInHand(hand).use(serverPlayer.level(), serverPlayer, hand).getResult();
    }

    public void releaseUsingItem(Player player) { server(player).releaseUsingItem(); }

    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        return server(target).interact(server(player), hand);
    }

    public void attack(Player player, Entity target) { server(player).attack(server(target)); }
}
