// Stand-in for the Curios API: each player's curios inventory, holding the slot types the host gives, and the slot
// types an item fits, read from its curios:<slot type> item tags as Curios reads them. An item with no such tag has
// no slot data, and looking it up fails.
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.event.CurioCanUnequipEvent;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    /** The slot types a player has, each with its base size: the host's data. */
    public static final Map<String, Integer> SLOT_TYPES = new LinkedHashMap<>();
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {}

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return entity instanceof Player
                ? Optional.of(INVENTORIES.computeIfAbsent(entity, e -> new ICuriosItemHandler(SLOT_TYPES)))
                : Optional.empty();
    }

    /** The slot types the item fits, keyed by identifier. */
    public static Map<String, String> getItemStackSlots(ItemStack stack, Level level) {
        ResourceLocation item = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        Map<String, String> slots = new LinkedHashMap<>();
        ForgeRegistries.ITEMS.tags.forEach((tag, member) -> {
            if (tag.namespace().equals("curios") && member.equals(item)) slots.put(tag.path(), tag.path());
        });
        if (slots.isEmpty()) throw new IllegalArgumentException("No curios slot data for " + item);
        return slots;
    }

    /** The curio each stack of an item carries, as the mod adding the item attaches it: the host's data. */
    public static final Map<Item, Function<ItemStack, ICurio>> CURIOS = new HashMap<>();

    public static Optional<ICurio> getCurio(ItemStack stack) {
        return Optional.ofNullable(CURIOS.get(stack.m_41720_())).map(curio -> curio.apply(stack));
    }

    /** The host's part: the player takes a stack out of a curios slot, as the Curios screen lets them; empty if denied. */
    public static ItemStack takeOut(Player player, String identifier, int index) {
        IDynamicStackHandler stacks = getCuriosInventory(player).orElseThrow().getStacksHandler(identifier).orElseThrow().getStacks();
        ItemStack stack = stacks.getStackInSlot(index);
        CurioCanUnequipEvent event = new CurioCanUnequipEvent(stack, new SlotContext(identifier, player, index, false, true));
        MinecraftForge.EVENT_BUS.post(event);
        // DEFAULT lets the stack out here; in Curios it falls back to the curio's own canUnequip.
        if (event.getUnequipResult() == Event.Result.DENY) return ItemStack.f_41583_;
        stacks.setStackInSlot(index, ItemStack.f_41583_);
        return stack;
    }
}
