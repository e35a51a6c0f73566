/*
 * Checks the driver used without Curios, on a dedicated server. Armour with an embedded sword
 * gives the wearer the sword's main-hand modifiers under UUIDs other than the sword's own, and
 * keeps the chestplate's armour modifier. Swapping or taking off leaves only the current relic's
 * modifiers. Posting a change event twice adds nothing more. A client-level player, plain armour
 * and an embedded piece held in the main hand change nothing.
 */
package com.example.relicarmor.event;

import static org.junit.jupiter.api.Assertions.*;

import com.example.relicarmor.TestGame;
import com.example.relicarmor.example.RelicArmorExample;
import com.example.relicarmor.example.Vanilla;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Without Curios, worn embedded armour gives the wearer its relic's main-hand modifiers. */
class RelicArmorEventsTest {
    private final Player player = Vanilla.player(false);

    @BeforeAll
    static void load() throws Exception {
        TestGame.load(Dist.DEDICATED_SERVER, false, null);
    }

    private static double attackDamage(Player player) {
        return player.m_21204_().m_22146_(Vanilla.ATTACK_DAMAGE).m_22135_();
    }

    @Test
    void wearingEmbeddedArmourAddsTheSwordsModifiersUnderUuidsOfItsOwn() {
        player.m_8061_(EquipmentSlot.CHEST, TestGame.embedded(Vanilla.DIAMOND_SWORD));
        // Damage is 1 + 6 = 7 and speed is 4 - 2.4 = 1.6, compared with a tolerance for the
        // floating-point sum.
        assertEquals(7, attackDamage(player));
        assertEquals(1.6, player.m_21204_().m_22146_(Vanilla.ATTACK_SPEED).m_22135_(), 1e-9);
        // The added modifier's UUID differs from the sword's, so it does not clash with a sword
        // held in the hand.
        AttributeModifier added = player.m_21204_().m_22146_(Vanilla.ATTACK_DAMAGE).m_22122_().iterator().next();
        assertNotEquals(Vanilla.ATTACK_DAMAGE_UUID, added.m_22209_());
        assertNotNull(player.m_21204_().m_22146_(Vanilla.ARMOR).m_22111_(Vanilla.CHEST_ARMOR_UUID));
    }

    @Test
    void swappingOrTakingOffLeavesOnlyTheWornRelicsModifiers() {
        player.m_8061_(EquipmentSlot.CHEST, TestGame.embedded(Vanilla.DIAMOND_SWORD));
        // After swapping to iron, damage is 1 + 5 = 6, with nothing left from the diamond sword.
        // After taking the armour off, it is back at 1 and no speed modifier remains.
        player.m_8061_(EquipmentSlot.CHEST, RelicArmorExample.smith(Vanilla.IRON_CHESTPLATE, new ItemStack(Vanilla.IRON_SWORD, 1)));
        assertEquals(6, attackDamage(player));
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        assertEquals(1, attackDamage(player));
        assertTrue(player.m_21204_().m_22146_(Vanilla.ATTACK_SPEED).m_22122_().isEmpty());
    }

    @Test
    void theSameChangePostedTwiceAddsNothingTwice() {
        ItemStack armour = TestGame.embedded(Vanilla.DIAMOND_SWORD);
        player.m_8061_(EquipmentSlot.CHEST, armour);
        // This repeats the change that equipping already posted. Damage staying at 7 shows the
        // modifier is not added again.
        MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(player, EquipmentSlot.CHEST, ItemStack.f_41583_, armour));
        assertEquals(7, attackDamage(player));
    }

    @Test
    void clientLevelPlainArmourAndMainHandChangeNothing() {
        // This player's level is client-side, so wearing the same embedded armour leaves its
        // damage at 1.
        Player client = Vanilla.player(true);
        client.m_8061_(EquipmentSlot.CHEST, TestGame.embedded(Vanilla.DIAMOND_SWORD));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(Vanilla.DIAMOND_CHESTPLATE, 1));
        // An embedded piece in the main hand and a plain chestplate on the chest both leave damage
        // at 1.
        player.m_8061_(EquipmentSlot.MAINHAND, TestGame.embedded(Vanilla.DIAMOND_SWORD));
        assertEquals(1, attackDamage(client));
        assertEquals(1, attackDamage(player));
    }
}
