package net.minecraft.nbt;

/** Stand-in for Minecraft's NBT compound; only its type is used. */
public class CompoundTag {
}
