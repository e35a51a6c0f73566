// Stand-in for the part of Forge that loads mods, kept short: it finds each mod by its META-INF/mods.toml on the
// class path, constructs its @Mod class, registers its @Mod.EventBusSubscriber classes on their bus and side, fills
// the registries, loads its common config from the game folder, posts common setup, and reads its data and language.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    /** The recipes read from the mods' data, by id. */
    public static final Map<ResourceLocation, Object> RECIPES = new LinkedHashMap<>();
    private static final Pattern RESOURCE = Pattern.compile("(?:data|assets)/([^/]+)/(recipes|tags/items|lang)/(.+)\\.json");

    private ModLoader() {}

    /** Loads the mods on the class path into a game folder, on a physical side, with Curios installed or not. */
    public static void load(Path gameDir, Dist side, boolean curiosInstalled) throws Exception {
        if (curiosInstalled) ModList.get().loaded.add("curios");
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (URL modsToml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            List<Config> mods = new TomlParser().parse(modsToml).get("mods");
            // Only the first [[mods]] entry of each mods.toml is loaded.
            String modid = mods.get(0).get("modId");
            ModList.get().loaded.add(modid);
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) {
                files = walk.filter(Files::isRegularFile).toList();
            }
            List<Class<?>> classes = new ArrayList<>();
            for (Path file : files) {
                String name = root.relativize(file).toString();
                if (name.endsWith(".class")) classes.add(Class.forName(name.replace(".class", "").replace('/', '.'), false, loader));
            }

            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            for (Class<?> c : classes) {
                if (c.isAnnotationPresent(Mod.class)) c.getConstructor().newInstance();
            }
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
                // A subscriber whose modid is left empty is skipped here. Forge fills in the
                // containing mod's id instead.
                if (subscriber != null && subscriber.modid().equals(modid) && Arrays.asList(subscriber.value()).contains(side)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
                }
            }
            modBus.post(new RegisterEvent());
            ForgeConfigSpec spec = ModLoadingContext.get().configs.get(ModConfig.Type.COMMON);
            Path config = gameDir.resolve("config").resolve(modid + "-common.toml");
            // If the file is missing, the defaults are kept but no file is written. Forge creates
            // the file with the default values.
            if (spec != null && Files.exists(config)) spec.setConfig(new TomlParser().parse(config, FileNotFoundAction.THROW_ERROR));
            modBus.post(new FMLCommonSetupEvent());

            for (Path file : files) {
                Matcher resource = RESOURCE.matcher(root.relativize(file).toString());
                if (!resource.matches()) continue;
                JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                ResourceLocation id = new ResourceLocation(resource.group(1), resource.group(3));
                switch (resource.group(2)) {
                    case "recipes" -> RECIPES.put(id, ForgeRegistries.RECIPE_SERIALIZERS
                            .getValue(new ResourceLocation(json.get("type").getAsString())).m_6729_(id, json));
                    // Each entry is taken as an item id. Forge also accepts #tag references and
                    // objects with an id and required flag.
                    case "tags/items" -> json.getAsJsonArray("values")
                            .forEach(member -> ForgeRegistries.ITEMS.tags.put(id, new ResourceLocation(member.getAsString())));
                    default -> {
                        // Only en_us is read, whichever language is selected.
                        if (id.path().equals("en_us")) json.entrySet().forEach(e -> Component.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        }
    }
}
