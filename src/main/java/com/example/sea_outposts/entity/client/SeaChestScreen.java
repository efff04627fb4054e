/*
 * Draws the container screen for SeaChestMenu: a taller background, captions above three special
 * slots, a framed texture behind each visible slot, and the boat's health as text and a bar. The
 * constructor checks once whether the slot texture resource exists and stores the answer in
 * slotTextureExists. renderSlotTexture reads that flag on every frame to choose between the
 * texture and a magenta fill. renderSlot hides all of menu row 1 and all of row 0 except columns
 * 4, 6 and 8, and renderBg places its captions over exactly those three columns. render adds the
 * health readout after super.render and then the tooltip, so the tooltip stays on top.
 */
package com.example.sea_outposts.entity.client;

import com.example.sea_outposts.entity.SeaBoatEntity;
import com.example.sea_outposts.menu.SeaChestMenu;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeaChestScreen extends AbstractContainerScreen<SeaChestMenu> {
    private static final Logger LOGGER = LoggerFactory.getLogger("SeaChestScreen");
    private static final ResourceLocation BACKGROUND_TEXTURE = ResourceLocation.fromNamespaceAndPath("sea_outposts", "textures/gui/chest_background.png");
    private static final ResourceLocation SLOT_TEXTURE = ResourceLocation.fromNamespaceAndPath("sea_outposts", "textures/gui/ship_slot.png");
    /**
     * Fixed at construction; a texture that appears later in the session is not picked up by this
     * screen.
     */
    private final boolean slotTextureExists;

    public SeaChestScreen(SeaChestMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Увеличиваем высоту окна, чтобы разместить все элементы
        this.imageHeight = 204;
        // Measured from the bottom edge, so with a height of 204 the player inventory label sits
        // at 110. It must come after the height assignment because it reads imageHeight.
        this.inventoryLabelY = this.imageHeight - 94;

        // Проверяем, существует ли текстура слота
        boolean textureOk = false;
        try {
            // The resource manager answers with an Optional, so a missing file is handled by the
            // else branch rather than by an exception.
            Optional<Resource> resourceOptional = Minecraft.getInstance().getResourceManager().getResource(SLOT_TEXTURE);
            if (resourceOptional.isPresent()) {
                LOGGER.info("✅ Текстура ship_slot загружена. Источник: {}",
                        resourceOptional.get().sourcePackId());
                textureOk = true;
                // Прогреваем текстуру
                Minecraft.getInstance().getTextureManager().bindForSetup(SLOT_TEXTURE);
            } else {
                LOGGER.error("❌ Текстура ship_slot НЕ НАЙДЕНА по пути: {}", SLOT_TEXTURE);
            }
        } catch (Exception e) {
            // Any failure is only logged and textureOk stays false, so slots fall back to the
            // magenta fill instead of the screen failing to open.
            LOGGER.error("❌ Ошибка при проверке текстуры: {}", e.getMessage());
        }
        // Assigned once here, after the try block, because the field is final and both the success
        // path and the failure path must end in a single value.
        this.slotTextureExists = textureOk; // присваиваем окончательное значение
    }

    /**
     * Reads health from the menu's blocker. When the menu has no blocker, the screen shows full
     * health.
     */
    private int getBoatHealth() {
        if (this.menu.getBlocker() != null) {
            return this.menu.getBlocker().getBoatHealth();
        }
        return SeaBoatEntity.MAX_HEALTH;
    }

    /**
     * Only delegates. No per-tick work is added beyond the base screen's.
     */
    @Override
    protected void containerTick() {
        super.containerTick();
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Centers the window: for example, a 400-wide screen and a 176-wide image give x = 112.
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        // Рисуем фон окна
        guiGraphics.blit(BACKGROUND_TEXTURE, x, y, 0, 0, imageWidth, imageHeight);

        // Подписи над тремя специальными слотами

        // Слот флага
        int flagSlotX = x + 8 + 72;
        // The offsets 8 + 72, 8 + 108 and 8 + 144 are columns 4, 6 and 8 of an 18-pixel grid that
        // starts at 8. These are the same row-0 columns that renderSlot leaves visible, and y + 18
        // is that top row.
        int flagSlotY = y + 18;
        // Текст чуть выше слота, центрирован
        Component flagText = Component.translatable("sea_outposts.gui.flag");
        // Centers the caption on the 18-pixel cell: a caption 30 pixels wide starts at slotX + 9 -
        // 15, that is slotX - 6.
        int flagTextX = flagSlotX + 9 - this.font.width(flagText.getString()) / 2;
        int flagTextY = flagSlotY - 12; // чуть выше
        // The colour is opaque white, and false turns off the text shadow. The other two captions
        // use the same settings.
        guiGraphics.drawString(this.font, flagText, flagTextX, flagTextY, 0xFFFFFFFF, false);

        // Слот восстановления
        int repairSlotX = x + 8 + 108;
        int repairSlotY = y + 18;
        // Текст чуть выше слота, центрирован
        Component repairText = Component.translatable("sea_outposts.gui.hp_plus");
        int repairTextX = repairSlotX + 9 - this.font.width(repairText.getString()) / 2;
        int repairTextY = repairSlotY - 12;
        guiGraphics.drawString(this.font, repairText, repairTextX, repairTextY, 0xFFFFFFFF, false);

        // Правый слот (носовой)
        int foreSlotX = x + 8 + 144;
        int foreSlotY = y + 18;
        // Текст чуть выше слота, центрирован
        Component foreText = Component.translatable("sea_outposts.gui.fore");
        int foreTextX = foreSlotX + 9 - this.font.width(foreText.getString()) / 2;
        int foreTextY = foreSlotY - 12;
        guiGraphics.drawString(this.font, foreText, foreTextX, foreTextY, 0xFFFFFFFF, false);
    }

    // Рисует текстуру слота
    private void renderSlotTexture(GuiGraphics guiGraphics, Slot slot) {
        // Without the texture, an 18x18 magenta square marks the slot so the missing asset is easy
        // to spot.
        if (!slotTextureExists) {
            // Если текстура не загрузилась - рисуем яркий розовый квадрат
            guiGraphics.fill(slot.x - 1, slot.y - 1, slot.x + 17, slot.y + 17, 0xFFFF00FF);
            return;
        }
        TextureManager textureManager = Minecraft.getInstance().getTextureManager();
        // The shader and the texture must be set before drawing because the quad below is issued
        // straight to a buffer, bypassing GuiGraphics' own texture handling.
        textureManager.bindForSetup(SLOT_TEXTURE);
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, SLOT_TEXTURE);
        // Vertices go through the current GUI pose matrix, so the quad follows any transforms
        // GuiGraphics has pushed.
        Matrix4f matrix = guiGraphics.pose().last().pose();
        // Covers the 16-pixel item area plus a 1-pixel border on each side, 18x18 in total. UVs 0
        // to 1 stretch the whole texture over it.
        float x0 = slot.x - 1, y0 = slot.y - 1, x1 = slot.x + 17, y1 = slot.y + 17;
        // POSITION_TEX matches the position-texture shader set above. Each vertex needs exactly
        // one position and one UV.
        BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        builder.addVertex(matrix, x0, y0, 0).setUv(0, 0);
        builder.addVertex(matrix, x0, y1, 0).setUv(0, 1);
        builder.addVertex(matrix, x1, y1, 0).setUv(1, 1);
        builder.addVertex(matrix, x1, y0, 0).setUv(1, 0);
        // Four vertices are always added before building, so buildOrThrow has a complete quad to
        // upload.
        BufferUploader.drawWithShader(builder.buildOrThrow());
    }

    /**
     * Replaces the default slot drawing. Both the frame and the item are drawn here, and skipping
     * a slot hides its item too.
     */
    @Override
    protected void renderSlot(GuiGraphics guiGraphics, Slot slot) {
        // Если слот принадлежит игроку — всегда рисуем (инвентарь и хотбар)
        boolean isPlayerSlot = slot.container instanceof Inventory;
        if (isPlayerSlot) {
            renderSlotTexture(guiGraphics, slot);
        } else {
            // Menu slots are mapped onto a 9-wide grid by index. Index 6 is row 0, column 6, and
            // is shown. Index 13 is row 1, column 4, and is hidden. Index 20 is row 2 and is shown
            // like every row after it.
            int index = slot.getSlotIndex();
            int row = index / 9;
            int col = index % 9;
            // Для chest-инвентаря скрываем все слоты, кроме трёх
            boolean visible = true;
            if (row == 0) { // первый ряд — показываем только col 4, 6, 8
                visible = (col == 4 || col == 6 || col == 8);
            } else if (row == 1) { // второй ряд — полностью скрываем
                visible = false;
            }
            if (!visible) {
                // Returning here also skips the item drawing below, so anything stored in a hidden
                // slot never appears on screen.
                return; // пропускаем рендер для скрытых слотов
            }

            renderSlotTexture(guiGraphics, slot);
        }
        // Отображаем предмет и декорации на месте
        if (slot.hasItem()) {
            guiGraphics.renderItem(slot.getItem(), slot.x, slot.y);
            guiGraphics.renderItemDecorations(this.font, slot.getItem(), slot.x, slot.y);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The base render runs first and draws the background, slots and labels. The health
        // readout drawn next sits above them.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int hp = getBoatHealth();
        int maxHp = SeaBoatEntity.MAX_HEALTH;

        // Позиция рисования
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        // Отображаем текст здоровья
        String hpText = "HP: " + hp + "/" + maxHp;
        Component hpComponent = Component.literal(hpText);
        int textX = x + 8;
        // The text sits 16 pixels below the top slot row's y of 18, and the bar 12 pixels lower,
        // at y + 46.
        int textY = y + 18 + 16;
        guiGraphics.drawString(this.font, hpComponent, textX, textY, 0xFF333333, false);

        // Полоса здоровья
        int barWidth = 162;
        int barHeight = 5;
        int barX = x + 8;
        int barY = y + 18 + 16 + 12;

        // Фон полосы (рамка)
        guiGraphics.fill(barX - 1, barY - 1, barX + barWidth + 1, barY + barHeight + 1, 0xFF555555);
        // Внутренний фон (темно-серый)
        guiGraphics.fill(barX, barY, barX + barWidth, barY + barHeight, 0xFF333333);

        // Заполнение (ярко-зеленое)
        int filledWidth = (int)(barWidth * ((float)hp / maxHp));
        // At zero health, or a width that rounds down to 0, only the grey background is drawn.
        if (filledWidth > 0) {
            guiGraphics.fill(barX, barY, barX + filledWidth, barY + barHeight, 0xFF00FF00);
        }

        // Drawn last so the hovered item tooltip covers the health text and bar.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }


}
