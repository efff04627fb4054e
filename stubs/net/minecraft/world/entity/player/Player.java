// Stand-in for Minecraft's Player: an inventory, abilities, the open menu and attacks.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        setUUID(gameProfile.getId());
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    @Override
    public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        // The off hand is always empty here, not Minecraft's off-hand slot.
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : ItemStack.EMPTY;
    }

    /**
     * A fixed 1.0 damage, with no attributes or critical hits as in Minecraft.
     */
    public void attack(Entity target) { target.hurt(damageSources().playerAttack(this), 1.0F); }
}
