// Stand-in for the game itself, not part of the mod: Forge's mod loading and one integrated server with its client, in one JVM.
package host;

import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltSlope;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class GameHost {
    public static final BeltBlock BELT = new BeltBlock(BlockBehaviour.Properties.m_284310_());
    private static EntityRenderersEvent.RegisterRenderers renderers;
    public final Level clientLevel = new Level(true, null);
    public final Level level = new Level(false, clientLevel);
    public final ServerPlayer player = new ServerPlayer(level, "player");
    public final LocalPlayer localPlayer = new LocalPlayer(clientLevel, player);

    /** A new world with one player, whose client this JVM's Minecraft is. */
    public GameHost() {
        loadMods();
        Minecraft.m_91087_().f_91074_ = localPlayer;
        Minecraft.m_91087_().screen = null;
    }

    /**
     * Forge's part, once per JVM: it constructs each @Mod class with the loading context, hands the
     * mod-bus @EventBusSubscriber classes to the mod bus, then posts registration, common setup,
     * client setup and renderer registration.
     */
    public static synchronized void loadMods() {
        if (renderers != null) return;
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        IEventBus bus = context.getModEventBus();
        try {
            for (Class<?> type : modClasses()) {
                if (type.isAnnotationPresent(Mod.class)) type.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            }
            for (Class<?> type : modClasses()) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD) bus.register(type);
            }
        } catch (ReflectiveOperationException | IOException | URISyntaxException exception) {
            throw new IllegalStateException("Mod loading failed", exception);
        }
        bus.post(new RegisterEvent());
        bus.post(new FMLCommonSetupEvent());
        bus.post(new FMLClientSetupEvent());
        renderers = new EntityRenderersEvent.RegisterRenderers();
        bus.post(renderers);
    }

    /** The classes of the folder that holds META-INF/mods.toml, as Forge scans a mod file. */
    private static List<Class<?>> modClasses() throws IOException, URISyntaxException {
        Path root = Path.of(GameHost.class.getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            return files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.'))
                    .sorted().<Class<?>>map(GameHost::load).filter(type -> type != null).toList();
        }
    }

    private static Class<?> load(String name) {
        try { return Class.forName(name, false, GameHost.class.getClassLoader()); }
        catch (ClassNotFoundException | LinkageError unavailable) { return null; }
    }

    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> BlockEntityRenderer<T> renderer(BlockEntityType<T> type, Font font) {
        return ((BlockEntityRendererProvider<T>) renderers.renderers.get(type)).create(new BlockEntityRendererProvider.Context(font));
    }

    /** A horizontal belt of the given length from start along direction; the first segment is its controller. */
    public BeltBlockEntity belt(BlockPos start, Direction direction, int length, float speed) {
        for (int index = 0; index < length; index++) {
            BlockPos pos = start;
            for (int step = 0; step < index; step++) pos = pos.m_121945_(direction);
            level.m_7731_(pos, BELT.m_49966_().m_61124_(BeltBlock.SLOPE, BeltSlope.HORIZONTAL), 3);
            BeltBlockEntity segment = (BeltBlockEntity) level.m_7702_(pos);
            segment.setController(start, index, length);
            segment.setSpeed(speed);
        }
        return (BeltBlockEntity) level.m_7702_(start);
    }

    /** The player places the item against a face of the block at against, looking along facing. */
    public InteractionResult place(BlockItem item, BlockPos against, Direction face, Direction facing) {
        return item.m_40576_(new BlockPlaceContext(level, against.m_121945_(face), face, facing));
    }

    public InteractionResult use(Player user, BlockPos pos) {
        return level.m_8055_(pos).m_60734_().m_6227_(level.m_8055_(pos), level, pos, user, InteractionHand.MAIN_HAND, new BlockHitResult());
    }

    /** One game tick: the server level, then the client's screen. */
    public void tick() {
        level.tick();
        if (Minecraft.m_91087_().screen != null) Minecraft.m_91087_().screen.m_86600_();
    }
}
