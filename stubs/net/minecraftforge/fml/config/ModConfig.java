// Stand-in for Forge's ModConfig: the kind of a mod's config, which names its file <modid>-common.toml.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON }
}
