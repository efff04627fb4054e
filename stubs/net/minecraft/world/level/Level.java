// Stand-in for Minecraft's Level: a flat ocean (water up to sea level 63) holding entities by id.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.*;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Level implements LevelAccessor {
    private static final Logger LOGGER = LoggerFactory.getLogger("Level");
    public final RandomSource random = RandomSource.create();
    private final boolean isClientSide;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }
    @Override
    public boolean isClientSide() { return isClientSide; }
    public int getSeaLevel() { return 63; }
    public DamageSources damageSources() { return damageSources; }
    public Entity getEntity(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    public List<Entity> getAllEntities() { return entities.values().stream().filter(e -> !e.isRemoved()).toList(); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(box)) found.add(type.cast(entity));
        }
        return found;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        entity.onAddedToWorld();
        return true;
    }

    public void tick() {
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved()) entity.tick();
        }
        for (Entity entity : getAllEntities()) {
            if (entity.getVehicle() != null) entity.getVehicle().positionRider(entity);
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    /**
     * Blocks and the fluid mode are ignored: a ray from above sea level to at or below it hits the
     * water plane, so from y 65 to y 60 it stops 2/5 of the way; any other ray misses.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from(), to = context.to();
        double sea = getSeaLevel();
        if (from.y <= sea || to.y > sea) return new BlockHitResult(to, true);
        return new BlockHitResult(from.add(to.subtract(from).scale((from.y - sea) / (from.y - to.y))), false);
    }

    /**
     * Only logs; Minecraft plays the sound to nearby players.
     */
    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        LOGGER.info("{} sound {} at {} {} {}", side(), sound.getLocation(), x, y, z);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        LOGGER.info("{} particle {} at {} {} {}", side(), particle, x, y, z);
    }

    private String side() { return isClientSide ? "client" : "server"; }
}
