/*
 * Runs the slot driver, chosen by writing useRealSlot = true into the common config before load,
 * on a dedicated server with Curios. The relic's copy goes into an empty slot the player already
 * has, marked with its armour slot, rather than into an added slot. owners() lists the marker
 * values of one slot type in slot order. The tests cover placement, clearing per owner, waiting
 * for a free slot, removing inventory copies, refusing take-out, the charm fallback and the
 * missing tooltip on a server.
 */
package com.example.relicarmor.compat.curios;

import static com.example.relicarmor.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.relicarmor.ModConfigHolder;
import com.example.relicarmor.example.Vanilla;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** With useRealSlot = true in the config file, a copy of the relic takes a slot the player already has. */
class CuriosSlotCompatTest {
    private final Player player = Vanilla.player(false);

    @BeforeAll
    static void start() throws Exception {
        load(Dist.DEDICATED_SERVER, true, "[general]\nuseRealSlot = true\n");
    }

    private IDynamicStackHandler rings() {
        return CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler("ring").orElseThrow().getStacks();
    }

    private List<String> owners(String identifier) {
        return curios(player, identifier).stream().map(s -> owner(s)).filter(o -> !o.isEmpty()).toList();
    }

    @Test
    void configFilePutsTheCopyInAFreeSlotWithoutAddingOne() {
        assertTrue(ModConfigHolder.USE_REAL_SLOT.get());
        player.m_8061_(EquipmentSlot.CHEST, embedded(RING));
        // The count stays at Vanilla's two ring slots, and the copy takes the first one, slot 0.
        assertEquals(2, curios(player, "ring").size());
        assertEquals(List.of("chest"), owners("ring"));
        assertSame(RING, curios(player, "ring").get(0).m_41720_());
    }

    @Test
    void takingArmourOffClearsOnlyItsOwnCopy() {
        player.m_8061_(EquipmentSlot.CHEST, embedded(RING));
        player.m_8061_(EquipmentSlot.LEGS, embedded(RING)); // the driver reads any armour slot
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        // Only the leggings' copy is left after the chestplate comes off.
        assertEquals(List.of("legs"), owners("ring"));
    }

    @Test
    void withEverySlotFullTheCopyWaitsUntilTheSecondlyCheckAfterOneFrees() {
        // With both ring slots full, the copy cannot be placed when the armour goes on.
        rings().setStackInSlot(0, new ItemStack(RING, 1));
        rings().setStackInSlot(1, new ItemStack(RING, 1));
        player.m_8061_(EquipmentSlot.CHEST, embedded(RING));
        assertTrue(owners("ring").isEmpty());
        rings().setStackInSlot(1, ItemStack.f_41583_);
        // After freeing slot 1, nineteen ticks are not enough. The twentieth tick places the copy.
        for (int tick = 1; tick < 20; tick++) player.m_8119_();
        assertTrue(owners("ring").isEmpty());
        player.m_8119_();
        assertEquals(List.of("chest"), owners("ring"));
    }

    @Test
    void aMarkedCopyInTheInventoryIsRemoved() {
        player.m_8061_(EquipmentSlot.CHEST, embedded(RING));
        // A copy of the marked ring, marker included, is put in inventory slot 3. One second later
        // it is gone, and the real copy is still in its slot.
        player.m_150109_().m_6836_(3, rings().getStackInSlot(0).m_41777_());
        tickSecond(player);
        assertTrue(player.m_150109_().m_8020_(3).m_41619_());
        assertEquals(List.of("chest"), owners("ring"));
    }

    @Test
    void theCopyCannotBeTakenOutOfItsSlotButTheRingBesideItCan() {
        player.m_8061_(EquipmentSlot.CHEST, embedded(RING));
        rings().setStackInSlot(1, new ItemStack(RING, 1));
        // Slot 0 holds the copy and gives nothing. Slot 1 holds an ordinary ring and gives it up.
        assertTrue(CuriosApi.takeOut(player, "ring", 0).m_41619_());
        assertSame(RING, CuriosApi.takeOut(player, "ring", 1).m_41720_());
        tickSecond(player);
        assertEquals(List.of("chest"), owners("ring"));
    }

    @Test
    void aRelicWhoseSlotLookupFailsGoesToCharm() {
        // A sword has no Curios slot tag, so its copy goes to charm.
        player.m_8061_(EquipmentSlot.CHEST, embedded(Vanilla.DIAMOND_SWORD));
        assertEquals(List.of("chest"), owners("charm"));
    }

    @Test
    void theTooltipIsNotRegisteredOnAServer() {
        List<Component> lines = new ArrayList<>();
        // On a dedicated server no tooltip line is added, unlike on the client.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(embedded(RING), lines));
        assertTrue(lines.isEmpty());
    }
}
