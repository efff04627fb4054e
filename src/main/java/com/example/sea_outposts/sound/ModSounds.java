/*
 * Registers five sound events in a deferred register under "sea_outposts", each as a
 * variable-range event whose id reuses its registry name.
 */
package com.example.sea_outposts.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, "sea_outposts");

    public static final RegistryObject<SoundEvent> CULVERIN_FIRE = registerSoundEvent("culverin_fire");
    public static final RegistryObject<SoundEvent> HAND_CULVERIN_FIRE = registerSoundEvent("hand_culverin_fire");
    public static final RegistryObject<SoundEvent> BOAT_DAMAGE = registerSoundEvent("boat_damage");
    public static final RegistryObject<SoundEvent> SAIL_CHANGE = registerSoundEvent("sail_change");
    public static final RegistryObject<SoundEvent> FUSE_BURNING = registerSoundEvent("fuse_burning");

    /**
     * The id "sea_outposts:<name>" matches the registry entry name, so "culverin_fire" is
     * registered as sea_outposts:culverin_fire. The supplier runs only at registry time.
     */
    private static RegistryObject<SoundEvent> registerSoundEvent(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("sea_outposts", name);
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }

    /**
     * Without this call on the mod event bus, none of the sound RegistryObjects become present.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
