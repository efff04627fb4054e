/*
 * Draws nothing for ChestBlockerEntity, so the entity is invisible in the world, and reports no
 * texture.
 */
package com.example.sea_outposts.entity.client;

import com.example.sea_outposts.entity.ChestBlockerEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class ChestBlockerRenderer extends EntityRenderer<ChestBlockerEntity> {

    public ChestBlockerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(ChestBlockerEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Ничего не рисуем — делаем невидимым
    }

    @Override
    public ResourceLocation getTextureLocation(ChestBlockerEntity entity) {
        // Null is returned because the empty render above never reads a texture location.
        return null;
    }
}
