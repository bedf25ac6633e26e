/*
 * Checks in the background whether a TeamViewer process is running and shows the result as an icon
 * on the given label. run lists processes with ps on Linux or with tasklist.exe on any other
 * platform. It scans every output line for teamviewer.exe, ignoring case, then loads the green
 * check or red dot image and sets it on the label.
 */
package threads;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import model.Settings;

import platform.Platform;

public class CheckTeamViewerThread extends Thread{
    
    public JLabel resultLabel;
    
    public CheckTeamViewerThread(JLabel resultLabel) {
        this.resultLabel = resultLabel;
    }
    
    public void run(){
        
        boolean teamViewerFound = false;
        
        // Any failure starting the command or reading its output leaves teamViewerFound false, so
        // the label then gets the red dot.
        try {

            Process p;
            
            if(Platform.getPlatform() == Platform.LINUX) {
                // For linux 
                p = Runtime.getRuntime().exec("ps -few");
            } else {
                // for windows
                p = Runtime.getRuntime().exec(System.getenv("windir") + "\\system32\\" + "tasklist.exe");
            }
            
 
            BufferedReader input =
                       new BufferedReader(new InputStreamReader(p.getInputStream()));

            String process;
            // The whole output is read even after a match; one matching line anywhere is enough.
            while ((process = input.readLine()) != null) {
               
                if(process.toLowerCase().contains("teamviewer.exe")) {
                  
                    // Found the teamviewer.exe
                    teamViewerFound = true;
                }
            }
 
            input.close();
 
        } catch (Exception err) {
            err.printStackTrace();
        }
        
        Image image = null;
        
        try {
            
            if(teamViewerFound) {

                // Process exists: green check
                image = ImageIO.read(new File(Settings.GREEN_CHECK));
            } else {
                
                // Process not found: red dot
                image = ImageIO.read(new File(Settings.RED_DOT));
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        resultLabel.setIcon(new ImageIcon(image));
    }

}
