// Stand-in for Forge's BuildCreativeModeTabContentsEvent: a creative tab's contents are being built.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceLocation tabKey;
    private final List<Item> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceLocation tabKey) { this.tabKey = tabKey; }

    public ResourceLocation getTabKey() { return tabKey; }

    /** accept */
    public void m_246326_(Item item) { entries.add(item); }

    /**
     * Holds items in a plain list, duplicates included. Forge's event holds stacks with their tab
     * visibility in an ordered map.
     */
    public List<Item> getEntries() { return entries; }
}
