// Stand-in for Minecraft's Item: a registered item and the attribute modifiers it gives in its equipment slot.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    private final EquipmentSlot slot;
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public Item() { this(null, ImmutableMultimap.of()); }

    public Item(EquipmentSlot slot, Multimap<Attribute, AttributeModifier> modifiers) {
        this.slot = slot;
        this.modifiers = modifiers;
    }

    /** getDefaultAttributeModifiers */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == this.slot ? modifiers : ImmutableMultimap.of();
    }

    /** getDescriptionId: item.namespace.path of its registry id. */
    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return "item." + id.namespace() + "." + id.path();
    }
}
