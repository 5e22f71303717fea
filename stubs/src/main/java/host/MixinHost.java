/*
 * Stand-in for the game launcher: boots Mixin once with the mixin configs that the mods' metadata
 * (META-INF/neoforge.mods.toml) names, and runs game and mod code in a class loader that passes
 * their classes through Mixin's transformer.
 */
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinHost {
    /** Packages whose classes the transforming loader defines itself; all else comes from its parent. */
    private static final List<String> OWNED = List.of("net.minecraft.", "com.mojang.", "net.beldavel.",
            "net.minecraftforge.", "net.neoforged.fml.", "net.neoforged.neoforge.", "net.neoforged.api.",
            "punchy.", "com.vicmatskiv.", "net.bettercombat.", "dev.kosmx.", "example.");

    private static ClassLoader loader;

    private MixinHost() {
    }

    public static synchronized ClassLoader loader() throws ClassNotFoundException {
        if (loader == null) {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            mixinConfigs().forEach(Mixins::addConfiguration);
            var configs = List.copyOf(Mixins.getConfigs());
            HostService service = (HostService) MixinService.getService();
            service.enterDefaultPhase();
            loader = new TransformingLoader(MixinHost.class.getClassLoader(), service.createTransformer());
            loadMixinTargets(configs);
        }
        return loader;
    }

    /** Calls the named public static method of a class loaded through the transforming loader. */
    public static Object call(String className, String methodName, Object... arguments) throws Exception {
        Method method = Arrays.stream(loader().loadClass(className).getMethods())
                .filter(candidate -> candidate.getName().equals(methodName)).findFirst()
                .orElseThrow(() -> new NoSuchMethodException(className + "." + methodName));
        try {
            return method.invoke(null, arguments);
        } catch (InvocationTargetException failure) {
            throw failure.getCause() instanceof Exception cause ? cause : failure;
        }
    }

    /**
     * Loads (without initialising) every class a selected mixin targets, so that all mixins are
     * applied, and their plugins report, at start rather than whenever the game first uses them.
     * Loading any class first makes Mixin select its configs and learn their targets.
     */
    private static void loadMixinTargets(List<org.spongepowered.asm.mixin.transformer.Config> configs)
            throws ClassNotFoundException {
        Class.forName("net.minecraft.client.Minecraft", false, loader);
        for (var config : configs) {
            for (String target : config.getConfig().getTargets()) {
                Class.forName(target.replace('/', '.'), false, loader);
            }
        }
    }

    private static List<String> mixinConfigs() {
        try {
            return Collections.list(MixinHost.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))
                    .stream().flatMap(file -> {
                        List<Config> mixins = new TomlParser().parse(file).getOrElse("mixins", List.of());
                        return mixins.stream().map(mixin -> mixin.<String>get("config"));
                    }).toList();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static final class TransformingLoader extends ClassLoader {
        private final IMixinTransformer transformer;

        TransformingLoader(ClassLoader parent, IMixinTransformer transformer) {
            super(parent);
            this.transformer = transformer;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (OWNED.stream().noneMatch(name::startsWith)) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    byte[] bytes = transformer.transformClassBytes(name, name, read(name));
                    if (bytes == null) {
                        throw new ClassNotFoundException(name);
                    }
                    loaded = defineClass(name, bytes, 0, bytes.length);
                }
                if (resolve) {
                    resolveClass(loaded);
                }
                return loaded;
            }
        }

        private byte[] read(String name) throws ClassNotFoundException {
            URL file = getParent().getResource(name.replace('.', '/') + ".class");
            if (file == null) {
                return null;
            }
            try (var bytes = file.openStream()) {
                return bytes.readAllBytes();
            } catch (IOException exception) {
                throw new ClassNotFoundException(name, exception);
            }
        }
    }
}
