package com.example.relicarmor;

import com.example.relicarmor.compat.curios.CuriosExpandCompat;
import com.example.relicarmor.compat.curios.CuriosSlotCompat;
import com.example.relicarmor.item.ModItems;
import com.example.relicarmor.recipe.RelicSmithingRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(RelicArmorMod.MOD_ID)
public class RelicArmorMod {
    public static final String MOD_ID = "relicarmor";
    public static final String AUTHOR = "relic_smith";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Register Recipe Serializers
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, MOD_ID);

    public static final RegistryObject<RecipeSerializer<?>> RELIC_SMITHING_SERIALIZER =
            RECIPE_SERIALIZERS.register("relic_smithing", RelicSmithingRecipe.Serializer::new);

    public RelicArmorMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register items and recipe serializers
        ModItems.ITEMS.register(modEventBus);
        RECIPE_SERIALIZERS.register(modEventBus);

        // Register the common config.
        ModConfigHolder.register();

        // Decide which Curios driver to enable at common setup.
        modEventBus.addListener(this::onCommonSetup);

        LOGGER.info("Relic Armor Smithing mod loaded!");
    }

    /**
     * Wires up Curios-backed relics if Curios is present. The compat drivers are only referenced here,
     * after the {@code isLoaded} check. One of two drivers is enabled, picked by the config option:
     * <ul>
     *   <li>{@code useRealSlot = true} → {@link CuriosSlotCompat}.</li>
     *   <li>{@code useRealSlot = false} (default) → {@link CuriosExpandCompat}.</li>
     * </ul>
     */
    private void onCommonSetup(FMLCommonSetupEvent event) {
        if (!ModList.get().isLoaded("curios")) {
            LOGGER.info("Curios not present - only generic attribute-modifier relics will work.");
            return;
        }
        if (ModConfigHolder.USE_REAL_SLOT.get()) {
            CuriosSlotCompat.init();
        } else {
            CuriosExpandCompat.init();
        }
    }
}
