// Stand-in for Curios' CurioCanUnequipEvent: asked before a stack is taken out of a curios slot; DENY keeps it there.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import top.theillusivec4.curios.api.SlotContext;

public class CurioCanUnequipEvent extends LivingEvent {
    private final ItemStack stack;
    private Result unequipResult = Result.DEFAULT;

    public CurioCanUnequipEvent(ItemStack stack, SlotContext slotContext) {
        super(slotContext.entity());
        this.stack = stack;
    }

    public ItemStack getStack() { return stack; }

    public Result getUnequipResult() { return unequipResult; }

    public void setUnequipResult(Result result) { this.unequipResult = result; }
}
