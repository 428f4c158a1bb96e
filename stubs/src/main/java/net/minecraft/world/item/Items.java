// Stand-in for Minecraft's Items: the items the mod gives.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41905_ = new Item("minecraft:stone", 64);
    public static final Item f_42388_ = new Item("minecraft:diamond_sword", 1);
    public static final Item f_42390_ = new Item("minecraft:diamond_pickaxe", 1);
    public static final Item f_42410_ = new Item("minecraft:apple", 64);
    public static final Item f_42415_ = new Item("minecraft:diamond", 64);
    public static final Item f_42436_ = new Item("minecraft:golden_apple", 64);
    public static final Item f_42437_ = new Item("minecraft:enchanted_golden_apple", 64);
    public static final Item f_42580_ = new Item("minecraft:cooked_beef", 64);
    public static final Item f_42615_ = new Item("minecraft:written_book", 16);
}
