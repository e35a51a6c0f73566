// Minecraft's own content that the mod meets, given by the host: a player's attributes, a few armour pieces and swords
// with their modifiers, the minecraft:trimmable_armor tag, their names, and the Curios slot types a player has.
package com.example.relicarmor.example;

import com.google.common.collect.ImmutableMultimap;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * The static fields below are initialised in the order written, and sword() and chestplate() read
 * ATTACK_DAMAGE, ATTACK_SPEED, ARMOR and the UUIDs. The attribute and UUID fields must therefore
 * stay above the item fields, or the items would be built with null keys.
 */
public final class Vanilla {
    /**
     * The constructor argument is what the wearer reads with nothing applied. The tests read
     * attack damage 1 on a bare player and 1 + 6 = 7 once a diamond sword's modifier applies.
     */
    public static final Attribute ATTACK_DAMAGE = new Attribute(1);
    public static final Attribute ATTACK_SPEED = new Attribute(4);
    public static final Attribute ARMOR = new Attribute(0);
    /**
     * ATTACK_DAMAGE_UUID and CHEST_ARMOR_UUID are public so tests can check two things: the mod's
     * added modifiers use other UUIDs, and the chestplate's own modifier is still present.
     */
    public static final UUID ATTACK_DAMAGE_UUID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    private static final UUID ATTACK_SPEED_UUID = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");
    public static final UUID CHEST_ARMOR_UUID = UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E");
    /**
     * The swords differ only in damage: diamond gives 1 + 6 = 7 and iron gives 1 + 5 = 6.
     */
    public static final Item DIAMOND_SWORD = sword(6);
    public static final Item IRON_SWORD = sword(5);
    public static final Item DIAMOND_CHESTPLATE = chestplate(8);
    public static final Item IRON_CHESTPLATE = chestplate(6);

    private Vanilla() {}

    /**
     * Both modifiers are ADDITION on MAINHAND. Attack speed becomes 4 - 2.4 = 1.6 whatever the
     * damage.
     */
    private static Item sword(double damage) {
        return new Item(EquipmentSlot.MAINHAND, ImmutableMultimap.of(
                ATTACK_DAMAGE, new AttributeModifier(ATTACK_DAMAGE_UUID, "Weapon modifier", damage, AttributeModifier.Operation.ADDITION),
                ATTACK_SPEED, new AttributeModifier(ATTACK_SPEED_UUID, "Weapon modifier", -2.4, AttributeModifier.Operation.ADDITION)));
    }

    /**
     * The only modifier is on ARMOR for the CHEST slot, so a diamond chestplate alone gives 0 + 8
     * = 8 armour.
     */
    private static Item chestplate(double armor) {
        return new Item(EquipmentSlot.CHEST, ImmutableMultimap.of(
                ARMOR, new AttributeModifier(CHEST_ARMOR_UUID, "Armor modifier", armor, AttributeModifier.Operation.ADDITION)));
    }

    /** Puts the game's content in place, before the mod loads. */
    public static void register() {
        // Each attribute is registered under a name with no namespace given, before the items that
        // refer to them.
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("generic.attack_damage"), ATTACK_DAMAGE);
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("generic.attack_speed"), ATTACK_SPEED);
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("generic.armor"), ARMOR);
        item("diamond_sword", DIAMOND_SWORD, "Diamond Sword");
        item("iron_sword", IRON_SWORD, "Iron Sword");
        item("diamond_chestplate", DIAMOND_CHESTPLATE, "Diamond Chestplate");
        item("iron_chestplate", IRON_CHESTPLATE, "Iron Chestplate");
        // Only the two chestplates are put in the tag, and the swords stay out of it.
        ForgeRegistries.ITEMS.tags.putAll(new ResourceLocation("trimmable_armor"),
                List.of(new ResourceLocation("diamond_chestplate"), new ResourceLocation("iron_chestplate")));
        // These are the Curios slot types a player has, with their counts: two ring slots, one
        // necklace slot and one charm slot. A relic whose type is not in this map, such as belt,
        // has no slot to use.
        CuriosApi.SLOT_TYPES.put("ring", 2);
        CuriosApi.SLOT_TYPES.put("necklace", 1);
        CuriosApi.SLOT_TYPES.put("charm", 1);
    }

    /**
     * The display name is stored under the key that m_5524_ returns, so a tooltip naming this item
     * reads, for example, "Diamond Sword".
     */
    private static void item(String name, Item item, String displayName) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        Component.LANGUAGE.put(item.m_5524_(), displayName);
    }

    /**
     * Each call builds a new Level and Player with the three attributes. Passing true gives a
     * client-side level.
     */
    public static Player player(boolean clientSide) {
        return new Player(new Level(clientSide), ATTACK_DAMAGE, ATTACK_SPEED, ARMOR);
    }
}
