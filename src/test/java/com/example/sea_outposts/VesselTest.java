/*
 * Exercises the sea boat on a live server and its client twins: placing each vessel item on water,
 * the chest blocker kept ahead of the boat, riding and steering with two passengers, which damage
 * wrecks the boat and what it drops, and reloading the boat with its chest and culverin blocker
 * from saved tags. State is set up and advanced through GameTest helpers such as boat, twin, tick
 * and frame, and checked on the server entities and in the rendered frame text.
 */
package com.example.sea_outposts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.sea_outposts.entity.ChestBlockerEntity;
import com.example.sea_outposts.entity.CulverinBlockerEntity;
import com.example.sea_outposts.entity.ModEntities;
import com.example.sea_outposts.entity.SeaBoatEntity;
import com.example.sea_outposts.item.ModItems;

import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class VesselTest extends GameTest {

    /**
     * Every sea boat in the server level; callers take the first one only after leaving a single
     * boat.
     */
    static List<SeaBoatEntity> boats() {
        return level.getAllEntities().stream().filter(e -> e instanceof SeaBoatEntity).map(e -> (SeaBoatEntity) e).toList();
    }

    /**
     * Renders a frame first so the client twin's animation controllers are current, then reads the
     * name of the first stage of that controller's current animation, such as Stats or Swim.
     */
    static String animation(SeaBoatEntity boat, String controller) {
        frame();
        return twin(boat).getAnimatableInstanceCache().getManagerForId(boat.getId()).getAnimationControllers()
                .get(controller).getCurrentRawAnimation().getAnimationStages().get(0).animationName();
    }

    @Test
    void eachVesselIsPlacedOnTheSeaWhereThePlayerLooks() {
        // Map.of has no fixed iteration order, so each type starts from a cleared world and does
        // not rely on the others.
        Map<Item, String> types = Map.of(ModItems.SAVANNA_VESSEL.get(), "savanna", ModItems.CRIMSON_VESSEL.get(), "crimson",
                ModItems.CLASSIC_VESSEL.get(), "classic");
        types.forEach((item, type) -> {
            clearWorld();
            // Pitch 90 looks straight down at the water; the yaw of 30 must carry over to the
            // boat.
            player.setXRot(90);
            player.setYRot(30);
            player.getInventory().setItem(0, new ItemStack(item));
            assertEquals(InteractionResult.CONSUME, mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND));
            SeaBoatEntity boat = boats().get(0);
            assertEquals(type, boat.getBoatType());
            assertEquals(63, boat.getY(), 1e-9);
            assertEquals(30, boat.getYRot());
            assertTrue(player.getInventory().getItem(0).isEmpty());
            tick(1);
            // One tick lets the client twin appear, so the frame holds its sail bone drawn with
            // that type's own texture.
            assertTrue(frame().contains("bone Parus entity_translucent_emissive[sea_outposts:textures/entity/" + type + "_vessel.png] #59FFFFFF"), type);
        });

        clearWorld();
        player.getAbilities().instabuild = true;
        player.getInventory().setItem(0, new ItemStack(ModItems.CLASSIC_VESSEL.get()));
        player.setXRot(90);
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        assertEquals(1, player.getInventory().getItem(0).getCount(), "creative keeps the vessel");

        clearWorld();
        player.getInventory().setItem(0, new ItemStack(ModItems.CLASSIC_VESSEL.get()));
        // Looking straight up finds no water, so use passes, spawns no boat and keeps the item.
        player.setXRot(-90);
        assertEquals(InteractionResult.PASS, mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND));
        assertTrue(boats().isEmpty());
        assertEquals(1, player.getInventory().getItem(0).getCount());
    }

    @Test
    void theBoatKeepsOneChestBlockerAheadOfIt() {
        SeaBoatEntity boat = boat(0, 4);
        // Three ticks let the boat spawn its chest blocker; the wide search box would catch a
        // duplicate.
        tick(3);
        List<ChestBlockerEntity> chests = level.getEntitiesOfClass(ChestBlockerEntity.class, boat.getBoundingBox().inflate(100));
        assertEquals(1, chests.size());
        ChestBlockerEntity chest = chests.get(0);
        assertEquals(boat.getUUID(), chest.getPersistentData().getUUID("BoatUUID"));
        // At yaw 0 the boat faces +Z, so the chest sits 2 blocks ahead, at z 6 for a boat at z 4.
        assertEquals(List.of(0.0, 63.25, 6.0), List.of(chest.getX(), chest.getY(), chest.getZ()));
        boat.setYRot(90);
        tick(1);
        // Yaw 90 faces -X: the offset of 2 becomes (-sin 90, cos 90) × 2 = (-2, 0), so the chest
        // moves to x -2, z 4.
        assertEquals(-2, chest.getX(), 1e-6);
        assertEquals(4, chest.getZ(), 1e-6);
    }

    @Test
    void thePlayerRidesAndSteersTheBoat() {
        SeaBoatEntity boat = boat(0, 10);
        mc.gameMode.interact(mc.player, twin(boat), InteractionHand.MAIN_HAND);
        ServerPlayer second = otherPlayer(0, 64, 14);
        second.startRiding(boat);
        tick(1);
        assertSame(boat, player.getVehicle());
        // The two seats lie 1.3 blocks either side of the boat's centre at z 10, along its
        // heading: the player at 8.7 and the second rider at 11.3.
        assertEquals(8.7, player.getZ(), 1e-6);
        assertEquals(11.3, second.getZ(), 1e-6);
        assertEquals(62.85, player.getY(), 1e-6);
        assertTrue(frame().contains("bone Parus entity_translucent_emissive[sea_outposts:textures/entity/savanna_vessel.png] #59FFFFFF"));
        assertEquals("Stats", animation(boat, "controller"));

        mc.player.input.up = true;
        tick(10);
        double speed = boat.getDeltaMovement().z;
        assertTrue(speed > 0.05 && boat.getZ() > 10.3, "forward along the heading");
        assertEquals("Swim", animation(boat, "controller"));
        mc.player.input.left = true;
        tick(1);
        // Starting from yaw 0, one tick of left turns the boat by -1.2 degrees.
        assertEquals(-1.2F, boat.getYRot(), 1e-4);
        assertEquals("SwimLeft", animation(boat, "controller"));
        mc.player.input.left = false;
        mc.player.input.right = true;
        // After two ticks of right, -1.2 + 2 × 1.2 = 1.2, so each tick turns 1.2 degrees.
        tick(2);
        assertEquals(1.2F, boat.getYRot(), 1e-4);
        assertEquals("SwimRight", animation(boat, "controller"));

        mc.player.input.up = mc.player.input.right = false;
        double before = boat.getDeltaMovement().length();
        tick(1);
        // With no keys held, the speed must fall by exactly the factor 0.985 in one tick.
        assertEquals(before * 0.985, boat.getDeltaMovement().length(), 1e-6, "friction");
        mc.player.input.down = true;
        // Holding back brakes to a standstill within three ticks, and the next tick moves the boat
        // along -Z.
        tick(3);
        assertEquals(0, boat.getDeltaMovement().length(), 1e-9, "braked to a stop");
        tick(1);
        assertTrue(boat.getDeltaMovement().z < 0, "then reverses");
        mc.player.input.down = false;

        boat.setDeltaMovement(3, 0, 0);
        tick(1);
        // A push of 3 blocks per tick is cut to the cap of 1.2 after one tick.
        assertEquals(1.2, boat.getDeltaMovement().length(), 1e-6, "speed is capped");
        boat.setDeltaMovement(0, 0, 0);
        tick(2);
        assertEquals("Stats", animation(boat, "controller"));

        player.stopRiding();
        player.setPos(0, 64, 0);
        tick(1);
        // Once the player has stepped off, the sail is drawn with the plain translucent type and
        // the #FFFFFFFF tint, not the emissive one seen while riding.
        assertTrue(frame().contains("bone Parus entity_translucent[sea_outposts:textures/entity/savanna_vessel.png] #FFFFFFFF"));
    }

    @Test
    void onlyPlayerHitsAndExplosionsWreckTheBoat() {
        SeaBoatEntity boat = boat(0, 4);
        ChestBlockerEntity chest = chestOf(boat);
        inChest(boat, inv -> {
            inv.setItem(20, new ItemStack(Items.RED_BANNER));
            inv.setItem(ChestBlockerEntity.CULVERIN_SLOT, new ItemStack(ModItems.CULVERIN.get()));
        });
        mc.gameMode.attack(mc.player, twin(boat));
        assertEquals(29, boat.getHealth());
        // Generic damage is refused and leaves 29, so the explosion of 4 that follows brings the
        // boat to 25.
        assertFalse(boat.hurt(level.damageSources().generic(), 5));
        assertTrue(boat.hurt(level.damageSources().explosion(null, null), 4));
        assertEquals(25, boat.getHealth());
        tick(1);
        assertEquals(25, twin(chest).getBoatHealth());

        // Another 30 exceeds the 25 left, so the boat dies and its chest and culverin blockers die
        // with it.
        boat.hurt(level.damageSources().explosion(null, null), 30);
        assertFalse(boat.isAlive());
        assertFalse(chest.isAlive());
        assertTrue(level.getEntitiesOfClass(CulverinBlockerEntity.class, boat.getBoundingBox().inflate(5)).stream().noneMatch(Entity::isAlive));
        List<ItemStack> drops = level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
        int boards = drops.stream().filter(s -> s.is(ModItems.FRAME_BOARDS.get())).mapToInt(ItemStack::getCount).sum();
        int sticks = drops.stream().filter(s -> s.is(Items.STICK)).mapToInt(ItemStack::getCount).sum();
        // The wreck gives 2 to 6 frame boards and up to 2 sticks, plus the banner and culverin
        // from the chest.
        assertTrue(boards >= 2 && boards <= 6, "2 to 6 boards: " + boards);
        assertTrue(sticks <= 2, "0 to 2 sticks: " + sticks);
        assertTrue(drops.stream().anyMatch(s -> s.is(Items.RED_BANNER)) && drops.stream().anyMatch(s -> s.is(ModItems.CULVERIN.get())));
    }

    @Test
    void aSavedBoatAndItsChestComeBackWhole() {
        SeaBoatEntity boat = boat(0, 4);
        ItemStack banner = ChestTest.patternedBanner();
        ItemStack culverin = new ItemStack(ModItems.CULVERIN.get());
        // The culverin is damaged so that the later matches also check that its durability
        // survives the reload.
        culverin.setDamageValue(3);
        inChest(boat, inv -> {
            inv.setItem(ChestBlockerEntity.FLAG_SLOT, banner);
            inv.setItem(ChestBlockerEntity.CULVERIN_SLOT, culverin);
        });
        boat.setBoatType("crimson");
        boat.setHealth(20);
        CulverinBlockerEntity gun = level.getEntitiesOfClass(CulverinBlockerEntity.class, boat.getBoundingBox().inflate(2)).get(0);
        List<Entity> saved = List.of(boat, chestOf(boat), gun);
        // Each entity is saved without its type id and discarded; after a tick it is rebuilt from
        // its own type and tag, in place of a save and reload.
        List<CompoundTag> tags = saved.stream().map(e -> e.saveWithoutId(new CompoundTag())).toList();
        saved.forEach(Entity::discard);
        tick(1);

        for (int i = 0; i < saved.size(); i++) {
            Entity copy = saved.get(i).getType().create(level);
            copy.load(tags.get(i));
            level.addFreshEntity(copy);
        }
        tick(1);
        SeaBoatEntity loaded = boats().get(0);
        assertEquals(List.of("crimson", 20, true, 1), List.of(loaded.getBoatType(), loaded.getHealth(), loaded.hasCulverin(), loaded.getCulverinState()));
        ChestBlockerEntity chest = chestOf(loaded);
        assertTrue(ItemStack.matches(banner, chest.getInventory().getItem(ChestBlockerEntity.FLAG_SLOT)));
        assertTrue(ItemStack.matches(culverin, chest.getCulverinItem()));
        assertTrue(ItemStack.matches(banner, loaded.getFlagBanner()));
        // The loaded chest must be the only one, so the boat has spawned no second chest.
        assertEquals(1, level.getEntitiesOfClass(ChestBlockerEntity.class, loaded.getBoundingBox().inflate(100)).size());
        // The gun blocker must point at the loaded boat's UUID, which load restores from the tag.
        assertEquals(loaded.getUUID(), level.getEntitiesOfClass(CulverinBlockerEntity.class, loaded.getBoundingBox().inflate(2)).get(0).getBoatUUID());

        // The chest's chunk loads a tick after the boat's, which has made a new chest by then.
        List<CompoundTag> again = List.of(loaded.saveWithoutId(new CompoundTag()), chest.saveWithoutId(new CompoundTag()));
        level.getAllEntities().stream().filter(e -> e != player).forEach(Entity::discard);
        for (int i = 0; i < again.size(); i++) {
            // Index 0 is the boat and 1 the chest; the tick after each add lets the boat spawn a
            // fresh chest before the saved one arrives.
            Entity copy = (i == 0 ? ModEntities.SEA_BOAT : ModEntities.CHEST_BLOCKER).get().create(level);
            copy.load(again.get(i));
            level.addFreshEntity(copy);
            tick(1);
        }
        assertEquals(1, level.getEntitiesOfClass(ChestBlockerEntity.class, loaded.getBoundingBox().inflate(100)).size());
        List<ItemStack> stored = new java.util.ArrayList<>();
        // The culverin may end up dropped as an item or kept in the surviving chest, so the check
        // gathers both.
        level.getAllEntities().forEach(e -> stored.add(e instanceof ItemEntity item ? item.getItem() : e instanceof ChestBlockerEntity c ? c.getCulverinItem() : ItemStack.EMPTY));
        assertTrue(stored.stream().anyMatch(s -> ItemStack.matches(culverin, s)), "the stored culverin is not lost");
    }
}
