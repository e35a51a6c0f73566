package com.example.relicarmor;

import com.example.relicarmor.example.RelicArmorExample;
import com.example.relicarmor.example.Vanilla;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Starts the game a test class plays in, as the stand-in host does; each test class runs in a JVM of its own. */
public final class TestGame {
    /**
     * "belt" is not among the player's Curios slot types, so BELT tests a relic that finds no
     * slot.
     */
    public static final Item RING = new Item();
    public static final Item BELT = new Item();

    private TestGame() {}

    /** Loads the mod with the game's content and the tests' relics; config is the common config file, or null. */
    public static void load(Dist side, boolean curios, String config) throws Exception {
        // A new directory on each load, so a config file is never picked up by a later load.
        Path gameDir = Files.createTempDirectory("relicarmor");
        if (config != null) {
            Files.createDirectories(gameDir.resolve("config"));
            // Written before ModLoader.load, so the mod reads it when it loads.
            Files.writeString(gameDir.resolve("config/relicarmor-common.toml"), config);
        }
        // Game content and relics must be registered before ModLoader.load; CuriosRelicCompatTest
        // also calls relic() before load().
        Vanilla.register();
        relic("ruby_ring", RING, "ring");
        relic("leather_belt", BELT, "belt");
        ModLoader.load(gameDir, side, curios);
    }

    /** Registers a relic of the tests' own, listed in relicarmor:relics, that fits one Curios slot type. */
    public static void relic(String name, Item item, String slotType) {
        ResourceLocation id = new ResourceLocation("test", name);
        ForgeRegistries.ITEMS.register(id, item);
        // relicarmor:relics marks the item as a relic, and curios:<slotType> gives the Curios slot
        // type it fits.
        ForgeRegistries.ITEMS.tags.put(new ResourceLocation("relicarmor:relics"), id);
        ForgeRegistries.ITEMS.tags.put(new ResourceLocation("curios", slotType), id);
    }

    /** A diamond chestplate smithed with the relic. */
    public static ItemStack embedded(Item relic) {
        return RelicArmorExample.smith(Vanilla.DIAMOND_CHESTPLATE, new ItemStack(relic, 1));
    }

    public static List<ItemStack> curios(Player player, String identifier) {
        // orElseThrow fails the test if the player lacks a Curios inventory or that slot type.
        IDynamicStackHandler stacks = CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler(identifier).orElseThrow().getStacks();
        // Empty slots are included, so size() is the slot count.
        return IntStream.range(0, stacks.getSlots()).mapToObj(stacks::getStackInSlot).toList();
    }

    /** The armour slot a parked copy is marked with, or "". */
    public static String owner(ItemStack stack) {
        // A stack without a tag gives "", the same as a tag without the key.
        return stack.m_41783_() == null ? "" : stack.m_41783_().m_128461_("RelicArmorSlotOwner");
    }

    public static void tickSecond(Player player) {
        // 20 ticks, the period of the driver's secondly check.
        for (int tick = 0; tick < 20; tick++) player.m_8119_();
    }
}
