/*
 * Copies a script packed in the jar into the script directory, marks it executable outside Windows
 * and launches it there; executeScript runs these three steps in that order. exeScript instead
 * launches the script at "scripts/<name>" on its own thread. Outside Windows, both launch paths
 * hand the root password from preferences to the script in the ROOT_PSWD environment variable.
 */
package scripts;

import java.io.File;
import java.util.logging.Level;

import model.Preference;
import model.Settings;

import platform.Platform;

import util.LoggingUtils;
import util.PlayerUtilities;

public class JarFileScriptRunner {
    
    String path;
    private String scriptFileName;

    /**
     * Only the last path component is kept, so "scripts/update.sh" runs as "update.sh".
     */
    public JarFileScriptRunner(String relativePathInJar) {
        this.path = relativePathInJar;
        final File file = new File(path);
        this.scriptFileName = file.getName();
    }

    public void executeScript() {
        copyScriptToLocal();
        givePermission();
        runScript();
    }

    private void runScript() {
        // "./" resolves against the directory set on the next line, not the JVM's directory;
        // start() does not wait for the script to finish.
        final ProcessBuilder pb = new ProcessBuilder("./" + scriptFileName);
        pb.directory(new File(Settings.SCRIPT_DIRECTORY));
        if (Platform.getPlatform() != Platform.WINDOWS) {
            pb.environment().put(
                    "ROOT_PSWD",
                    Preference.getInstance().getRootPassword());
        }

        try {
            LoggingUtils.log("start to run script: " + this.scriptFileName);
            pb.start();
        } catch (Exception e) {
            LoggingUtils.log(Level.SEVERE, "Error in JarFileScriptRunner .runScript() " + e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * The file name is appended to the directory constant with nothing between them, so that
     * constant must end with a separator for the copy and the launch to find the same file.
     */
    private void copyScriptToLocal() {
        PlayerUtilities.copyFromJarToDirectory(path, Settings.SCRIPT_DIRECTORY
                + this.scriptFileName);
    }

    private void givePermission() {
        if (Platform.getPlatform() != Platform.WINDOWS) {
            PermissionSetter chmodSetter = new PermissionSetter();
            chmodSetter.givePermission(Settings.SCRIPT_DIRECTORY + this.scriptFileName, "a+x");
        }
    }

    public static void exeScript(final String scriptFileName) {
        new Thread(new Runnable(){

            @Override
            public void run() {
                // No working directory is set here, so "scripts/" is relative to the JVM's current
                // directory.
                final ProcessBuilder pb = new ProcessBuilder("scripts/" + scriptFileName);
                if (Platform.getPlatform() != Platform.WINDOWS) {
                    pb.environment().put(
                            "ROOT_PSWD",
                            Preference.getInstance().getRootPassword());
                }

                try {
                    LoggingUtils.log("start to run script: " + scriptFileName);
                    pb.start();
                } catch (Exception e) {
                    LoggingUtils.log(Level.SEVERE, "Error in JarFileScriptRunner .runScript()  scriptFileName " + e.getMessage(), e);
                    e.printStackTrace();
                }
            }
            
        }).start();
    }
}
