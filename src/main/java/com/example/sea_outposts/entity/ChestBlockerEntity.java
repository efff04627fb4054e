/*
 * Models a storage entity tied to a boat. It holds a 45-slot container that is opened as a chest
 * menu, and three of its slots drive the linked boat: the banner slot, the repair slot and the
 * culverin slot. The boat link is a UUID kept as a synced string. The sync methods look for boats
 * within 50 blocks of this entity's box, match that UUID, and then copy the banner onto the boat
 * or replace its CulverinBlockerEntity. Chest health is synced and clamped, and once damage
 * exhausts it the contents drop and the entity is removed. The container, the boat link and both
 * health values persist through NBT.
 */
package com.example.sea_outposts.entity;

import com.example.sea_outposts.item.ModItems;
import com.example.sea_outposts.menu.SeaChestMenu;
import com.example.sea_outposts.sound.ModSounds;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * createMenu hands the menu this entity's own SimpleContainer. The open menu and the entity
 * therefore read and write the same slots.
 */
public class ChestBlockerEntity extends Entity implements net.minecraft.world.MenuProvider {

    private SimpleContainer inventory;
    /**
     * Slot indices 4, 6 and 8 used below must stay under this size. Loading also rejects saved
     * slots at or above it.
     */
    private static final int SIZE = 45;
    public static final int FLAG_SLOT = 4;
    public static final int REPAIR_SLOT = 6;
    public static final int CULVERIN_SLOT = 8;
    private static final EntityDataAccessor<ItemStack> FLAG_BANNER =
            SynchedEntityData.defineId(ChestBlockerEntity.class, EntityDataSerializers.ITEM_STACK);

    /**
     * An empty string means no boat is linked yet. getBoatUUID turns that, or any malformed
     * string, into a fallback UUID instead of returning null.
     */
    private static final EntityDataAccessor<String> BOAT_UUID_STRING =
            SynchedEntityData.defineId(ChestBlockerEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Integer> BOAT_HEALTH =
            SynchedEntityData.defineId(ChestBlockerEntity.class, EntityDataSerializers.INT);

    private static final EntityDataAccessor<Integer> CHEST_HEALTH =
            SynchedEntityData.defineId(ChestBlockerEntity.class, EntityDataSerializers.INT);

    /**
     * setChestHealth clamps every value into 0..50. The synced default also starts at 50.
     */
    private static final int MAX_CHEST_HEALTH = 50;

    /**
     * The container built here is replaced by readAdditionalSaveData only when the save holds an
     * inventory list.
     */
    public ChestBlockerEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.setInvulnerable(true);
        this.inventory = new SimpleContainer(SIZE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(FLAG_BANNER, ItemStack.EMPTY);
        builder.define(BOAT_UUID_STRING, "");
        builder.define(BOAT_HEALTH, SeaBoatEntity.MAX_HEALTH);
        builder.define(CHEST_HEALTH, MAX_CHEST_HEALTH);
    }

    public SimpleContainer getInventory() {
        return this.inventory;
    }

    /**
     * Writes the link to both the synced string and the persistent data tag. A null uuid would
     * throw at toString.
     */
    public void setBoatUUID(UUID uuid) {
        this.entityData.set(BOAT_UUID_STRING, uuid.toString());
        // Также сохраняем в persistentData
        this.getPersistentData().putUUID("BoatUUID", uuid);
    }

    /**
     * Both an empty string and an IllegalArgumentException from parsing yield new UUID(0, 0).
     * getCulverinStateFromBoat compares against that same value to detect an unlinked chest.
     */
    public UUID getBoatUUID() {
        String uuidStr = this.entityData.get(BOAT_UUID_STRING);
        if (uuidStr.isEmpty()) {
            return new UUID(0, 0);
        }
        try {
            return UUID.fromString(uuidStr);
        } catch (IllegalArgumentException e) {
            return new UUID(0, 0);
        }
    }

    public void setBoatHealth(int health) {
        this.entityData.set(BOAT_HEALTH, health);
    }

    public int getBoatHealth() {
        return this.entityData.get(BOAT_HEALTH);
    }

    public int getChestHealth() {
        return this.entityData.get(CHEST_HEALTH);
    }

    public void setChestHealth(int health) {
        // Clamps to the 0..MAX_CHEST_HEALTH range. For example, -7 is stored as 0 and 80 is stored
        // as 50.
        this.entityData.set(CHEST_HEALTH, Math.min(MAX_CHEST_HEALTH, Math.max(0, health)));
    }

    /**
     * The float result is truncated toward zero: health 50 minus 2.7 gives 47. The removal check
     * uses the unclamped value. Health 3 minus 10 gives -7, which stores 0, drops every non-empty
     * stack at this entity and then discards it.
     */
    public void damageChest(float amount) {
        int newHealth = (int) (this.getChestHealth() - amount);
        this.setChestHealth(newHealth);

        if (newHealth <= 0) {
            SimpleContainer inv = this.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack stack = inv.getItem(i);
                if (!stack.isEmpty()) {
                    this.spawnAtLocation(stack);
                }
            }

            this.discard();
        }
    }

    /**
     * Returns the live stack in the flag slot only when it is a BannerItem, and EMPTY otherwise.
     * Callers that keep the result should copy it, as syncFlagBannerToBoat does.
     */
    public ItemStack getFlagBanner() {
        if (this.inventory == null) return ItemStack.EMPTY;
        ItemStack stack = this.inventory.getItem(FLAG_SLOT);
        if (stack.getItem() instanceof net.minecraft.world.item.BannerItem) {
            return stack;
        }
        return ItemStack.EMPTY;
    }

    public ItemStack getRepairItem() {
        if (this.inventory == null) return ItemStack.EMPTY;
        return this.inventory.getItem(REPAIR_SLOT);
    }

    public ItemStack getCulverinItem() {
        if (this.inventory == null) return ItemStack.EMPTY;
        return this.inventory.getItem(CULVERIN_SLOT);
    }

    /**
     * Removes one item from the repair slot. The stack is written back with setItem so the
     * container registers the change. An empty slot is left as it is.
     */
    public void consumeRepairItem() {
        if (this.inventory != null && !this.inventory.getItem(REPAIR_SLOT).isEmpty()) {
            ItemStack stack = this.inventory.getItem(REPAIR_SLOT);
            stack.shrink(1);
            this.inventory.setItem(REPAIR_SLOT, stack);
        }
    }

    /**
     * Copy of the culverin slot from the last check. isCulverinSlotChanged compares against it,
     * and loading resets it.
     */
    private ItemStack lastCulverinItem = ItemStack.EMPTY;


    /**
     * Compares with ItemStack.matches, so count and components count as well as the item. When the
     * slot differs, the snapshot is replaced, which means a detected change is reported only once.
     */
    private boolean isCulverinSlotChanged() {
        ItemStack current = this.inventory.getItem(CULVERIN_SLOT);
        if (!ItemStack.matches(lastCulverinItem, current)) {
            lastCulverinItem = current.copy();
            return true;
        }
        return false;
    }

    /**
     * Searches boats within 50 blocks of this entity's box for the linked UUID and returns that
     * boat's culverin state. It returns 0 when no boat is linked or the boat is not in range.
     */
    private int getCulverinStateFromBoat() {
        UUID boatId = this.getBoatUUID();
        if (boatId != null && !boatId.equals(new UUID(0, 0))) {
            List<SeaBoatEntity> boats = this.level().getEntitiesOfClass(SeaBoatEntity.class,
                    this.getBoundingBox().inflate(50.0));
            for (SeaBoatEntity boat : boats) {
                if (boat.getUUID().equals(boatId)) {
                    return boat.getCulverinState();
                }
            }
        }
        return 0;
    }


    /**
     * Server only. The current state is read in a separate boat search before the loop. In state 4
     * nothing changes, and the change snapshot is not updated either. Otherwise
     * isCulverinSlotChanged always runs first and refreshes the snapshot. When the slot is
     * unchanged and the boat already has a culverin, only an emptied slot is acted on. In every
     * other case, blockers linked to this boat within 10 blocks of it are discarded before one new
     * blocker is spawned or the culverin is cleared.
     */
    public void syncCulverinToBoat() {
        if (!this.level().isClientSide()) {
            ItemStack culverinItem = this.inventory.getItem(CULVERIN_SLOT);
            int currentState = getCulverinStateFromBoat();
            UUID boatId = this.getBoatUUID();



            List<SeaBoatEntity> boats = this.level().getEntitiesOfClass(SeaBoatEntity.class,
                    this.getBoundingBox().inflate(50.0));
            for (SeaBoatEntity boat : boats) {
                if (boat.getUUID().equals(boatId)) {


                    // В состоянии 4 пушку на лодке не трогаем
                    if (currentState == 4) {

                        return;
                    }

                    // Если слот не менялся и пушка уже стоит - выходим
                    if (!isCulverinSlotChanged() && boat.hasCulverin()) {
                        // Но если пушка пропала из слота - нужно снять с лодки
                        if (culverinItem.isEmpty()) {
                            boat.setHasCulverin(false);
                            boat.setCulverinState(0);
                        }
                        return;
                    }
                    // Удаляем старые блокеры
                    List<CulverinBlockerEntity> existing = this.level().getEntitiesOfClass(
                            CulverinBlockerEntity.class,
                            boat.getBoundingBox().inflate(10.0)
                    );
                    for (CulverinBlockerEntity c : existing) {
                        // Only blockers whose own boat UUID matches this boat are removed, so
                        // nearby blockers of other boats survive.
                        if (c.getBoatUUID() != null && c.getBoatUUID().equals(boat.getUUID())) {
                            c.discard();
                        }
                    }

                    // Only the CULVERIN item counts. Any other item in the slot clears the
                    // culverin just as an empty slot does.
                    if (!culverinItem.isEmpty() && culverinItem.is(ModItems.CULVERIN.get())) {
                        CulverinBlockerEntity blocker = new CulverinBlockerEntity(
                                ModEntities.CULVERIN_BLOCKER.get(), this.level());
                        blocker.setBoatUUID(boat.getUUID());
                        // The new blocker starts half a block above the boat's position with state
                        // 1, matching the state set on the boat.
                        blocker.setPos(boat.getX(), boat.getY() + 0.5, boat.getZ());
                        blocker.setState(1);
                        this.level().addFreshEntity(blocker);

                        boat.setHasCulverin(true);
                        boat.setCulverinState(1);
                    } else {
                        boat.setHasCulverin(false);
                        boat.setCulverinState(0);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Server only. The banner is copied so the boat does not share the container's stack, and a
     * non-banner item clears the boat's flag. The sail sound plays on every call that finds the
     * boat, even if the banner is unchanged, and passing a null player lets every nearby player
     * hear it.
     */
    public void syncFlagBannerToBoat() {
        if (!this.level().isClientSide()) {
            ItemStack banner = this.inventory.getItem(FLAG_SLOT);
            UUID boatId = this.getBoatUUID();

            List<SeaBoatEntity> boats = this.level().getEntitiesOfClass(SeaBoatEntity.class,
                    this.getBoundingBox().inflate(50.0));
            for (SeaBoatEntity boat : boats) {
                if (boat.getUUID().equals(boatId)) {
                    if (banner.getItem() instanceof net.minecraft.world.item.BannerItem) {
                        boat.setFlagBanner(banner.copy());
                    } else {
                        boat.setFlagBanner(ItemStack.EMPTY);
                    }
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                            ModSounds.SAIL_CHANGE.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
                    return;
                }
            }
        }
    }

    /**
     * Runs the banner sync before the culverin sync. Each one is a no-op if the linked boat is not
     * within 50 blocks.
     */
    public void onWorldLoad() {
        syncFlagBannerToBoat();
        syncCulverinToBoat();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        HolderLookup.Provider lookup = this.registryAccess();

        // The inventory is rebuilt only when a list is present. Otherwise the constructor's empty
        // one stays.
        if (tag.contains("Inventory", Tag.TAG_LIST)) {
            // Each entry carries its slot index. Out-of-range indices are skipped, and stacks that
            // ItemStack.parse cannot decode leave their slot empty.
            ListTag listTag = tag.getList("Inventory", Tag.TAG_COMPOUND);
            this.inventory = new SimpleContainer(SIZE);
            for (int i = 0; i < listTag.size(); i++) {
                CompoundTag slotTag = listTag.getCompound(i);
                int slot = slotTag.getInt("Slot");
                if (slot >= 0 && slot < this.inventory.getContainerSize()) {
                    ItemStack.parse(lookup, slotTag)
                            .ifPresent(stack -> this.inventory.setItem(slot, stack));
                }
            }
        }
        // Uses setBoatUUID so the synced string and the persistent data both get the restored
        // link.
        if (tag.hasUUID("BoatUUID")) {
            this.setBoatUUID(tag.getUUID("BoatUUID"));
        }
        if (tag.contains("BoatHealth")) {
            this.setBoatHealth(tag.getInt("BoatHealth"));
        }
        if (tag.contains("ChestHealth")) {
            this.setChestHealth(tag.getInt("ChestHealth"));
        }
        // Resets the snapshot to the loaded culverin, so a culverin that was already in place is
        // not reported as a slot change on the first sync after loading.
        this.lastCulverinItem = this.inventory.getItem(CULVERIN_SLOT).copy();
    }

    /**
     * Only non-empty stacks are written, each with its Slot index merged into the tag that
     * stack.save fills. The boat UUID is always written, so an unlinked chest saves the fallback
     * UUID.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        HolderLookup.Provider lookup = this.registryAccess();

        ListTag listTag = new ListTag();
        for (int i = 0; i < this.inventory.getContainerSize(); i++) {
            ItemStack stack = this.inventory.getItem(i);
            if (!stack.isEmpty()) {
                CompoundTag slotTag = new CompoundTag();
                slotTag.putInt("Slot", i);
                listTag.add(stack.save(lookup, slotTag));
            }
        }
        tag.put("Inventory", listTag);

        // Сохраняем UUID лодки и здоровье лодки и сундука
        tag.putUUID("BoatUUID", this.getBoatUUID());
        tag.putInt("BoatHealth", this.getBoatHealth());
        tag.putInt("ChestHealth", this.getChestHealth());

    }

    /**
     * Spawn packet that sends position, rotation and head yaw, with data value 0 and zero
     * velocity.
     */
    @NotNull
    public Packet<ClientGamePacketListener> getAddEntityPacket() {
        return new ClientboundAddEntityPacket(
                this.getId(),
                this.getUUID(),
                this.getX(),
                this.getY(),
                this.getZ(),
                this.getXRot(),
                this.getYRot(),
                this.getType(),
                0,
                net.minecraft.world.phys.Vec3.ZERO,
                this.getYHeadRot()
        );
    }

    /**
     * Widens the culling box by 5 blocks on each side, so the entity still renders while that
     * larger box is in view.
     */
    @Override
    public net.minecraft.world.phys.AABB getBoundingBoxForCulling() {
        return this.getBoundingBox().inflate(5.0D);
    }

    /**
     * Pickable lets players aim at it so interact is reached. It cannot be pushed or attacked, and
     * it acts as a solid collider.
     */
    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    /**
     * On the server, opens this entity's menu and writes its entity id into the extra data sent
     * with the open request. The client returns SUCCESS without opening anything itself.
     */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!this.level().isClientSide() && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(this, buf -> buf.writeInt(this.getId()));
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    @NotNull
    @Override
    public Component getDisplayName() {
        // The title is the vanilla chest translation key.
        return Component.translatable("container.chest");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, @NotNull Inventory playerInventory, @NotNull Player player) {
        return new SeaChestMenu(id, playerInventory, this.inventory, this);
    }
}
