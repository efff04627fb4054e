/*
 * Declares the mod's four entity types in a deferred register under the mod id: the sea boat, the
 * chest blocker, the culverin projectile and the culverin blocker. Each builder lambda runs only
 * when the registry event fires. The constructor in SeaOutposts calls register, which attaches the
 * register to the mod bus. Until then the RegistryObject fields hold no value, and calling get()
 * on them fails.
 */
package com.example.sea_outposts.entity;

import com.example.sea_outposts.SeaOutposts;
import com.example.sea_outposts.entity.projectile.CulverinProjectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, SeaOutposts.MODID);

    /**
     * The hitbox is 2.2 blocks wide but only 0.2 tall. Clients track it within 10 chunks.
     */
    public static final RegistryObject<EntityType<SeaBoatEntity>> SEA_BOAT =
            ENTITIES.register("sea_boat",
                    () -> EntityType.Builder.of(SeaBoatEntity::new, MobCategory.MISC)
                            .sized(2.2F, 0.2F)
                            .clientTrackingRange(10)
                            .build("sea_boat"));

    public static final RegistryObject<EntityType<ChestBlockerEntity>> CHEST_BLOCKER =
            ENTITIES.register("chest_blocker",
                    () -> EntityType.Builder.of(ChestBlockerEntity::new, MobCategory.MISC)
                            .sized(1.0F, 0.6F)
                            .clientTrackingRange(10)
                            .build("chest_blocker"));

    /**
     * The projectile is tracked within 64 chunks, compared with 10 for the other types, so clients
     * keep seeing shots far from the player.
     */
    public static final RegistryObject<EntityType<CulverinProjectile>> CULVERIN_PROJECTILE =
            ENTITIES.register("culverin_projectile",
                    () -> EntityType.Builder.<CulverinProjectile>of(CulverinProjectile::new, MobCategory.MISC)
                            .sized(0.3F, 0.3F)
                            .clientTrackingRange(64)
                            .build("culverin_projectile"));

    /**
     * The culverin blocker's box is 1.7 by 1.2 blocks. ChestBlockerEntity spawns it above the boat
     * it belongs to.
     */
    public static final RegistryObject<EntityType<CulverinBlockerEntity>> CULVERIN_BLOCKER =
            ENTITIES.register("culverin_blocker",
                    () -> EntityType.Builder.of(CulverinBlockerEntity::new, MobCategory.MISC)
                            .sized(1.7F, 1.2F)
                            .clientTrackingRange(10)
                            .build("culverin_blocker"));

    public static void register(IEventBus eventBus) {
        ENTITIES.register(eventBus);
    }
}
