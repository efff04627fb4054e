// Stand-in for Minecraft's ItemStack: an item, a count and its components (damage, banner patterns).
package net.minecraft.world.item;

import java.util.*;
import java.util.function.Consumer;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private static final List<DataComponentType<?>> SAVED = List.of(DataComponents.DAMAGE, DataComponents.BANNER_PATTERNS);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }

    public void consume(int amount, LivingEntity entity) {
        if (entity == null || !entity.hasInfiniteMaterials()) shrink(amount);
    }

    public int getMaxStackSize() { return getItem().getMaxStackSize(); }
    public int getMaxDamage() { return getItem().getMaxDamage(); }
    /**
     * No clamp to the item's max damage, unlike Minecraft, which keeps the value between 0 and the
     * max.
     */
    public int getDamageValue() { return components.get(DataComponents.DAMAGE) instanceof Integer damage ? damage : 0; }
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, damage); }
    public boolean isDamaged() { return getDamageValue() > 0; }

    public void hurtAndBreak(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak) {
        // Damage is added in full, with no Unbreaking reduction and no advancement trigger as in
        // Minecraft.
        if (getMaxDamage() <= 0 || player != null && player.hasInfiniteMaterials()) return;
        setDamageValue(getDamageValue() + amount);
        if (getDamageValue() >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            setDamageValue(0);
            onBreak.accept(broken);
        }
    }

    /**
     * Gives null for any component not set on this stack; Minecraft falls back to the item's
     * default components.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copy();
        part.setCount(taken);
        shrink(taken);
        return part;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        getItem().releaseUsing(this, level, entity, timeLeft);
    }

    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }
    public Component getHoverName() { return Component.translatable(getItem().getDescriptionId()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && (a.isEmpty() || isSameItemSameComponents(a, b));
    }

    /**
     * An empty stack is written as air here; Minecraft throws on encoding an empty stack.
     */
    public Tag save(HolderLookup.Provider lookup, Tag output) {
        CompoundTag tag = (CompoundTag) output;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", count);
        CompoundTag saved = new CompoundTag();
        // Only damage and banner patterns are written; Minecraft saves every component the stack
        // changes from its item's defaults.
        for (DataComponentType<?> type : SAVED) write(saved, type);
        tag.put("components", saved);
        return tag;
    }

    private <T> void write(CompoundTag tag, DataComponentType<T> type) {
        T value = get(type);
        if (value != null) type.writer().accept(tag, value);
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider lookup, Tag input) {
        CompoundTag tag = (CompoundTag) input;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        if (item == null) return Optional.empty();
        ItemStack stack = new ItemStack(item, tag.getInt("count"));
        CompoundTag saved = tag.getCompound("components");
        for (DataComponentType<?> type : SAVED) {
            if (saved.contains(type.id())) stack.components.put(type, type.reader().apply(saved));
        }
        return Optional.of(stack);
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
