// Stand-in for Curios' ICuriosItemHandler, here its one implementation: an entity's curios slot types.
package top.theillusivec4.curios.api.type.capability;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public class ICuriosItemHandler {
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

    public ICuriosItemHandler(Map<String, Integer> slotTypes) {
        slotTypes.forEach((identifier, size) -> curios.put(identifier, new ICurioStacksHandler(size)));
    }

    public Map<String, ICurioStacksHandler> getCurios() { return curios; }

    public Optional<ICurioStacksHandler> getStacksHandler(String identifier) { return Optional.ofNullable(curios.get(identifier)); }

    public void addTransientSlotModifier(String identifier, UUID uuid, String name, double amount, AttributeModifier.Operation operation) {
        getStacksHandler(identifier).ifPresent(h -> h.addTransientModifier(new AttributeModifier(uuid, name, amount, operation)));
    }

    public void removeSlotModifier(String identifier, UUID uuid) {
        getStacksHandler(identifier).ifPresent(h -> h.removeModifier(uuid));
    }

    /** Applies the slot modifiers: each slot type is resized to its base size plus its ADDITION modifiers. */
    public void processSlots() { curios.values().forEach(ICurioStacksHandler::update); }
}
