// Stand-in for Minecraft's NBT Tag: 9 is a list, 10 a compound.
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    Tag copy();
}
