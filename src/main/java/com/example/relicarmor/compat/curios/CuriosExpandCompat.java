package com.example.relicarmor.compat.curios;

import com.example.relicarmor.RelicArmorMod;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.event.CurioCanUnequipEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * <b>Slot-expansion</b> driver, enabled when {@code useRealSlot = false}.
 *
 * <p>For each armor piece with an embedded relic, this grants one extra transient Curios slot of the
 * relic's slot type and parks a marked copy of the relic in it. The marker NBT records which armor slot
 * owns the copy. A reconcile pass (on armor changes and once a second) keeps grants and markers in sync:
 * <ul>
 *   <li>relic present, no slot granted yet → grant one and park the marker;</li>
 *   <li>relic removed or its slot type changed → clear the marker and revoke the granted slot;</li>
 *   <li>stray or duplicate markers, and markers in the player inventory, are removed.</li>
 * </ul>
 */
public final class CuriosExpandCompat {

    /** Tag stored on the marker copy; holds the name of the armor EquipmentSlot that owns it. */
    private static final String MARKER = "RelicArmorSlotOwner";
    /** Slot type used when the relic reports no Curios slot type. */
    private static final String FALLBACK_SLOT = "charm";

    /** Per player: armor slot name → Curios slot type that currently has a granted extra slot. */
    private static final Map<UUID, Map<String, String>> GRANTED = new ConcurrentHashMap<>();

    private CuriosExpandCompat() {}

    public static void init() {
        MinecraftForge.EVENT_BUS.register(CuriosExpandCompat.class);
        RelicArmorMod.LOGGER.info("Curios present - slot-expansion relic driver enabled.");
    }

    /**
     * Each call builds a new stack from the armor's RelicArmor tag, so changes to the returned
     * stack reach the armor only through persistBack.
     */
    private static ItemStack readRelic(ItemStack armor) {
        if (armor.m_41619_() || !armor.m_41782_()) return ItemStack.f_41583_;
        var tag = armor.m_41783_();
        return tag != null && tag.m_128441_("RelicArmor")
                ? ItemStack.m_41712_(tag.m_128469_("RelicArmor"))
                : ItemStack.f_41583_;
    }

    /**
     * Stable per-armor-slot transient modifier UUID. Deterministic (not random), so the same grant can be
     * removed again later.
     */
    private static UUID grantUuid(EquipmentSlot armorSlot) {
        // One UUID per armor slot allows at most one grant per armor slot. revoke pairs it with
        // the type recorded in GRANTED, which may differ from the relic's current type.
        return UUID.nameUUIDFromBytes(
                ("relicarmor-slotgrant:" + armorSlot.m_20751_()).getBytes(StandardCharsets.UTF_8));
    }

    /** Builds the marker: a single copy of the relic tagged with the owning armor slot. */
    private static ItemStack markOwned(ItemStack relic, EquipmentSlot armorSlot) {
        ItemStack copy = relic.m_41777_();
        // The count is forced to 1, so the parked copy never multiplies the relic, whatever count
        // the stored relic has.
        copy.m_41764_(1);
        copy.m_41784_().m_128359_(MARKER, armorSlot.m_20751_());
        return copy;
    }

    private static boolean isMarked(ItemStack stack) {
        var tag = stack.m_41783_();
        return tag != null && tag.m_128441_(MARKER);
    }

    private static String ownerSlot(ItemStack stack) {
        var tag = stack.m_41783_();
        return tag == null ? "" : tag.m_128461_(MARKER);
    }

    /** First Curios slot type the relic fits, or the fallback type. */
    private static String slotTypeFor(LivingEntity entity, ItemStack relic) {
        try {
            // Only the first reported type is used. A lookup that throws gets the same type as a
            // relic that reports none, so a failing relic still gets a slot.
            return CuriosApi.getItemStackSlots(relic, entity.m_9236_()).keySet().stream()
                    .findFirst()
                    .orElse(FALLBACK_SLOT);
        } catch (Throwable t) {
            return FALLBACK_SLOT;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Events
    // ------------------------------------------------------------------------------------------

    /** Immediate reconcile on armor equip/unequip. */
    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (event.getSlot().m_20743_() != EquipmentSlot.Type.ARMOR) return;
        reconcile(player);
    }

    /** Periodic reconcile (every 20 ticks) that picks up slot type changes. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.side.isClient()) return;
        // Runs when f_19797_ is a multiple of 20. The equipment event covers immediate changes,
        // and this pass catches slot-type changes that fire no event.
        if (event.player.f_19797_ % 20 != 0) return;
        reconcile(event.player);
    }

    /** A marked copy stays in its curios slot: taken out, it would be granted again and the relic duplicated. */
    @SubscribeEvent
    public static void onCanUnequip(CurioCanUnequipEvent event) {
        if (isMarked(event.getStack())) event.setUnequipResult(Event.Result.DENY);
    }

    /** Drops the player's cached grant bookkeeping so it is rebuilt on the next reconcile. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        GRANTED.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Cleared on login and respawn as well, so the first reconcile grants from scratch instead
        // of trusting entries left from an earlier session or life.
        GRANTED.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        GRANTED.remove(event.getEntity().m_20148_());
    }

    // ------------------------------------------------------------------------------------------
    // Reconcile
    // ------------------------------------------------------------------------------------------

    private static void reconcile(Player player) {
        ICuriosItemHandler inv = CuriosApi.getCuriosInventory(player).orElse(null);
        if (inv == null) return;
        // An empty map here, after login, logout or respawn, means every embedded relic is granted
        // anew in step 2.
        Map<String, String> granted = GRANTED.computeIfAbsent(player.m_20148_(), k -> new HashMap<>());

        // Snapshot the relics currently embedded in armor and the slot type each one wants.
        Map<EquipmentSlot, ItemStack> relics = new HashMap<>();
        Map<String, String> desired = new HashMap<>(); // armor slot -> curiosType
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) continue;
            ItemStack r = readRelic(player.m_6844_(slot));
            if (r.m_41619_()) continue;
            relics.put(slot, r);
            desired.put(slot.m_20751_(), slotTypeFor(player, r));
        }

        // 1) revoke granted slots whose relic is gone or whose slot type changed.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) continue;
            String had = granted.get(slot.m_20751_());
            if (had == null) continue; // not granted
            // want is null when the armor slot no longer holds a relic, so had.equals(want) is
            // false and the grant is revoked.
            var want = desired.get(slot.m_20751_());
            if (!had.equals(want)) {
                // Clear the marker, then drop the old slot.
                revoke(inv, slot, had);
                // Dropping the entry lets step 2 grant the new type in this same pass, which is
                // why revoking runs before granting.
                granted.remove(slot.m_20751_());
            }
        }

        // 2) grant extra slots for relics that don't have one yet.
        for (Map.Entry<EquipmentSlot, ItemStack> e : relics.entrySet()) {
            EquipmentSlot armor = e.getKey();
            String identifier = desired.get(armor.m_20751_());
            // Already granted with the same type, because step 1 removed every entry whose type
            // changed.
            if (granted.containsKey(armor.m_20751_())) continue;
            if (grant(player, inv, armor, identifier, e.getValue())) {
                // Only recorded on success, so a failed grant is tried again on the next
                // reconcile.
                granted.put(armor.m_20751_(), identifier);
            }
        }

        // 3) keep every granted marker parked and up to date.
        for (Map.Entry<EquipmentSlot, ItemStack> e : relics.entrySet()) {
            // Repeats parking for earlier grants, which restores a missing marker and syncs relic
            // data. A grant made in step 2 above is simply found in place.
            String identifier = granted.get(e.getKey().m_20751_());
            if (identifier == null) continue;
            ensureParked(player, inv, e.getKey(), identifier, e.getValue());
        }

        // 4) remove stray and duplicate markers.
        sweep(player, inv, desired.keySet());
    }

    // ------------------------------------------------------------------------------------------
    // Grant / revoke / park
    // ------------------------------------------------------------------------------------------

    /** Adds the transient slot and parks the marker. Returns false if the slot could not be granted. */
    private static boolean grant(Player player, ICuriosItemHandler inv, EquipmentSlot armorSlot,
                                 String identifier, ItemStack relic) {
        try {
            inv.addTransientSlotModifier(identifier, grantUuid(armorSlot), "relicarmor_" + armorSlot.m_20751_(),
                    +1, AttributeModifier.Operation.ADDITION);
            // Called before ensureParked so that the added slot can be found there.
            inv.processSlots();
        } catch (Throwable t) {
            RelicArmorMod.LOGGER.debug("Could not grant a '{}' slot for the relic in {}",
                    identifier, armorSlot.m_20751_(), t);
            // Returning false keeps the armor slot out of GRANTED, and the failure is only logged
            // at debug level.
            return false;
        }
        ensureParked(player, inv, armorSlot, identifier, relic);
        return true;
    }

    /** Clears the armor slot's marker, then removes its granted slot modifier. */
    private static void revoke(ICuriosItemHandler inv, EquipmentSlot armorSlot, String identifier) {
        // Clears markers in every slot type, not just identifier, and does so before the modifier
        // is removed.
        clearOwned(inv, armorSlot);
        try {
            inv.removeSlotModifier(identifier, grantUuid(armorSlot));
            inv.processSlots();
        } catch (Throwable t) {
            RelicArmorMod.LOGGER.debug("Could not revoke the '{}' slot granted for {}",
                    identifier, armorSlot.m_20751_(), t);
        }
    }

    /** Keeps the marker in its Curios slot type, replacing only marker-owned entries or filling an empty slot. */
    private static void ensureParked(Player player, ICuriosItemHandler inv, EquipmentSlot armorSlot,
                                     String identifier, ItemStack relic) {
        ICurioStacksHandler handler = inv.getStacksHandler(identifier).orElse(null);
        // With no handler, the warning repeats on every reconcile while grant still reports
        // success and the entry stays recorded.
        if (handler == null) {
            RelicArmorMod.LOGGER.warn("Curios slot type '{}' is unavailable, so the relic embedded in {} stays inert.",
                    identifier, armorSlot.m_20751_());
            return;
        }
        var stacks = handler.getStacks();
        ItemStack wanted = markOwned(relic, armorSlot);
        int firstEmpty = -1;
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack present = stacks.getStackInSlot(i);
            // Only the first marker owned by this armor slot is handled. Later duplicates are left
            // for sweep.
            if (isMarked(present) && ownerSlot(present).equals(armorSlot.m_20751_())) {
                // On a mismatch the parked marker is replaced from the armor's relic. On a match
                // the parked copy's state is written back to the armor instead.
                if (!ItemStack.m_41656_(present, wanted)) {
                    stacks.setStackInSlot(i, wanted);
                } else {
                    persistBack(player, armorSlot, present);
                }
                return;
            }
            // Occupied slots without this armor slot's marker are never overwritten. If none is
            // empty, the relic stays unparked until a later pass.
            if (firstEmpty < 0 && present.m_41619_()) firstEmpty = i;
        }
        if (firstEmpty >= 0) stacks.setStackInSlot(firstEmpty, wanted);
    }

    /**
     * Writes the parked stack, without its marker tag, back into the armor's {@code RelicArmor} tag
     * when the serialized form differs.
     */
    private static void persistBack(Player player, EquipmentSlot armorSlot, ItemStack parked) {
        ItemStack armor = player.m_6844_(armorSlot);
        if (armor.m_41619_()) return;
        var armorTag = armor.m_41783_();
        if (armorTag == null || !armorTag.m_128441_("RelicArmor")) return;
        ItemStack clean = parked.m_41777_();
        var cleanTag = clean.m_41783_();
        if (cleanTag != null) {
            cleanTag.m_128473_(MARKER);
            // Removing an emptied tag lets a relic that had no tag serialize as before, so the
            // comparison below does not rewrite the armor every pass.
            if (cleanTag.m_128456_()) clean.m_41751_(null);
        }
        CompoundTag serialized = clean.m_41739_(new CompoundTag());
        // Writes only on a difference, leaving the armor's tag untouched when nothing changed.
        if (!serialized.equals(armorTag.m_128469_("RelicArmor"))) {
            armorTag.m_128365_("RelicArmor", serialized);
        }
    }

    /** Removes every marker owned by this armor slot from all Curios stacks. */
    private static void clearOwned(ICuriosItemHandler inv, EquipmentSlot armorSlot) {
        for (Map.Entry<String, ICurioStacksHandler> entry : inv.getCurios().entrySet()) {
            var stacks = entry.getValue().getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                if (isMarked(stack) && ownerSlot(stack).equals(armorSlot.m_20751_())) {
                    stacks.setStackInSlot(i, ItemStack.f_41583_);
                }
            }
        }
    }

    private static void sweep(Player player, ICuriosItemHandler inv, Set<String> legitOwners) {
        Set<String> seen = new HashSet<>();
        for (Map.Entry<String, ICurioStacksHandler> entry : inv.getCurios().entrySet()) {
            var stacks = entry.getValue().getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                if (!isMarked(stack)) continue;
                String owner = ownerSlot(stack);
                // A marker is removed when its owner armor slot holds no relic now, or when that
                // owner was already seen. The first marker found for each owner is kept.
                if (!legitOwners.contains(owner) || !seen.add(owner)) {
                    stacks.setStackInSlot(i, ItemStack.f_41583_);
                }
            }
        }
        // Markers belong only in Curios slots; remove any that reached the player inventory.
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (isMarked(inventory.m_8020_(i))) {
                inventory.m_6836_(i, ItemStack.f_41583_);
            }
        }
    }
}
