/*
 * Runs relics stored under an armor piece's "RelicArmor" tag through their Curios callbacks on the
 * logical server. When armor changes, the relic from the old piece is unequipped and loses its
 * attribute modifiers, then the relic from the new piece is equipped and gains them. Each tick,
 * every embedded relic is rebuilt from NBT, ticked, and written back. The class keeps no fields:
 * all state lives in the armor NBT and the wearer's attribute map, tied together by UUIDs that are
 * recomputed identically for add and remove.
 */
package com.example.relicarmor.compat.curios;

import com.example.relicarmor.RelicArmorMod;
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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

/**
 * <b>Virtual</b> driver: drives relics embedded in armor without placing them in any Curios slot.
 *
 * <p>When armor with an embedded relic is equipped or unequipped, the relic's {@link ICurio}
 * {@code onEquip}/{@code onUnequip} callbacks are invoked directly, and the modifiers from
 * {@link ICurio#getAttributeModifiers} are applied to or removed from the wearer's attribute map.
 * {@code curioTick} is called every tick for each embedded relic.
 */
public final class CuriosRelicCompat {

    private CuriosRelicCompat() {}

    public static void init() {
        MinecraftForge.EVENT_BUS.register(CuriosRelicCompat.class);
        RelicArmorMod.LOGGER.info("Curios present - virtual relic driver enabled.");
    }

    // ------------------------------------------------------------------------------------------
    // Pure item helpers
    // ------------------------------------------------------------------------------------------

    /** Returns the embedded relic stored in an armor piece, or {@link ItemStack#f_41583_}. */
    private static ItemStack readRelic(ItemStack armor) {
        if (armor.m_41619_() || !armor.m_41782_()) return ItemStack.f_41583_;
        var tag = armor.m_41783_();
        // A fresh stack is deserialized on every call, so changes made to the result reach the
        // armor only if written back, as onTick does.
        return tag != null && tag.m_128441_("RelicArmor")
                ? ItemStack.m_41712_(tag.m_128469_("RelicArmor"))
                : ItemStack.f_41583_;
    }

    private static SlotContext contextFor(LivingEntity entity, ItemStack relic, EquipmentSlot armorSlot) {
        // The slot type is the first key CuriosApi reports for the relic; "charm" is used when it
        // reports none or the lookup throws.
        String identifier;
        try {
            identifier = CuriosApi.getItemStackSlots(relic, entity.m_9236_()).keySet().stream()
                    .findFirst()
                    .orElse("charm");
        } catch (Throwable t) {
            identifier = "charm";
        }
        // A synthetic SlotContext (the relic isn't really in any curios slot). The negative index is
        // derived from the armor slot.
        int index = -1 - armorSlot.m_20749_();
        // A value of 0 gives index -1 and a value of 3 gives -4, so armor slots with different
        // values get different negative indices.
        return new SlotContext(identifier, entity, index, /*cosmetic*/ false, /*visible*/ true);
    }

    /** Stable per-armor-slot UUID passed to the relic's getAttributeModifiers(). */
    private static UUID stableBaseUuid(EquipmentSlot slot) {
        // The same slot always yields the same UUID, so the relic builds the same modifiers on
        // equip and on unequip.
        return UUID.nameUUIDFromBytes(("relicarmor-curios-base:" + slot.m_20751_())
                .getBytes(StandardCharsets.UTF_8));
    }

    private static UUID appliedUuid(EquipmentSlot slot, Attribute attr, UUID sourceUuid) {
        // String.valueOf turns an unregistered attribute's null key into the text "null" instead
        // of throwing.
        String attrKey = String.valueOf(ForgeRegistries.ATTRIBUTES.getKey(attr));
        // Because the UUID depends only on armor slot, attribute key and source UUID,
        // removeAttributes recomputes exactly the UUID that addAttributes applied.
        return UUID.nameUUIDFromBytes(("relicarmor-curios:" + slot.m_20751_() + ":" + attrKey + ":" + sourceUuid)
                .getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------------------------------
    // Events
    // ------------------------------------------------------------------------------------------

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        LivingEntity entity = event.getEntity();
        // Client-side events are ignored, so callbacks and modifiers are applied only once, on the
        // server.
        if (entity.m_9236_().m_5776_()) return;
        EquipmentSlot slot = event.getSlot();
        if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) return;

        ItemStack fromRelic = readRelic(event.getFrom());
        ItemStack toRelic = readRelic(event.getTo());

        // Removal runs before addition; if both relics report the same attribute and source UUID,
        // the old modifier is gone before the add's duplicate check, so the new one is applied.
        if (!fromRelic.m_41619_()) {
            final SlotContext ctx = contextFor(entity, fromRelic, slot);
            CuriosApi.getCurio(fromRelic).ifPresent(curio -> {
                // The callback receives the incoming armor piece, not a relic, as the other stack.
                safe("onUnequip", () -> curio.onUnequip(ctx, event.getTo()));
                removeAttributes(entity.m_21204_(), curio, ctx, slot);
            });
        }
        if (!toRelic.m_41619_()) {
            final SlotContext ctx = contextFor(entity, toRelic, slot);
            CuriosApi.getCurio(toRelic).ifPresent(curio -> {
                safe("onEquip", () -> curio.onEquip(ctx, event.getFrom()));
                addAttributes(entity.m_21204_(), curio, ctx, slot);
            });
        }
    }

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) continue;
            // Unlike the equipment handler, this runs for every living entity, not just players.
            ItemStack armor = entity.m_6844_(slot);
            ItemStack relic = readRelic(armor);
            if (relic.m_41619_()) continue;
            final SlotContext ctx = contextFor(entity, relic, slot);
            // Tick failures are dropped without logging, unlike the equip and unequip callbacks.
            CuriosApi.getCurio(relic).ifPresent(curio -> silent(() -> curio.curioTick(ctx)));
            // The tag is non-null here because readRelic returned a non-empty stack only when the
            // tag held "RelicArmor"; the relic is written back on every tick, changed or not.
            armor.m_41783_().m_128365_("RelicArmor", relic.m_41739_(new CompoundTag())); // keep what the tick stored
        }
    }

    // ------------------------------------------------------------------------------------------
    // Attribute bookkeeping — transient modifiers on the wearer
    // ------------------------------------------------------------------------------------------

    private static void addAttributes(AttributeMap map, ICurio curio, SlotContext ctx, EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> mods = queryModifiers(curio, ctx, slot);
        if (mods == null) return;
        for (Map.Entry<Attribute, AttributeModifier> e : mods.entries()) {
            AttributeInstance inst = map.m_22146_(e.getKey());
            if (inst == null) continue;
            UUID uuid = appliedUuid(slot, e.getKey(), e.getValue().m_22209_());
            // Idempotent: skip a modifier that is already applied.
            if (inst.m_22111_(uuid) != null) continue;
            // Only the amount and operation are copied; the relic's own UUID and name are replaced
            // by the derived ones.
            inst.m_22118_(new AttributeModifier(uuid, "relicarmor_curio_" + slot.m_20751_(),
                    e.getValue().m_22218_(), e.getValue().m_22217_()));
        }
    }

    private static void removeAttributes(AttributeMap map, ICurio curio, SlotContext ctx, EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> mods = queryModifiers(curio, ctx, slot);
        if (mods == null) return;
        for (Map.Entry<Attribute, AttributeModifier> e : mods.entries()) {
            AttributeInstance inst = map.m_22146_(e.getKey());
            if (inst == null) continue;
            inst.m_22120_(appliedUuid(slot, e.getKey(), e.getValue().m_22209_()));
        }
    }

    private static Multimap<Attribute, AttributeModifier> queryModifiers(ICurio curio, SlotContext ctx, EquipmentSlot slot) {
        try {
            return curio.getAttributeModifiers(ctx, stableBaseUuid(slot));
        } catch (Throwable t) {
            // A null result makes both addAttributes and removeAttributes return without touching
            // the map.
            return null; // a failing relic contributes no attributes.
        }
    }

    // ------------------------------------------------------------------------------------------
    // Exception-proof callback wrappers — one bad relic never breaks equipment sync.
    // ------------------------------------------------------------------------------------------

    private static void safe(String label, Runnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            // Failures are logged only at debug level, with the label naming the callback that
            // threw.
            RelicArmorMod.LOGGER.debug("Curio " + label + " threw", t);
        }
    }

    private static void silent(Runnable r) {
        try {
            r.run();
        } catch (Throwable ignored) {
        }
    }
}
