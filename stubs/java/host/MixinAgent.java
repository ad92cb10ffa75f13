package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for the part of Forge's loader (ModLauncher) that applies mixins:
 * a {@code -javaagent} that starts Mixin, adds the configs named by the
 * {@code MixinConfigs} manifest attribute, and weaves every class as it loads.
 * A mixin that cannot be applied prints Mixin's error and exits the JVM, since
 * the JVM would otherwise swallow it and load the class unwoven.
 */
public final class MixinAgent {

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer transformer = HostMixinService.transformerFactory().createTransformer();
        inst.addTransformer(new Weaver(transformer));
    }

    /** The config names from the MixinConfigs attribute of every manifest on the class path. */
    private static List<String> mixinConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> manifests = ClassLoader.getSystemResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (value == null) {
                    continue;
                }
                for (String name : value.split(",")) {
                    if (!name.isBlank() && !configs.contains(name.trim())) {
                        configs.add(name.trim());
                    }
                }
            }
        }
        return configs;
    }

    private static final class Weaver implements ClassFileTransformer {

        private static final String[] SKIPPED = {
            "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
        };

        private final IMixinTransformer transformer;

        Weaver(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                ProtectionDomain domain, byte[] bytes) {
            if (loader == null || className == null || classBeingRedefined != null) {
                return null;
            }
            for (String prefix : SKIPPED) {
                if (className.startsWith(prefix)) {
                    return null;
                }
            }
            try {
                String name = className.replace('/', '.');
                byte[] woven = transformer.transformClassBytes(name, name, bytes);
                return woven == bytes ? null : woven;
            } catch (Throwable t) {
                // The JVM ignores exceptions thrown here, so stop the start loudly instead.
                // System.exit, not halt: its shutdown hooks let surefire pass the output on.
                System.err.println("Mixin could not transform " + className + "; exiting.");
                t.printStackTrace();
                System.exit(1);
                return null;
            }
        }
    }
}
