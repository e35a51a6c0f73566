package com.example.relicarmor.event;

import com.example.relicarmor.item.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Cosmetic / informational hooks only; the gameplay attribute hooks live in
 * {@link RelicArmorEvents}. Holds:
 *
 *  - a tooltip line on every embedded piece, and
 *  - the relic smithing template in the creative "Ingredients" tab.
 */
public class RelicArmorDisplay {

    // --- Mod-bus: creative tab additions -------------------------------------
    @Mod.EventBusSubscriber(modid = "relicarmor", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBus {
        @SubscribeEvent
        public static void addToTabs(BuildCreativeModeTabContentsEvent event) {
            if (event.getTabKey() == CreativeModeTabs.f_256968_) {
                event.m_246326_(ModItems.RELIC_SMITHING_TEMPLATE.get());
            }
        }
    }

    // --- Forge-bus (client only): tooltip line --------------------------------
    @Mod.EventBusSubscriber(modid = "relicarmor", value = Dist.CLIENT)
    public static class ClientBus {

        @SubscribeEvent
        public static void onTooltip(ItemTooltipEvent event) {
            ItemStack stack = event.getItemStack();
            CompoundTag tag = stack.m_41783_();
            if (tag == null || !tag.m_128441_("RelicArmor")) return;

            ItemStack relic = ItemStack.m_41712_(tag.m_128469_("RelicArmor"));
            if (relic.m_41619_()) return;

            event.getToolTip().add(
                    Component.m_237110_("tooltip.relicarmor.embedded", relic.m_41786_())
                            .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
    }
}
