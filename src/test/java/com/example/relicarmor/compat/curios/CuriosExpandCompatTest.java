/*
 * Runs the default Curios driver on a dedicated server with no config file. Wearing armour with an
 * embedded relic adds one slot of the relic's Curios type and puts a copy there, marked through
 * RelicArmorSlotOwner with the armour slot's name. marked() keeps only the marked stacks of one
 * slot type. Comparing slot counts with marked counts shows what the driver added and removed. The
 * loaded game is shared by the class, while each test has a new player.
 */
package com.example.relicarmor.compat.curios;

import static com.example.relicarmor.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.relicarmor.example.Vanilla;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** The default driver: with Curios and no config file, each embedded relic gets a slot of its own. */
class CuriosExpandCompatTest {
    private final Player player = Vanilla.player(false);

    @BeforeAll
    static void start() throws Exception {
        load(Dist.DEDICATED_SERVER, true, null);
    }

    private List<ItemStack> marked(String identifier) {
        return curios(player, identifier).stream().filter(s -> !owner(s).isEmpty()).toList();
    }

    @Test
    void embeddedRingGetsOneMoreRingSlotHoldingItsCopyUntilTakenOff() {
        player.m_8061_(EquipmentSlot.CHEST, embedded(RING));
        // Vanilla gives two ring slots, so a third means the driver added one.
        assertEquals(3, curios(player, "ring").size());
        assertEquals(1, marked("ring").size());
        assertSame(RING, marked("ring").get(0).m_41720_());
        assertEquals("chest", owner(marked("ring").get(0)));

        // Taking the armour off takes back both the added slot and its copy.
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        assertEquals(2, curios(player, "ring").size());
        assertTrue(marked("ring").isEmpty());
    }

    @Test
    void twoEmbeddedPiecesGetTwoSlots() {
        player.m_8061_(EquipmentSlot.CHEST, embedded(RING));
        player.m_8061_(EquipmentSlot.LEGS, embedded(RING)); // the driver reads any armour slot
        // With two embedded pieces there are 2 + 2 = 4 ring slots.
        assertEquals(4, curios(player, "ring").size());
        assertEquals(2, marked("ring").size());
    }

    @Test
    void aChangedParkedRelicIsWrittenBackIntoTheArmour() {
        ItemStack armour = embedded(RING);
        player.m_8061_(EquipmentSlot.CHEST, armour);
        // After one second of ticks, the changed copy is written back into the armour under
        // "RelicArmor", without the owner marker.
        marked("ring").get(0).m_41784_().m_128359_("Charge", "full");
        tickSecond(player);
        ItemStack stored = ItemStack.m_41712_(armour.m_41783_().m_128469_("RelicArmor"));
        assertEquals("full", stored.m_41783_().m_128461_("Charge"));
        assertEquals("", owner(stored));
    }

    @Test
    void strayAndDuplicateMarkersAreSwept() {
        // The test builds a stray copy marked for the empty head slot in the necklace slot, a
        // duplicate in charm, and a duplicate in inventory slot 5. After one second only one
        // marked copy may remain across all three types, and the inventory slot must be empty.
        player.m_8061_(EquipmentSlot.CHEST, embedded(RING));
        ItemStack copy = marked("ring").get(0);
        ItemStack stray = copy.m_41777_();
        stray.m_41784_().m_128359_("RelicArmorSlotOwner", "head");
        CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler("necklace").orElseThrow().getStacks().setStackInSlot(0, stray);
        CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler("charm").orElseThrow().getStacks().setStackInSlot(0, copy.m_41777_());
        player.m_150109_().m_6836_(5, copy.m_41777_());
        tickSecond(player);
        assertEquals(1, marked("ring").size() + marked("necklace").size() + marked("charm").size());
        assertTrue(player.m_150109_().m_8020_(5).m_41619_());
    }

    @Test
    void theParkedCopyCannotBeTakenOut() {
        player.m_8061_(EquipmentSlot.CHEST, embedded(RING));
        // Taking the copy out gives an empty stack, and the copy is still there one second later.
        assertTrue(CuriosApi.takeOut(player, "ring", 0).m_41619_());
        tickSecond(player);
        assertEquals(1, marked("ring").size());
    }

    @Test
    void logInLogOutAndRespawnRebuildWithoutGrantingTwice() {
        // Logging out, logging in and respawning, then a second of ticks, must leave one added
        // ring slot and one copy, not two of each.
        player.m_8061_(EquipmentSlot.CHEST, embedded(RING));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        tickSecond(player);
        assertEquals(3, curios(player, "ring").size());
        assertEquals(1, marked("ring").size());
    }

    @Test
    void aSlotTypeThePlayerLacksLeavesTheRelicInert() {
        // The belt type is not among the player's slot types. Every type keeps its Vanilla count
        // and gets no copy.
        player.m_8061_(EquipmentSlot.CHEST, embedded(BELT));
        for (String identifier : CuriosApi.SLOT_TYPES.keySet()) {
            assertEquals(CuriosApi.SLOT_TYPES.get(identifier), curios(player, identifier).size());
            assertTrue(marked(identifier).isEmpty());
        }
    }

    @Test
    void aSwordWithoutSlotDataGoesToCharmAndGivesNoAttributes() {
        // A diamond sword has no Curios slot tag, so its copy goes to charm. Attack damage stays
        // at 1 because this driver does not apply the sword's main-hand modifiers.
        player.m_8061_(EquipmentSlot.CHEST, embedded(Vanilla.DIAMOND_SWORD));
        assertSame(Vanilla.DIAMOND_SWORD, marked("charm").get(0).m_41720_());
        assertEquals(1, player.m_21204_().m_22146_(Vanilla.ATTACK_DAMAGE).m_22135_());
    }
}
