// Stand-in for Forge's registry: ids to values and back, and, for items, the tags the data names.
package net.minecraftforge.registries;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final BiMap<ResourceLocation, V> entries = HashBiMap.create();
    /** Tag id to the ids of its members. */
    public final SetMultimap<ResourceLocation, ResourceLocation> tags = LinkedHashMultimap.create();

    public void register(ResourceLocation id, V value) { entries.put(id, value); }

    public V getValue(ResourceLocation id) { return entries.get(id); }

    public ResourceLocation getKey(V value) { return entries.inverse().get(value); }
}
