/*
 * Drives the hand culverin through the client game mode: aiming narrows the field of view to 30,
 * and releasing after ten ticks plays the fire sound, restores 70, wounds a second player and
 * costs one durability. The gun's last use then breaks it.
 */
package com.example.sea_outposts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.sea_outposts.item.ModItems;
import com.example.sea_outposts.network.ZoomPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class HandCulverinTest extends GameTest {

    @Test
    void aimingZoomsInAndReleasingFires() {
        ServerPlayer target = otherPlayer(0, 64, 6);
        player.getInventory().setItem(0, new ItemStack(ModItems.HAND_CULVERIN.get()));
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        assertEquals(30, mc.options.fov().get());
        tick(10);
        String log = logOf(() -> mc.gameMode.releaseUsingItem(mc.player));
        assertTrue(log.contains("server sound sea_outposts:hand_culverin_fire"));
        assertEquals(70, mc.options.fov().get());
        tick(3);
        // A player starts at 20 health, so 11 to 15 damage leaves 9 down to 5.
        assertTrue(target.getHealth() >= 5 && target.getHealth() <= 9, "11 to 15 damage: " + target.getHealth());
        ItemStack gun = player.getInventory().getItem(0);
        assertEquals(39, gun.getMaxDamage() - gun.getDamageValue());
        ZoomPacket.handle(new ZoomPacket(true), player);
        assertEquals(70, mc.options.fov().get(), "the server's player zooms nothing");

        // With 40 maximum damage, a damage value of 39 leaves exactly one shot.
        gun.setDamageValue(39);
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        mc.gameMode.releaseUsingItem(mc.player);
        assertTrue(player.getInventory().getItem(0).isEmpty(), "the 40th shot breaks it");
    }
}
