/*
 * Client renderer that gives the culverin projectile the vanilla iron block texture and otherwise
 * relies on EntityRenderer's inherited drawing.
 */
package com.example.sea_outposts.entity.client;

import com.example.sea_outposts.entity.projectile.CulverinProjectile;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for CulverinProjectile. It draws no model of its own.
 */
public class CulverinProjectileRenderer extends EntityRenderer<CulverinProjectile> {

    public CulverinProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(CulverinProjectile entity) {
        // withDefaultNamespace resolves this path under the minecraft namespace; EntityRenderer
        // declares this method abstract, so a value is required.
        return ResourceLocation.withDefaultNamespace("textures/block/iron_block.png");
    }
}
