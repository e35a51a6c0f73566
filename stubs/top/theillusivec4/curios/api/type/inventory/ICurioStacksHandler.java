// Stand-in for Curios' ICurioStacksHandler, here its one implementation: one slot type, its size and modifiers.
package top.theillusivec4.curios.api.type.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class ICurioStacksHandler {
    private final int baseSize;
    private final Map<UUID, AttributeModifier> modifiers = new HashMap<>();
    private final IDynamicStackHandler stacks;

    public ICurioStacksHandler(int baseSize) {
        this.baseSize = baseSize;
        this.stacks = new IDynamicStackHandler(baseSize);
    }

    public IDynamicStackHandler getStacks() { return stacks; }

    public void addTransientModifier(AttributeModifier modifier) { modifiers.put(modifier.m_22209_(), modifier); }

    public void removeModifier(UUID uuid) { modifiers.remove(uuid); }

    /**
     * Only ADDITION modifiers change the size here, unlike Curios, which also applies multiply
     * modifiers. For example, base 1 plus an ADDITION of 1 gives 2 slots.
     */
    public void update() {
        stacks.resize(baseSize + (int) modifiers.values().stream()
                .filter(m -> m.m_22217_() == AttributeModifier.Operation.ADDITION)
                .mapToDouble(AttributeModifier::m_22218_).sum());
    }
}
