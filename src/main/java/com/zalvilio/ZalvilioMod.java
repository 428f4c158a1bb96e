/*
 * Registers two creature entity types and one mob effect through deferred registers, then wires
 * the lifecycle listeners that finish setup. The constructor binds both registers to the mod event
 * bus so their lazy suppliers run when the registries fill. Attribute creation, command
 * registration and the disconnect handler each attach through a separate listener. Registry
 * objects are resolved with get() only inside event handlers, after registration has completed.
 */
package com.zalvilio;

import com.zalvilio.effects.ZalvilioBlessingEffect;
import com.zalvilio.entity.ZalvilioCloneEntity;
import com.zalvilio.entity.ZalvilioEntity;
import com.zalvilio.events.PlayerDisconnectEventHandler;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(ZalvilioMod.MODID)
public class ZalvilioMod {
    public static final String MODID = "zalvilio";
    
    // Entity and effect registries
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = 
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = 
        DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MODID);
    
    /**
     * The builder lambda is a supplier, so the entity type is only built when the registry event
     * fires, not at class load.
     */
    public static final RegistryObject<EntityType<ZalvilioEntity>> ZALVILIO_ENTITY = 
        ENTITY_TYPES.register("zalvilio", () -> EntityType.Builder.<ZalvilioEntity>m_20704_(
            ZalvilioEntity::new, MobCategory.CREATURE)
            .m_20699_(1.0f, 2.0f) // Width and height
            .m_20712_(new ResourceLocation(MODID, "zalvilio").toString()));
    
    public static final RegistryObject<EntityType<ZalvilioCloneEntity>> ZALVILIO_CLONE_ENTITY = 
        ENTITY_TYPES.register("zalvilio_clone", () -> EntityType.Builder.<ZalvilioCloneEntity>m_20704_(
            ZalvilioCloneEntity::new, MobCategory.CREATURE)
            .m_20699_(1.0f, 2.0f) // Same size as original
            .m_20712_(new ResourceLocation(MODID, "zalvilio_clone").toString()));
    
    public static final RegistryObject<MobEffect> ZALVILIO_BLESSING = 
        MOB_EFFECTS.register("zalvilio_blessing", () -> new ZalvilioBlessingEffect());

    public ZalvilioMod() {
        // Registry and lifecycle events go through this mod bus, while commands and in-game events
        // use MinecraftForge.EVENT_BUS below.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register entities
        ENTITY_TYPES.register(modEventBus);
        
        // Register effects
        MOB_EFFECTS.register(modEventBus);

        // Add setup methods
        modEventBus.addListener(this::commonSetup);
        // Client setup is currently an empty hook, kept wired so work can be added
        // without touching the constructor.
        modEventBus.addListener(this::clientSetup);
        // Each living entity type registered above needs an attribute set supplied through this
        // event.
        modEventBus.addListener(this::entityAttributeCreation);
        
        // Register commands
        MinecraftForge.EVENT_BUS.addListener(this::registerCommands);

        // Register ourselves for server and other game events
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // After the event bus subscribers, so ChatEventHandler's logout farewell comes before
        // this handler removes every Zalvilio of that player.
        MinecraftForge.EVENT_BUS.register(new PlayerDisconnectEventHandler());
    }

    private void clientSetup(final FMLClientSetupEvent event) {
    }

    private void entityAttributeCreation(final EntityAttributeCreationEvent event) {
        // get() is safe here because this event fires after the entity registry has been
        // populated.
        event.put(ZALVILIO_ENTITY.get(), ZalvilioEntity.createAttributes().m_22265_());
        event.put(ZALVILIO_CLONE_ENTITY.get(), ZalvilioCloneEntity.createAttributes().m_22265_());
    }
    
    private void registerCommands(final RegisterCommandsEvent event) {
        // RegisterCommandsEvent fires each time the server builds its command tree, including on
        // reload, so this registration runs again on each of those builds.
        ZalvilioCommand.register(event.getDispatcher());
    }
}
