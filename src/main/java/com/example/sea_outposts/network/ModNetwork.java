package com.example.sea_outposts.network;

import net.minecraft.client.Minecraft;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.SimpleChannel;

/**
 * The mod's channel, named by ZoomPacket.ID. Its one message goes from the server to the client.
 */
public class ModNetwork {
    public static final SimpleChannel CHANNEL = ChannelBuilder.named(ZoomPacket.ID)
            .networkProtocolVersion(1)
            .simpleChannel();

    public static void register() {
        CHANNEL.messageBuilder(ZoomPacket.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ZoomPacket::write)
                .decoder(ZoomPacket::new)
                .consumerMainThread((packet, context) -> ZoomPacket.handle(packet, Minecraft.getInstance().player))
                .add();
    }
}
