// Stand-in for Minecraft's Inventory: a player's 36 slots; an added stack fills matching stacks first, then free slots.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;
    /**
     * This list grows up to 36 stacks, unlike Minecraft's fixed slots of empty stacks, which also
     * hold armour and offhand.
     */
    private final List<ItemStack> items = new ArrayList<>();

    public List<ItemStack> getItems() {
        return items;
    }

    public boolean m_36054_(ItemStack stack) {
        for (ItemStack held : items) {
            if (stack.isEmpty()) {
                break;
            }
            if (held.getItem() == stack.getItem() && Objects.equals(String.valueOf(held.getTag()), String.valueOf(stack.getTag()))) {
                int moved = Math.min(stack.getCount(), stack.getItem().maxStackSize() - held.getCount());
                if (moved > 0) {
                    held.setCount(held.getCount() + moved);
                    stack.setCount(stack.getCount() - moved);
                }
            }
        }
        while (!stack.isEmpty() && items.size() < SIZE) {
            int moved = Math.min(stack.getCount(), stack.getItem().maxStackSize());
            ItemStack part = new ItemStack(stack.getItem(), moved);
            if (stack.getTag() != null) {
                part.m_41784_();
                items.add(stack.getCount() == moved ? stack : part);
            } else {
                items.add(part);
            }
            if (stack.getCount() == moved && stack.getTag() != null) {
                return true;
            }
            stack.setCount(stack.getCount() - moved);
        }
        return stack.isEmpty();
    }
}
