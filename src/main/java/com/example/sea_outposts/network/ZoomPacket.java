/*
 * Carries a single zoom flag. The buffer constructor and write use the same one-boolean layout,
 * and handle applies the flag on the client by switching the field of view between two fixed
 * values.
 */
package com.example.sea_outposts.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class ZoomPacket {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("sea_outposts", "zoom");
    
    private final boolean zoomIn;
    
    public ZoomPacket(boolean zoomIn) {
        this.zoomIn = zoomIn;
    }
    
    public ZoomPacket(FriendlyByteBuf buf) {
        this.zoomIn = buf.readBoolean();
    }
    
    public void write(FriendlyByteBuf buf) {
        buf.writeBoolean(zoomIn);
    }
    
    public boolean isZoomIn() {
        return zoomIn;
    }
    
    /**
     * Does nothing when the player's level is server-side. On the client, true sets FOV to 30 and
     * false sets it to 70, whatever the previous setting was.
     */
    public static void handle(ZoomPacket packet, Player player) {
        // На клиенте
        if (player.level().isClientSide()) {
            if (packet.zoomIn) {
                Minecraft.getInstance().options.fov().set(30);
            } else {
                Minecraft.getInstance().options.fov().set(70);
            }
        }
    }
}
