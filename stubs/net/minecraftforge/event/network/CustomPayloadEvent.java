// Stand-in for Forge's CustomPayloadEvent: the context a message's consumer receives.
package net.minecraftforge.event.network;

import net.minecraftforge.eventbus.api.Event;

public class CustomPayloadEvent extends Event {
    public static class Context { }
}
