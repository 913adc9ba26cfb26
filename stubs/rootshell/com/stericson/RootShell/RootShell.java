/*
 * Stand-in for the RootShell library, which no registry here serves. It holds the one member the
 * app calls: isRootAvailable() answers whether an su binary exists in one of the directories where
 * rooted Android devices keep it. The system property "rootshell.paths" (directories separated by
 * ':') replaces that list, so a test can point it at a folder of its own.
 */
package com.stericson.RootShell;

import java.io.File;

public class RootShell {

    private static final String SU_PATHS = "/sbin/:/system/bin/:/system/xbin/:/data/local/xbin/:"
            + "/data/local/bin/:/system/sd/xbin/:/system/bin/failsafe/:/data/local/:/su/bin/";

    public static boolean isRootAvailable() {
        for (String dir : System.getProperty("rootshell.paths", SU_PATHS).split(":")) {
            if (!dir.isEmpty() && new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
