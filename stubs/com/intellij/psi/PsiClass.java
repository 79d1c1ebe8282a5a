/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.psi;

import com.sun.source.tree.ClassTree;

/** A named class read from its source; anonymous and local classes are not listed. */
public class PsiClass {
    private final ClassTree tree;

    PsiClass(ClassTree tree) {
        this.tree = tree;
    }

    public String getName() {
        return tree.getSimpleName().toString();
    }

    public PsiClass[] getInnerClasses() {
        return tree.getMembers().stream().filter(ClassTree.class::isInstance)
                .map(member -> new PsiClass((ClassTree) member)).toArray(PsiClass[]::new);
    }
}
