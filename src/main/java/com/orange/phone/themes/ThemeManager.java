/*
 * Resolves colors, drawables and extra strings for a numeric theme id, preferring files unpacked
 * into a per-theme folder under the app's files directory and otherwise falling back to the app's
 * own resources. For colors and drawables, theme id 0 goes straight to app resources. Per-theme
 * state lives in a static SparseArray of ThemeRegistry objects created on first use; it holds
 * resolved colors, lazily loaded color and extra maps, and ids already known to be absent so the
 * theme lookup is not repeated. unzipFile and unzipStream unpack .png and .xml entries flat, by
 * base name, into the folder layout that the path helpers read back.
 */
package com.orange.phone.themes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import themes.ToggleListener;
import com.orange.phone.util.ThemeUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ThemeManager
{
    /**
     * Keyed by theme id and shared by every caller in the process; an entry is added by
     * getThemeCache and removed only by clearTheme.
     */
    private static SparseArray themeCache = new SparseArray();

    /**
     * Deletes children depth-first before the directory itself. Only the final delete decides the
     * result, and a directory that still has a child left fails to delete, so any failed child
     * delete surfaces as false. A missing path or a plain file gives null from listFiles and goes
     * straight to that delete.
     */
    static boolean deleteRecursive( File directory )
    {
        File children[] = directory.listFiles();
        if(children != null) {
            File entries[] = children;
            int count = entries.length;
            for(int i = 0; i < count; i++) {
                File file = entries[i];
                (new StringBuilder()).append("Delete file : ").append(file);
                if(file.isDirectory())
                    deleteRecursive(file);
                if(!file.delete())
                    (new StringBuilder()).append("Failed to delete ").append(file);
            }
        }
        return directory.delete();
    }

    /**
     * Determines if a theme exists or not by checking the zip destination folder
     *
     * @param context, context
     * @param themeId theme id
     * @return true if exists, false otherwise
     */
    public static boolean themeExists(Context context, int themeId)
    {
        (new StringBuilder()).append("Checking if theme exists in folder : ").append(getThemesRoot(context)).append(themeId);
        File themeDir = new File((new StringBuilder()).append(getThemesRoot(context)).append(themeId).toString());
        // listFiles returns null when the path is missing or not a directory, so a theme folder
        // that exists but is empty still counts as existing.
        return themeDir.listFiles() != null;
    }

    /**
     * Retrieves and returns the color from the specified theme
     *
     * @param context, context
     * @param themeId theme id
     * @param colorId color id
     * @param colorName color name
     * @return resulting color int
     */
    public static int getColor(Context context, int themeId,  int colorId,  String colorName)
    {
        Context appContext = context.getApplicationContext();
        int calculatedColorInt;
        ThemeRegistry registry = getThemeCache(themeId);
        try
        {
            // Lookup order: the cached value, then the app resource when the theme is 0 or the
            // color is known missing, then the theme's own color; every result except the
            // exception path is cached below.
            int themeIndex = registry.colorCache.indexOfKey(colorId);
            if(themeIndex >= 0)
                calculatedColorInt = registry.colorCache.valueAt(themeIndex);
            else
            if(themeId == 0 || registry.missingColors.contains(colorId))
            {
                calculatedColorInt = appContext.getColor(colorId);
            } else
            {
                // getThemeColor signals absence with 0, so a theme color of #00000000 is treated
                // as absent and the app color is used.
                int id = getThemeColor(themeId, colorName);
                if(id != 0)
                {
                    calculatedColorInt = id;
                    (new StringBuilder()).append("Color ").append(colorName).append(" exists in this theme, use it!");
                } else
                {
                    (new StringBuilder()).append("Color ").append(colorName).append(" not there, we use the default one");
                    // Marks the id so later lookups skip the theme map for this color until
                    // clearTheme resets the registry.
                    registry.missingColors.add(Integer.valueOf(colorId));
                    calculatedColorInt = appContext.getColor(colorId);
                }
            }
            registry.colorCache.put(colorId, calculatedColorInt);
        }catch(ArrayIndexOutOfBoundsException ex)
        {
            ex.getMessage();
            // This fallback value is returned without being cached.
            calculatedColorInt = appContext.getColor(colorId);
        }
        return calculatedColorInt;
    }


    public static File getColorFile(Context ctx, int themeId)
    {
        (new StringBuilder()).append("Getting color from : ").append(getThemeDir(ctx, themeId)).append(baseName("colors_orange.xml"));
        // baseName strips ".xml", so the file is looked up as "<themeDir>colors_orange" with no
        // extension, matching how extractEntry names unpacked files.
        File colorFile = new File((new StringBuilder()).append(getThemeDir(ctx, themeId)).append(baseName("colors_orange.xml")).toString());
        return colorFile;
    }

    private static int getThemeColor(int themeId,  String colorName)
    {
        int id = 0;
        ThemeRegistry registry = getThemeCache(themeId);
        if(registry.themeColors == null)
            registry.themeColors = themes.manager.ThemeManager.getInstance().getThemeColors(themeId);
        // The key is the part after the last '/', e.g. "com.app:color/accent" looks up "accent";
        // the stored string is parsed with Color.parseColor.
        if(registry.themeColors.containsKey(baseName(colorName)))
        {
            (new StringBuilder()).append("Returning color from theme : ").append(colorName);
            id = Color.parseColor((String)registry.themeColors.get(baseName(colorName)));
        }
        return id;
    }

    /**
     * Retrieves and returns the drawable from the specified theme
     *
     * @param context, context
     * @param themeId theme id
     * @param resId resId
     * @return resulting drawable resource
     */
    public static Drawable getDrawable(Context context, int themeId, int resId)
    {
        Resources res = context.getResources();
        // getResourceName returns "package:type/entry", so loadDrawable ends up looking for a file
        // named after the entry.
        return loadDrawable(context, themeId, resId, res.getResourceName(resId));
    }

    /**
     *
     * @param context context
     * @param themeId theme id
     * @param drawableId  drawable id
     * @param resName resName
     * @return resulting drawable
     */
    public static Drawable loadDrawable(final Context context, int themeId, int drawableId, String resName)
    {
        ThemeRegistry themeRegistry = getThemeCache(themeId);
        Drawable drawable;
        // A drawable that failed before is never looked up in the theme folder again until
        // clearTheme.
        if(themeId == 0 || themeRegistry.missingDrawables.contains(drawableId)) {
            drawable= context.getDrawable(drawableId);
        }
        else {
            try (FileInputStream stream = new FileInputStream(getDrawableFile(context, themeId, resName)))
            {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inDensity tells the decoder the density the image was drawn for so it is scaled
                // to the device: 640 (xxxhdpi) when ThemeUtils.canUseFeature is true, otherwise
                // 160 (mdpi).
                opts.inDensity = ThemeUtils.canUseFeature(context) ? 640 : 160;
                drawable=Drawable.createFromResourceStream(context.getResources(), null, stream, resName, opts );
            }
            catch(FileNotFoundException e)
            {
                (new StringBuilder()).append("Drawable ").append(resName).append(" not there. themeId=").append(themeId).append(" : use the default one");
                drawable = context.getDrawable(drawableId);
                // Without a theme file, the app drawable is handed to DrawableThemer; only if that
                // returns false is the id marked missing, so a drawable it themes is re-attempted
                // from disk and re-themed on every call.
                if(!DrawableThemer.themeDrawable(context, themeId, drawableId, drawable))
                {
                    themeRegistry.missingDrawables.add(Integer.valueOf(drawableId));
                }
            }
            catch(IOException e)
            {
                // Other read errors mark the id missing at once, without trying DrawableThemer.
                themeRegistry.missingDrawables.add(Integer.valueOf(drawableId));
                (new StringBuilder()).append("Drawable ").append(resName).append(" IOException. themeId=").append(themeId).append(" : use the default one");
                drawable = context.getDrawable(drawableId);
            }
        }
        return drawable;
    }


    public static File getExtrasFile(Context ctx, int themeId)
    {
        (new StringBuilder()).append("Getting extra from : ").append(getThemeDir(ctx, themeId)).append(baseName("extras_orange.xml"));
        // Same naming rule as the color file: "<themeDir>extras_orange" with no extension.
        File extrasFile = new File((new StringBuilder()).append(getThemeDir(ctx, themeId)).append(baseName("extras_orange.xml")).toString());
        return extrasFile;
    }

    public static String getThemeExtra(int themeId,  String extraName)
    {
        String extra = null;
        ThemeRegistry registry = getThemeCache(themeId);
        // Unlike colors, theme id 0 is not special-cased here; a name absent from the map returns
        // null.
        if(registry.themeExtras == null)
            registry.themeExtras = themes.manager.ThemeManager.getInstance().getThemeExtras(themeId);
        if(registry.themeExtras.containsKey(baseName(extraName)))
        {
            (new StringBuilder()).append("Returning extra from theme : ").append(extraName);
            extra = (String)registry.themeExtras.get(baseName(extraName));
        }
        return extra;
    }

    public static File getZipFile(Context context, int themeId)
    {
        (new StringBuilder()).append("Creating folder ").append(getThemesRoot(context)).append(themeId).append("/").append("zipfile.zip");
        // The archive sits inside the theme's own folder, "<themesRoot><id>/zipfile.zip".
        File zipFile = new File((new StringBuilder()).append(getThemesRoot(context)).append(themeId).append("/").append("zipfile.zip").toString());
        return zipFile;
    }

    private static ThemeRegistry getThemeCache(int themeId)
    {
        ThemeRegistry themeRegistry = (ThemeRegistry)themeCache.get(themeId);
        if(themeRegistry == null)
        {
            themeRegistry = new ThemeRegistry();
            themeCache.put(themeId, themeRegistry);
        }
        return themeRegistry;
    }

    /**
     * Keeps the text after the last '/', then cuts from the last ".png" and then from the last
     * ".xml", wherever they occur, e.g. "res/drawable/icon.png" gives "icon" and "a.xml.png" gives
     * "a".
     */
    private static String baseName( String filename)
    {
        String result = filename;
        int idx = filename.lastIndexOf('/');
        if(idx != -1)
            result = filename.substring(idx + 1);
        idx = result.lastIndexOf(".png");
        if(idx != -1)
            result = result.substring(0, idx);
        idx = result.lastIndexOf(".xml");
        if(idx != -1)
            result = result.substring(0, idx);
        return result;
    }

    public static void loadTheme( Context context, int themeId,  ToggleListener listener)
    {
        // Returns as soon as the task is started; the listener goes to the task, and any further
        // work happens there.
        ThemeFolderDeleteTask task = new ThemeFolderDeleteTask(context, themeId, listener);
        task.execute();
    }

    public static void loadThemes( Context context,  ArrayList alThemeIds,  ToggleListener listener)
    {
        ThemeFoldersDeleteTask task = new ThemeFoldersDeleteTask(alThemeIds, context, listener);
        task.execute();
    }

    public static void clearTheme(int themeId)
    {
        // The registry's contents are reset before the entry is removed, so a caller still holding
        // it sees empty caches; an id with no entry gets one created here and removed at once.
        ThemeRegistry registry = getThemeCache(themeId);
        registry.themeColors = null;
        registry.themeExtras = null;
        registry.colorCache.clear();
        registry.missingColors.clear();
        registry.missingDrawables.clear();
        themeCache.remove(themeId);
    }

    public static boolean unzipFile(File zipFile,  String destinationPath)
    {
        (new StringBuilder()).append("Unzip file : ").append(zipFile).append(" to ").append(destinationPath);
        ZipInputStream zipStream = null;
        try
        {
            FileInputStream fis = new FileInputStream(zipFile.getAbsolutePath());
            zipStream = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry zipEntry;
            // Entries are read in archive order and flattened to base names, so "a/bg.png" and
            // "b/bg.png" both write "bg", and the later entry wins.
            while((zipEntry = zipStream.getNextEntry()) != null)
            {
                if(!zipEntry.isDirectory())
                {
                    String zipEntryName = zipEntry.getName();
                    if(zipEntryName.endsWith(".png") || zipEntryName.endsWith(".xml"))
                    {
                        extractEntry(zipStream, zipEntryName, destinationPath);
                    } else
                    {
                        (new StringBuilder()).append("Skipping non png and non xml zipEntry : ").append(zipEntryName);
                    }
                }
            }
            // The archive is deleted only after every entry was extracted without an IOException;
            // on failure false is returned and the zip is kept, while finally still closes the
            // stream.
            zipFile.delete();
        }catch(IOException ioE)
        {
            return false;
        } finally
        {
            if(zipStream != null)
                try
                {
                    zipStream.close();
                }catch(IOException ioE)
                {
                    ioE.getMessage();
                }
        }
        return true;
    }

    /**
     * Same extraction as unzipFile, but from a caller-supplied stream; closing the ZipInputStream
     * also closes that stream, and no file is deleted.
     */
    static boolean unzipStream( InputStream is,  String destinationPath)
    {
        ZipInputStream zipStream = null;
        try
        {
            zipStream = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry zipEntry;
            while((zipEntry = zipStream.getNextEntry()) != null)
            {
                if(!zipEntry.isDirectory())
                {
                    String zipEntryName = zipEntry.getName();
                    if(zipEntryName.endsWith(".png") || zipEntryName.endsWith(".xml"))
                    {
                        extractEntry(zipStream, zipEntryName, destinationPath);
                    } else
                    {
                        (new StringBuilder()).append("Skipping non png and non xml zipEntry : ").append(zipEntryName);
                    }
                }
            }
        }catch(IOException ioE)
        {
            return false;
        } finally
        {
            if(zipStream != null)
                try
                {
                    zipStream.close();
                }catch(IOException ioE)
                {
                    ioE.getMessage();
                }
        }
        return true;
    }

    private static void extractEntry( ZipInputStream zipStream,  String zipEntryName,  String destinationPath)
            throws IOException
    {
        ByteArrayOutputStream ebs = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        String baseName = baseName(zipEntryName);
        // The destination directory must already exist, otherwise the FileNotFoundException
        // propagates as an IOException and the caller returns false; an existing file with the
        // same base name is overwritten.
        try (FileOutputStream fos = new FileOutputStream((new StringBuilder()).append(destinationPath).append("/").append(baseName).toString()))
        {
            int bytesRead;
            // ZipInputStream.read returns -1 at the end of the current entry, not of the archive,
            // so only this entry is copied.
            while((bytesRead = zipStream.read(buf)) != -1)
            {
                ebs.write(buf, 0, bytesRead);
                fos.write(ebs.toByteArray());
                // Resetting after each write keeps each write to just the latest chunk of up to
                // 1024 bytes.
                ebs.reset();
            }
        }
        // Closing the entry positions the stream so the caller's next getNextEntry call starts at
        // the following entry.
        zipStream.closeEntry();
        (new StringBuilder()).append("Unzipping : ").append(zipEntryName).append(" to : ").append(destinationPath).append("/").append(baseName);
    }

    private static File getDrawableFile(Context ctx, int themeId,  String resName)
    {
        return new File((new StringBuilder()).append(getThemeDir(ctx, themeId)).append(baseName(resName)).toString());
    }

    private static String getThemeDir( Context ctx, int themeId)
    {
        // The trailing "/" lets callers append a file name directly, e.g. "<filesDir>/themes/7/" +
        // "icon".
        return (new StringBuilder()).append(getThemesRoot(ctx)).append(themeId).append("/").toString();
    }

    public static String getThemesRoot( Context context)
    {
        // Ends in "/" so a theme id can be appended directly, giving "<filesDir>/themes/7" for
        // theme 7.
        return (new StringBuilder()).append(context.getFilesDir()).append("/themes/").toString();
    }


}
