/*
 * Throwable projectile that, on the server only, deals damage when it hits an entity and removes
 * itself after any hit. The damage is either a value set through setDamage or, when no value above
 * zero is set, a random roll between the two defaults. Only a custom value is written to save data
 * and read back from it.
 */
package com.example.sea_outposts.entity.projectile;

import com.example.sea_outposts.entity.ModEntities;
import com.example.sea_outposts.entity.SeaBoatEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class CulverinProjectile extends ThrowableProjectile {

    private static final float DEFAULT_DAMAGE_MIN = 11.0F;
    private static final float DEFAULT_DAMAGE_MAX = 15.0F;

    /**
     * Zero or below, including the initial -1, means no custom damage, so both onHit and the save
     * code fall back to the random roll.
     */
    private float customDamage = -1.0F;

    public CulverinProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    public CulverinProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CULVERIN_PROJECTILE.get(), shooter, level);
    }

    public void setDamage(float damage) {
        this.customDamage = damage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void onHit(HitResult result) {
        // Clients return before the discard, so hit handling and removal happen only on the
        // server.
        if (this.level().isClientSide()) return;

        // Используем кастомный урон если он задан
        float damage = (customDamage > 0)
                ? customDamage
                : DEFAULT_DAMAGE_MIN + random.nextFloat() * (DEFAULT_DAMAGE_MAX - DEFAULT_DAMAGE_MIN);

        // Damage is worked out before this type check, so the roll also happens on block hits. A
        // nextFloat of 0.5 gives 11 + 0.5 × 4 = 13, and the result always lies in [11, 15).
        if (result.getType() == HitResult.Type.ENTITY) {
            EntityHitResult entityHit = (EntityHitResult) result;
            Entity target = entityHit.getEntity();

            if (target instanceof LivingEntity living) {
                living.hurt(this.damageSources().generic(), damage);
            }

            // The two checks are independent, so a target matching both types receives both the
            // generic hurt and the boat damage.
            if (target instanceof SeaBoatEntity boat) {
                boat.damage(damage);
            }
        }

        // Runs for every hit type, so hitting a block also removes the projectile.
        this.discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Non-positive values are not written, so a save without the tag reloads as -1, which
        // means random damage.
        if (customDamage > 0) {
            tag.putFloat("CustomDamage", customDamage);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("CustomDamage")) {
            customDamage = tag.getFloat("CustomDamage");
        }
    }
}
