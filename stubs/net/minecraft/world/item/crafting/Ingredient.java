// Stand-in for Minecraft's Ingredient: items named by id or by item tag, resolved through the item registry.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    /** Item ids, and tag ids behind a '#'. */
    private final List<String> values;

    private Ingredient(List<String> values) { this.values = values; }

    /** fromJson: {"item": id}, {"tag": id}, or an array of those. */
    public static Ingredient m_43917_(JsonElement json) {
        List<String> values = new ArrayList<>();
        for (JsonElement value : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            JsonObject entry = value.getAsJsonObject();
            values.add(entry.has("tag") ? "#" + entry.get("tag").getAsString() : entry.get("item").getAsString());
        }
        return new Ingredient(values);
    }

    /** The registered items this ingredient stands for now. */
    private List<Item> items() {
        return values.stream()
                .flatMap(v -> v.startsWith("#")
                        ? ForgeRegistries.ITEMS.tags.get(new ResourceLocation(v.substring(1))).stream()
                        : Stream.of(new ResourceLocation(v)))
                .map(ForgeRegistries.ITEMS::getValue)
                .filter(Objects::nonNull)
                .toList();
    }

    @Override
    public boolean test(ItemStack stack) {
        return stack != null && !stack.m_41619_() && items().contains(stack.m_41720_());
    }

    /** fromNetwork: the item ids that toNetwork wrote. */
    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        String ids = buf.m_130277_();
        return new Ingredient(ids.isEmpty() ? List.of() : List.of(ids.split(",")));
    }

    /** toNetwork: the items it resolves to, as the game sends them. */
    public void m_43923_(FriendlyByteBuf buf) {
        buf.m_130070_(items().stream().map(i -> ForgeRegistries.ITEMS.getKey(i).toString()).collect(Collectors.joining(",")));
    }
}
