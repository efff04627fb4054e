/*
 * Shared harness that boots the game with the mod and exposes the client, the server's overworld
 * and the server-side player as static fields. Before each test it closes any open menu, dismounts
 * the player and removes every other entity. It then empties the 36 inventory slots, turns instant
 * building off, resets position, rotation and movement keys, and ticks once. Helpers spawn boats,
 * find a boat's chest, add another player, map a server entity to its client twin, edit a chest
 * through the real menu, draw a frame and capture printed output.
 */
package com.example.sea_outposts;

import com.example.sea_outposts.entity.ChestBlockerEntity;
import com.example.sea_outposts.entity.ModEntities;
import com.example.sea_outposts.entity.SeaBoatEntity;
import com.mojang.authlib.GameProfile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Boots the game with the mod once, and gives each test an empty sea with the player at (0, 64, 0).
 */
abstract class GameTest {
    static Minecraft mc;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll
    static void boot() throws Exception {
        mc = Main.boot(SeaOutposts.class.getName());
        level = mc.getSingleplayerServer().overworld();
        // The integrated server's player shares the client player's entity id.
        player = (ServerPlayer) level.getEntity(mc.player.getId());
    }

    @BeforeEach
    void clearWorld() {
        if (player.containerMenu != null) player.closeContainer();
        player.stopRiding();
        level.getAllEntities().stream().filter(e -> e != player).forEach(Entity::discard);
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, ItemStack.EMPTY);
        // Turned off so that placing and shooting use up items and durability.
        player.getAbilities().instabuild = false;
        player.setPos(0, 64, 0);
        player.setXRot(0);
        player.setYRot(0);
        mc.player.input.left = mc.player.input.right = mc.player.input.up = mc.player.input.down = false;
        // One tick carries the removals over to the client world.
        mc.tick();
    }

    static void tick(int times) {
        for (int i = 0; i < times; i++) mc.tick();
    }

    /** A boat added to the level at (x, 63, z), ticked once so that it makes its chest blocker. */
    static SeaBoatEntity boat(double x, double z) {
        SeaBoatEntity boat = ModEntities.SEA_BOAT.get().create(level);
        boat.setPos(x, 63, z);
        level.addFreshEntity(boat);
        tick(1);
        return boat;
    }

    static ChestBlockerEntity chestOf(SeaBoatEntity boat) {
        // The first chest blocker within 5 blocks whose boat UUID matches; throws if there is
        // none.
        return level.getEntitiesOfClass(ChestBlockerEntity.class, boat.getBoundingBox().inflate(5)).stream()
                .filter(c -> boat.getUUID().equals(c.getBoatUUID())).findFirst().orElseThrow();
    }

    static ServerPlayer otherPlayer(double x, double y, double z) {
        ServerPlayer other = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "Other"));
        other.setPos(x, y, z);
        level.addFreshEntity(other);
        return other;
    }

    @SuppressWarnings("unchecked")
    static <T extends Entity> T twin(T entity) {
        // Looks up the same id in the client world; the result is null if the entity has not
        // reached the client yet.
        return (T) mc.level.getEntity(entity.getId());
    }

    /** Opens the boat's chest as the player does, lets the change be made in it, and closes it. */
    static void inChest(SeaBoatEntity boat, Consumer<SimpleContainer> change) {
        mc.gameMode.interact(mc.player, twin(chestOf(boat)), InteractionHand.MAIN_HAND);
        change.accept(chestOf(boat).getInventory());
        // Closing from the server player runs the menu's removed hook, so the change reaches the
        // boat.
        player.closeContainer();
    }

    static List<String> frame() {
        return mc.renderFrame(0, 0, 0);
    }

    static String logOf(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            // The finally restores System.out even if the action throws.
            action.run();
        } finally {
            System.setOut(out);
        }
        return captured.toString();
    }
}
