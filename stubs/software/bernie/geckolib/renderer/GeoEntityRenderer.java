// Stand-in for GeckoLib's GeoEntityRenderer: runs the controllers, then walks the bones of the model's .geo.json.
package software.bernie.geckolib.renderer;

import com.google.gson.*;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    private static final Map<ResourceLocation, GeoBone> MODELS = new LinkedHashMap<>();
    protected final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) { return model.getTextureResource(animatable); }

    @Override
    public void render(T animatable, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        for (AnimationController<T> controller : animatable.getAnimatableInstanceCache().<T>getManagerForId(animatable.getId()).getAnimationControllers().values()) {
            controller.process();
        }
        RenderType renderType = model.getRenderType(animatable, getTextureLocation(animatable));
        // Models are read on first render and cached for the whole process, unlike GeckoLib, which
        // loads them into its cache when resources reload.
        GeoBone root = MODELS.computeIfAbsent(model.getModelResource(animatable), GeoEntityRenderer::loadModel);
        for (GeoBone bone : root.getChildBones()) {
            renderRecursively(poseStack, animatable, bone, renderType, bufferSource, bufferSource.getBuffer(renderType), false, partialTick, packedLight, 0, 0xFFFFFFFF);
        }
    }

    private static GeoBone loadModel(ResourceLocation id) {
        GeoBone root = new GeoBone(null, "");
        try (var reader = new InputStreamReader(Minecraft.getInstance().getResourceManager().getResource(id).orElseThrow().open())) {
            JsonObject geometry = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            Map<String, GeoBone> bones = new LinkedHashMap<>();
            for (JsonElement element : geometry.getAsJsonArray("bones")) {
                JsonObject bone = element.getAsJsonObject();
                GeoBone parent = bone.has("parent") ? bones.get(bone.get("parent").getAsString()) : root;
                bones.put(bone.get("name").getAsString(), new GeoBone(parent, bone.get("name").getAsString()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read model " + id, e);
        }
        return root;
    }

    public void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource,
                                  VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        // Records one line per bone instead of transforming the pose and drawing cubes as GeckoLib
        // does, so pose, light and overlay go unused.
        Minecraft.getInstance().record(String.format("bone %s %s #%08X", bone.getName(), renderType, colour));
        for (GeoBone child : bone.getChildBones()) {
            renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
        }
    }
}
