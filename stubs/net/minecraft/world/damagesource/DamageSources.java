// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource generic() { return new DamageSource(Set.of(), null); }

    /**
     * Ignores cause, which Minecraft keeps as the causing entity.
     */
    public DamageSource explosion(Entity source, Entity cause) {
        return new DamageSource(Set.of(DamageTypeTags.IS_EXPLOSION), source);
    }

    public DamageSource playerAttack(Player player) { return new DamageSource(Set.of(), player); }
}
