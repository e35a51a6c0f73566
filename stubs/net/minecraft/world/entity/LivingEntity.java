// Stand-in for Minecraft's LivingEntity: equipment, attributes, and the Forge events the game posts for them.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public class LivingEntity {
    /** tickCount */
    public int f_19797_;
    private final Level level;
    private final AttributeMap attributes;
    private final UUID uuid = UUID.randomUUID();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public LivingEntity(Level level, Attribute... attributes) {
        this.level = level;
        this.attributes = new AttributeMap(attributes);
    }

    public Level m_9236_() { return level; }

    public AttributeMap m_21204_() { return attributes; }

    public UUID m_20148_() { return uuid; }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    /** setItemSlot: moves the items' own modifiers over, as the game does, and posts the change. */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack from = m_6844_(slot);
        equipment.put(slot, stack);
        // This stub moves the modifiers and posts the event at once. The game instead compares
        // equipment during the entity's tick and does both then.
        from.m_41638_(slot).forEach((attribute, modifier) ->
                Optional.ofNullable(attributes.m_22146_(attribute)).ifPresent(i -> i.m_22120_(modifier.m_22209_())));
        stack.m_41638_(slot).forEach((attribute, modifier) ->
                Optional.ofNullable(attributes.m_22146_(attribute)).ifPresent(i -> i.m_22118_(modifier)));
        MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, from, stack));
    }

    /** tick */
    public void m_8119_() {
        f_19797_++;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
    }
}
