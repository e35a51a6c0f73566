// Stand-in for Curios' ICurio: a curio item's behaviour.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

/**
 * All four methods are abstract here, while Curios gives them default bodies.
 */
public interface ICurio {
    void onEquip(SlotContext slotContext, ItemStack prevStack);

    void onUnequip(SlotContext slotContext, ItemStack newStack);

    Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid);

    void curioTick(SlotContext slotContext);
}
