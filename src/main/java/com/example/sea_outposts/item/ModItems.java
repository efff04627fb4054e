/*
 * Declares the mod's items in a deferred register under the "sea_outposts" namespace. The
 * suppliers only build item instances once register has attached the register to the mod event
 * bus. Three vessel items share one item class and differ only by a string argument. Two culverin
 * items are single-stack and carry durability.
 */
package com.example.sea_outposts.item;

import com.example.sea_outposts.item.custom.HandCulverinItem;
import com.example.sea_outposts.item.custom.SeaBoatItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "sea_outposts");

    public static final RegistryObject<Item> SAVANNA_VESSEL = ITEMS.register("savanna_vessel",
            () -> new SeaBoatItem(new Item.Properties().stacksTo(1), "savanna"));

    public static final RegistryObject<Item> CRIMSON_VESSEL = ITEMS.register("crimson_vessel",
            () -> new SeaBoatItem(new Item.Properties().stacksTo(1), "crimson"));

    public static final RegistryObject<Item> CLASSIC_VESSEL = ITEMS.register("classic_vessel",
            () -> new SeaBoatItem(new Item.Properties().stacksTo(1), "classic"));

    /**
     * Plain item with default properties, so it stacks to the default size.
     */
    public static final RegistryObject<Item> FRAME_BOARDS = ITEMS.register("frame_boards",
            () -> new Item(new Item.Properties()));

    /**
     * Durability 40 gives forty points of wear before the item breaks. stacksTo(1) keeps each
     * damageable copy in its own slot.
     */
    public static final RegistryObject<Item> HAND_CULVERIN = ITEMS.register("hand_culverin",
            () -> new HandCulverinItem(new Item.Properties().stacksTo(1).durability(40)));

    public static final RegistryObject<Item> CULVERIN = ITEMS.register("culverin",
            () -> new Item(new Item.Properties().stacksTo(1).durability(16)));

    /**
     * Must be called with the mod event bus during setup; otherwise none of these RegistryObjects
     * can be resolved.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
