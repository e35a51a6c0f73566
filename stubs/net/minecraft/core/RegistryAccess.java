// Stand-in for Minecraft's RegistryAccess: only its type is used, handed to recipe assembly.
package net.minecraft.core;

public interface RegistryAccess {}
