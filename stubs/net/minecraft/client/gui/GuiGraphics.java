// Stand-in for Minecraft's GuiGraphics: records each fill, blit, text and item as a line of the frame.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft) { this.minecraft = minecraft; }
    public PoseStack pose() { return pose; }

    private String at(int x, int y) {
        Vector3f p = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        return Math.round(p.x) + " " + Math.round(p.y);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        minecraft.record(String.format("fill %s %s #%08X", at(x1, y1), at(x2, y2), color));
    }

    /**
     * u and v are ignored here: the line records only the texture, place and size, not which part
     * of the texture is drawn.
     */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        minecraft.record("blit " + texture + " " + at(x, y) + " " + width + "x" + height);
    }

    /**
     * Colour and shadow are ignored here.
     */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        minecraft.record("text \"" + text.getString() + "\" " + at(x, y));
        return x + font.width(text.getString());
    }

    public void renderItem(ItemStack stack, int x, int y) {
        minecraft.record("item " + stack.getItem() + " " + at(x, y));
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() != 1) minecraft.record("count " + stack.getCount() + " " + at(x, y));
        if (stack.isDamaged()) minecraft.record("durability " + (stack.getMaxDamage() - stack.getDamageValue()) + "/" + stack.getMaxDamage() + " " + at(x, y));
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        minecraft.record("tooltip \"" + stack.getHoverName().getString() + "\" " + at(x, y));
    }
}
