/*
 * Builds a Forge common config spec holding one boolean option under a "general" section, default
 * false, and registers it with the mod loading context; the static block fills USE_REAL_SLOT and
 * SPEC when the class is first used.
 */
package com.example.relicarmor;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Common config. The one option decides how Curios-backed relics are driven.
 */
public class ModConfigHolder {

    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    /** true → real-slot compatibility, false → slot-expansion driver (default). */
    public static final ForgeConfigSpec.BooleanValue USE_REAL_SLOT;

    static {
        // Push and pop nest the option, so its config path is general.useRealSlot.
        BUILDER.push("general");
        USE_REAL_SLOT = BUILDER
                .comment("If true, embedded relics are inserted into a real Curios slot (100% compat, but uses a slot).",
                        "If false, embedded relics are driven virtually (no slot consumed, but complex relic effects may not work).")
                .define("useRealSlot", false);
        BUILDER.pop();
        // Built only after every option is defined, so SPEC contains useRealSlot.
        SPEC = BUILDER.build();
    }

    public static void register() {
        // Registers under the COMMON type.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC);
    }
}
