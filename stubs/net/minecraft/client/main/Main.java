// Stand-in for Minecraft's launcher: loads one mod as Forge does, starts the integrated server and the client.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.*;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Main {
    private static Minecraft minecraft;

    public static void main(String[] args) throws Exception { boot(args[0]); }

    // Loads the mod and starts the game once per JVM; later calls hand back the same game.
    public static synchronized Minecraft boot(String modClassName) throws Exception {
        if (minecraft != null) return minecraft;
        // The game logs at info to standard output, whatever the JVM's host (Maven -q) set.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        Class<?> modClass = Class.forName(modClassName);
        String modId = modClass.getAnnotation(Mod.class).value();
        IEventBus modBus = new EventBus();
        modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBus));
        for (Class<?> nested : modClass.getDeclaredClasses()) {
            Mod.EventBusSubscriber subscriber = nested.getAnnotation(Mod.EventBusSubscriber.class);
            // Only classes nested in the mod class are registered, chosen by bus alone; Forge
            // registers every annotated class in the mod whose side setting matches the running
            // side.
            if (subscriber != null) (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(nested);
        }
        List<ResourceKey<CreativeModeTab>> tabs = CreativeModeTabs.allTabs();
        Items.AIR.asItem();
        EntityType.PLAYER.getWidth();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) modBus.post(new RegisterEvent(registry));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        tabs.forEach(tab -> modBus.post(new BuildCreativeModeTabContentsEvent(tab)));

        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        ClientLevel clientLevel = new ClientLevel();
        var renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
        Minecraft game = new Minecraft(server, clientLevel, renderers);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(server.overworld()));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(clientLevel));
        // A fresh random profile on each boot, where the real client uses the signed-in account's
        // profile.
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Player");
        ServerPlayer serverPlayer = new ServerPlayer(server, server.overworld(), profile);
        // A fixed start; the real game puts the player at its saved position or the world spawn.
        serverPlayer.setPos(0, 64, 0);
        server.overworld().addFreshEntity(serverPlayer);
        game.player = new LocalPlayer(clientLevel, profile);
        game.player.setId(serverPlayer.getId());
        game.player.setPos(0, 64, 0);
        clientLevel.addFreshEntity(game.player);

        print(modId, "items", BuiltInRegistries.ITEM, null);
        print(modId, "entity types", BuiltInRegistries.ENTITY_TYPE, renderers);
        print(modId, "menu types", BuiltInRegistries.MENU, null);
        print(modId, "sounds", BuiltInRegistries.SOUND_EVENT, null);
        for (ResourceKey<CreativeModeTab> tab : tabs) {
            System.out.println("[tab] " + tab.location() + ": " + BuiltInRegistries.CREATIVE_MODE_TAB.get(tab.location()).getDisplayItems());
        }
        minecraft = game;
        return game;
    }

    private static <T> void print(String modId, String what, Registry<T> registry, java.util.Map<EntityType<?>, EntityRenderer<?>> renderers) {
        List<String> names = new ArrayList<>();
        registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).forEach(id -> {
            EntityRenderer<?> renderer = renderers == null ? null : renderers.get(registry.get(id));
            names.add(id.getPath() + (renderer == null ? "" : " -> " + renderer.getClass().getSimpleName()));
        });
        System.out.println("[" + modId + "] " + what + " (" + names.size() + "): " + String.join(", ", names));
    }
}
