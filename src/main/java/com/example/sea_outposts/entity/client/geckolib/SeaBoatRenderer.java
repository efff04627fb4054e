/*
 * Draws SeaBoatEntity through a GeckoLib model whose texture depends on the boat type, and adjusts
 * individual bones while they are drawn. render sets makeTransparent when the local player rides
 * the boat or stands within 2 blocks of it. It then lifts the model slightly, rotates it by an
 * interpolated yaw and hands off to GeckoLib, which calls renderRecursively for the bones. That
 * flag, shared between the two methods, must be set in render before the bones are drawn; the sail
 * bones read it to fade to 35% alpha. Culverin, CulvBort and Fitil appear only when the boat has a
 * culverin, Fitil can also emit particles, and Parus2 can take the banner texture.
 */
package com.example.sea_outposts.entity.client.geckolib;

import com.example.sea_outposts.entity.SeaBoatEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SeaBoatRenderer extends GeoEntityRenderer<SeaBoatEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("sea_outposts", "geo/sea_boat.geo.json");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("sea_outposts", "animations/sea_boat.animation.json");
    private static final ResourceLocation TEXTURE_CRIMSON = ResourceLocation.fromNamespaceAndPath("sea_outposts", "textures/entity/crimson_vessel.png");
    private static final ResourceLocation TEXTURE_CLASSIC = ResourceLocation.fromNamespaceAndPath("sea_outposts", "textures/entity/classic_vessel.png");
    private static final ResourceLocation TEXTURE_SAVANNA = ResourceLocation.fromNamespaceAndPath("sea_outposts", "textures/entity/savanna_vessel.png");

    /**
     * One renderer instance serves every boat, so this flag holds the result for whichever boat
     * render was last called on.
     */
    private boolean makeTransparent = false;

    public SeaBoatRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new SeaBoatGeoModel());
        // Sets the size of the ground shadow under the boat.
        this.shadowRadius = 0.5f;
    }

    @Override
    public void render(SeaBoatEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Player localPlayer = Minecraft.getInstance().player;
        boolean isLocalPlayerNearby = false;
        if (localPlayer != null) {
            // Uses a straight-line distance in blocks, so standing within 2 blocks fades the sails
            // even when the player is not aboard.
            double distance = localPlayer.distanceTo(entity);
            isLocalPlayerNearby = distance < 2.0;
        }
        boolean hasLocalPlayerPassenger = false;
        if (localPlayer != null && entity.hasPassenger(localPlayer)) {
            hasLocalPlayerPassenger = true;
        }
        // The boat fades if either condition is true. With no local player, both stay false and
        // the boat draws opaque.
        makeTransparent = hasLocalPlayerPassenger || isLocalPlayerNearby;

        // The push and pop keep the lift and rotation from leaking into entities drawn after this
        // one.
        poseStack.pushPose();
        poseStack.translate(0, 0.08, 0);

        // Интерполяция yaw для всего тела
        float prevYaw = entity.yRotO;
        float currentYaw = entity.getYRot();
        // Linear interpolation between ticks: a previous yaw of 10, a current yaw of 30 and
        // partialTicks of 0.5 give 20.
        float yaw = prevYaw + (currentYaw - prevYaw) * partialTicks;
        // The yaw is negated before the rotation about the Y axis.
        poseStack.mulPose(Axis.YP.rotationDegrees(-yaw));

        super.render(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
        poseStack.popPose();
    }

    @Override
    public void renderRecursively(PoseStack poseStack, SeaBoatEntity animatable, GeoBone bone, RenderType renderType,
                                  MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                                  float partialTick, int packedLight, int packedOverlay, int colour) {
        String boneName = bone.getName();

        // Определяем группу паруса (один раз, чтобы переиспользовать в ветках)
        boolean isParusGroup = boneName.contains("Parus") && !boneName.contains("Parus2");
        boolean isParus2 = boneName.contains("Parus2");

        // 1) Блок для пушек/фитиля
        if (boneName.equals("Culverin") || boneName.equals("CulvBort") || boneName.equals("Fitil")) {
            boolean hasCulverin = animatable.hasCulverin();
            int state = animatable.getCulverinState();

            // Returning without the super call skips this bone. Because the super call is what
            // draws a bone's children, everything under it is skipped as well.
            if (!hasCulverin) return;

            if (boneName.equals("Culverin") || boneName.equals("CulvBort")) {
                super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
                return;
            }

            if (boneName.equals("Fitil")) {
                // Fitil is drawn only in culverin states 2 and 3. Any other state hides it, and
                // only state 3 on the client side adds particles.
                if (state == 2 || state == 3) {
                    super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
                    if (state == 3 && animatable.level().isClientSide()) {
                        // From the boat's yaw: at 0 degrees, forward is (0, 0, 1) and right is (1,
                        // 0, 0).
                        float yawRad = (float) Math.toRadians(animatable.getYRot());
                        Vec3 forward = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad));
                        Vec3 right = new Vec3(Math.cos(yawRad), 0, Math.sin(yawRad));
                        double localX = 0.0;
                        double localZ = 1.5;
                        double localY = 1.6;
                        // Places the particles 1.5 blocks forward along the boat's heading and 1.6
                        // blocks up. localX is 0, so there is no sideways offset.
                        double particleX = animatable.getX() + forward.x * localZ + right.x * localX;
                        double particleY = animatable.getY() + localY;
                        double particleZ = animatable.getZ() + forward.z * localZ + right.z * localX;
                        // Particles are added each time this bone is drawn, so their rate follows
                        // the frame rate. Flame rises at 0.02, and smoke drifts up to 0.025
                        // sideways in each horizontal direction.
                        animatable.level().addParticle(ParticleTypes.FLAME, particleX, particleY, particleZ, 0.0, 0.02, 0.0);
                        animatable.level().addParticle(ParticleTypes.SMOKE, particleX, particleY, particleZ, (animatable.getRandom().nextDouble() - 0.5) * 0.05, 0.01, (animatable.getRandom().nextDouble() - 0.5) * 0.05);
                    }
                }
                return;
            }
            return;
        }

        // 2) Parus2 получает собственный рендер-тайп и свой VertexConsumer
        ResourceLocation bannerTexture = animatable.getBannerTexture();

        // The banner branch runs only when the boat reports a banner texture. Otherwise Parus2
        // falls through to the plain fade below.
        if (isParus2 && bannerTexture != null) {
            // Установим текстуру баннера для шейдера
            RenderSystem.setShaderTexture(0, bannerTexture);

            int finalColour = colour;
            RenderType finalRenderType;
            if (makeTransparent) {
                // Применяем прозрачность к цвету
                int alpha = (colour >> 24) & 0xFF;
                alpha = (int)(alpha * 0.35f);
                finalColour = (colour & 0x00FFFFFF) | (alpha << 24);
                // Берём баннер как текстуру
                finalRenderType = RenderType.entityTranslucentEmissive(bannerTexture);
            } else {
                finalRenderType = RenderType.entityTranslucent(bannerTexture);
            }

            // Получаем свой VertexConsumer под этот рендер-тайп
            VertexConsumer finalBuffer = bufferSource.getBuffer(finalRenderType);

            // Вызываем стандартный рендер с собственным consumer и рендер-тайпом
            super.renderRecursively(poseStack, animatable, bone, finalRenderType, bufferSource, finalBuffer, isReRender, partialTick, packedLight, packedOverlay, finalColour);
            // The return keeps the later branches from drawing Parus2 a second time.
            return;
        }

        // 3) Если Parus2, но баннера нет — рисуем обычно
        if (isParus2) {
            int finalColour = colour;
            if (makeTransparent) {
                int alpha = (colour >> 24) & 0xFF;
                alpha = (int)(alpha * 0.35f);
                finalColour = (colour & 0x00FFFFFF) | (alpha << 24);
            }
            super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, finalColour);
            return;
        }

        // 4) Остальная логика — Parus (основной парус) и всё прочее
        if (isParusGroup) {
            if (makeTransparent) {
                int alpha = (colour >> 24) & 0xFF;
                alpha = (int)(alpha * 0.35f);
                colour = (colour & 0x00FFFFFF) | (alpha << 24);

                // The main sail switches to an emissive type with the boat's own texture only while
                // faded. Otherwise it uses the caller's type.
                RenderType sailRenderType = RenderType.entityTranslucentEmissive(getTextureLocation(animatable));
                VertexConsumer sailBuffer = bufferSource.getBuffer(sailRenderType);
                super.renderRecursively(poseStack, animatable, bone, sailRenderType, bufferSource, sailBuffer, isReRender, partialTick, packedLight, packedOverlay, colour);
            } else {
                super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
            }
            return;
        }

        // Default
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
    }

    // Вспомогательный класс модели, использует TEXTURE_CLASSIC как дефолт
    public static class SeaBoatGeoModel extends GeoModel<SeaBoatEntity> {
        @Override
        public ResourceLocation getModelResource(SeaBoatEntity animatable) {
            return MODEL;
        }

        @Override
        public ResourceLocation getTextureResource(SeaBoatEntity animatable) {
            // Maps the boat type to a texture: "crimson" and "savanna" get their own textures, and
            // every other value gets the classic texture.
            String type = animatable.getBoatType();
            return switch (type) {
                case "crimson" -> TEXTURE_CRIMSON;
                case "savanna" -> TEXTURE_SAVANNA;
                default -> TEXTURE_CLASSIC;
            };
        }

        @Override
        public ResourceLocation getAnimationResource(SeaBoatEntity animatable) {
            return ANIMATION;
        }

        @Override
        public RenderType getRenderType(SeaBoatEntity animatable, ResourceLocation texture) {
            // A translucent type for every boat texture lets the alpha reduced in
            // renderRecursively actually show.
            return RenderType.entityTranslucent(texture);
        }
    }
}
