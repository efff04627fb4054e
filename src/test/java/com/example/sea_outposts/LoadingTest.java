/*
 * Checks what the mod registers: its ids in the item, entity type, menu and sound registries, the
 * sea chest menu lookup, the culverins' stack size and durability, and which creative tabs show
 * its items.
 */
package com.example.sea_outposts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.sea_outposts.item.ModItems;
import com.example.sea_outposts.menu.ModMenus;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class LoadingTest extends GameTest {

    /**
     * Keeps only ids in the mod's namespace and returns their paths, so entries compare as bare
     * names such as hand_culverin. The expected lists must match the order the registry's key set
     * yields.
     */
    private static List<String> modEntries(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(SeaOutposts.MODID)).map(id -> id.getPath()).toList();
    }

    @Test
    void theModFillsItsRegistriesAndRenderers() {
        assertEquals(List.of("savanna_vessel", "crimson_vessel", "classic_vessel", "frame_boards", "hand_culverin", "culverin"),
                modEntries(BuiltInRegistries.ITEM));
        assertEquals(List.of("sea_boat", "chest_blocker", "culverin_projectile", "culverin_blocker"), modEntries(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(List.of("sea_chest"), modEntries(BuiltInRegistries.MENU));
        assertEquals(List.of("culverin_fire", "hand_culverin_fire", "boat_damage", "sail_change", "fuse_burning"),
                modEntries(BuiltInRegistries.SOUND_EVENT));
        // The holder's value and a lookup by its id must give the same menu type object.
        assertEquals(ModMenus.SEA_CHEST.get(), BuiltInRegistries.MENU.get(ModMenus.SEA_CHEST.getId()));
        assertEquals(1, ModItems.HAND_CULVERIN.get().getMaxStackSize());
        assertEquals(40, ModItems.HAND_CULVERIN.get().getMaxDamage());
        assertEquals(16, ModItems.CULVERIN.get().getMaxDamage());
    }

    @Test
    void onlyToolsAndCombatTabsGetTheModsItems() {
        for (var tab : CreativeModeTabs.allTabs()) {
            List<Item> items = BuiltInRegistries.CREATIVE_MODE_TAB.get(tab.location()).getDisplayItems().stream().map(ItemStack::getItem).toList();
            if (tab == CreativeModeTabs.TOOLS_AND_UTILITIES) {
                // Tools and utilities must list the three vessels and then the frame boards, in
                // that order and nothing more.
                assertEquals(List.of(ModItems.SAVANNA_VESSEL.get(), ModItems.CRIMSON_VESSEL.get(), ModItems.CLASSIC_VESSEL.get(), ModItems.FRAME_BOARDS.get()), items);
            } else if (tab == CreativeModeTabs.COMBAT) {
                assertEquals(List.of(ModItems.HAND_CULVERIN.get(), ModItems.CULVERIN.get()), items);
            } else {
                // Every other tab must show nothing at all; the tab id is the failure message,
                // naming where a stray item appeared.
                assertEquals(List.of(), items, tab.location().toString());
            }
        }
    }
}
