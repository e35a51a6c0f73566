/*
 * Checks what happens when the embedded relic is itself an ICurio. Its equip, tick and unequip
 * callbacks and its attribute modifiers should be driven as though it sat in a necklace slot. A
 * relic that throws from every callback must not stop the armour change or the tick. The two
 * Amulet items are registered as necklace relics and bound in CuriosApi.CURIOS before load.
 * CuriosRelicCompat.init() then runs once the mod has loaded.
 */
package com.example.relicarmor.compat.curios;

import static com.example.relicarmor.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.relicarmor.example.Vanilla;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

/** The virtual driver calls the embedded relic's curio callbacks and applies its modifiers. */
class CuriosRelicCompatTest {
    /** A curio relic that records its callbacks and counts its ticks on its stack, or throws from each of them. */
    static final class Amulet extends Item implements ICurio {
        /**
         * AMULET is static, so its calls list lasts across tests. The test that checks it clears
         * it first.
         */
        final List<String> calls = new ArrayList<>();
        private final boolean cursed;
        /**
         * The CURIOS lookup sets this field each time it runs, so curioTick writes to the stack
         * that was looked up last.
         */
        private ItemStack stack;

        Amulet(boolean cursed) { this.cursed = cursed; }

        /**
         * A cursed amulet throws before recording anything, so CURSED.calls stays empty.
         */
        private void call(String name, SlotContext context) {
            if (cursed) throw new IllegalStateException("cursed");
            calls.add(name + " " + context.identifier() + " " + context.index());
        }

        @Override public void onEquip(SlotContext context, ItemStack prevStack) { call("equip", context); }

        @Override public void onUnequip(SlotContext context, ItemStack newStack) { call("unequip", context); }

        @Override
        public void curioTick(SlotContext context) {
            call("tick", context);
            // This counts ticks on the relic's own stack: two ticks leave Ticks at 2.
            stack.m_41784_().m_128405_("Ticks", stack.m_41784_().m_128451_("Ticks") + 1);
        }

        @Override
        public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext context, UUID uuid) {
            call("modifiers", context);
            // The caller passes the UUID, so the modifier can later be removed under the same one.
            return ImmutableMultimap.of(Vanilla.ARMOR, new AttributeModifier(uuid, "amulet", 2, AttributeModifier.Operation.ADDITION));
        }
    }

    static final Amulet AMULET = new Amulet(false);
    static final Amulet CURSED = new Amulet(true);
    private final Player player = Vanilla.player(false);

    @BeforeAll
    static void start() throws Exception {
        relic("amulet", AMULET, "necklace");
        relic("cursed_amulet", CURSED, "necklace");
        // The binding has to be in place before load.
        for (Amulet amulet : List.of(AMULET, CURSED)) CuriosApi.CURIOS.put(amulet, stack -> { amulet.stack = stack; return amulet; });
        load(Dist.DEDICATED_SERVER, true, null);
        CuriosRelicCompat.init();
    }

    private double armor() {
        return player.m_21204_().m_22146_(Vanilla.ARMOR).m_22135_();
    }

    @Test
    void wearingTheCurioRelicDrivesItsCallbacksAndModifiers() {
        AMULET.calls.clear();
        player.m_8061_(EquipmentSlot.CHEST, embedded(AMULET));
        // Equipping calls equip and then modifiers, with identifier necklace and index -3. Armour
        // is then 8 from the chestplate plus 2 from the amulet, making 10.
        assertEquals(List.of("equip necklace -3", "modifiers necklace -3"), AMULET.calls);
        assertEquals(10, armor());
        player.m_8119_();
        // One player tick adds a single tick call as the third entry.
        assertEquals("tick necklace -3", AMULET.calls.get(2));
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        // Taking the armour off calls unequip and then modifiers again. Armour drops to 0 because
        // both the 8 and the 2 are removed.
        assertEquals(List.of("unequip necklace -3", "modifiers necklace -3"), AMULET.calls.subList(3, 5));
        assertEquals(0, armor());
    }

    @Test
    void whatTheRelicStoresOnItsStackWhileTickingStaysInTheArmour() {
        ItemStack armour = embedded(AMULET);
        player.m_8061_(EquipmentSlot.CHEST, armour);
        player.m_8119_();
        player.m_8119_();
        // Two ticks leave 2 in the relic copy stored in the armour, so ticking writes the relic's
        // stack back.
        assertEquals(2, ItemStack.m_41712_(armour.m_41783_().m_128469_("RelicArmor")).m_41784_().m_128451_("Ticks"));
    }

    @Test
    void aThrowingRelicBreaksNeitherTheChangeNorTheTick() {
        assertDoesNotThrow(() -> {
            player.m_8061_(EquipmentSlot.CHEST, embedded(CURSED));
            player.m_8119_();
            player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        });
        // The cursed relic's exceptions escape neither call, and no armour is left over after
        // removal.
        assertEquals(0, armor());
    }
}
