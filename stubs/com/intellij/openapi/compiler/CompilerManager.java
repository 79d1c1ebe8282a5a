/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.swing.SwingUtilities;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * The build: each module's .java files are compiled with the JDK's compiler into its output, and the other files
 * of its source roots are copied there. The callback runs on the Swing event thread.
 */
public class CompilerManager {
    private CompilerManager() {
    }

    /**
     * Each call makes a new manager, where the IDE returns the project's single service.
     */
    public static CompilerManager getInstance(Project project) {
        return new CompilerManager();
    }

    /**
     * The aborted flag is always false in this stub.
     */
    public void make(Project project, Module[] modules, CompileStatusNotification callback) {
        CompletableFuture.runAsync(() -> {
            int errors = 0;
            int warnings = 0;
            for (Module module : modules) {
                DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
                build(module, diagnostics);
                for (Diagnostic<?> diagnostic : diagnostics.getDiagnostics()) {
                    System.err.println(diagnostic);
                    if (diagnostic.getKind() == Diagnostic.Kind.ERROR) {
                        errors++;
                    } else if (diagnostic.getKind() != Diagnostic.Kind.NOTE) {
                        warnings++;
                    }
                }
            }
            int finalErrors = errors;
            int finalWarnings = warnings;
            SwingUtilities.invokeLater(() -> callback.finished(false, finalErrors, finalWarnings, new CompileContext()));
        });
    }

    private static void build(Module module, DiagnosticCollector<JavaFileObject> diagnostics) {
        File output = module.getOutputDir();
        output.mkdirs();
        List<File> sources = new ArrayList<>();
        for (File root : module.getSourceDirs()) {
            if (!root.isDirectory()) {
                continue;
            }
            try (Stream<Path> files = Files.walk(root.toPath())) {
                for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    if (file.toString().endsWith(".java")) {
                        sources.add(file.toFile());
                    } else {
                        Path target = output.toPath().resolve(root.toPath().relativize(file));
                        Files.createDirectories(target.getParent());
                        Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (sources.isEmpty()) {
            return;
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager files = compiler.getStandardFileManager(diagnostics, null, null)) {
            // javac gets no class path, only the output folder and UTF-8, so sources here can use
            // just the JDK and each other, unlike the IDE's build with module dependencies.
            compiler.getTask(null, files, diagnostics, List.of("-d", output.getPath(), "-encoding", "UTF-8"), null,
                    files.getJavaFileObjectsFromFiles(sources)).call();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
