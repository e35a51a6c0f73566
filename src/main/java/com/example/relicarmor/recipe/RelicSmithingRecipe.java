/*
 * Defines a three-ingredient smithing recipe and a nested serializer that builds it from JSON or a
 * byte buffer. m_5818_ tests container indexes 0, 1 and 2 against template, base and addition.
 * m_5874_ then builds the output from the base stack and writes the addition stack into its tag
 * under NBT_KEY.
 */
package com.example.relicarmor.recipe;

import com.example.relicarmor.RelicArmorMod;
import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;

public class RelicSmithingRecipe implements SmithingRecipe {
    /**
     * Key under which m_5874_ stores the addition stack inside the result's tag, so any code
     * reading it back must use the same key.
     */
    public static final String NBT_KEY = "RelicArmor";

    private final ResourceLocation id;
    private final Ingredient template;
    private final Ingredient base;
    private final Ingredient addition;

    public RelicSmithingRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition) {
        this.id = id;
        this.template = template;
        this.base = base;
        this.addition = addition;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        // Each index is tied to one ingredient, and && stops at the first failing test.
        return this.template.test(container.m_8020_(0))
                && this.base.test(container.m_8020_(1))
                && this.addition.test(container.m_8020_(2));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        ItemStack baseStack = container.m_8020_(1);
        ItemStack additionStack = container.m_8020_(2);
        // Both result and relicToStore come from m_41777_ and are then given 1 through m_41764_. A
        // base of 3 and an addition of 5 still yield one result holding one stored addition.
        ItemStack result = baseStack.m_41777_();
        result.m_41764_(1);
        ItemStack relicToStore = additionStack.m_41777_();
        relicToStore.m_41764_(1);
        // The addition's own data, written into a fresh CompoundTag, is nested under NBT_KEY in
        // the result's tag.
        result.m_41784_().m_128365_(NBT_KEY, relicToStore.m_41739_(new CompoundTag()));
        return result;
    }

    @Override
    public boolean m_266166_(ItemStack stack) {
        return this.template.test(stack);
    }

    @Override
    public boolean m_266343_(ItemStack stack) {
        return this.base.test(stack);
    }

    @Override
    public boolean m_266253_(ItemStack stack) {
        return this.addition.test(stack);
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // Returns a fixed stack, because the real output depends on the base and addition stacks
        // actually placed.
        return ItemStack.f_41583_;
    }

    @Override
    public ResourceLocation m_6423_() {
        return this.id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RelicArmorMod.RELIC_SMITHING_SERIALIZER.get();
    }

    public static class Serializer implements RecipeSerializer<RelicSmithingRecipe> {
        @Override
        public RelicSmithingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Ingredient template = Ingredient.m_43917_(json.get("template"));
            Ingredient base = Ingredient.m_43917_(json.get("base"));
            Ingredient addition = Ingredient.m_43917_(json.get("addition"));
            return new RelicSmithingRecipe(id, template, base, addition);
        }

        @Override
        public RelicSmithingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // Must read in the same order m_6178_ writes (template, base, addition). Otherwise
            // ingredients would shift between slots on the receiving side.
            Ingredient template = Ingredient.m_43940_(buf);
            Ingredient base = Ingredient.m_43940_(buf);
            Ingredient addition = Ingredient.m_43940_(buf);
            return new RelicSmithingRecipe(id, template, base, addition);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, RelicSmithingRecipe recipe) {
            recipe.template.m_43923_(buf);
            recipe.base.m_43923_(buf);
            recipe.addition.m_43923_(buf);
        }
    }
}
