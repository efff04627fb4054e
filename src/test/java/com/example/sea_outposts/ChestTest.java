/*
 * Checks the boat chest end to end in the running game. The tests cover what opening it shows, its
 * fallback menu, shift-click and reach, the flag slot feeding the sail texture, frame boards
 * mending the boat, the culverin slot mounting the gun, world load syncing and releasing textures,
 * and the chest's own health. Tests click as the client through mc.gameMode, read state from the
 * server entities and inspect the lines drawn by frame().
 */
package com.example.sea_outposts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.sea_outposts.entity.ChestBlockerEntity;
import com.example.sea_outposts.entity.CulverinBlockerEntity;
import com.example.sea_outposts.entity.SeaBoatEntity;
import com.example.sea_outposts.entity.client.SeaChestScreen;
import com.example.sea_outposts.item.ModItems;
import com.example.sea_outposts.menu.ModMenus;
import com.example.sea_outposts.menu.SeaChestMenu;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;

import org.junit.jupiter.api.Test;

class ChestTest extends GameTest {

    /** A red banner with a blue stripe along its top. */
    static ItemStack patternedBanner() {
        ItemStack banner = new ItemStack(Items.RED_BANNER);
        BannerPattern stripe = new BannerPattern(ResourceLocation.withDefaultNamespace("stripe_top"), "block.minecraft.banner.stripe_top");
        banner.set(DataComponents.BANNER_PATTERNS, new BannerPatternLayers(List.of(new BannerPatternLayers.Layer(Holder.direct(stripe), DyeColor.BLUE))));
        return banner;
    }

    /** The texture the Parus2 bone draws with in a new frame. */
    static String sailTexture() {
        // Captures the texture in the brackets after the Parus2 bone's name, up to the first ']'.
        // The assertion fails the test if the sail bone is not drawn.
        Matcher m = Pattern.compile("bone Parus2 \\w+\\[(.+?)]").matcher(String.join("\n", frame()));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    void openingTheChestShowsItsFixedSlotsAndTheBoatsHealth() {
        SeaBoatEntity boat = boat(0, 4);
        ChestBlockerEntity chest = chestOf(boat);
        // Slot i holds i + 1 sticks, so each drawn count names its slot.
        for (int i = 0; i < 45; i++) chest.getInventory().setItem(i, new ItemStack(Items.STICK, i + 1));
        // The click targets the client twin, so it travels the game's own interaction path to the
        // server.
        mc.gameMode.interact(mc.player, twin(chest), InteractionHand.MAIN_HAND);

        SeaChestMenu serverMenu = (SeaChestMenu) player.containerMenu;
        assertSame(chest.getInventory(), serverMenu.getSlot(0).container);
        SeaChestScreen screen = (SeaChestScreen) mc.screen;
        // The screen's menu holds the client twin, not the server entity.
        assertSame(twin(chest), screen.getMenu().getBlocker());
        List<String> frame = frame();
        for (String label : List.of("Flag", "HP+", "Fore", "HP: 30/30")) assertTrue(frame.stream().anyMatch(l -> l.startsWith("text \"" + label + "\"")), label);
        List<String> counts = frame.stream().filter(l -> l.startsWith("count ")).map(l -> l.split(" ")[1]).toList();
        // Counts 5, 7 and 9 are slots 4, 6 and 8, the only slots shown from the first two rows.
        // Counts 19 to 45 are slots 18 to 44, the three visible storage rows.
        List<String> shown = new java.util.ArrayList<>(List.of("5", "7", "9"));
        for (int i = 19; i <= 45; i++) shown.add(String.valueOf(i));
        assertEquals(shown, counts);
        // A full bar spans x 133 to 295, which is 162 pixels.
        assertTrue(frame.contains("fill 133 64 295 69 #FF00FF00"), "a full bar");

        boat.setHealth(20);
        tick(1);
        frame = frame();
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("text \"HP: 20/30\"")));
        // 20 of 30 is two thirds of 162, or 108 pixels, so the bar ends at 133 + 108 = 241.
        assertTrue(frame.contains("fill 133 64 241 69 #FF00FF00"), "108 of 162 pixels");
    }

    @Test
    void anIdThatNamesNoChestOpensTheFallbackMenu() {
        SeaBoatEntity boat = boat(0, 4);
        // The buffer carries the boat's id, which names no chest blocker, so the menu factory
        // falls back to a null blocker.
        FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer());
        data.writeInt(boat.getId());
        SeaChestMenu menu = ModMenus.SEA_CHEST.get().create(1, mc.player.getInventory(), data);
        assertNull(menu.getBlocker());
        // 45 chest slots plus 36 player slots.
        assertEquals(81, menu.slots.size());
        assertTrue(menu.stillValid(mc.player));
    }

    @Test
    void shiftClickAndReachFollowTheChestsRules() {
        SeaBoatEntity boat = boat(0, 4);
        ChestBlockerEntity chest = chestOf(boat);
        player.getInventory().setItem(0, new ItemStack(Items.STICK, 10));
        SeaChestMenu menu = (SeaChestMenu) chest.createMenu(1, player.getInventory(), player);

        // Index 72 lies past the 45 chest slots and the 27 main-inventory slots, so it is the
        // first hotbar slot, where the sticks sit.
        menu.quickMoveStack(player, 45 + 27);
        assertEquals(10, chest.getInventory().getItem(18).getCount(), "into the first storage slot, none of the hidden ones");
        menu.quickMoveStack(player, 18);
        // Moving out of the chest fills the player range from its end, which is hotbar slot 8.
        assertEquals(10, player.getInventory().getItem(8).getCount(), "back, to the hotbar's end");

        assertTrue(menu.stillValid(player));
        // The player is now more than 8 blocks away, beyond the squared-distance limit of 64.
        player.setPos(0, 64, 20);
        assertFalse(menu.stillValid(player));
        player.setPos(0, 64, 0);
        chest.discard();
        assertFalse(menu.stillValid(player));
    }

    @Test
    void aBannerInTheFlagSlotFliesOnTheSail() {
        SeaBoatEntity boat = boat(0, 4);
        ItemStack banner = patternedBanner();
        // Closing the chest in inChest runs the menu's removed hook, which copies the banner to
        // the boat and logs the sail sound.
        String log = logOf(() -> inChest(boat, inv -> inv.setItem(ChestBlockerEntity.FLAG_SLOT, banner)));
        assertTrue(ItemStack.matches(banner, boat.getFlagBanner()));
        assertTrue(log.contains("server sound sea_outposts:sail_change"));

        // One tick lets the client pick up the banner before the frame is drawn.
        tick(1);
        String texture = sailTexture();
        assertTrue(texture.startsWith("sea_outposts:banner_"));
        var pixels = ((DynamicTexture) mc.getTextureManager().getTexture(ResourceLocation.parse(texture))).getPixels();
        assertEquals(0xFFE13228, pixels.getPixelRGBA(10, 5), "the blue stripe on top");
        assertEquals(0xFF2828E1, pixels.getPixelRGBA(10, 50), "the red field below");

        // A non-banner in the flag slot clears the boat's flag, and the sail goes back to the
        // plain texture.
        inChest(boat, inv -> inv.setItem(ChestBlockerEntity.FLAG_SLOT, new ItemStack(Items.STICK)));
        assertTrue(boat.getFlagBanner().isEmpty());
        tick(1);
        assertEquals("sea_outposts:white_banner", sailTexture());
    }

    @Test
    void frameBoardsMendTheBoatOnePointEvery80Ticks() {
        SeaBoatEntity boat = boat(0, 4);
        ChestBlockerEntity chest = chestOf(boat);
        boat.setHealth(25);
        chest.getInventory().setItem(ChestBlockerEntity.REPAIR_SLOT, new ItemStack(ModItems.FRAME_BOARDS.get(), 3));
        // 79 ticks leave health alone; the 80th mends one point and takes one board.
        tick(79);
        assertEquals(25, boat.getHealth());
        tick(1);
        assertEquals(26, boat.getHealth());
        assertEquals(2, chest.getRepairItem().getCount());

        chest.getInventory().setItem(ChestBlockerEntity.REPAIR_SLOT, new ItemStack(Items.STICK, 3));
        // Two full periods with sticks mend nothing and take nothing.
        tick(160);
        assertEquals(26, boat.getHealth());
        assertEquals(3, chest.getRepairItem().getCount());

        boat.setHealth(30);
        chest.getInventory().setItem(ChestBlockerEntity.REPAIR_SLOT, new ItemStack(ModItems.FRAME_BOARDS.get(), 3));
        // At full health no boards are spent.
        tick(160);
        assertEquals(3, chest.getRepairItem().getCount());
    }

    @Test
    void theCulverinSlotMountsAndUnmountsTheCulverin() {
        SeaBoatEntity boat = boat(0, 4);
        inChest(boat, inv -> inv.setItem(ChestBlockerEntity.CULVERIN_SLOT, new ItemStack(ModItems.CULVERIN.get())));
        // Exactly one gun hitbox appears, bound to this boat, and the boat reports state 1.
        List<CulverinBlockerEntity> culverins = level.getEntitiesOfClass(CulverinBlockerEntity.class, boat.getBoundingBox().inflate(2));
        assertEquals(1, culverins.size());
        assertEquals(boat.getUUID(), culverins.get(0).getBoatUUID());
        assertTrue(boat.hasCulverin());
        assertEquals(1, boat.getCulverinState());
        tick(1);
        List<String> frame = frame();
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("bone Culverin ")) && frame.stream().anyMatch(l -> l.startsWith("bone CulvBort ")));
        // In state 1 the fuse bone is not drawn.
        assertFalse(frame.stream().anyMatch(l -> l.startsWith("bone Fitil ")));

        inChest(boat, inv -> inv.setItem(ChestBlockerEntity.CULVERIN_SLOT, ItemStack.EMPTY));
        // Emptying the slot leaves no living gun hitbox.
        assertTrue(level.getEntitiesOfClass(CulverinBlockerEntity.class, boat.getBoundingBox().inflate(2)).stream().noneMatch(c -> c.isAlive()));
        assertFalse(boat.hasCulverin());
        tick(1);
        assertFalse(frame().stream().anyMatch(l -> l.startsWith("bone Culverin ")));
    }

    @Test
    void loadingTheWorldSyncsEveryChestAndReleasesBannerTextures() {
        SeaBoatEntity boat = boat(0, 4);
        ChestBlockerEntity chest = chestOf(boat);
        chest.getInventory().setItem(ChestBlockerEntity.FLAG_SLOT, patternedBanner());
        chest.getInventory().setItem(ChestBlockerEntity.CULVERIN_SLOT, new ItemStack(ModItems.CULVERIN.get()));
        // Posting the server level's load event syncs the chest without any menu being closed.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        assertTrue(ItemStack.matches(chest.getFlagBanner(), boat.getFlagBanner()));
        assertTrue(boat.hasCulverin());

        tick(1);
        ResourceLocation texture = ResourceLocation.parse(sailTexture());
        // The client level's load event drops the banner texture made for the sail.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(mc.level));
        assertNull(mc.getTextureManager().getTexture(texture));
    }

    @Test
    void theChestKeepsItsHealthWithinBoundsAndBreaksAtZero() {
        ChestBlockerEntity chest = chestOf(boat(0, 4));
        chest.getInventory().setItem(30, new ItemStack(Items.STICK, 7));
        chest.damageChest(10.5F);
        // 10.5 damage from the full 50 leaves 39.
        assertEquals(39, chest.getChestHealth());
        chest.setChestHealth(80);
        // Setting 80 is held at 50.
        assertEquals(50, chest.getChestHealth());
        chest.damageChest(70);
        assertEquals(0, chest.getChestHealth());
        assertFalse(chest.isAlive());
        // Breaking the chest dropped the stack of 7 from slot 30.
        assertTrue(level.getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity item && item.getItem().getCount() == 7));
    }
}
