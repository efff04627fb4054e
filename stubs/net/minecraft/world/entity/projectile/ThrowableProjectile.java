// Stand-in for Minecraft's ThrowableProjectile: it flies, falls a little and hits the first entity but its owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

public abstract class ThrowableProjectile extends Entity {
    private Entity owner;

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        this.owner = shooter;
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
    }

    /**
     * Inaccuracy is ignored here; Minecraft adds a random spread scaled by it.
     */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        setDeltaMovement(new Vec3(x, y, z).normalize().scale(velocity));
    }

    /**
     * The roll argument and the shooter's own motion are ignored here, whereas Minecraft adds
     * both.
     */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float zRot, float velocity, float inaccuracy) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot);
        shoot(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch), velocity, inaccuracy);
    }

    protected abstract void onHit(HitResult result);

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) { }
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) { }

    @Override
    public void tick() {
        super.tick();
        Vec3 motion = getDeltaMovement();
        AABB path = getBoundingBox().expandTowards(motion);
        Entity hit = null;
        for (Entity entity : level().getEntitiesOfClass(Entity.class, path.inflate(0.3))) {
            if (entity != this && entity != owner && entity.isPickable() && entity.getBoundingBox().inflate(0.3).intersects(path)
                    && (hit == null || entity.distanceToSqr(this) < hit.distanceToSqr(this))) { hit = entity; }
        }
        if (hit != null) {
            onHit(new EntityHitResult(hit));
            if (isRemoved()) return;
        }
        move(null, motion);
        setDeltaMovement(motion.scale(0.99).subtract(new Vec3(0, 0.03, 0)));
    }
}
