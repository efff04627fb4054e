/*
 * Fires a projectile when a held use is released, and toggles zoom on the client. use starts the
 * use on both sides and, on the server, sends a zoom-on packet. releaseUsing acts only for a
 * server player: it spawns the shot along the player's view, damages the stack and sends zoom-off.
 */
package com.example.sea_outposts.item.custom;

import com.example.sea_outposts.entity.projectile.CulverinProjectile;
import com.example.sea_outposts.network.ModNetwork;
import com.example.sea_outposts.network.ZoomPacket;
import com.example.sea_outposts.sound.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

/**
 * Used like a bow: holding it aims (the client zooms in), releasing it fires a CulverinProjectile
 * along the player's view and spends one use.
 */
public class HandCulverinItem extends Item {
    // Как у лука: держать можно сколько угодно
    private static final int USE_DURATION = 72000;
    /**
     * Launch speed, twice the deck culverin's 1.5.
     */
    private static final float VELOCITY = 3.0F;

    public HandCulverinItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            ModNetwork.CHANNEL.send(new ZoomPacket(true), PacketDistributor.PLAYER.with(serverPlayer));
        }
        // consume keeps the use going, so releaseUsing runs when the button is let go.
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_DURATION;
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof ServerPlayer player)) return;

        CulverinProjectile projectile = new CulverinProjectile(level, player);
        // Pitch and yaw both come from the player, with no roll offset and no spread, so the shot
        // follows the crosshair exactly.
        projectile.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, VELOCITY, 0.0F);
        level.addFreshEntity(projectile);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.HAND_CULVERIN_FIRE.get(), SoundSource.PLAYERS, 1.0F, 1.0F);

        // The 40th shot breaks the item.
        stack.hurtAndBreak(1, (ServerLevel) level, player, item -> {});
        // Sent after the damage, so it also goes out on the shot that breaks the item.
        ModNetwork.CHANNEL.send(new ZoomPacket(false), PacketDistributor.PLAYER.with(player));
    }
}
