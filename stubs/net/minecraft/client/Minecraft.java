// Stand-in for Minecraft's client: ticks the integrated server, keeps the client twins in step, renders frames as text.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.*;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public final ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    private final MinecraftServer singleplayerServer;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers;
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager() {
    };
    private List<String> frame = new ArrayList<>();

    public Minecraft(MinecraftServer server, ClientLevel level, Map<EntityType<?>, EntityRenderer<?>> renderers) {
        this.singleplayerServer = server;
        this.level = level;
        this.renderers = renderers;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }
    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }
    public TextureManager getTextureManager() { return textureManager; }
    public ResourceManager getResourceManager() { return resourceManager; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        // Screens get a fixed 427 by 240 size here, not the window's size.
        if (screen != null) screen.init(this, 427, 240);
    }

    public void openMenu(AbstractContainerMenu serverMenu, Component title, FriendlyByteBuf data) {
        player.containerMenu = MenuScreens.create(serverMenu.getType(), this, serverMenu.containerId, title, data);
        copySlots(serverMenu, player.containerMenu);
    }

    public void closeMenu() {
        player.containerMenu = null;
        setScreen(null);
    }

    private static void copySlots(AbstractContainerMenu from, AbstractContainerMenu to) {
        for (int i = 0; i < from.slots.size(); i++) to.getSlot(i).set(from.getSlot(i).getItem().copy());
    }

    // One game tick: the player's input reaches the boat it rides, the server ticks, the client catches up and ticks.
    public void tick() {
        ServerLevel serverLevel = singleplayerServer.overworld();
        // The rider's keys go straight to both the client boat and the server boat, with no
        // packets between them.
        if (player.getVehicle() instanceof Boat boat && serverLevel.getEntity(boat.getId()) instanceof Boat serverBoat) {
            boat.setInput(player.input.left, player.input.right, player.input.up, player.input.down);
            serverBoat.setInput(player.input.left, player.input.right, player.input.up, player.input.down);
        }
        // The server ticks inside this call, not on its own thread as it does in the game.
        singleplayerServer.tickServer(() -> true);
        // Twins are kept in step by copying dirty synced data, position, rotation, motion and
        // riders directly, not by packets; a new twin gets every non-default value.
        for (Entity entity : serverLevel.getAllEntities()) {
            List<SynchedEntityData.DataValue<?>> changed = entity.getEntityData().packDirty();
            Entity twin = level.getEntity(entity.getId());
            if (twin == null) {
                twin = entity.getType().create(level);
                if (twin == null) continue;
                twin.setId(entity.getId());
                twin.setUUID(entity.getUUID());
                changed = entity.getEntityData().getNonDefaultValues();
                level.addFreshEntity(twin);
            }
            twin.getEntityData().assignValues(changed);
            twin.setPos(entity.getX(), entity.getY(), entity.getZ());
            twin.setYRot(entity.getYRot());
            twin.setXRot(entity.getXRot());
            twin.setDeltaMovement(entity.getDeltaMovement());
            for (Entity passenger : entity.getPassengers()) {
                Entity riding = level.getEntity(passenger.getId());
                if (riding != null && riding.getVehicle() != twin) riding.startRiding(twin);
            }
            for (Entity riding : twin.getPassengers()) {
                if (!entity.hasPassenger(serverLevel.getEntity(riding.getId()))) riding.stopRiding();
            }
        }
        for (Entity twin : level.getAllEntities()) {
            if (serverLevel.getEntity(twin.getId()) == null) twin.discard();
        }
        if (player.containerMenu != null) copySlots(((ServerPlayer) serverLevel.getEntity(player.getId())).containerMenu, player.containerMenu);
        level.tick();
    }

    public void record(String line) { frame.add(line); }

    // Renders each client entity with its registered renderer, then the open screen; returns what was drawn.
    @SuppressWarnings("unchecked")
    public List<String> renderFrame(float partialTick, int mouseX, int mouseY) {
        frame = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) renderers.get(entity.getType());
            if (renderer == null) continue;
            record("entity " + entity.getType().getDescriptionId() + " by " + renderer.getClass().getSimpleName());
            // Each entity renders with a fresh pose stack, a fixed packed light and a buffer that
            // draws nothing.
            renderer.render(entity, entity.getYRot(), partialTick, new PoseStack(), type -> new BufferBuilder(), 0xF000F0);
        }
        if (screen != null) screen.render(new GuiGraphics(this), mouseX, mouseY, partialTick);
        return frame;
    }
}
