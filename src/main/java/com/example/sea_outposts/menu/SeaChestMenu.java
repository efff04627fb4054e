package com.example.sea_outposts.menu;

import com.example.sea_outposts.entity.ChestBlockerEntity;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu of a chest blocker's 45 slots, laid out as a 5-row chest. The first two rows hold the
 * three fixed slots and are hidden by SeaChestScreen, so shift-click only fills rows 3 to 5.
 */
public class SeaChestMenu extends AbstractContainerMenu {
    private static final int ROWS = 5;
    private static final int CHEST_SLOTS = ROWS * 9;
    // Первый видимый слот хранилища (третий ряд)
    private static final int STORAGE_START = 18;

    private final ChestBlockerEntity blocker;

    public SeaChestMenu(int windowId, Inventory playerInventory, SimpleContainer container, ChestBlockerEntity blocker) {
        super(ModMenus.SEA_CHEST.get(), windowId);
        this.blocker = blocker;

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }

        // Инвентарь игрока и хотбар — как у сундука на 5 рядов
        int offset = (ROWS - 4) * 18;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 103 + row * 18 + offset));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 161 + offset));
        }
    }

    /**
     * The client's fallback when the blocker id finds no chest blocker: an empty container.
     */
    public SeaChestMenu(int windowId, Inventory playerInventory) {
        this(windowId, playerInventory, new SimpleContainer(CHEST_SLOTS), null);
    }

    public ChestBlockerEntity getBlocker() {
        return blocker;
    }

    @Override
    public boolean stillValid(Player player) {
        return blocker == null || (blocker.isAlive() && player.distanceToSqr(blocker) <= 64.0);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < CHEST_SLOTS) {
            if (!this.moveItemStackTo(stack, CHEST_SLOTS, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(stack, STORAGE_START, CHEST_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    /**
     * Closing the chest on the server hands the flag, then the culverin, on to the boat.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (blocker != null && !player.level().isClientSide()) {
            blocker.syncFlagBannerToBoat();
            blocker.syncCulverinToBoat();
        }
    }
}
