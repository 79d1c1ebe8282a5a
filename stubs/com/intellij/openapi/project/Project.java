/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.project;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.module.Module;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A project is a folder on disk. Its modules are that folder and each folder directly in it that holds "src".
 * The state of each project service is kept in .idea/&lt;its storage file&gt;, loaded on first use and written on close.
 */
public class Project {
    private final File baseDir;
    private final List<Module> modules = new ArrayList<>();
    private final Map<Class<?>, Object> services = new LinkedHashMap<>();

    public Project(File baseDir) {
        this.baseDir = baseDir.getAbsoluteFile();
        List<File> dirs = new ArrayList<>(List.of(this.baseDir));
        File[] children = this.baseDir.listFiles(File::isDirectory);
        if (children != null) {
            dirs.addAll(List.of(children));
        }
        for (File dir : dirs) {
            if (new File(dir, "src").isDirectory()) {
                modules.add(new Module(dir, this.baseDir));
            }
        }
    }

    public String getBasePath() {
        // Uses the platform separator, so backslashes on Windows, where IntelliJ gives forward
        // slashes.
        return baseDir.getPath();
    }

    public List<Module> getModules() {
        return modules;
    }

    /** One instance per project of a registered project service; null for any other class. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> type) {
        if (!services.containsKey(type)) {
            if (!PluginManagerCore.getDescriptor().getProjectServices().contains(type.getName())) {
                return null;
            }
            try {
                T service = type.getConstructor().newInstance();
                File storage = storageFile(service);
                if (storage != null && storage.isFile()) {
                    // Read with java.beans XMLDecoder, so the file format is not IntelliJ's.
                    try (XMLDecoder decoder = new XMLDecoder(new FileInputStream(storage))) {
                        ((PersistentStateComponent<Object>) service).loadState(decoder.readObject());
                    }
                }
                services.put(type, service);
            } catch (ReflectiveOperationException | IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return (T) services.get(type);
    }

    /** Writes the state of every service that keeps one. */
    public synchronized void close() throws IOException {
        // State is saved only when close is called, not at the IDE's usual save points.
        for (Object service : services.values()) {
            File storage = storageFile(service);
            if (storage != null) {
                storage.getParentFile().mkdirs();
                try (XMLEncoder encoder = new XMLEncoder(new FileOutputStream(storage)) {
                    // a list of a class that can't be made again (a sub list, say) is written as an ArrayList
                    @Override
                    public PersistenceDelegate getPersistenceDelegate(Class<?> type) {
                        return type == null || !List.class.isAssignableFrom(type) || Modifier.isPublic(type.getModifiers())
                                ? super.getPersistenceDelegate(type) : new PersistenceDelegate() {
                            @Override
                            protected Expression instantiate(Object list, Encoder out) {
                                return new Expression(list, ArrayList.class, "new", new Object[]{new ArrayList<>((List<?>) list)});
                            }

                            @Override
                            protected boolean mutatesTo(Object list, Object copy) {
                                return copy instanceof ArrayList;
                            }
                        };
                    }
                }) {
                    encoder.writeObject(((PersistentStateComponent<?>) service).getState());
                }
            }
        }
    }

    private File storageFile(Object service) {
        State state = service.getClass().getAnnotation(State.class);
        return service instanceof PersistentStateComponent && state != null
                ? new File(baseDir, ".idea/" + state.storages()[0].value()) : null;
    }
}
