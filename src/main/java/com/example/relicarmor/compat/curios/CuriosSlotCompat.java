package com.example.relicarmor.compat.curios;

import com.example.relicarmor.RelicArmorMod;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.event.CurioCanUnequipEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Places the relic embedded in worn armour into a real curios slot, instead of
 * the attribute-emulation fallback used when Curios is absent.
 *
 * <h3>Granting</h3>
 * On armour equip/unequip we read the relic from the event's {@code to} stack
 * and insert a marked copy, after removing the copies the slot granted before.
 * A per-player tick driver re-grants anything that was missed.
 *
 * <h3>Owner-slot marking</h3>
 * Each granted relic is stamped with its source armour {@link EquipmentSlot}.
 * The driver clears a marked curios stack ONLY when that specific slot has
 * <em>no</em> currently-equipped relic armour.
 *
 * <h3>Vacancy rule</h3>
 * If no eligible curios slot is free, the relic stays inert until one frees up;
 * the driver then grants it. The {@code charm} slot is used when the relic's
 * eligible slots cannot be looked up.
 */
public final class CuriosSlotCompat {

    /** NBT key stamping which source armour slot granted this curios stack. */
    private static final String MARKER = "RelicArmorSlotOwner";

    private CuriosSlotCompat() {}

    /** Registers the forge-bus listeners of this class. */
    public static void init() {
        // Registering the class object binds only its static @SubscribeEvent methods, which is why
        // every handler here is static.
        MinecraftForge.EVENT_BUS.register(CuriosSlotCompat.class);
        RelicArmorMod.LOGGER.info("Curios present - real-slot relic driver enabled.");
    }

    // --- helpers -------------------------------------------------------------

    /** Reads the embedded relic off a piece of armor, or {@link ItemStack#f_41583_}. */
    private static ItemStack readRelic(ItemStack armor) {
        if (armor.m_41619_() || !armor.m_41782_()) return ItemStack.f_41583_;
        CompoundTag tag = armor.m_41783_();
        if (tag == null || !tag.m_128441_("RelicArmor")) return ItemStack.f_41583_;
        return ItemStack.m_41712_(tag.m_128469_("RelicArmor"));
    }

    /** A single-count copy of {@code relic} stamped with its source armour slot. */
    private static ItemStack markOwned(ItemStack relic, EquipmentSlot armorSlot) {
        // The copy is what gets stamped, so the relic stored in the armour's tag stays unmarked.
        ItemStack copy = relic.m_41777_();
        copy.m_41764_(1);
        copy.m_41784_().m_128359_(MARKER, armorSlot.m_20751_());
        return copy;
    }

    /**
     * A stack is owned only when its marker equals this slot's name, so copies from other armour
     * slots survive this slot's reclaim.
     */
    private static boolean isOwnedBy(ItemStack stack, EquipmentSlot armorSlot) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(MARKER)
                && tag.m_128461_(MARKER).equals(armorSlot.m_20751_());
    }

    private static boolean isMarked(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(MARKER);
    }

    /**
     * The source armour slot ("head", "chest", ...) a curios stack is owned by,
     * or "" if it has no tag.
     */
    private static String ownerSlot(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? "" : tag.m_128461_(MARKER);
    }

    // --- grant / reclaim on armour change ------------------------------------

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        LivingEntity entity = event.getEntity();
        // Curios contents are changed only on the logical server, so client-side events are
        // ignored.
        if (entity.m_9236_().m_5776_()) return;
        // Only players are handled, because validate needs a Player for its armour and
        // main-inventory scans.
        if (!(entity instanceof Player player)) return;

        EquipmentSlot slot = event.getSlot();
        // Hand slots never grant a relic; only armour slots own curios copies.
        if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) return;

        // Reclaim runs before the insert so the old piece's copy frees its curios slot first and
        // the new copy is not removed straight after being placed.
        reclaim(entity, slot); // clear owned copies (covers remove, swap, break)

        ItemStack relic = readRelic(event.getTo());
        if (!relic.m_41619_()) {
            insert(entity, relic, slot); // does nothing when all eligible slots are full
        }
        // Validate runs after the insert so a copy that was just granted counts as present and is
        // not granted twice.
        validate(player); // heal drift + clear torn-off owned copies
    }

    /** A marked copy stays in its curios slot: taken out, it would be granted again and the relic duplicated. */
    @SubscribeEvent
    public static void onCanUnequip(CurioCanUnequipEvent event) {
        // Unmarked stacks keep their default unequip result.
        if (isMarked(event.getStack())) event.setUnequipResult(Event.Result.DENY);
    }

    // --- per-player safety net -----------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side runs validate, once per player every 20 ticks.
        if (event.phase != TickEvent.Phase.END || event.side.isClient()) return;
        if (event.player.f_19797_ % 20 != 0) return; // once a second
        validate(event.player);
    }

    /**
     * Converges the player's curios relic slots to the set of currently-worn
     * relic armour, in one pass:
     * <ol>
     *   <li>Clear marked curios copies whose source slot has NO worn relic (the
     *       piece was removed) and drop marked relics in the main inventory.</li>
     *   <li>Re-grant any worn relic whose copy is missing (a missed insert).</li>
     * </ol>
     */
    private static void validate(Player player) {
        // Armour slots that still hold a relic - the only legitimate owners.
        Set<String> legitOwners = new HashSet<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR
                    && !readRelic(player.m_6844_(slot)).m_41619_()) {
                legitOwners.add(slot.m_20751_());
            }
        }

        // 1) Clear curios copies whose source armour piece is no longer worn.
        CuriosApi.getCuriosInventory(player).ifPresent(inv -> {
            for (Map.Entry<String, ICurioStacksHandler> group : inv.getCurios().entrySet()) {
                IDynamicStackHandler stacks = group.getValue().getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    ItemStack s = stacks.getStackInSlot(i);
                    // Example: with relics worn on head and chest, the owners are {"head",
                    // "chest"}. A copy marked "legs" is cleared, as is any marked stack whose
                    // value matches no worn slot.
                    if (isMarked(s) && !legitOwners.contains(ownerSlot(s))) {
                        stacks.setStackInSlot(i, ItemStack.f_41583_);
                    }
                }
            }
        });

        // Clear anything marked that ended up in the main inventory.
        Inventory inventory = player.m_150109_();
        // Marked copies belong only in curios slots, so any found in the main inventory is deleted
        // rather than given back.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack s = inventory.m_8020_(i);
            if (isMarked(s)) {
                inventory.m_6836_(i, ItemStack.f_41583_);
            }
        }

        // 2) Re-grant any worn relic that ended up with no curios copy (missed
        // insert). Copies are matched to worn pieces by source armour slot.
        Set<String> active = new HashSet<>();
        // This set is gathered after step 1's clearing, so it only holds copies whose owners are
        // still worn. The slots freed in step 1 are then available for re-granting.
        CuriosApi.getCuriosInventory(player).ifPresent(inv -> {
            for (Map.Entry<String, ICurioStacksHandler> group : inv.getCurios().entrySet()) {
                IDynamicStackHandler stacks = group.getValue().getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    ItemStack s = stacks.getStackInSlot(i);
                    if (isMarked(s)) active.add(ownerSlot(s));
                }
            }
        });

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) continue;
            // Slots with nothing worn are skipped here; step 1 has already removed their copies.
            if (!legitOwners.contains(slot.m_20751_())) continue;   // not worn
            if (active.contains(slot.m_20751_())) continue;         // already has a copy
            ItemStack relic = readRelic(player.m_6844_(slot));
            if (!relic.m_41619_()) insert(player, relic, slot);
        }
    }

    // --- curios plumbing ------------------------------------------------------

    /**
     * Inserts a marked relic into the first eligible identifier with a free
     * stack. If every eligible slot is full the relic is simply NOT inserted -
     * it stays worn but inert, and the driver re-grants it once room opens.
     */
    private static void insert(LivingEntity entity, ItemStack relic, EquipmentSlot armorSlot) {
        CuriosApi.getCuriosInventory(entity).ifPresent(inv -> {
            for (String identifier : eligibleSlots(entity, relic)) {
                // An identifier the entity has no handler for is skipped, and the next one is
                // tried.
                ICurioStacksHandler handler = inv.getStacksHandler(identifier).orElse(null);
                if (handler == null) continue;
                IDynamicStackHandler stacks = handler.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    if (stacks.getStackInSlot(i).m_41619_()) {
                        stacks.setStackInSlot(i, markOwned(relic, armorSlot));
                        // This return leaves only the lambda, which skips the debug message;
                        // exactly one copy is placed per call.
                        return;
                    }
                }
            }
            RelicArmorMod.LOGGER.debug(
                    "No free curios slot for embedded relic {} - it stays inert until one frees up.",
                    relic.m_41786_().getString());
        });
    }

    /** Removes every curios copy this relic armour piece granted. */
    private static void reclaim(LivingEntity entity, EquipmentSlot armorSlot) {
        CuriosApi.getCuriosInventory(entity).ifPresent(inv -> {
            for (Map.Entry<String, ICurioStacksHandler> group : inv.getCurios().entrySet()) {
                IDynamicStackHandler stacks = group.getValue().getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    if (isOwnedBy(stacks.getStackInSlot(i), armorSlot)) {
                        stacks.setStackInSlot(i, ItemStack.f_41583_);
                    }
                }
            }
        });
    }

    /** The curios slot identifiers the relic fits, or just "charm" if the lookup fails. */
    private static Iterable<String> eligibleSlots(LivingEntity entity, ItemStack relic) {
        try {
            // Any failure of the lookup, errors included, falls back to the charm identifier. If
            // the entity has no charm handler, nothing is inserted.
            return CuriosApi.getItemStackSlots(relic, entity.m_9236_()).keySet();
        } catch (Throwable t) {
            return List.of("charm");
        }
    }
}
