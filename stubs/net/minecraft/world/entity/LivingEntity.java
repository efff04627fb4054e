// Stand-in for Minecraft's LivingEntity: health, damage and using an item.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) { }
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) { }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public float getHealth() { return health; }
    /**
     * Clamped only at zero here; Minecraft also caps health at the maximum health.
     */
    public void setHealth(float health) { this.health = Math.max(0, health); }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // No invulnerability ticks, armour or death here, and isAlive ignores health, unlike
        // Minecraft.
        if (level().isClientSide() || health <= 0) return false;
        setHealth(health - amount);
        return true;
    }

    @Override
    public boolean isPickable() { return !isRemoved(); }
    public boolean hasInfiniteMaterials() { return false; }

    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
        useItemRemaining = useItem.getUseDuration(this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public void releaseUsingItem() {
        if (isUsingItem()) useItem.releaseUsing(level(), this, useItemRemaining);
        useItem = ItemStack.EMPTY;
    }

    @Override
    public void tick() {
        super.tick();
        // The count only falls here; Minecraft finishes using the item when it reaches zero.
        if (isUsingItem()) useItemRemaining--;
    }
}
