/*
 * Writes application log records to an XML log file through java.util.logging, and getTeamViewerId
 * reads a client ID from the Windows registry through PowerShell. The first call to log attaches
 * one appending FileHandler to the shared logger, and later calls reuse it. The level string
 * chooses the branch; the severe case also forwards the exception to SentryLogger. getTeamViewerId
 * caches its answer in AppLocal.
 */
package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;
import com.profesorfalken.jpowershell.PowerShell;
import com.profesorfalken.jpowershell.PowerShellResponse;

import fr.brivevio.dorreria.log.SentryLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogToFile {

    // Lets define a logger object.
    protected final static Logger logger = Logger.getLogger("DORRERIA_LOG : 9.0.0");
    /**
     * Computed once at class load: the working directory in portable mode, otherwise
     * SYS_USER_HOME, then dorreria-properties/dorreria_log.xml.
     */
    public static String logFile = ((AppLocal.IS_APP_PORTABLE) ? Paths.get(".").toAbsolutePath().normalize().toString() 
            : SystemUtils.SYS_USER_HOME) + File.separator +"dorreria-properties" + File.separator +
            "dorreria_log.xml";
    public final static String LEVEL_SEVERE = "severe";
    private static SentryLogger mSentryLogger = SentryLogger.getInstance();
    public final static String LEVEL_WARNING = "LEVEL_WARNING";
    public final static String LEVEL_INFO = "LEVEL_INFO";
    public final static String LEVEL_CONFIG = "config";
    public final static String LEVEL_FINE = "fine";
    public final static String LEVEL_FINER = "finer";
    public final static String LEVEL_FINEST = "finest";
    private static FileHandler fileHandler = null;

    /**
     * Synchronized so concurrent first calls create and attach at most one handler; the true
     * argument appends to an existing log file instead of truncating it.
     */
    private static synchronized FileHandler getFileHandler() throws IOException {
        if (fileHandler == null) {
            fileHandler = new FileHandler(logFile, true);
            logger.addHandler(fileHandler);
        }
        return fileHandler;
    }
    
     public static void log(String level, String msg, Exception ex) {
        FileHandler fh = null;
        try {
            if (fh == null) {
                fh = getFileHandler();
                
            }
            // A string switch uses equals, so matching is case-sensitive: "severe" reaches
            // LEVEL_SEVERE, while "SEVERE" or any unlisted text reaches default. The severe branch
            // logs ex.getMessage() instead of msg, so it needs a non-null ex.
            switch (level) {
                case LEVEL_SEVERE:
                    logger.log(Level.SEVERE, ex.getMessage(), ex);                    
                    mSentryLogger.log(ex);
                    break;
                case LEVEL_WARNING:
                    logger.log(Level.WARNING, msg, ex);
                    break;
                case LEVEL_INFO:
                    // No break here: after an optional console print for a user whose role is "0",
                    // LEVEL_INFO falls through and is logged at Level.OFF like the fine levels.
                    if (AppLocal.user!= null && AppLocal.user.getRole().equals("0")) System.out.println(msg);
                case LEVEL_CONFIG:
                case LEVEL_FINE:
                case LEVEL_FINER:
                case LEVEL_FINEST:
                   logger.log(Level.OFF, msg, ex);
                    break;

                default:
                    logger.log(Level.OFF, msg, ex);

            }

        } catch (SecurityException ex1) {
            logger.log(Level.SEVERE, ex.getMessage(), ex1);
        } catch (IOException ex1) {
            // An IOException from opening the log file goes to a logger named after this class,
            // and the record requested by the caller is not written.
            Logger.getLogger(LogToFile.class.getName()).log(Level.SEVERE, null, ex1);
        }
    }
     
     
    public static String getTeamViewerId() {
        try {
            // The registry is queried only while AppLocal.TEAMVIEWER_ID is null; once it is set,
            // even to "NON DEFINI" after a failure, later calls return the cached value.
            if (AppLocal.TEAMVIEWER_ID == null) {
                PowerShellResponse response = PowerShell.executeSingleCommand("if(Test-Path -Path HKLM:\\SOFTWARE\\TeamViewer)" +
						" {(Get-ItemProperty -Path HKLM:\\SOFTWARE\\TeamViewer).ClientID}" +
						" if(Test-Path -Path HKLM:\\SOFTWARE\\Wow6432Node\\TeamViewer)" +
						"{(Get-ItemProperty -Path HKLM:\\SOFTWARE\\Wow6432Node\\TeamViewer).ClientID}");
                if (response != null && response.getCommandOutput()!= null && !response.getCommandOutput().isEmpty()) {
                    System.out.println("++++++++++++ response.getCommandOutput() : " + response.getCommandOutput());
                    String temviewer_id = response.getCommandOutput();
                    // Splits before each non-digit so result[0] holds the leading digits: output
                    // "123456789\r\n" gives "123456789", which is stored when StringUtils.isNumber
                    // accepts it.
                    String[] result = temviewer_id.split("(?=\\D)");
                    if (result.length > 0 && StringUtils.isNumber(result[0].trim())){
                        AppLocal.TEAMVIEWER_ID = result[0].trim();
                        
                    }else{
                        AppLocal.TEAMVIEWER_ID = "NON DEFINI";
                    }
                    
                }else{
                    AppLocal.TEAMVIEWER_ID = "NON DEFINI";
                }
            }
        } catch (Exception e) {
            AppLocal.TEAMVIEWER_ID = "NON DEFINI";
        }
        return AppLocal.TEAMVIEWER_ID;
    }
    
}
