/*
 * Runs a boat-mounted gun as a server-side entity that looks up its boat by UUID each tick, moves
 * onto it and advances a numbered state. Clicks in interact step it from 1 to 2, then from 2 to 3
 * while starting the fuse timer. tick counts the timer down, calls fire when state 3 ends and
 * returns to 1 when state 4 ends. setState copies each state to the boat whenever the boat is
 * found. fire wears the culverin item in the boat's chest blocker and removes the gun when that
 * item breaks.
 */
package com.example.sea_outposts.entity;

import com.example.sea_outposts.entity.projectile.CulverinProjectile;
import com.example.sea_outposts.sound.ModSounds;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Hitbox of the deck culverin. It follows its boat and runs the shot: 1 mounted, 2 fuse set,
 * 3 fuse burning, 4 fired, then back to 1 after the reload. Each state is mirrored to the boat,
 * whose renderer draws it.
 */
public class CulverinBlockerEntity extends Entity {

    /**
     * Ticks spent in state 3; the second click in interact loads this into timer as the fuse is
     * lit.
     */
    private static final int FUSE_TICKS = 40;   // 2 секунды
    /**
     * Ticks spent in state 4 after a shot, before tick sets state 1 again.
     */
    private static final int RELOAD_TICKS = 60; // 3 секунды
    /**
     * The shot leaves 3 blocks ahead of the boat centre, past its own chest blocker.
     */
    private static final double MUZZLE_DISTANCE = 3.0;
    private static final float SHOT_VELOCITY = 1.5F;

    @Nullable
    private UUID boatUUID;
    /**
     * 0 means not yet mounted: interact passes, and tick only follows the boat.
     */
    private int state = 0;
    private int timer = 0;

    public CulverinBlockerEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public void setBoatUUID(UUID uuid) {
        this.boatUUID = uuid;
    }

    @Nullable
    public UUID getBoatUUID() {
        return boatUUID;
    }

    public void setState(int state) {
        this.state = state;
        // The boat is looked up on each call, so a boat outside findBoat's range keeps its old
        // state while this entity's state changes.
        SeaBoatEntity boat = findBoat();
        if (boat != null) {
            boat.setCulverinState(state);
        }
    }

    @Nullable
    private SeaBoatEntity findBoat() {
        if (boatUUID == null) return null;
        // Scans boats within 10 blocks of this hitbox; a boat farther off counts as missing.
        for (SeaBoatEntity boat : this.level().getEntitiesOfClass(SeaBoatEntity.class, this.getBoundingBox().inflate(10.0))) {
            if (boat.getUUID().equals(boatUUID)) {
                return boat;
            }
        }
        return null;
    }

    @Nullable
    private ChestBlockerEntity findChest(SeaBoatEntity boat) {
        for (ChestBlockerEntity chest : this.level().getEntitiesOfClass(ChestBlockerEntity.class, boat.getBoundingBox().inflate(10.0))) {
            if (boat.getUUID().equals(chest.getBoatUUID())) {
                return chest;
            }
        }
        return null;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) return;

        SeaBoatEntity boat = findBoat();
        // Without a boat, neither the position nor the timer moves, so a burning fuse or a reload
        // waits.
        if (boat == null) return;
        this.setPos(boat.getX(), boat.getY() + 0.5, boat.getZ());

        // The && stops each timer from counting down outside its own state. With FUSE_TICKS at 40,
        // the 40th tick after lighting brings timer to 0 and fires.
        if (state == 3 && --timer <= 0) {
            fire(boat);
        } else if (state == 4 && --timer <= 0) {
            setState(1);
        }
    }

    private void fire(SeaBoatEntity boat) {
        float yawRad = (float) Math.toRadians(boat.getYRot());
        // Yaw 0 gives (0, 0, 1), straight along +Z; yaw 90 gives (-1, 0, 0).
        Vec3 forward = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad));

        CulverinProjectile projectile = new CulverinProjectile(ModEntities.CULVERIN_PROJECTILE.get(), this.level());
        // For a boat at (0, 63, 4) facing yaw 0, the ball starts at (0, 63.25, 7).
        projectile.setPos(boat.getX() + forward.x * MUZZLE_DISTANCE, boat.getY() + 0.25, boat.getZ() + forward.z * MUZZLE_DISTANCE);
        projectile.shoot(forward.x, 0.0, forward.z, SHOT_VELOCITY, 0.0F);
        this.level().addFreshEntity(projectile);
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                ModSounds.CULVERIN_FIRE.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
        boat.triggerShootAnimation();

        // Set before setState(4) so that the next tick counts the reload down from 60.
        timer = RELOAD_TICKS;
        setState(4);

        // Пушка в слоте 8 изнашивается; сломанная снимается с лодки
        ChestBlockerEntity chest = findChest(boat);
        if (chest != null) {
            // The cast holds because tick returns early on the client. The callback runs only when
            // this damage breaks the item, and then it unmounts the gun from the boat and removes
            // this hitbox.
            chest.getCulverinItem().hurtAndBreak(1, (ServerLevel) this.level(), null, item -> {
                boat.setHasCulverin(false);
                this.discard();
            });
        }
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Clients report success at once; only the server moves the state.
        if (this.level().isClientSide()) return InteractionResult.SUCCESS;

        if (state == 1) {
            setState(2);
            return InteractionResult.CONSUME;
        }
        if (state == 2) {
            timer = FUSE_TICKS;
            setState(3);
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    ModSounds.FUSE_BURNING.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
            return InteractionResult.CONSUME;
        }
        // Фитиль горит или пушка перезаряжается
        return InteractionResult.PASS;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("BoatUUID")) {
            this.boatUUID = tag.getUUID("BoatUUID");
        }
        this.state = tag.getInt("State");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (boatUUID != null) {
            tag.putUUID("BoatUUID", boatUUID);
        }
        tag.putInt("State", state);
    }
}
