/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.psi;

public class PsiJavaFile extends PsiFile {
    private final PsiClass[] classes;

    PsiJavaFile(PsiClass[] classes) {
        this.classes = classes;
    }

    /** The top-level classes. */
    public PsiClass[] getClasses() {
        return classes;
    }
}
