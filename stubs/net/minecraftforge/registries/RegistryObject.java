// Stand-in for Forge's RegistryObject: a deferred entry, present once its registry takes it.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

public class RegistryObject<T> {
    private final Supplier<? extends T> supplier;
    private T value;

    RegistryObject(Supplier<? extends T> supplier) { this.supplier = supplier; }

    T create() { return value = supplier.get(); }

    public T get() { return Objects.requireNonNull(value, "Registry Object not present"); }
}
