/*
 * Registers the sea chest menu type, whose client-side factory rebuilds the menu from an entity id
 * carried in the open packet. The id is looked up in the player's level. A ChestBlockerEntity
 * found there supplies both its inventory and itself to the menu; any other outcome builds the
 * menu without one.
 */
package com.example.sea_outposts.menu;

import com.example.sea_outposts.entity.ChestBlockerEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "sea_outposts");

    public static final RegistryObject<MenuType<SeaChestMenu>> SEA_CHEST = MENUS.register("sea_chest",
            () -> IForgeMenuType.create((windowId, inv, data) -> {
                // The opening side must write exactly one int entity id first, because this read
                // consumes the first four bytes of the extra data.
                int blockerId = data.readInt();
                System.out.println("[DEBUG] Received blocker ID: " + blockerId);

                Level level = inv.player.level();
                Entity entity = level.getEntity(blockerId);
                System.out.println("[DEBUG] Found entity: " + (entity != null ? entity.getType().getDescriptionId() : "null"));

                // A missing entity (null) and an entity of another type both fall through to the
                // two-argument constructor.
                if (entity instanceof ChestBlockerEntity blocker) {
                    System.out.println("[DEBUG] Blocker found, creating menu with blocker");
                    return new SeaChestMenu(windowId, inv, blocker.getInventory(), blocker);
                }
                System.out.println("[DEBUG] Blocker not found, creating menu without blocker");
                return new SeaChestMenu(windowId, inv);
            }));

    /**
     * Has to be attached to the mod event bus before the menu type is first needed.
     */
    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
