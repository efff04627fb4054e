/*
 * Turns banner item stacks into 64×64 client textures and caches them. getBannerTexture first
 * checks the stack cache. On a miss, renderBannerToTexture fills the image with the base dye
 * colour. For each pattern layer it then loads the pattern PNG, itself cached by path, and blends
 * it in tinted by that layer's colour. The result is registered as a dynamic texture and stored
 * under a copy of the stack. Non-banner stacks and failures fall back to a lazily built plain
 * white texture. clearCache releases only the per-stack textures, leaving the white texture and
 * the pattern images in place.
 */
package com.example.sea_outposts.util;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public class BannerTextureCache {

    /**
     * Edge length in pixels of every generated image. The fill, white-texture and overlay loops
     * all run over SIZE × SIZE.
     */
    private static final int SIZE = 64;
    /**
     * Pattern images keyed by texture path, so a PNG used by many layers is loaded once. Only
     * successful loads are stored.
     */
    private static final Map<ResourceLocation, NativeImage> PATTERN_CACHE = new HashMap<>();

    /**
     * Generated textures keyed by a copy of the source stack. getBannerTexture searches it by
     * scanning, and clearCache empties it.
     */
    private static final Map<ItemStack, ResourceLocation> CACHE = new HashMap<>();

    // Настраиваемые параметры - можно легко изменить
    private static final float U_OFFSET = 0.0f;  // Смещение по U (горизонталь)
    private static final float V_OFFSET = 0.0f;  // Смещение по V (вертикаль)
    private static final float U_SCALE = 1.0f;   // Масштаб по U
    private static final float V_SCALE = 1.0f;   // Масштаб по V

    /**
     * Assigned lazily by getWhiteTexture and never reset by clearCache.
     */
    private static ResourceLocation whiteTexture = null;

    /**
     * Builds the white image once and reuses the id afterwards. If an exception is thrown before
     * the id is assigned, the field stays null, this call returns null, and the next call tries
     * again.
     */
    public static ResourceLocation getWhiteTexture() {
        if (whiteTexture == null) {
            try {
                NativeImage image = new NativeImage(SIZE, SIZE, false);
                for (int x = 0; x < SIZE; x++) {
                    for (int y = 0; y < SIZE; y++) {
                        image.setPixelRGBA(x, y, 0xFFFFFFFF);
                    }
                }
                DynamicTexture dynamicTexture = new DynamicTexture(image);
                whiteTexture = ResourceLocation.fromNamespaceAndPath("sea_outposts", "white_banner");
                Minecraft.getInstance().getTextureManager().register(whiteTexture, dynamicTexture);
                System.out.println("[BANNER] White texture created");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return whiteTexture;
    }

    /**
     * Releases each cached banner texture from the texture manager before dropping the map
     * entries.
     */
    public static void clearCache() {
        for (ResourceLocation texture : CACHE.values()) {
            Minecraft.getInstance().getTextureManager().release(texture);
        }
        CACHE.clear();
        System.out.println("[BANNER] Cache cleared");
    }

    /**
     * Anything that is not a BannerItem gets the white texture. The lookup compares with
     * ItemStack.matches, so a stack with the same item, count and components reuses an existing
     * texture. The scan grows linearly with the number of cached entries.
     */
    public static ResourceLocation getBannerTexture(ItemStack bannerStack) {
        if (!(bannerStack.getItem() instanceof BannerItem)) {
            return getWhiteTexture();
        }

        for (var entry : CACHE.entrySet()) {
            if (ItemStack.matches(entry.getKey(), bannerStack)) {
                return entry.getValue();
            }
        }

        // Rendering also stores the result, so the next matching stack is served from the cache.
        return renderBannerToTexture(bannerStack);
    }

    private static ResourceLocation renderBannerToTexture(ItemStack bannerStack) {
        try {
            DyeColor baseColor = ((BannerItem) bannerStack.getItem()).getColor();
            // Stacks without the component give null here and render as the base colour alone.
            BannerPatternLayers patterns = bannerStack.get(DataComponents.BANNER_PATTERNS);

            NativeImage image = new NativeImage(SIZE, SIZE, false);
            fillWithColor(image, baseColor);

            if (patterns != null) {
                // Layers are blended in list order, so later layers paint over earlier ones.
                for (BannerPatternLayers.Layer layer : patterns.layers()) {
                    Holder<BannerPattern> patternHolder = layer.pattern();
                    DyeColor patternColor = layer.color();

                    BannerPattern pattern = patternHolder.value();
                    ResourceLocation patternId = pattern.assetId();
                    // An asset id ns:name maps to ns:textures/entity/banner/name.png in the
                    // resource manager.
                    ResourceLocation patternTexture = ResourceLocation.fromNamespaceAndPath(
                            patternId.getNamespace(),
                            "textures/entity/banner/" + patternId.getPath() + ".png"
                    );

                    NativeImage patternImage = loadPatternImage(patternTexture);
                    // A layer whose PNG cannot be loaded is skipped instead of failing the whole
                    // banner.
                    if (patternImage != null) {
                        overlayPatternWithUV(image, patternImage, patternColor);
                    }
                }
            }

            DynamicTexture dynamicTexture = new DynamicTexture(image);
            // The path combines the current time in milliseconds with the stack hash. Renders of
            // different stacks, or of one stack again after clearCache, therefore get separate
            // ids.
            ResourceLocation location = ResourceLocation.fromNamespaceAndPath("sea_outposts", "banner_" + System.currentTimeMillis() + "_" + bannerStack.hashCode());
            Minecraft.getInstance().getTextureManager().register(location, dynamicTexture);

            // A copy is stored so that later edits to the caller's stack do not change the key.
            CACHE.put(bannerStack.copy(), location);
            return location;

        } catch (Exception e) {
            // Any exception returns the white texture without caching anything, so the same stack
            // is rendered again on its next request.
            e.printStackTrace();
            return getWhiteTexture();
        }
    }

    /**
     * Uses one fixed RGB triple per dye. The default branch gives any other value the white
     * triple.
     */
    private static void fillWithColor(NativeImage image, DyeColor color) {
        int r, g, b;
        switch (color) {
            case WHITE -> { r = 235; g = 235; b = 235; }
            case ORANGE -> { r = 240; g = 150; b = 30; }
            case MAGENTA -> { r = 235; g = 125; b = 235; }
            case LIGHT_BLUE -> { r = 160; g = 200; b = 240; }
            case YELLOW -> { r = 240; g = 225; b = 35; }
            case LIME -> { r = 50; g = 230; b = 50; }
            case PINK -> { r = 240; g = 175; b = 185; }
            case GRAY -> { r = 120; g = 120; b = 120; }
            case LIGHT_GRAY -> { r = 190; g = 190; b = 190; }
            case CYAN -> { r = 50; g = 230; b = 230; }
            case PURPLE -> { r = 130; g = 45; b = 155; }
            case BLUE -> { r = 40; g = 50; b = 225; }
            case BROWN -> { r = 135; g = 75; b = 35; }
            case GREEN -> { r = 35; g = 125; b = 35; }
            case RED -> { r = 225; g = 40; b = 40; }
            case BLACK -> { r = 25; g = 25; b = 25; }
            default -> { r = 235; g = 235; b = 235; }
        }

        // Packs red into the low byte and blue into bits 16–23, the layout the overlay reads back.
        // RED (225, 40, 40) becomes 0xFF2828E1.
        int abgrColor = 0xFF000000 | (b << 16) | (g << 8) | r;

        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                image.setPixelRGBA(x, y, abgrColor);
            }
        }
    }

    /**
     * Returns the cached image when present; otherwise it reads the PNG and caches it only on
     * success. A missing resource or any exception returns null, so a missing pattern is looked up
     * again on every call.
     */
    private static NativeImage loadPatternImage(ResourceLocation textureLocation) {
        if (PATTERN_CACHE.containsKey(textureLocation)) {
            return PATTERN_CACHE.get(textureLocation);
        }
        try {
            Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(textureLocation);
            if (resource.isPresent()) {
                try (InputStream inputStream = resource.get().open()) {
                    NativeImage image = NativeImage.read(inputStream);
                    PATTERN_CACHE.put(textureLocation, image);
                    return image;
                }
            }
        } catch (Exception e) {
            // Текстура не найдена
        }
        return null;
    }

    /**
     * Multiplies the pattern's colour by the layer's dye triple, then alpha-blends the result over
     * the target pixel by pixel.
     */
    private static void overlayPatternWithUV(NativeImage target, NativeImage pattern, DyeColor color) {
        int r, g, b;
        switch (color) {
            case WHITE -> { r = 235; g = 235; b = 235; }
            case ORANGE -> { r = 240; g = 150; b = 30; }
            case MAGENTA -> { r = 235; g = 125; b = 235; }
            case LIGHT_BLUE -> { r = 160; g = 200; b = 240; }
            case YELLOW -> { r = 240; g = 225; b = 35; }
            case LIME -> { r = 50; g = 230; b = 50; }
            case PINK -> { r = 240; g = 175; b = 185; }
            case GRAY -> { r = 120; g = 120; b = 120; }
            case LIGHT_GRAY -> { r = 190; g = 190; b = 190; }
            case CYAN -> { r = 50; g = 230; b = 230; }
            case PURPLE -> { r = 130; g = 45; b = 155; }
            case BLUE -> { r = 40; g = 50; b = 225; }
            case BROWN -> { r = 135; g = 75; b = 35; }
            case GREEN -> { r = 35; g = 125; b = 35; }
            case RED -> { r = 225; g = 40; b = 40; }
            case BLACK -> { r = 25; g = 25; b = 25; }
            default -> { r = 235; g = 235; b = 235; }
        }

        // Создаем область для наложения с учетом смещений
        int startX = (int) (U_OFFSET);
        int startY = (int) (V_OFFSET);
        // With zero offsets and unit scales, the region is the whole 0–63 square. The loop bounds
        // below clip any region that reaches past SIZE.
        int endX = startX + (int) (SIZE * U_SCALE);
        int endY = startY + (int) (SIZE * V_SCALE);

        // Each target pixel maps proportionally onto the pattern. For a 64-wide pattern, x maps to
        // itself; for a 128-wide one, x = 10 samples column 20.
        for (int x = startX; x < endX && x < SIZE; x++) {
            for (int y = startY; y < endY && y < SIZE; y++) {
                // Рассчитываем соответствующие координаты в текстуре паттерна с учетом масштаба
                int patternX = (int) (((float)(x - startX) / (float)(endX - startX)) * pattern.getWidth());
                int patternY = (int) (((float)(y - startY) / (float)(endY - startY)) * pattern.getHeight());

                // Проверяем, что координаты не выходят за границы текстуры паттерна
                if (patternX < 0 || patternX >= pattern.getWidth() || patternY < 0 || patternY >= pattern.getHeight()) {
                    continue;
                }

                int patternPixel = pattern.getPixelRGBA(patternX, patternY);
                int patternAlpha = (patternPixel >> 24) & 0xFF;

                // Fully transparent pattern pixels leave the target pixel unchanged.
                if (patternAlpha > 0) {
                    int currentPixel = target.getPixelRGBA(x, y);

                    int currentR = currentPixel & 0xFF;
                    int currentG = (currentPixel >> 8) & 0xFF;
                    int currentB = (currentPixel >> 16) & 0xFF;
                    int currentA = (currentPixel >> 24) & 0xFF;

                    int patternR = (patternPixel >> 16) & 0xFF;
                    int patternG = (patternPixel >> 8) & 0xFF;
                    int patternB = patternPixel & 0xFF;

                    // The tint multiplies channel by channel: dye red 225 with a pattern value of
                    // 128 gives 225 × 128 / 255 = 112.
                    int tintR = (r * patternR) / 255;
                    int tintG = (g * patternG) / 255;
                    int tintB = (b * patternB) / 255;

                    float alphaFactor = patternAlpha / 255f;
                    // The blend weight is the pattern alpha. Alpha 128 mixes a current 235 with a
                    // tint of 112 as 235 × 0.498 + 112 × 0.502 ≈ 173.
                    int finalR = (int) (currentR * (1 - alphaFactor) + tintR * alphaFactor);
                    int finalG = (int) (currentG * (1 - alphaFactor) + tintG * alphaFactor);
                    int finalB = (int) (currentB * (1 - alphaFactor) + tintB * alphaFactor);

                    // Keeps the higher of the two alphas and writes the pixel in the same
                    // low-byte-red layout that fillWithColor uses.
                    int finalAlpha = Math.max(currentA, patternAlpha);
                    int finalColor = (finalAlpha << 24) | (finalB << 16) | (finalG << 8) | finalR;
                    target.setPixelRGBA(x, y, finalColor);
                }
            }
        }
    }
}
