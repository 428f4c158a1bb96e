// Stand-in for Minecraft's Item: an item kind with its id and stack size.
package net.minecraft.world.item;

public record Item(String id, int maxStackSize) {
    @Override
    public String toString() {
        return id;
    }
}
