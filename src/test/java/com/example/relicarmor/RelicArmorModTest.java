/*
 * Checks the mod as loaded on a client without Curios and without a config file. The tests cover
 * the registry entries and the useRealSlot default, and the shipped relic_smithing recipe: its
 * matching, result, per-slot tests and network round trip. They also cover the tooltip line on
 * embedded armour and the creative tab entry. load() runs TestGame.load once for the class, and
 * each test builds its smithing table from the instance stacks.
 */
package com.example.relicarmor;

import static org.junit.jupiter.api.Assertions.*;

import com.example.relicarmor.example.Vanilla;
import com.example.relicarmor.item.ModItems;
import com.example.relicarmor.recipe.RelicSmithingRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Loading, smithing, the tooltip and the creative tab, on a client without Curios. */
class RelicArmorModTest {
    /**
     * JUnit builds a new test instance for each test by default, so no test sees another's changes
     * to these stacks.
     */
    private final ItemStack template = new ItemStack(ModItems.RELIC_SMITHING_TEMPLATE.get(), 1);
    private final ItemStack chestplate = new ItemStack(Vanilla.DIAMOND_CHESTPLATE, 1);
    /**
     * The count of 3 lets the tests show two things: the result embeds a single sword, and the
     * input stack keeps all three.
     */
    private final ItemStack swords = new ItemStack(Vanilla.DIAMOND_SWORD, 3);

    @BeforeAll
    static void load() throws Exception {
        // A null config writes no config file, so the default driver and useRealSlot = false
        // apply.
        TestGame.load(Dist.CLIENT, false, null);
    }

    private static RelicSmithingRecipe recipe() {
        return (RelicSmithingRecipe) ModLoader.RECIPES.get(new ResourceLocation("relicarmor:relic_smithing"));
    }

    /**
     * List.get serves as the container. Index 0 holds the template, 1 the armour and 2 the relic,
     * the same order that RelicArmorExample.smith uses.
     */
    private static Container table(ItemStack... slots) {
        return List.of(slots)::get;
    }

    @Test
    void loadingRegistersTheTemplateAndTheSerializerAndLeavesRealSlotOff() {
        assertSame(ModItems.RELIC_SMITHING_TEMPLATE.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("relicarmor:relic_smithing_template")));
        assertSame(RelicArmorMod.RELIC_SMITHING_SERIALIZER.get(), ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation("relicarmor:relic_smithing")));
        assertFalse(ModConfigHolder.USE_REAL_SLOT.get());
    }

    @Test
    void shippedRecipeSmithsOneRelicIntoTheArmourAndLeavesTheInputsAlone() {
        RelicSmithingRecipe recipe = recipe();
        Container table = table(template, chestplate, swords);
        // Each of the three per-slot predicates accepts only the stack meant for its own slot, and
        // the next line checks every shifted pairing is refused.
        assertTrue(recipe.m_5818_(table, null));
        assertTrue(recipe.m_266166_(template) && recipe.m_266343_(chestplate) && recipe.m_266253_(swords));
        assertFalse(recipe.m_266166_(chestplate) || recipe.m_266343_(swords) || recipe.m_266253_(template));

        // The embedded sword is read back from the result's tag under NBT_KEY with a count of 1,
        // taken from a stack of 3.
        ItemStack result = recipe.m_5874_(table, null);
        assertSame(Vanilla.DIAMOND_CHESTPLATE, result.m_41720_());
        assertEquals(1, result.m_41613_());
        ItemStack relic = ItemStack.m_41712_(result.m_41783_().m_128469_(RelicSmithingRecipe.NBT_KEY));
        assertSame(Vanilla.DIAMOND_SWORD, relic.m_41720_());
        assertEquals(1, relic.m_41613_());
        // The three swords and an untagged chestplate show that the inputs are not written to.
        assertEquals(3, swords.m_41613_());
        assertNull(chestplate.m_41783_());
    }

    @Test
    void recipeRefusesAnyWrongOrEmptySlot() {
        ItemStack[] right = {template, chestplate, swords};
        ItemStack[] wrong = {swords, new ItemStack(Vanilla.IRON_SWORD, 1), chestplate};
        // This gives six cases: each slot in turn holds either a wrong item (swords, an iron
        // sword, a chestplate) or an empty stack. Cloning right each time keeps only one slot
        // wrong per case.
        for (int slot = 0; slot < 3; slot++) {
            for (ItemStack other : new ItemStack[] {wrong[slot], ItemStack.f_41583_}) {
                ItemStack[] slots = right.clone();
                slots[slot] = other;
                assertFalse(recipe().m_5818_(table(slots), null), "slot " + slot + " holding " + other);
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void recipeSentThroughTheNetworkStillMatches() {
        // The recipe is written to a buffer and read back under its own id. The received copy must
        // still match the correct order and refuse armour and relic swapped.
        RecipeSerializer<RelicSmithingRecipe> serializer = (RecipeSerializer<RelicSmithingRecipe>) recipe().m_7707_();
        FriendlyByteBuf buf = new FriendlyByteBuf();
        serializer.m_6178_(buf, recipe());
        RelicSmithingRecipe received = serializer.m_8005_(recipe().m_6423_(), buf);
        assertTrue(received.m_5818_(table(template, chestplate, swords), null));
        assertFalse(received.m_5818_(table(template, swords, chestplate), null));
    }

    @Test
    void embeddedArmourShowsItsRelicInLightPurpleAndOtherItemsShowNothing() {
        List<Component> lines = new ArrayList<>();
        // Only the smithed chestplate gets a tooltip line, naming its sword through the display
        // name that Vanilla registered.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(recipe().m_5874_(table(template, chestplate, swords), null), lines));
        assertEquals(1, lines.size());
        assertEquals("Embedded relic: Diamond Sword", lines.get(0).getString());
        assertEquals(ChatFormatting.LIGHT_PURPLE, ((MutableComponent) lines.get(0)).m_7383_());

        ItemStack emptyRelic = new ItemStack(Vanilla.DIAMOND_CHESTPLATE, 1);
        // This is a chestplate whose NBT_KEY entry is an empty compound, so it carries no relic.
        emptyRelic.m_41784_().m_128365_(RelicSmithingRecipe.NBT_KEY, new CompoundTag());
        // The same lines list is reused. A count still at 1 afterwards shows that plain armour,
        // the swords and the empty relic tag each add nothing.
        for (ItemStack plain : List.of(chestplate, swords, emptyRelic)) {
            MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(plain, lines));
        }
        assertEquals(1, lines.size());
    }

    @Test
    void templateGoesIntoTheIngredientsTabOnly() {
        BuildCreativeModeTabContentsEvent ingredients = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256968_);
        BuildCreativeModeTabContentsEvent combat = new BuildCreativeModeTabContentsEvent(new ResourceLocation("combat"));
        // The tab events go on the mod event bus, not MinecraftForge.EVENT_BUS. The f_256968_ tab
        // must get exactly the template, and the combat tab nothing.
        FMLJavaModLoadingContext.get().getModEventBus().post(ingredients);
        FMLJavaModLoadingContext.get().getModEventBus().post(combat);
        assertEquals(List.of(ModItems.RELIC_SMITHING_TEMPLATE.get()), ingredients.getEntries());
        assertTrue(combat.getEntries().isEmpty());
    }
}
