// Stand-in for Minecraft's CreativeModeTabs: the key of the Ingredients tab (a ResourceKey in the game).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceLocation f_256968_ = new ResourceLocation("ingredients");
}
