/*
 * Registers one smithing template item in the "relicarmor" namespace through a Forge deferred
 * register, which only takes effect once ITEMS is attached to the mod event bus.
 */
package com.example.relicarmor.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SmithingTemplateItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * Every id registered here is prefixed with "relicarmor", so the template becomes
     * relicarmor:relic_smithing_template.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "relicarmor");

    /**
     * The supplier runs at registration time rather than class load, so get() fails before then;
     * the arguments are tooltip texts, then the outlines cycled in the empty base slot (four armor
     * pieces) and additions slot (diamond), which resolve to vanilla textures because they have no
     * namespace.
     */
    public static final RegistryObject<Item> RELIC_SMITHING_TEMPLATE = ITEMS.register("relic_smithing_template",
            () -> new SmithingTemplateItem(
                    Component.m_237115_("item.relicarmor.relic_smithing_template.applies_to")
                            .m_130940_(ChatFormatting.BLUE),
                    Component.m_237115_("item.relicarmor.relic_smithing_template.ingredients")
                            .m_130940_(ChatFormatting.BLUE),
                    Component.m_237115_("upgrade.relicarmor.relic_smithing")
                            .m_130940_(ChatFormatting.GRAY),
                    Component.m_237115_("item.relicarmor.relic_smithing_template.base_slot_description"),
                    Component.m_237115_("item.relicarmor.relic_smithing_template.additions_slot_description"),
                    List.of(
                            new ResourceLocation("item/empty_armor_slot_helmet"),
                            new ResourceLocation("item/empty_armor_slot_chestplate"),
                            new ResourceLocation("item/empty_armor_slot_leggings"),
                            new ResourceLocation("item/empty_armor_slot_boots")
                    ),
                    List.of(new ResourceLocation("item/empty_slot_diamond"))
            )
    );
}
