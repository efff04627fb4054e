/*
 * Drives the deck culverin and its projectile through real ticks. It covers mounting, lighting,
 * firing, reloading and wear, a gun that breaks on its last use, and the ball's damage to a
 * player, a boat and the boat's chest. Helpers mount a culverin through the chest, light it with
 * two clicks and reach the boat's Boom animation controller on the client.
 */
package com.example.sea_outposts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.sea_outposts.entity.ChestBlockerEntity;
import com.example.sea_outposts.entity.CulverinBlockerEntity;
import com.example.sea_outposts.entity.ModEntities;
import com.example.sea_outposts.entity.SeaBoatEntity;
import com.example.sea_outposts.entity.projectile.CulverinProjectile;
import com.example.sea_outposts.item.ModItems;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;

class CulverinTest extends GameTest {

    static CulverinBlockerEntity mount(SeaBoatEntity boat, ItemStack culverin) {
        inChest(boat, inv -> inv.setItem(ChestBlockerEntity.CULVERIN_SLOT, culverin));
        tick(1);
        // Returns the first culverin hitbox within 2 blocks of the boat, and fails if none was
        // mounted.
        return level.getEntitiesOfClass(CulverinBlockerEntity.class, boat.getBoundingBox().inflate(2)).get(0);
    }

    static void light(CulverinBlockerEntity gun) {
        // Two clicks take the gun from state 1 through 2 to 3, the burning fuse.
        mc.gameMode.interact(mc.player, twin(gun), InteractionHand.MAIN_HAND);
        mc.gameMode.interact(mc.player, twin(gun), InteractionHand.MAIN_HAND);
    }

    static AnimationController<?> boom(SeaBoatEntity boat) {
        // The client twin's geckolib controller for this boat, found by the boat's id.
        return twin(boat).getAnimatableInstanceCache().getManagerForId(boat.getId()).getAnimationControllers().get("boomController");
    }

    @Test
    void theDeckCulverinFiresAheadAfterItsFuse() {
        SeaBoatEntity boat = boat(0, 4);
        CulverinBlockerEntity gun = mount(boat, new ItemStack(ModItems.CULVERIN.get()));
        // Ten blocks ahead along +Z; the muzzle is at z 7 for a boat at z 4.
        ServerPlayer target = otherPlayer(0, 63, 14);
        // Half a block above the boat at (0, 63, 4).
        assertEquals(List.of(0.0, 63.5, 4.0), List.of(gun.getX(), gun.getY(), gun.getZ()));

        mc.gameMode.interact(mc.player, twin(gun), InteractionHand.MAIN_HAND);
        assertEquals(2, boat.getCulverinState());
        tick(1);
        assertTrue(frame().stream().anyMatch(l -> l.startsWith("bone Fitil ")));
        String log = logOf(() -> mc.gameMode.interact(mc.player, twin(gun), InteractionHand.MAIN_HAND));
        assertTrue(log.contains("server sound sea_outposts:fuse_burning"));
        assertEquals(3, boat.getCulverinState());
        // Halfway through the 40-tick fuse, flame particles show and clicks pass.
        tick(20);
        assertTrue(logOf(GameTest::frame).contains("client particle minecraft:flame"));
        assertEquals(InteractionResult.PASS, mc.gameMode.interact(mc.player, twin(gun), InteractionHand.MAIN_HAND));
        // The other 20 ticks end the fuse and fire the gun.
        log = logOf(() -> tick(20));
        assertTrue(log.contains("server sound sea_outposts:culverin_fire"));
        assertEquals(4, boat.getCulverinState());
        assertEquals(InteractionResult.PASS, mc.gameMode.interact(mc.player, twin(gun), InteractionHand.MAIN_HAND));
        assertEquals(4, boat.getCulverinState());
        assertEquals("Boom", boom(boat).getCurrentRawAnimation().getAnimationStages().get(0).animationName());
        tick(8);
        // From 20 health, 11 to 15 damage leaves 5 to 9.
        assertTrue(target.getHealth() >= 5 && target.getHealth() <= 9, "11 to 15 damage: " + target.getHealth());
        assertEquals(1, chestOf(boat).getCulverinItem().getDamageValue());

        // The 60-tick reload returns the gun to state 1.
        tick(60);
        assertEquals(1, boat.getCulverinState(), "reloaded");
        // Resetting the controller makes a second Boom observable.
        boom(boat).setAnimation(RawAnimation.begin().thenLoop("Stats"));
        light(gun);
        tick(40);
        assertEquals("Boom", boom(boat).getCurrentRawAnimation().getAnimationStages().get(0).animationName(), "the second shot plays Boom too");
        mc.gameMode.interact(mc.player, twin(chestOf(boat)), InteractionHand.MAIN_HAND);
        // Two shots leave 14 of 16 durability, shown on the chest screen.
        assertTrue(frame().stream().anyMatch(l -> l.startsWith("durability 14/16")));
    }

    @Test
    void aCulverinThatBreaksComesOffTheBoat() {
        SeaBoatEntity boat = boat(0, 4);
        ItemStack worn = new ItemStack(ModItems.CULVERIN.get());
        // One point from breaking, so its first shot breaks it.
        worn.setDamageValue(15);
        CulverinBlockerEntity gun = mount(boat, worn);
        light(gun);
        tick(41);
        assertTrue(chestOf(boat).getCulverinItem().isEmpty());
        assertFalse(gun.isAlive());
        assertFalse(boat.hasCulverin());
        // The boat's state falls back to 0, unmounted.
        assertEquals(0, boat.getCulverinState());
    }

    static CulverinProjectile fly(double x, double z, double dz) {
        CulverinProjectile ball = new CulverinProjectile(ModEntities.CULVERIN_PROJECTILE.get(), level);
        ball.setPos(x, 63.25, z);
        // Launched the way the deck gun fires: speed 1.5 along Z at muzzle height 63.25.
        ball.shoot(0, 0, dz, 1.5F, 0);
        level.addFreshEntity(ball);
        return ball;
    }

    @Test
    void theProjectileHurtsWhatItHitsAndIsGone() {
        ServerPlayer target = otherPlayer(0, 63, 5);
        CulverinProjectile shot = fly(0, 1, 1);
        // Damage 4 survives a save into a tag and a load into a fresh entity.
        shot.setDamage(4);
        CompoundTag tag = shot.saveWithoutId(new CompoundTag());
        shot.discard();
        CulverinProjectile reloaded = ModEntities.CULVERIN_PROJECTILE.get().create(level);
        reloaded.load(tag);
        level.addFreshEntity(reloaded);
        reloaded.shoot(0, 0, 1, 1.5F, 0);
        tick(5);
        // 20 minus the stored 4 leaves 16.
        assertEquals(16, target.getHealth(), 1e-6, "the set damage, kept through save and load");
        assertFalse(reloaded.isAlive());

        SeaBoatEntity boat = boat(20, 20);
        // Starts 5 blocks short of the boat at z 20 and flies into it.
        CulverinProjectile ball = fly(20, 15, 1);
        tick(1);
        assertTrue(frame().contains("entity entity.sea_outposts.culverin_projectile by CulverinProjectileRenderer"));
        tick(5);
        // From 30, 11 to 15 damage leaves 15 to 19.
        assertTrue(boat.getHealth() >= 15 && boat.getHealth() <= 19, "11 to 15 damage: " + boat.getHealth());
        assertFalse(ball.isAlive());

        // Flies at the boat from behind; the ball is gone, but the chest keeps its full 50.
        CulverinProjectile intoTheChest = fly(20, 28, -1);
        tick(5);
        assertFalse(intoTheChest.isAlive());
        assertEquals(50, chestOf(boat).getChestHealth());
    }
}
