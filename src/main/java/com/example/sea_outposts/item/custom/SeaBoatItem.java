/*
 * Spawns a boat of the item's type where the player's view ray hits, counting fluids, and uses up
 * one item.
 */
package com.example.sea_outposts.item.custom;

import com.example.sea_outposts.entity.ModEntities;
import com.example.sea_outposts.entity.SeaBoatEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Places a SeaBoatEntity of its type where the player's view meets water, like the game's boat item.
 */
public class SeaBoatItem extends Item {
    /**
     * Passed to every boat this item places, through setBoatType.
     */
    private final String type;

    public SeaBoatItem(Item.Properties properties, String type) {
        super(properties);
        this.type = type;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Жидкости тоже учитываются — лодку ставим на воду
        HitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.ANY);
        // Only a total miss passes; a hit on a solid block also places a boat there.
        if (hit.getType() == HitResult.Type.MISS) {
            return InteractionResultHolder.pass(stack);
        }

        // Only the server adds the entity; the client just reports success.
        if (!level.isClientSide()) {
            Vec3 pos = hit.getLocation();
            SeaBoatEntity boat = new SeaBoatEntity(ModEntities.SEA_BOAT.get(), level);
            boat.setPos(pos.x, pos.y, pos.z);
            // The boat takes the player's yaw, so it faces the way the player looks.
            boat.setYRot(player.getYRot());
            boat.setBoatType(type);
            level.addFreshEntity(boat);
            // In creative the stack is kept.
            stack.consume(1, player);
        }
        // sidedSuccess gives success on the client, which swings the arm, and consume on the
        // server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
