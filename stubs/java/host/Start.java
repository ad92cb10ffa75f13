package host;

import dev.emi.emi.runtime.EmiPersistentData;
import dev.emi.emi.screen.EmiScreenManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Stand-in for the game's start, run under the mixin agent (see MixinAgent): it loads the mods as Forge does,
 * starts EMI, opens the inventory, and prints the favourites sidebar and what one frame drew.
 * Usage: Start [game directory, default run].
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) throws Exception {
        boot(Path.of(args.length > 0 ? args[0] : "run"));
        Minecraft minecraft = Minecraft.m_91087_();
        System.out.println("Key mappings: " + minecraft.keyMappings.stream().map(KeyMapping::getName).toList());
        System.out.println("Favourites sidebar:");
        sidebar().forEach(row -> System.out.println("  " + row));
        printFrame(minecraft);
        // Then the player's input, one command a line: press|release X Y BUTTON, move X Y, scroll X Y DELTA,
        // key|keyup GLFW_KEY, type TEXT, frame.
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            String[] word = line.trim().split(" ", 2);
            double[] n = word.length < 2 ? new double[0] : Arrays.stream(word[1].split(" ")).mapToDouble(Start::number).toArray();
            switch (word[0]) {
                case "press" -> minecraft.press(n[0], n[1], (int) n[2]);
                case "release" -> minecraft.release(n[0], n[1], (int) n[2]);
                case "move" -> minecraft.move(n[0], n[1]);
                case "scroll" -> minecraft.scroll(n[0], n[1], n[2]);
                case "key" -> minecraft.keyDown((int) n[0]);
                case "keyup" -> minecraft.keyUp((int) n[0]);
                case "type" -> word[1].chars().forEach(c -> minecraft.type((char) c));
                case "frame" -> printFrame(minecraft);
                default -> System.out.println("?");
            }
            System.out.println("Screen: " + minecraft.f_91080_.getClass().getSimpleName() + ", sidebar: " + sidebar());
        }
    }

    private static double number(String text) {
        return text.matches("-?[0-9.]+") ? Double.parseDouble(text) : 0;
    }

    private static List<String> sidebar() {
        return EmiScreenManager.getPanels().get(0).space.getStacks().stream()
            .map(stack -> stack.getEmiStacks().get(0).getTooltip().stream().map(line -> line.text().text()).collect(Collectors.joining(" | "))).toList();
    }

    private static void printFrame(Minecraft minecraft) {
        System.out.println("Frame:");
        minecraft.render().drawn.forEach(line -> System.out.println("  " + line));
    }

    /**
     * Constructs the @Mod classes and registers the client @Mod.EventBusSubscriber classes found beside
     * META-INF/mods.toml, fires RegisterKeyMappingsEvent on the mod bus, loads EMI's data and opens the inventory.
     */
    public static void boot(Path gameDirectory) throws Exception {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91069_ = gameDirectory.toFile();
        EventBus modBus = new EventBus();
        URL modsToml = Start.class.getClassLoader().getResource("META-INF/mods.toml");
        // Only the first mods.toml the class loader finds is used, and only classes under the
        // folder that holds its META-INF are scanned, unlike Forge, which loads every mod it
        // finds.
        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(file -> file.toString().endsWith(".class")).sorted().toList();
        }
        for (Path file : classFiles) {
            Set<String> annotations = annotations(Files.readAllBytes(file));
            String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            if (annotations.contains("Lnet/minecraftforge/fml/common/Mod;")) Class.forName(name).getConstructor().newInstance();
            if (annotations.contains("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) {
                Class<?> subscriber = Class.forName(name);
                Mod.EventBusSubscriber info = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                if (Arrays.asList(info.value()).contains(Dist.CLIENT))
                    (info.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
            }
        }
        // This is the only lifecycle event fired on the mod bus; Forge also fires others, such as
        // client setup, which handlers registered here never receive.
        modBus.post(new RegisterKeyMappingsEvent(minecraft.keyMappings));
        EmiPersistentData.load();
        minecraft.m_91152_(new InventoryScreen());
    }

    /** The class's runtime annotations, read without loading it (mixin classes must never be loaded). */
    private static Set<String> annotations(byte[] bytes) {
        Set<String> found = new HashSet<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                found.add(descriptor);
                return null;
            }
        }, ClassReader.SKIP_CODE);
        return found;
    }
}
