package com.example.relicarmor.event;

import com.google.common.collect.Multimap;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Runtime gameplay hook: applies embedded-relic attributes when armour is equipped.
 *
 * Attribute rules:
 *
 *  - We ONLY transfer the relic's {@link EquipmentSlot#MAINHAND} modifiers.
 *  - Each relic modifier is re-added under a deterministic UUID derived from the
 *    equipment slot, the attribute and the relic modifier's own UUID, with the
 *    relic's amount and operation and a name of our own. If that UUID is
 *    already present, the modifier is not added again.
 *  - We do NOT remove the cosmetic armour's own (vanilla) modifiers.
 *
 * We REMOVE on unequip by the same UUID that was added (using the from-stack).
 *
 * When the Curios API is installed we skip the emulation entirely; the relic
 * is then handled as a real curios item.
 */
@Mod.EventBusSubscriber(modid = "relicarmor")
public class RelicArmorEvents {

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;

        // Curios present: embedded relics ride as real curios items. Leave cosmetic attributes alone.
        if (ModList.get().isLoaded("curios")) return;

        EquipmentSlot slot = event.getSlot();
        if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) return;

        AttributeMap attributes = entity.m_21204_();
        removeRelicModifiers(attributes, event.getFrom(), slot);
        addRelicModifiers(attributes, event.getTo(), slot);
    }

    private static ItemStack readRelic(ItemStack armor) {
        if (armor.m_41619_() || !armor.m_41782_()) return ItemStack.f_41583_;
        CompoundTag tag = armor.m_41783_();
        if (tag == null || !tag.m_128441_("RelicArmor")) return ItemStack.f_41583_;
        return ItemStack.m_41712_(tag.m_128469_("RelicArmor"));
    }

    /**
     * Deterministic UUID for a relic modifier - derived from the equipment slot,
     * the attribute and the relic modifier's UUID, so the added and removed
     * UUIDs always match across swap / unequip ordering.
     */
    private static UUID modifierUuid(EquipmentSlot slot, Attribute attribute, AttributeModifier source) {
        String seed = "relicarmor:" + slot.m_20751_()
                + ":" + ForgeRegistries.ATTRIBUTES.getKey(attribute)
                + ":" + source.m_22209_();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
    }

    private static void addRelicModifiers(AttributeMap attributes, ItemStack armor, EquipmentSlot slot) {
        ItemStack relic = readRelic(armor);
        if (relic.m_41619_()) return;

        // Only the relic's main-hand modifiers are transferred.
        Multimap<Attribute, AttributeModifier> map = relic.m_41638_(EquipmentSlot.MAINHAND);
        for (Map.Entry<Attribute, AttributeModifier> entry : map.entries()) {
            Attribute attribute = entry.getKey();
            AttributeModifier source = entry.getValue();

            AttributeInstance instance = attributes.m_22146_(attribute); // null if unsupported
            if (instance == null) continue;

            UUID uuid = modifierUuid(slot, attribute, source);
            if (instance.m_22111_(uuid) != null) continue; // already applied

            AttributeModifier applied = new AttributeModifier(
                    uuid,
                    "relicarmor_" + slot.m_20751_(), // ours, not the relic's name
                    source.m_22218_(),
                    source.m_22217_());
            instance.m_22118_(applied);
        }
    }

    private static void removeRelicModifiers(AttributeMap attributes, ItemStack armor, EquipmentSlot slot) {
        ItemStack relic = readRelic(armor);
        if (relic.m_41619_()) return;

        Multimap<Attribute, AttributeModifier> map = relic.m_41638_(EquipmentSlot.MAINHAND);
        for (Map.Entry<Attribute, AttributeModifier> entry : map.entries()) {
            Attribute attribute = entry.getKey();
            AttributeModifier source = entry.getValue();

            AttributeInstance instance = attributes.m_22146_(attribute);
            if (instance == null) continue;

            UUID uuid = modifierUuid(slot, attribute, source);
            instance.m_22120_(uuid);
        }
    }

}
