// Stand-in for Forge's RegisterEvent: mod bus, when the registries take the mods' entries.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {}
