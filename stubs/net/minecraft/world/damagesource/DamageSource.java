// Stand-in for Minecraft's DamageSource: a type, its tags and the entity that dealt it.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Set<TagKey<DamageType>> tags;
    private final Entity directEntity;

    public DamageSource(Set<TagKey<DamageType>> tags, Entity directEntity) {
        this.tags = tags;
        this.directEntity = directEntity;
    }

    public boolean is(TagKey<DamageType> tag) { return tags.contains(tag); }
    public Entity getDirectEntity() { return directEntity; }
}
