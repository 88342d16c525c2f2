/*
 * Locates, filters, zips and renames the point-of-sale image and property files. Relative paths go
 * through getFileFullPath, which resolves them against the working directory in portable mode and
 * against the user home otherwise. Zip outputs and the backup folder are always under the user
 * home. The single instance is created lazily by getInstance, which also fills the shared
 * listsizes suffixes that isThumbnail matches. isThumbnail lets upload packaging skip generated
 * thumbnails. Failures while zipping, copying or unzipping are logged through LogToFile and
 * reported as a null result rather than thrown.
 */
package com.telvozo.pos.util;

import com.telvozo.pos.config.JPanelConfigBack;
import com.telvozo.pos.forms.AppLocal;
import com.dorreria.compress.CompressImages;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class FilerUtils implements Serializable {

    /**
     * Upper bound in bytes for PICTURE_FILE_FILTER: 1 * 1024 * 1024 * 2 = 2,097,152, and a file
     * passes only when its length is strictly smaller.
     */
    private  static int MAX_SIZE_FILE = 1 * 1024 * 1024 * 2;// 2097152 octets = 2Mo
    private static int MAX_SIZE = 500 * 1000;// 500 Ko
    private CompressImages mCompressImages;
 
    /**
     * Relative paths under the images root; getFileFullPath turns them into absolute locations,
     * and getFileImagesToUpload names its staging subfolders after the same last segments.
     */
    public static String IMAGES_CATEGORIES = "images/catagories";
    public static String IMAGES_PRODUCTS = "images/products";
    public static String IMAGES_GOPTIONS = "images/options";
    public static String IMAGES_SUPPLEMENTS = "images/supplements";
    public static String IMAGES_INGREDIENTS = "images/ingredients";
    public static String IMAGES_TAGS = "images/tags";
    public static String IMAGES_LOGOS = "images/logos";
    public static String IMAGES_BORNE = "images/photosBorne";
    public static String IMAGES_DISPLAY = "images/photosDisplay";
    public static String IMAGES_PUB = "images/photosPub";    
    

    
    /**
     * Name suffixes of generated thumbnail sizes; isThumbnail compares a file's base name, with
     * the extension removed, against them.
     */
    public static final String SIZE_32px =  "_32px";
    public static final String SIZE_64px =  "_64px";
    public static final String SIZE_128px = "_128px";
    public static final String SIZE_256px = "_256px";
    public static final String SIZE_512px = "_512px";
    
    /**
     * Shared list filled only by the private constructor, so it stays empty until getInstance has
     * run for the first time.
     */
    public static final List<String> listsizes = new ArrayList<>();
    
    /**
     * Base name, without extension, of the only logo copied into the upload package.
     */
    private final String LOGO_MAIN = "logo_main";
    
    /**
     * The five suffixes are added from smallest to largest; their order does not change
     * isThumbnail, which only asks whether any of them matches.
     */
    private FilerUtils() {
        mCompressImages = new CompressImages();

        listsizes.add(SIZE_32px);
        listsizes.add(SIZE_64px);
        listsizes.add(SIZE_128px);
        listsizes.add(SIZE_256px);
        listsizes.add(SIZE_512px);
    }

    /**
     * Directories always pass so the chooser can browse into them. Other files pass only with one
     * of five extensions, compared after lower-casing, and a length under MAX_SIZE_FILE. For
     * example, PHOTO.JPG of 2,097,151 bytes is accepted and the same file at 2,097,152 bytes is
     * rejected.
     */
    public static final FileFilter PICTURE_FILE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            } else {
                String name = f.getName().toLowerCase();
                return (name.endsWith(".png")
                        || name.endsWith(".jpg")
                        || name.endsWith(".gif")
                        || name.endsWith(".bmp")
                        || name.endsWith(".jpeg")) && (f.length() < MAX_SIZE_FILE);
            }
        }

        @Override
        public String getDescription() {
            return "Images";
        }
    };

    private static FilerUtils m_instance = null;

    /**
     * Builds the instance on the first call and returns the same one afterwards; that first
     * construction is what populates listsizes.
     */
    public static FilerUtils getInstance() {
        if (m_instance == null) {
            m_instance = new FilerUtils();
        }
        return m_instance;
    }

    /**
     * Cette methode permet de zipper le folder donné et returner le path du
     * fichier ou null
     *
     * @param name_file
     * @return File
     */
    public static File getFile(String name_file) {
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        // The zip always goes to <user home>/images/<name_file>.zip, while the folder zipped comes
        // from getFileFullPath and may sit under the working directory in portable mode. For
        // example, "products" zips images/products into images/products.zip.
        String FILE_PATH = SystemUtils.SYS_USER_HOME + File.separator + "images"
                + File.separator + name_file + ".zip";
        File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images/" + name_file);
        // A missing source folder and a zipping exception both give null, so the result alone does
        // not tell the two cases apart.
        if (SRC_DIRECTORY.exists()) {
            try {

                ZipUtils.zipFolder(SRC_DIRECTORY.getAbsolutePath(), FILE_PATH);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                return null;
            }
            // The File is built from the target path once zipFolder returns without throwing; its
            // existence is not checked here.
            File file = new File(FILE_PATH);
            return file;
        }
        return null;
    }

    /**
     * Cette methode permet de retourner le path courant de l'appicatation
     *
     * @return
     */
    public  String getCurrentPath() {
        // Resolves "." against the process working directory, and normalize drops the trailing "."
        // segment, leaving the directory the application was started from.
        return Paths.get(".").toAbsolutePath().normalize().toString();
    }

    /**
     * Cette methode doit returner soit la path de fichier dans SYS_USER_HOME
     * soit dans le path courant
     *
     * @param path
     * @return File
     */
    public File getFileFullPath(String path) {
        // AppLocal.IS_APP_PORTABLE picks the base: the working directory when true, SYS_USER_HOME
        // otherwise. The path is appended as a child, so "images/products" becomes
        // <base>/images/products.
        if (AppLocal.IS_APP_PORTABLE) return new File(new File(getCurrentPath()),path);
        return new File(new File(SystemUtils.SYS_USER_HOME),path);
    }
    
    /**
     * Same base choice as getFileFullPath, applied to the main properties file.
     */
    public File getFileProperties() {
        if (AppLocal.IS_APP_PORTABLE) return new File(getCurrentPath(),"dorreria.properties");
        return new File(SystemUtils.SYS_USER_HOME,"dorreria.properties");
    }
    
    public File getFileFondGloryProperties() {
        if (AppLocal.IS_APP_PORTABLE) return new File(getCurrentPath(),"fond_glory.properties");
        return new File(SystemUtils.SYS_USER_HOME,"fond_glory.properties");
    }    
    /**
     * Cette methode permet de zipper le dossier des images et returner le
     * fichier ou null
     *
     * @return File
     */
    public static File getFileImages() {

        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        // In non-portable mode the archive lands beside the images folder rather than inside it,
        // so it is not part of what it compresses.
        String FILE_PATH = SystemUtils.SYS_USER_HOME + File.separator + "images.zip";
        File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images");
        if (SRC_DIRECTORY.exists()) {
            try {

                ZipUtils.zipFolder(SRC_DIRECTORY.getAbsolutePath(), FILE_PATH);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                return null;
            }
            File file = new File(FILE_PATH);
            return file;
        }
        return null;
    }

    /**
     * Cette methode permet de copier les images (sans miniatures) dans un
     * dossier temporaire, de le zipper et returner le fichier ou null
     *
     * @return File
     */
    public File getFileImagesToUpload() {
        // Builds a fresh staging copy of the images under <home>/dorreria-properties/images,
        // leaving out thumbnails and keeping only the main logo. It then zips that copy to
        // images.zip beside it; any exception along the way is logged and returns null.
        try {
            FilerUtils m_FilerUtils = FilerUtils.getInstance();
            String SRC_DIRCTORY_PATH = SystemUtils.SYS_USER_HOME + File.separator + "dorreria-properties" + File.separator+"images";
            String FILE_PATH = SystemUtils.SYS_USER_HOME + File.separator + "dorreria-properties" + File.separator + "images.zip";

            File SRC_DIRECTORY_OLD = new File(SRC_DIRCTORY_PATH);
            File old_file = new File(FILE_PATH);
            // The previous archive and staging content are cleared before copying so files removed
            // from the live folders do not linger in the new package.
            if (old_file.exists()) {
                old_file.delete();
            }
            // Clears one level of nesting: files inside each subfolder and loose top-level files
            // are deleted, but the subfolders themselves are not. The final delete of the root
            // only succeeds when it is empty, because File.delete does not remove non-empty
            // directories.
            if (SRC_DIRECTORY_OLD.exists()) {
                if (SRC_DIRECTORY_OLD.isDirectory()) {
                    for (String path_directory : SRC_DIRECTORY_OLD.list()) {
                        File directory_to_delete = new File(SRC_DIRECTORY_OLD.getPath(), path_directory);
                        if (directory_to_delete.exists()) {
                            if (directory_to_delete.isDirectory()) {
                                for (String path_file : directory_to_delete.list()) {
                                    File file_to_delete = new File(directory_to_delete.getPath(), path_file);
                                    if (file_to_delete.exists()) {
                                        file_to_delete.delete();
                                    }
                                }
                            } else {
                                directory_to_delete.delete();
                            }
                        }
                    }
                }
                SRC_DIRECTORY_OLD.delete();

            }

            File SRC_DIRECTORY = new File(SRC_DIRCTORY_PATH);
            File DEST_PRODUCTS_DIRECTORY = new File(SRC_DIRCTORY_PATH + File.separator + "products");
            File DEST_CATEGORIES_DIRECTORY = new File(SRC_DIRCTORY_PATH + File.separator + "catagories");
            File DEST_OPTIONS_DIRECTORY = new File(SRC_DIRCTORY_PATH + File.separator + "options");
            File DEST_SUPPLEMENTS_DIRECTORY = new File(SRC_DIRCTORY_PATH + File.separator + "supplements");
            File DEST_INGREDIENTS_DIRECTORY = new File(SRC_DIRCTORY_PATH + File.separator + "ingredients");
            File DEST_LOGOS_DIRECTORY = new File(SRC_DIRCTORY_PATH + File.separator + "logos");
            File DEST_TAGS_DIRECTORY = new File(SRC_DIRCTORY_PATH + File.separator + "tags");

            File OPTIONS_DIRECTORY = m_FilerUtils.getFileFullPath(IMAGES_GOPTIONS);
            File CATEGORIES_DIRECTORY = m_FilerUtils.getFileFullPath(IMAGES_CATEGORIES);
            File PRODUCTS_DIRECTORY = m_FilerUtils.getFileFullPath(IMAGES_PRODUCTS);
            File SUPPLEMENTS_DIRECTORY = m_FilerUtils.getFileFullPath(IMAGES_SUPPLEMENTS);
            File INGREDIENTS_DIRECTORY = m_FilerUtils.getFileFullPath(IMAGES_INGREDIENTS);
            File LOGOS_DIRECTORY = m_FilerUtils.getFileFullPath(IMAGES_LOGOS);
            File TAGS_DIRECTORY = m_FilerUtils.getFileFullPath(IMAGES_TAGS);

            // These calls recreate the root and each of the seven target subfolders whether or not
            // the clean-up removed them. forceMkdir throws IOException when a folder cannot be
            // created, which lands in the catch and yields null.
            if (!SRC_DIRECTORY.exists()) {
                FileUtils.forceMkdir(SRC_DIRECTORY);
            }

            if (!DEST_PRODUCTS_DIRECTORY.exists()) {
                FileUtils.forceMkdir(DEST_PRODUCTS_DIRECTORY);
            }

            if (!DEST_CATEGORIES_DIRECTORY.exists()) {
                FileUtils.forceMkdir(DEST_CATEGORIES_DIRECTORY);
            }

            if (!DEST_OPTIONS_DIRECTORY.exists()) {
                FileUtils.forceMkdir(DEST_OPTIONS_DIRECTORY);
            }

            if (!DEST_SUPPLEMENTS_DIRECTORY.exists()) {
                FileUtils.forceMkdir(DEST_SUPPLEMENTS_DIRECTORY);
            }

            if (!DEST_INGREDIENTS_DIRECTORY.exists()) {
                FileUtils.forceMkdir(DEST_INGREDIENTS_DIRECTORY);
            }

            if (!DEST_LOGOS_DIRECTORY.exists()) {
                FileUtils.forceMkdir(DEST_LOGOS_DIRECTORY);
            }

            if (!DEST_TAGS_DIRECTORY.exists()) {
                FileUtils.forceMkdir(DEST_TAGS_DIRECTORY);
            }

            if (!SRC_DIRECTORY.exists()) {
                return null;
            }

            // Each category is copied only when both its live folder and its staging folder exist.
            // Only these seven folders are packaged, so the borne, display and pub photo folders
            // are left out.
            if (PRODUCTS_DIRECTORY.exists() && DEST_PRODUCTS_DIRECTORY.exists()) {

                for (File file : PRODUCTS_DIRECTORY.listFiles()) {
                    // Thumbnails are skipped: burger_64px.png is left out, while burger.png is
                    // copied under the same name.
                    boolean  thumbnail  = isThumbnail(file);
                    if(!thumbnail){
                        File filedest = new File(DEST_PRODUCTS_DIRECTORY + File.separator + file.getName());
                        org.apache.commons.io.FileUtils.copyFile(file, filedest);
                    }
                }
            }

            if (CATEGORIES_DIRECTORY.exists() && DEST_CATEGORIES_DIRECTORY.exists()) {

                for (File file : CATEGORIES_DIRECTORY.listFiles()) {
                   boolean  thumbnail  = isThumbnail(file);
                   if(!thumbnail){
                        File filedest = new File(DEST_CATEGORIES_DIRECTORY + File.separator + file.getName());
                        org.apache.commons.io.FileUtils.copyFile(file, filedest);
                   }
                }
            }

            if (OPTIONS_DIRECTORY.exists() && DEST_OPTIONS_DIRECTORY.exists()) {

                for (File file : OPTIONS_DIRECTORY.listFiles()) {
                    boolean  thumbnail  = isThumbnail(file);
                    if(!thumbnail){
                        File filedest = new File(DEST_OPTIONS_DIRECTORY + File.separator + file.getName());
                        org.apache.commons.io.FileUtils.copyFile(file, filedest);
                    }
                }
            }
            if (SUPPLEMENTS_DIRECTORY.exists() && DEST_SUPPLEMENTS_DIRECTORY.exists()) {

                for (File file : SUPPLEMENTS_DIRECTORY.listFiles()) {
                    boolean  thumbnail  = isThumbnail(file);
                    if(!thumbnail){
                        File filedest = new File(DEST_SUPPLEMENTS_DIRECTORY + File.separator + file.getName());
                        org.apache.commons.io.FileUtils.copyFile(file, filedest);
                    }
                }
            }
            if (INGREDIENTS_DIRECTORY.exists() && DEST_INGREDIENTS_DIRECTORY.exists()) {

                for (File file : INGREDIENTS_DIRECTORY.listFiles()) {
                    boolean  thumbnail  = isThumbnail(file);
                    if(!thumbnail){
                        File filedest = new File(DEST_INGREDIENTS_DIRECTORY + File.separator + file.getName());
                        org.apache.commons.io.FileUtils.copyFile(file, filedest);
                    }
                }
            }
            if (LOGOS_DIRECTORY.exists() && DEST_LOGOS_DIRECTORY.exists()) {

                for (File file : LOGOS_DIRECTORY.listFiles()) {
                    // Logos are filtered by base name instead of by thumbnail suffix:
                    // logo_main.png or logo_main.jpg is copied, while logo_main_64px.png or any
                    // other logo is not.
                    String name = FilenameUtils.removeExtension(file.getName());
                  System.out.println("+++++++++++++ name LOGOS_DIRECTORY: "+ name);
                   if (name!= null && name.equals(LOGO_MAIN)) {
                       File filedest = new File(DEST_LOGOS_DIRECTORY + File.separator + file.getName());
                       org.apache.commons.io.FileUtils.copyFile(file, filedest);
                   }
                }
            }
            if (TAGS_DIRECTORY.exists() && DEST_TAGS_DIRECTORY.exists()) {

                for (File file : TAGS_DIRECTORY.listFiles()) {
                    boolean  thumbnail  = isThumbnail(file);
                    if(!thumbnail){
                        File filedest = new File(DEST_TAGS_DIRECTORY + File.separator + file.getName());
                        org.apache.commons.io.FileUtils.copyFile(file, filedest);
                    }
                }
            }

            // The archive is written next to the staging folder, not inside it, so it is not part
            // of its own input.
            ZipUtils.zipFolder(SRC_DIRECTORY.getAbsolutePath(), FILE_PATH);

            File file = new File(FILE_PATH);
            return file;
        } catch (Exception ex) {

            LogToFile.log("sever", ex.getMessage(), ex);

            return null;
        }

    }
    
    

    /**
     * Cette methode permet de supprimer tous les fichiers d'un dossier
     *
     * @param folder
     */
    public void deleteFolder(File folder) {
        // Deletes only the direct children of folder and ignores each delete result. A
        // subdirectory is removed only if it is already empty, since File.delete does not recurse,
        // and folder itself is kept.
        String[] files = folder.list();

        if (files != null) { //null when folder is not a readable directory
            for (String s : files) {
                File currentFile = new File(folder.getPath(), s);
                currentFile.delete();
            }
        }
    }

    /**
     * Cette methode permet de returner un image specifique ou null
     *
     * @param name_folder
     * @param name_file
     * @return File
     */
    public static File getImage(String name_folder, String name_file) {

        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        // The printed path is always built under the user home, while the returned File is
        // resolved through getFileFullPath.
        String FILE_PATH = SystemUtils.SYS_USER_HOME + File.separator + "images"
                + File.separator + name_folder + File.separator + name_file;
        System.out.println("++++++++++ FILE_PATH : " + FILE_PATH);
        File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images/" + name_folder);
        // Only the folder's existence is checked: a File is returned even when name_file is absent
        // from it, and null comes back only when the folder is missing.
        if (SRC_DIRECTORY.exists()) {
            File file = new File(SRC_DIRECTORY, name_file);
            return file;
        }
        return null;
    }

    public void renameImage(File image) {

        System.out.println(image.getAbsolutePath());
        // Only spaces in the file name itself are removed, and the file stays in its folder: "My
        // Burger.png" becomes "MyBurger.png", while spaces in parent folder names are kept.
        String newName = new File(image.getParentFile(), image.getName().replace(" ", "")).getAbsolutePath();
        renameImage(image, newName);

    }

    /**
     * Tries the .zip archives in <user home>/backup/daily from newest to oldest, extracting each
     * in place. The first whose dorreria-database folder holds dorreria.properties wins, so an
     * older backup is used when newer ones lack the file. Returns null when nothing matches or on
     * any exception.
     */
    public File getLastFileProperties() {

        try {
            File backup_directory = new File(SystemUtils.SYS_USER_HOME, "backup");
            if (backup_directory.exists()) {
                System.out.println("++++++++++++ backup_directory****************** " + backup_directory.getAbsolutePath());

                File daily_directory = new File(backup_directory, "daily");
                if (daily_directory.exists() && daily_directory.isDirectory() && daily_directory.listFiles().length > 0) {

                    File[] files = daily_directory.listFiles();
                    List<File> listFiles = new ArrayList<>();

                    for (File file : files) {
                        if (file.exists() && file.isFile() && file.getName().endsWith(".zip")) {
                            listFiles.add(file);
                        }
                    }
                    // sort, most recent first
                    Collections.sort(listFiles, new Comparator<File>() {
                        public int compare(File file1, File file2) {
                            return Long.compare(file2.lastModified(), file1.lastModified());
                        }
                    });

                    List<File> fileslist = listFiles;
                    for (File last_backUp_file : fileslist) {

                        String name_file = last_backUp_file.getName();

                        System.out.println("+++++++++++++++++ name_file : " + name_file);
                        File file = new File(daily_directory, name_file);
                        if (file.exists()) {
                            // Every archive extracts into the same dorreria-database folder. The
                            // folder left by the previous attempt is therefore deleted first so
                            // files from two backups do not mix. A failed delete is logged and
                            // extraction still proceeds.
                            File old_backUp_directory = new File(daily_directory, "dorreria-database");
                            if (old_backUp_directory.exists()) {
                                try {
                                    FileUtils.forceDelete(old_backUp_directory);
                                } catch (IOException ex) {
                                    LogToFile.log("sever", ex.getMessage(), ex);
                                }
                            }
                            // The extracted folder stays in daily after returning, and the
                            // returned properties file lives inside it.
                            File last_backUp_directory = getUnzippedFile(file.getAbsolutePath(), daily_directory);
                            if (last_backUp_directory != null && last_backUp_directory.exists() && last_backUp_directory.isDirectory()) {

                                File last_backUp_properties = new File(last_backUp_directory, "dorreria.properties");
                                if (last_backUp_properties.exists()) {
                                    return last_backUp_properties;
                                }
                            }

                        }
                    }
                }
            }
            return null;
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Extracts filePath into directory and returns the expected directory/dorreria-database path
     * without checking that the archive created it, so callers must test exists. Returns null only
     * when unZipIt throws.
     */
    public File getUnzippedFile(String filePath, File directory) {
        File last_backUp_directory = null;
        try {
            JPanelConfigBack.unZipIt(filePath, directory.getAbsolutePath());
            last_backUp_directory = new File(directory, "dorreria-database");

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        return last_backUp_directory;
    }

    /**
     * renameTo reports failure by returning false rather than throwing. The outcome is only
     * printed, so callers get no indication of whether the file moved.
     */
    public void renameImage(File image, String newName) {
        try {
            boolean isRenamed = image.renameTo(new File(newName));
            if (isRenamed) {
                System.out.println(String.format("Renamed this file %s to  %s", image.getName(), newName));
            } else {
                System.out.println(String.format("%s file is not renamed to %s", image.getName(), newName));
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
    
    
    /**
     * Strips the extension, then tests whether the base name ends with any listsizes suffix. For
     * example, "a_128px.jpg" gives "a_128px" and true, while "a_128px_v2.jpg" gives false.
     */
    public boolean isThumbnail(File file){
        boolean thumbnail = false;

        String name = FilenameUtils.removeExtension(file.getName());

        for (String size : listsizes) {
            if (name.endsWith(size)) {
                thumbnail= true;
                break;
            }
        }
        
        return thumbnail;
    }
    
    /**
     * stripAccents runs on the whole absolute path, so accented parent folder names change in the
     * target too; ".../café.png" becomes ".../cafe.png".
     */
    public void removeAccent(File image){
        System.out.println(image.getAbsolutePath());
        String newName = org.apache.commons.lang3.StringUtils.stripAccents(image.getAbsolutePath());
        renameImage(image, newName);
    }
}
