/*
 * Bootstraps the mod. The constructor hands the mod event bus to the item, entity, menu and sound
 * registries, sets up networking, adds the setup and creative-tab listeners, and registers this
 * instance on the Forge bus for server events. Nested client-only subscribers bind the sea chest
 * menu type to its screen and attach a renderer to each of the four entity types. A Forge-bus
 * subscriber reacts to each level load. On the client it empties the banner texture cache. On the
 * server it visits every loaded chest blocker in all levels, so each one pushes its banner and
 * culverin slots onto its boat.
 */
package com.example.sea_outposts;

import com.example.sea_outposts.entity.ChestBlockerEntity;
import com.example.sea_outposts.entity.CulverinBlockerEntity;
import com.example.sea_outposts.entity.ModEntities;
import com.example.sea_outposts.entity.client.ChestBlockerRenderer;
import com.example.sea_outposts.entity.client.CulverinProjectileRenderer;
import com.example.sea_outposts.entity.client.SeaChestScreen;
import com.example.sea_outposts.entity.client.geckolib.SeaBoatRenderer;
import com.example.sea_outposts.item.ModItems;
import com.example.sea_outposts.menu.ModMenus;
import com.example.sea_outposts.network.ModNetwork;
import com.example.sea_outposts.sound.ModSounds;
import com.example.sea_outposts.util.BannerTextureCache;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

@Mod(SeaOutposts.MODID)
public class SeaOutposts {

    public static final String MODID = "sea_outposts";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The deferred registers are attached to the mod bus during construction, so they are in place
     * before that bus dispatches its registration events. ModNetwork.register is the only setup
     * call here that takes no bus.
     */
    public SeaOutposts(FMLJavaModLoadingContext context) {

        IEventBus modEventBus = context.getModEventBus();

        ModItems.register(modEventBus);
        ModEntities.register(modEventBus);
        ModMenus.register(modEventBus);
        ModSounds.register(modEventBus);
        ModNetwork.register();

        // commonSetup and addCreative are added to the mod bus as method references. The
        // @SubscribeEvent instance method onServerStarting gets its events only through the
        // Forge-bus registration of this instance a few lines below.
        modEventBus.addListener(this::commonSetup);

        // Добавление в креатив
        modEventBus.addListener(this::addCreative);

        // Серверные события - через MinecraftForge.EVENT_BUS
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Мод Sea Outposts загружен!");
    }

    /**
     * Runs once for each creative tab whose contents are being built. The tab key decides which
     * items go to tools and utilities and which go to combat. Any other tab gets nothing from this
     * mod.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModItems.SAVANNA_VESSEL);
            event.accept(ModItems.CRIMSON_VESSEL);
            event.accept(ModItems.CLASSIC_VESSEL);
            event.accept(ModItems.FRAME_BOARDS);
        }

        if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(ModItems.HAND_CULVERIN);
            event.accept(ModItems.CULVERIN);
        }
    }

    /**
     * Reached through MinecraftForge.EVENT_BUS.register(this) in the constructor, because this is
     * an instance method rather than a static one. It only logs.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("Сервер с модом Sea Outposts запущен");
    }

    /**
     * This class is subscribed automatically on the mod bus and only on the client distribution.
     * That keeps the screen and renderer classes it refers to off a dedicated server.
     */
    @Mod.EventBusSubscriber(modid = SeaOutposts.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("Клиент Sea Outposts готов");

            // Client setup work can run off the main thread, so the MenuScreens registration is
            // deferred with enqueueWork. The factory lambda builds a new SeaChestScreen for each
            // menu that opens.
            event.enqueueWork(() -> {
                MenuScreens.register(ModMenus.SEA_CHEST.get(),
                        (menu, playerInventory, title) -> new SeaChestScreen(menu, playerInventory, title));
                LOGGER.info("Sea Chest Screen registered");
            });
        }

        /**
         * Each of the four entity types registered in ModEntities gets a client renderer here. The
         * types are read with .get(), which requires their registry entries to exist by the time
         * this event fires.
         */
        @SubscribeEvent
        public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(ModEntities.SEA_BOAT.get(), SeaBoatRenderer::new);
            event.registerEntityRenderer(ModEntities.CHEST_BLOCKER.get(), ChestBlockerRenderer::new);
            event.registerEntityRenderer(ModEntities.CULVERIN_PROJECTILE.get(), CulverinProjectileRenderer::new);
            event.registerEntityRenderer(ModEntities.CULVERIN_BLOCKER.get(), CulverinBlockerRenderer::new);
        }
    }

    /**
     * Renderer for the culverin blocker. render only delegates to the base EntityRenderer, so this
     * class draws no model of its own. getTextureLocation points at the vanilla iron block
     * texture.
     */
    public static class CulverinBlockerRenderer extends net.minecraft.client.renderer.entity.EntityRenderer<CulverinBlockerEntity> {

        public CulverinBlockerRenderer(net.minecraft.client.renderer.entity.EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public void render(CulverinBlockerEntity entity, float entityYaw, float partialTicks,
                           PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffer, int packedLight) {
            super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        }

        @Override
        public net.minecraft.resources.ResourceLocation getTextureLocation(CulverinBlockerEntity entity) {
            return net.minecraft.resources.ResourceLocation.withDefaultNamespace("textures/block/iron_block.png");
        }
    }

    // Событие загрузки мира
    @Mod.EventBusSubscriber(modid = SeaOutposts.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeEvents {
        /**
         * Fires for every level that loads on either side. On a server with several dimensions,
         * the server branch therefore runs once per loaded level, and each run scans all levels
         * again.
         */
        @SubscribeEvent
        public static void onWorldLoad(LevelEvent.Load event) {
            // The client branch only resets the banner texture cache and does no entity work.
            if (event.getLevel().isClientSide()) {
                BannerTextureCache.clearCache();
                LOGGER.info("[WORLD] Banner cache cleared on world load");
            } else {
                // Синхронизация при загрузке мира на сервере
                try {
                    // The server comes from ServerLifecycleHooks. A null result skips the sync
                    // silently.
                    net.minecraft.server.MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                    if (server != null) {
                        for (ServerLevel serverLevel : server.getAllLevels()) {
                            // An AABB with infinite bounds makes getEntitiesOfClass return every
                            // ChestBlockerEntity loaded in that level. Entities in unloaded chunks
                            // are not part of the result.
                            List<ChestBlockerEntity> blockers = serverLevel.getEntitiesOfClass(
                                    ChestBlockerEntity.class,
                                    new net.minecraft.world.phys.AABB(
                                            Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                                            Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY
                                    )
                            );
                            // Each blocker syncs its banner first and then its culverin slot. An
                            // exception from any blocker aborts the remaining levels and is logged
                            // by the catch below.
                            for (ChestBlockerEntity blocker : blockers) {
                                blocker.onWorldLoad();
                            }
                        }
                        LOGGER.info("[WORLD] Synced culverin blockers on world load");
                    }
                } catch (Exception e) {
                    LOGGER.error("[WORLD] Failed to sync culverin blockers", e);
                }
            }
        }
    }
}
