// Stand-in for Forge's DeferredRegister: entries are created and registered when the mod bus posts RegisterEvent.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modid;
    private final Map<ResourceLocation, RegistryObject<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(ForgeRegistry<T> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> entry = new RegistryObject<>(supplier);
        entries.put(new ResourceLocation(modid, name), entry);
        return entry;
    }

    public void register(IEventBus bus) {
        // Every RegisterEvent registers all entries, whatever registry it is for. Forge posts one
        // event per registry, and only the matching register acts on it.
        bus.addListener((RegisterEvent event) -> entries.forEach((id, entry) -> registry.register(id, entry.create())));
    }
}
