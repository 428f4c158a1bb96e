// Stand-in for Minecraft's NumericTag: a number NBT value (byte, int, long, float or double).
package net.minecraft.nbt;

public record NumericTag(Number value) implements Tag {
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
