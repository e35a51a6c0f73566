// Stand-in for Curios' IDynamicStackHandler, here its one implementation: a slot type's stacks.
package top.theillusivec4.curios.api.type.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class IDynamicStackHandler {
    private final List<ItemStack> stacks = new ArrayList<>();

    public IDynamicStackHandler(int size) { resize(size); }

    public int getSlots() { return stacks.size(); }

    public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

    public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }

    /** Adds empty slots at the end, or drops the last ones. */
    public void resize(int size) {
        while (stacks.size() < size) stacks.add(ItemStack.f_41583_);
        while (stacks.size() > size) stacks.remove(stacks.size() - 1);
    }
}
