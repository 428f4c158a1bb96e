// Stand-in for Forge's mod loading: scans the mod's compiled classes for @Mod and its subscribers, constructs it and fires the loading events.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    private static ModLoader loaded;
    private final Dist dist;
    private final IEventBus modEventBus = new EventBus();
    private final Map<String, Object> mods = new HashMap<>();
    private final List<Class<?>> subscribers = new ArrayList<>();
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();

    private ModLoader(Dist dist) {
        this.dist = dist;
    }

    /** Loads the mods once per run, as the game does; later calls get the same loader. */
    public static synchronized ModLoader load(Dist dist) {
        if (loaded == null) {
            loaded = new ModLoader(dist);
            loaded.loadMods();
        }
        return loaded;
    }

    public Map<String, Object> getMods() {
        return mods;
    }

    public List<Class<?>> getSubscribers() {
        return subscribers;
    }

    public Map<EntityType<?>, EntityRenderer<?>> getRenderers() {
        return renderers;
    }

    private void loadMods() {
        try {
            // Minecraft's bootstrap fills the vanilla registries before any mod loads.
            Class.forName(Blocks.class.getName(), true, ModLoader.class.getClassLoader());
            URL toml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) {
                throw new IllegalStateException("No META-INF/mods.toml on the class path: no mod to load");
            }
            List<String> modIds = new ArrayList<>();
            try (InputStream in = toml.openStream()) {
                // Finds modId lines with a regular expression, so only a quoted modId on a line of
                // its own counts; Forge parses mods.toml as TOML.
                Matcher matcher = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (matcher.find()) {
                    modIds.add(matcher.group(1));
                }
            }
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ModLoader.class.getClassLoader()));
                }
            }
            for (Class<?> clazz : classes) {
                Mod mod = clazz.getAnnotation(Mod.class);
                if (mod == null) {
                    continue;
                }
                if (!modIds.contains(mod.value())) {
                    throw new IllegalStateException("Mod " + mod.value() + " is not declared in mods.toml");
                }
                FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modEventBus));
                mods.put(mod.value(), clazz.getDeclaredConstructor().newInstance());
                FMLJavaModLoadingContext.set(null);
            }
            for (Class<?> clazz : classes) {
                Mod.EventBusSubscriber subscriber = clazz.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber == null || !subscriber.modid().isEmpty() && !mods.containsKey(subscriber.modid())
                    || !Arrays.asList(subscriber.value()).contains(dist)) {
                    continue;
                }
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modEventBus : MinecraftForge.EVENT_BUS).register(clazz);
                subscribers.add(clazz);
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        // Only these three registries get a RegisterEvent here, while Forge fires one for each
        // registry.
        modEventBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        modEventBus.post(new RegisterEvent(ForgeRegistries.MOB_EFFECTS));
        modEventBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        modEventBus.post(new EntityAttributeCreationEvent(attributes));
        DefaultAttributes.putAll(attributes);
        // Loading stops after setup here; Forge goes on to fire its inter-mod and load-complete
        // events.
        modEventBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            modEventBus.post(new FMLClientSetupEvent());
            renderers = ForgeHooksClient.loadEntityRenderers(modEventBus);
        }
    }
}
