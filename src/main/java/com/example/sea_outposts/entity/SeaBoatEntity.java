/*
 * Runs a rideable boat with synced health from 0 to 30, a banner, a culverin flag and GeckoLib
 * animations, and keeps one ChestBlockerEntity beside it that holds its inventory and repair
 * items. Each server tick links that companion by the "BoatUUID" UUID in the companion's
 * persistent data. If none was ever linked, the tick spawns one, and while teleportCount is 0 it
 * places the companion two blocks ahead of the bow and pushes health into it. Explosions or player
 * hits lower health, and at zero destroyBoat drops the companion's items and loot, then discards
 * the matching culverin companions, the companion and the boat. The tick replaces vanilla steering
 * with its own thrust, turn and friction model, driven by the flags stored in setInput, which the
 * animation predicate also reads.
 */
package com.example.sea_outposts.entity;

import com.example.sea_outposts.item.ModItems;
import com.example.sea_outposts.sound.ModSounds;
import com.example.sea_outposts.util.BannerTextureCache;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SeaBoatEntity extends Boat implements GeoEntity {

    private static final Logger LOGGER = LoggerFactory.getLogger("SeaBoat");
    /**
     * GeckoLib keeps per-entity animation state here; getAnimatableInstanceCache returns it, and
     * playBoomAnimation looks up this entity's manager in it by entity id.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Companion entity holding the boat's inventory and repair slot. The server links it through
     * findAndSyncBlocker, the per-tick scan in tick or a fresh spawn, and it receives every health
     * change made through setHealth while it is alive.
     */
    private ChestBlockerEntity chestBlocker;
    /**
     * Once true, tick spawns no new companion even if chestBlocker is null; onAddedToWorld clears
     * it so a boat entering a level may get one.
     */
    private boolean hasSpawnedBlocker = false;

    /**
     * Free-form type string, synced and saved under "BoatType"; defineSynchedData starts it at
     * "savanna".
     */
    private static final EntityDataAccessor<String> BOAT_TYPE = SynchedEntityData.defineId(
            SeaBoatEntity.class, EntityDataSerializers.STRING);

    /**
     * Banner shown on the boat. The boat does not write it to its own save data, so after loading
     * it is filled from the linked companion's banner.
     */
    private static final EntityDataAccessor<ItemStack> FLAG_BANNER = SynchedEntityData.defineId(
            SeaBoatEntity.class, EntityDataSerializers.ITEM_STACK);

    // ЗДОРОВЬЕ: от 0 до 30
    public static final int MAX_HEALTH = 30;
    /**
     * Synced health; setHealth clamps every write to 0..30, and the client mirrors it into the
     * health field in onSyncedDataUpdated.
     */
    private static final EntityDataAccessor<Integer> HEALTH = SynchedEntityData.defineId(
            SeaBoatEntity.class, EntityDataSerializers.INT);
    /**
     * Plain copy of HEALTH kept in step by setHealth and onSyncedDataUpdated; setHealth passes it
     * on to the companion.
     */
    private int health = MAX_HEALTH;

    // Culverin
    private static final EntityDataAccessor<Boolean> HAS_CULVERIN = SynchedEntityData.defineId(
            SeaBoatEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Integer culverin state, saved under "CulverinState"; clearing HAS_CULVERIN resets it to 0.
     */
    private static final EntityDataAccessor<Integer> CULVERIN_STATE = SynchedEntityData.defineId(
            SeaBoatEntity.class, EntityDataSerializers.INT);

    /**
     * Server-to-client pulse for the shot animation: the client plays "Boom" when it sees true and
     * sets it back to false locally.
     */
    private static final EntityDataAccessor<Boolean> TRIGGER_SHOOT = SynchedEntityData.defineId(
            SeaBoatEntity.class, EntityDataSerializers.BOOLEAN);

    // Для принудительной анимации
    public static final EntityDataAccessor<Boolean> FORCE_ANIMATION = SynchedEntityData.defineId(
            SeaBoatEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Client-only cache: cachedBannerTexture is rebuilt only when the synced banner differs from
     * lastBannerStack, so the texture lookup is not repeated on every refresh.
     */
    private ResourceLocation cachedBannerTexture = null;
    private ItemStack lastBannerStack = ItemStack.EMPTY;

    /**
     * firstTick runs the one-time companion and culverin lookup; hasSearchedBlocker stops
     * findAndSyncBlocker from scanning more than once.
     */
    private boolean firstTick = true;
    private boolean hasSearchedBlocker = false;

    // ===== СИСТЕМА РЕМОНТА =====
    private int repairTimer = 0;
    /**
     * One repair point needs this many consecutive qualifying ticks; see tryRepair.
     */
    private static final int REPAIR_TIME = 80; // 4 секунды (80 тиков)

    // Параметры движения
    private float acceleration = 0.008f;
    /**
     * Per-tick motion tuning: holding up adds acceleration to forward speed, and braking removes
     * acceleration times brakeMultiplier, 0.04 per tick. Reverse adds backwardAccel, turnSpeed is
     * degrees of yaw per tick and friction scales horizontal motion each tick. With up held, speed
     * settles where v = (v + 0.008) * 0.985, about 0.525 blocks per tick, below the 1.2 cap.
     */
    private float backwardAccel = 0.003f;
    private float maxSpeed = 1.2f;
    private float turnSpeed = 1.2f;
    private float brakeMultiplier = 5.0f;
    private float friction = 0.985f;

    /**
     * Last input from setInput; tick reads it for steering and thrust, and predicate reads it to
     * choose the animation.
     */
    private boolean inputLeft = false;
    private boolean inputRight = false;
    private boolean inputUp = false;
    private boolean inputDown = false;

    // Телепортация блока после высадки
    private int teleportTimer = 0;
    /**
     * After a dismount the companion is snapped ahead of the bow every TELEPORT_INTERVAL ticks,
     * TELEPORT_REPEATS times, which is 10 moves spread over 50 ticks.
     */
    private int teleportCount = 0;
    private static final int TELEPORT_INTERVAL = 5;
    private static final int TELEPORT_REPEATS = 10;

    /**
     * The health field starts at the maximum; the synced HEALTH value gets its own default in
     * defineSynchedData.
     */
    public SeaBoatEntity(EntityType<? extends Boat> type, Level level) {
        super(type, level);
        this.health = MAX_HEALTH;
    }

    public ItemStack getFlagBanner() {
        return this.entityData.get(FLAG_BANNER);
    }

    /**
     * Stores a copy, so later changes to the caller's stack do not alter the synced value. The
     * change fires onSyncedDataUpdated, which refreshes the banner texture on the client.
     */
    public void setFlagBanner(ItemStack banner) {
        this.entityData.set(FLAG_BANNER, banner.copy());
    }

    private void updateBannerTexture() {
        if (this.level().isClientSide()) {
            ItemStack currentBanner = getFlagBanner();
            // An unchanged banner, as judged by ItemStack.matches against the last copy, skips the
            // texture lookup.
            if (!ItemStack.matches(lastBannerStack, currentBanner)) {
                // Only banner items get a pattern texture. An empty stack or any other item leaves
                // the cache null, so getBannerTexture falls back to the white texture.
                if (!currentBanner.isEmpty() && currentBanner.getItem() instanceof net.minecraft.world.item.BannerItem) {
                    cachedBannerTexture = BannerTextureCache.getBannerTexture(currentBanner);
                } else {
                    cachedBannerTexture = null;
                }
                lastBannerStack = currentBanner.copy();
            }
        }
    }

    /**
     * Render-side accessor: on the client it never returns null and uses the white texture when no
     * banner is cached; on the server it returns null.
     */
    public ResourceLocation getBannerTexture() {
        if (this.level().isClientSide()) {
            if (cachedBannerTexture != null) return cachedBannerTexture;
            return BannerTextureCache.getWhiteTexture();
        }
        return null;
    }

    public int getHealth() {
        return this.entityData.get(HEALTH);
    }

    public void setHealth(int health) {
        // Clamps to 0..MAX_HEALTH, so 35 becomes 30 and -4 becomes 0. It then reads the stored
        // value back so the mirror field matches exactly what was synced.
        this.entityData.set(HEALTH, Math.min(MAX_HEALTH, Math.max(0, health)));
        this.health = this.entityData.get(HEALTH);

        // Синхронизируем здоровье с блоком
        if (chestBlocker != null && chestBlocker.isAlive()) {
            chestBlocker.setBoatHealth(this.health);
        }
    }

    /**
     * Subtracts and truncates toward zero. At 30 health, 2.7 damage gives (int) 27.3 = 27; at 1
     * health, 1.5 damage gives (int) -0.5 = 0, which reaches the destroy branch.
     */
    public void damage(float amount) {
        int newHealth = (int)(getHealth() - amount);
        setHealth(newHealth);

        // The server plays the sound with no excluded player, so every nearby client hears it.
        if (!this.level().isClientSide()) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    ModSounds.BOAT_DAMAGE.get(), SoundSource.NEUTRAL,
                    1.0f, 1.0f);
        }

        if (getHealth() <= 0) {
            destroyBoat();
        }
    }

    public void setHasCulverin(boolean has) {
        this.entityData.set(HAS_CULVERIN, has);
        // Removing the culverin also clears its state, so removal leaves state 0.
        if (!has) {
            setCulverinState(0);
        }
    }

    public boolean hasCulverin() {
        return this.entityData.get(HAS_CULVERIN);
    }

    public void setCulverinState(int state) {
        this.entityData.set(CULVERIN_STATE, state);
    }

    public int getCulverinState() {
        return this.entityData.get(CULVERIN_STATE);
    }

    public void playBoomAnimation() {
        // Playback happens on the client only; on the server triggerShootAnimation sends
        // TRIGGER_SHOOT instead.
        if (!this.level().isClientSide()) return;

        try {
            var manager = this.getAnimatableInstanceCache().getManagerForId(this.getId());
            if (manager != null) {
                AnimationController<GeoAnimatable> boomController =
                        manager.getAnimationControllers().get("boomController");
                if (boomController != null) {
                    // Resetting first makes a repeated shot restart "Boom" from its beginning
                    // instead of continuing the running animation.
                    boomController.forceAnimationReset();
                    boomController.setAnimation(RawAnimation.begin().thenPlay("Boom"));
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Callable on either side: the client plays the animation at once, while the server sends the
     * pulse through TRIGGER_SHOOT.
     */
    public void triggerShootAnimation() {
        if (this.level().isClientSide()) {
            playBoomAnimation();
        } else {
            // Cleared first so a second shot changes the value again and reaches the client.
            this.entityData.set(TRIGGER_SHOOT, false);
            this.entityData.set(TRIGGER_SHOOT, true);
        }
    }

    // ===== МЕТОД РЕМОНТА =====
    private void tryRepair() {
        // Runs once per server tick from tick. Any failed condition below resets repairTimer, so
        // progress toward a point is lost if the boards are removed or health reaches full. With
        // no living companion linked, the timer is left as it is.
        if (this.level().isClientSide()) return;

        // Проверяем, что блок существует
        if (chestBlocker != null && chestBlocker.isAlive()) {
            // Проверяем, есть ли в блоке рамные доски
            ItemStack repairItem = chestBlocker.getRepairItem();

            if (repairItem.isEmpty()) {
                repairTimer = 0;
                return;
            }

            if (!repairItem.is(ModItems.FRAME_BOARDS.get())) {
                repairTimer = 0;
                return;
            }

            // Проверяем здоровье
            if (getHealth() >= MAX_HEALTH) {
                repairTimer = 0;
                return;
            }

            // Начинаем или продолжаем ремонт
            if (repairTimer == 0) {
                // A new cycle starts at 80, and the decrement happens on the same tick, so the
                // heal lands on the 80th qualifying tick. Raising health from 20 to 30 takes 10
                // cycles, 800 ticks, with one consumeRepairItem call per point.
                repairTimer = REPAIR_TIME;
            }

            repairTimer--;

            if (repairTimer <= 0) {
                // Ремонтируем на 1 единицу
                setHealth(getHealth() + 1);

                // Потребляем предмет
                chestBlocker.consumeRepairItem();

                repairTimer = 0;
            }
        }
    }

    private void destroyBoat() {
        // Only the server tears down. Culverin companions are matched by their stored boat UUID
        // within 10 blocks of the boat's box, so one farther away is not found.
        if (!this.level().isClientSide()) {
            // Удаляем Culverin если есть
            List<CulverinBlockerEntity> culverins = this.level().getEntitiesOfClass(
                    CulverinBlockerEntity.class,
                    this.getBoundingBox().inflate(10.0)
            );

            for (CulverinBlockerEntity culv : culverins) {
                if (culv.getBoatUUID() != null && culv.getBoatUUID().equals(this.getUUID())) {
                    culv.discard();
                }
            }

            // Удаляем блок и выбрасываем содержимое
            if (chestBlocker != null && chestBlocker.isAlive()) {
                // The companion's items drop at the boat's position before the companion is
                // discarded.
                SimpleContainer inventory = chestBlocker.getInventory();
                for (int i = 0; i < inventory.getContainerSize(); i++) {
                    ItemStack stack = inventory.getItem(i);
                    if (!stack.isEmpty()) {
                        this.spawnAtLocation(stack);
                    }
                }
                chestBlocker.discard();
            }

            // Выпадают рамные доски (2-6 штук)
            int frameBoardsCount = 2 + this.random.nextInt(5); // 2-6 досок
            // nextInt(5) yields 0..4, so 2..6 boards drop. Sticks use nextInt(3) for 0..2, and a
            // zero count drops nothing. A chest drops with a 10 percent chance.
            this.spawnAtLocation(new ItemStack(ModItems.FRAME_BOARDS.get(), frameBoardsCount));

            // Ветки (0-2)
            int stickCount = this.random.nextInt(3);
            if (stickCount > 0) {
                this.spawnAtLocation(new ItemStack(net.minecraft.world.item.Items.STICK, stickCount));
            }

            // Сундук (0-1)
            if (this.random.nextFloat() < 0.1f) {
                this.spawnAtLocation(net.minecraft.world.item.Items.CHEST);
            }

            this.discard();
        }
    }

    /**
     * One-shot search run on the first server tick. The flag is set before scanning, so a miss is
     * not retried here, and later links come from the per-tick scan in tick. A match adopts the
     * companion's banner, because the boat does not save its own.
     */
    private void findAndSyncBlocker() {
        if (!this.level().isClientSide() && chestBlocker == null && !hasSearchedBlocker) {
            hasSearchedBlocker = true;
            List<ChestBlockerEntity> allBlocks = this.level().getEntitiesOfClass(
                    ChestBlockerEntity.class,
                    this.getBoundingBox().inflate(100.0)
            );

            for (ChestBlockerEntity block : allBlocks) {
                // Matches by the UUID in the companion's persistent data, then writes the UUID
                // back through setBoatUUID and pushes current health.
                if (block.getPersistentData().hasUUID("BoatUUID") &&
                        block.getPersistentData().getUUID("BoatUUID").equals(this.getUUID())) {

                    this.chestBlocker = block;
                    this.chestBlocker.setBoatUUID(this.getUUID());
                    this.chestBlocker.setBoatHealth(this.getHealth());
                    this.hasSpawnedBlocker = true;

                    ItemStack bannerFromBlock = chestBlocker.getFlagBanner();
                    if (!bannerFromBlock.isEmpty()) {
                        setFlagBanner(bannerFromBlock);
                    }
                    return;
                }
            }
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults for a freshly created boat: full health, no banner, no culverin, state 0 and
        // both animation pulses off.
        builder.define(BOAT_TYPE, "savanna");
        builder.define(FLAG_BANNER, ItemStack.EMPTY);
        builder.define(HEALTH, MAX_HEALTH);
        builder.define(HAS_CULVERIN, false);
        builder.define(CULVERIN_STATE, 0);
        builder.define(TRIGGER_SHOOT, false);
        builder.define(FORCE_ANIMATION, false);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Runs on both sides; updateBannerTexture itself does nothing on the server.
        if (FLAG_BANNER.equals(key)) {
            updateBannerTexture();
        }
        if (HEALTH.equals(key)) {
            this.health = this.entityData.get(HEALTH);
        }
        // Only a true value plays the animation. The local reset to false fires this method again
        // with false, and the guard ignores that call.
        if (TRIGGER_SHOOT.equals(key) && this.level().isClientSide() && this.entityData.get(TRIGGER_SHOOT)) {
            playBoomAnimation();
            this.entityData.set(TRIGGER_SHOOT, false);
        }
        if (FORCE_ANIMATION.equals(key) && this.level().isClientSide() && this.entityData.get(FORCE_ANIMATION)) {
            playBoomAnimation();
            this.entityData.set(FORCE_ANIMATION, false);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage counts only on the server and only from explosion-tagged sources or from hits
        // whose direct entity is a player. Every other source returns false and leaves health
        // unchanged.
        if (this.level().isClientSide()) return false;

        if (source.is(DamageTypeTags.IS_EXPLOSION) || source.getDirectEntity() instanceof Player) {
            damage(amount);
            return true;
        }

        return false;
    }

    public void setBoatType(String type) {
        this.entityData.set(BOAT_TYPE, type);
    }

    public String getBoatType() {
        return this.entityData.get(BOAT_TYPE);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // The banner is not written here; after loading it comes back from the companion.
        compound.putString("BoatType", getBoatType());
        compound.putInt("Health", getHealth());
        compound.putBoolean("HasCulverin", hasCulverin());
        compound.putInt("CulverinState", getCulverinState());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // Each key is optional, so a missing key keeps the synced default. HasCulverin is read
        // before CulverinState because setHasCulverin(false) resets the state, and the saved state
        // must win.
        if (compound.contains("BoatType")) {
            setBoatType(compound.getString("BoatType"));
        }
        if (compound.contains("Health")) {
            // Goes through setHealth, so a stored value outside 0..30 is clamped on load.
            setHealth(compound.getInt("Health"));
        }
        if (compound.contains("HasCulverin")) {
            setHasCulverin(compound.getBoolean("HasCulverin"));
        }
        if (compound.contains("CulverinState")) {
            setCulverinState(compound.getInt("CulverinState"));
        }
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Cleared so that a boat entering the level with no linked companion may spawn a new one
        // in tick.
        hasSpawnedBlocker = false;
    }

    @Override
    public void setInput(boolean left, boolean right, boolean up, boolean down) {
        this.inputLeft = left;
        this.inputRight = right;
        this.inputUp = up;
        this.inputDown = down;
        // The flags are kept for the custom physics and animation, and the base class receives
        // them too.
        super.setInput(left, right, up, down);
    }

    @Override
    public void stopRiding() {
        // On the server, dismounting also starts the companion re-snap sequence counted in tick;
        // on the client this override does nothing.
        if (!this.level().isClientSide()) {
            super.stopRiding();
            this.teleportTimer = TELEPORT_INTERVAL;
            this.teleportCount = 0;
        }
    }

    /**
     * Places the companion 2 blocks along the boat's forward vector and 0.25 above it, facing the
     * same way. At yaw 0 the X/Z offset is (0, +2); at yaw 90 it is (-2, 0).
     */
    private void teleportBlocker() {
        if (chestBlocker != null && chestBlocker.isAlive()) {
            double distance = 2.0;
            float yawRad = (float) Math.toRadians(this.getYRot());
            double offsetX = -Math.sin(yawRad) * distance;
            double offsetZ = Math.cos(yawRad) * distance;

            chestBlocker.setPos(
                    this.getX() + offsetX,
                    this.getY() + 0.25,
                    this.getZ() + offsetZ
            );
            chestBlocker.setYRot(this.getYRot());
        }
    }

    @Override
    public void tick() {
        // One-time setup on the first tick. The server links the companion and sets the culverin
        // flag if a culverin companion within 10 blocks carries this boat's UUID; the client
        // builds the banner texture cache.
        if (firstTick) {
            firstTick = false;
            if (!this.level().isClientSide()) {
                findAndSyncBlocker();
                // Проверяем наличие Culverin
                List<CulverinBlockerEntity> culverins = this.level().getEntitiesOfClass(
                        CulverinBlockerEntity.class,
                        this.getBoundingBox().inflate(10.0)
                );
                for (CulverinBlockerEntity culv : culverins) {
                    if (culv.getBoatUUID() != null && culv.getBoatUUID().equals(this.getUUID())) {
                        setHasCulverin(true);
                        break;
                    }
                }
            } else {
                updateBannerTexture();
            }
        }

        // Any yaw the base boat tick applies is undone, so heading changes come only from the turn
        // input below.
        float savedYRot = this.getYRot();
        super.tick();
        this.setYRot(savedYRot);

        // In water, vertical motion is zeroed both before and after the custom physics, so the
        // boat stays level instead of bobbing.
        if (this.isInWater()) {
            Vec3 motion = this.getDeltaMovement();
            this.setDeltaMovement(motion.x, 0.0, motion.z);
        }

        // Counts down from TELEPORT_INTERVAL. Each expiry snaps the companion and restarts the
        // countdown until TELEPORT_REPEATS moves are done; the last restart then runs out without
        // a move and leaves teleportTimer at 0.
        if (!this.level().isClientSide() && teleportTimer > 0) {
            teleportTimer--;
            if (teleportTimer <= 0 && teleportCount < TELEPORT_REPEATS) {
                teleportBlocker();
                teleportTimer = TELEPORT_INTERVAL;
                teleportCount++;
            }
        }

        Vec3 motion = this.getDeltaMovement();
        float yawRad = this.getYRot() * (float) Math.PI / 180.0f;

        // Yaw 0 faces +Z. Motion is split into the part along this vector and a sideways
        // remainder, so thrust and braking act only on the forward part.
        Vec3 forward = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad));
        double forwardSpeed = motion.dot(forward);
        // The sideways part also carries motion.y, since forward has no Y component.
        Vec3 sideways = motion.subtract(forward.scale(forwardSpeed));

        if (this.isVehicle()) {
            // Each held turn key moves yaw by turnSpeed degrees per tick and rebuilds forward, so
            // the kept forward speed is applied along the new heading while sideways stays as it
            // was. Holding both keys cancels out.
            if (inputLeft) {
                this.setYRot(this.getYRot() - turnSpeed);
                yawRad = this.getYRot() * (float) Math.PI / 180.0f;
                forward = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad));
            }
            if (inputRight) {
                this.setYRot(this.getYRot() + turnSpeed);
                yawRad = this.getYRot() * (float) Math.PI / 180.0f;
                forward = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad));
            }
        }

        if (this.isVehicle()) {
            if (inputUp) {
                forwardSpeed += acceleration;
            }
            if (inputDown) {
                // Braking removes 0.04 per tick and stops at zero instead of reversing: at 0.02,
                // one tick gives -0.02, which is clamped to 0. Only from zero or below does down
                // add reverse speed, 0.003 per tick.
                if (forwardSpeed > 0) {
                    forwardSpeed -= (acceleration * brakeMultiplier);
                    if (forwardSpeed < 0) forwardSpeed = 0;
                } else {
                    forwardSpeed -= backwardAccel;
                }
            }
        }

        Vec3 horizontalMotion = forward.scale(forwardSpeed).add(sideways);
        // Friction scales the whole vector, sideways drift included, so drift decays by 1.5
        // percent per tick.
        horizontalMotion = horizontalMotion.scale(friction);

        double horizSpeed = Math.sqrt(horizontalMotion.x * horizontalMotion.x + horizontalMotion.z * horizontalMotion.z);
        // Caps horizontal speed while keeping direction: (0.9, 1.2) has speed 1.5 and is scaled by
        // 0.8 to (0.72, 0.96).
        if (horizSpeed > maxSpeed) {
            horizontalMotion = new Vec3(
                    horizontalMotion.x * (maxSpeed / horizSpeed),
                    horizontalMotion.y,
                    horizontalMotion.z * (maxSpeed / horizSpeed)
            );
        }

        if (this.isInWater()) {
            this.setDeltaMovement(horizontalMotion.x, 0, horizontalMotion.z);
        } else {
            // Out of water, the vertical motion from before the friction step is kept unscaled.
            this.setDeltaMovement(horizontalMotion.x, motion.y, horizontalMotion.z);
        }

        if (!this.level().isClientSide()) {
            // Only the server moves the boat by the computed velocity here.
            this.move(net.minecraft.world.entity.MoverType.SELF, this.getDeltaMovement());
        }

        // Every server tick, blockers within 100 blocks tagged with this boat's UUID are
        // collected. The first is kept and any extra drops its items and is discarded, so at most
        // one blocker stays linked.
        if (!this.level().isClientSide()) {
            List<ChestBlockerEntity> allBlocks = this.level().getEntitiesOfClass(
                    ChestBlockerEntity.class,
                    this.getBoundingBox().inflate(100.0)
            );

            ChestBlockerEntity found = null;
            for (ChestBlockerEntity block : allBlocks) {
                if (block.getPersistentData().hasUUID("BoatUUID") &&
                        block.getPersistentData().getUUID("BoatUUID").equals(this.getUUID())) {
                    if (found == null) {
                        found = block;
                    } else {
                        SimpleContainer extraInventory = block.getInventory();
                        for (int i = 0; i < extraInventory.getContainerSize(); i++) {
                            if (!extraInventory.getItem(i).isEmpty()) {
                                block.spawnAtLocation(extraInventory.getItem(i));
                            }
                        }
                        block.discard();
                    }
                }
            }

            if (found != null) {
                // A blocker linked after the first tick brings its banner back too.
                if (found != this.chestBlocker && !found.getFlagBanner().isEmpty()) {
                    setFlagBanner(found.getFlagBanner());
                }
                // The kept companion is re-linked each tick and receives current health.
                this.chestBlocker = found;
                this.chestBlocker.setBoatUUID(this.getUUID());
                this.chestBlocker.setBoatHealth(this.getHealth());
                this.hasSpawnedBlocker = true;
            }

            // A spawn happens only while no companion is linked and none has been spawned or found
            // since the boat was added. The new one starts at the boat's position and is moved
            // ahead of the bow below.
            if (chestBlocker == null && !hasSpawnedBlocker) {
                chestBlocker = new ChestBlockerEntity(ModEntities.CHEST_BLOCKER.get(), this.level());
                chestBlocker.setBoatUUID(this.getUUID());
                chestBlocker.setBoatHealth(this.getHealth());
                chestBlocker.setPos(this.getX(), this.getY(), this.getZ());
                this.level().addFreshEntity(chestBlocker);
                hasSpawnedBlocker = true;
            }

            // Keeps the companion ahead of the bow each tick while teleportCount is 0. After a
            // post-dismount snap has run, teleportCount stays above 0 until the next stopRiding,
            // and this block is skipped.
            if (chestBlocker != null && chestBlocker.isAlive() && teleportCount == 0) {
                double distance = 2.0;
                float yawRadBlock = (float) Math.toRadians(this.getYRot());
                double offsetX = -Math.sin(yawRadBlock) * distance;
                double offsetZ = Math.cos(yawRadBlock) * distance;
                chestBlocker.setPos(this.getX() + offsetX, this.getY() + 0.25, this.getZ() + offsetZ);
                chestBlocker.setYRot(this.getYRot());
            }
        }

        // ===== РЕМОНТ =====
        tryRepair();
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // The companion is removed with the same reason before the boat, so the boat's removal
        // takes the companion along.
        if (chestBlocker != null && chestBlocker.isAlive()) {
            chestBlocker.remove(reason);
        }
        super.remove(reason);
    }

    /**
     * Picks the looping movement animation from riding state, speed and input. The moving
     * threshold of 0.001 on squared horizontal speed is about 0.032 blocks per tick. Forward input
     * takes priority, with a side variant when exactly one turn key is held. Both turn keys
     * without forward set nothing, so the previous animation keeps playing.
     */
    private PlayState predicate(AnimationState<SeaBoatEntity> state) {
        AnimationController<SeaBoatEntity> controller = state.getController();

        if (!this.isVehicle()) {
            controller.setAnimation(RawAnimation.begin().thenLoop("Stats"));
            return PlayState.CONTINUE;
        }

        boolean isMoving = this.getDeltaMovement().horizontalDistanceSqr() > 0.001;
        boolean isTurning = inputLeft || inputRight;

        if (!isMoving && !isTurning) {
            controller.setAnimation(RawAnimation.begin().thenLoop("Stats"));
        } else if (inputUp) {
            if (inputLeft && !inputRight) {
                controller.setAnimation(RawAnimation.begin().thenLoop("SwimLeft"));
            } else if (inputRight && !inputLeft) {
                controller.setAnimation(RawAnimation.begin().thenLoop("SwimRight"));
            } else {
                controller.setAnimation(RawAnimation.begin().thenLoop("Swim"));
            }
        } else if (isTurning) {
            if (inputLeft && !inputRight) {
                controller.setAnimation(RawAnimation.begin().thenLoop("SwimLeft"));
            } else if (inputRight && !inputLeft) {
                controller.setAnimation(RawAnimation.begin().thenLoop("SwimRight"));
            }
        } else {
            // Moving without forward input and without turning, such as coasting or reversing,
            // uses the idle "Stats" loop.
            controller.setAnimation(RawAnimation.begin().thenLoop("Stats"));
        }

        return PlayState.CONTINUE;
    }

    /**
     * Both controllers switch with 0 transition ticks. The second controller never picks an
     * animation itself and only plays what playBoomAnimation sets.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Основная анимация движения лодки
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));

        // Анимация выстрела (моментальное запускание, без блокировки)
        controllers.add(new AnimationController<>(this, "boomController", 0, event -> PlayState.CONTINUE));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Vertical offset that positionRider applies to every passenger.
     */
    public double getPassengersRidingOffset() {
        return -0.15;
    }

    /**
     * The first passenger sits 1.3 blocks behind the center along the forward vector and every
     * other passenger 1.3 ahead; at yaw 0 the first is at z - 1.3. Players keep their own facing,
     * while other passengers are turned to the boat's yaw.
     */
    public void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        if (this.hasPassenger(passenger)) {
            List<Entity> passengers = this.getPassengers();
            int index = passengers.indexOf(passenger);

            double offset;

            if (index == 0) {
                offset = -1.3;
            } else {
                offset = 1.3;
            }

            float yawRad = (float) Math.toRadians(this.getYRot());
            double offsetX = -Math.sin(yawRad) * offset;
            double offsetZ = Math.cos(yawRad) * offset;

            double x = this.getX() + offsetX;
            double y = this.getY() + this.getPassengersRidingOffset();
            double z = this.getZ() + offsetZ;

            moveFunction.accept(passenger, x, y, z);

            if (!(passenger instanceof Player)) {
                passenger.setYRot(this.getYRot());
                passenger.setYHeadRot(this.getYRot());
            }
        }
    }
}
