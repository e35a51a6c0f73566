// The example host: loads Relic Armor Smithing into the game folder run/ (Curios installed when its one argument is
// "curios"; run/config/relicarmor-common.toml picks the Curios driver), smiths a diamond chestplate with a diamond
// sword through the shipped recipe, shows its tooltip, and has a player wear it for a second and take it off.
package com.example.relicarmor.example;

import com.example.relicarmor.item.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.ModLoader;
import top.theillusivec4.curios.api.CuriosApi;

public final class RelicArmorExample {
    private RelicArmorExample() {}

    public static void main(String[] args) throws Exception {
        boolean curios = args.length > 0 && args[0].equals("curios");
        Vanilla.register();
        ModLoader.load(Path.of("run"), Dist.CLIENT, curios);

        ItemStack chestplate = smith(Vanilla.DIAMOND_CHESTPLATE, new ItemStack(Vanilla.DIAMOND_SWORD, 1));
        System.out.println("Smithed: " + chestplate);
        List<Component> tooltip = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(chestplate, tooltip));
        tooltip.forEach(line -> System.out.println("Tooltip: " + line.getString()));

        Player player = Vanilla.player(false);
        player.m_8061_(EquipmentSlot.CHEST, chestplate);
        for (int tick = 0; tick < 20; tick++) player.m_8119_();
        report("Wearing it", player, curios);
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        for (int tick = 0; tick < 20; tick++) player.m_8119_();
        report("Taken off", player, curios);
    }

    /** Smiths armour with a relic through the shipped recipe, as the smithing table does. */
    public static ItemStack smith(Item armour, ItemStack relic) {
        SmithingRecipe recipe = (SmithingRecipe) ModLoader.RECIPES.get(new ResourceLocation("relicarmor:relic_smithing"));
        Container table = List.of(new ItemStack(ModItems.RELIC_SMITHING_TEMPLATE.get(), 1), new ItemStack(armour, 1), relic)::get;
        if (!recipe.m_5818_(table, null)) throw new IllegalArgumentException(relic + " does not smith with " + armour);
        return recipe.m_5874_(table, null);
    }

    private static void report(String when, Player player, boolean curios) {
        System.out.printf("%s: attack damage %.1f, attack speed %.1f, armor %.1f%n", when,
                value(player, Vanilla.ATTACK_DAMAGE), value(player, Vanilla.ATTACK_SPEED), value(player, Vanilla.ARMOR));
        if (!curios) return;
        CuriosApi.getCuriosInventory(player).ifPresent(inventory -> inventory.getCurios().forEach((identifier, handler) ->
                System.out.println("  curios " + identifier + ": " + IntStream.range(0, handler.getStacks().getSlots())
                        .mapToObj(handler.getStacks()::getStackInSlot).toList())));
    }

    private static double value(Player player, Attribute attribute) {
        return player.m_21204_().m_22146_(attribute).m_22135_();
    }
}
