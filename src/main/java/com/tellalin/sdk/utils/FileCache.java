package com.tellalin.sdk.utils;

import android.content.Context;
import android.os.Environment;

import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.exceptions.TellalinException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class provides helpers to store, locate, read and delete cached asset files, kept on the sdcard
 * when it is mounted and in the app cache directory otherwise.
 */
public class FileCache
{
    /**
     * this method used to clear the folder
     * */
    public static void clearFolder(final Context context, final String folderToClear)
    {
        // Any exception, including one from listing the folder, stops all remaining deletions and
        // is only logged, never rethrown.
        try
        {
            // Listing the folder also creates it when missing, so clearing a folder that does not
            // exist leaves an empty one behind.
            List<String> filesToDelete = FileCache.listFolderFiles(context, folderToClear);
            if (!filesToDelete.isEmpty())
            {
                // listed entries are plain names, so resolve them against the folder
                String folderPath = getStoragePath(context, folderToClear);
                for (String fileToDelete : filesToDelete)
                {
                    File file = new File(folderPath, fileToDelete);
                    if (file.isDirectory())
                    {
                        // Only the direct children of a subfolder are deleted. The subfolder
                        // itself stays, and a nested folder inside it is deleted only if it is
                        // already empty.
                        for(String childFile : file.list())
                        {
                            boolean deleted = new File(file, childFile).delete();
                            Logger.e("Delete :: " + childFile + " :: " + deleted);
                        }
                    }
                    else
                    {
                        if (file.exists())
                        {
                            if (!file.delete()) Logger.e("Could not delete file " + file);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
    }

    /**
     * this method used to check whether given file name and url is already cached inside the storage folder or not
     * */
    public static boolean isFileCached(final Context context, final String url, final String assetType, final String path)
    {
        boolean flag = false;
        try
        {
            // getStoragePath creates the folder as a side effect. If buildCacheFileName returns
            // "", this points at the folder itself, isFile() is false and the result is false.
            String cachedFilePath = getStoragePath(context, path) + "/" + FileCache.buildCacheFileName(url, assetType);
            File file = new File(cachedFilePath);
            if (file.exists() && file.isFile() && file.canRead())
                flag = true;
        }
        catch (Exception e)
        {
            // Any failure in building or checking the path counts as not cached, so the caller
            // streams instead.
            flag = false;
            Logger.i("File is not cached earlier. Stream It.");
        }
        return flag;
    }

    /**
     * this method used to build the full path at which an asset is cached
     * */
    public static String getCachedFilePath(final Context context, final String url, final String assetType, final String path)
    {
        String fullPath;
        // The root must be chosen the same way as in getStoragePath, or this path will not match
        // where files were stored. Unlike getStoragePath, this does not create the folder.
        if (DeviceInfo.isExternalStorageMounted(context))
            fullPath = Environment.getExternalStorageDirectory().getPath() + "/";
        else
            fullPath = context.getCacheDir().getPath() + "/";
        fullPath += path;
        fullPath += "/" + FileCache.buildCacheFileName(url, assetType);
        return fullPath;
    }

    /**
     * this method used to get the folder path, creating the folder when missing
     * */
    public static String getStoragePath(Context context, String folder)
    {
        // Stays "" only if choosing the root throws. A failed mkdirs is not reported, and the path
        // is returned anyway.
        String filePath = "";
        try
        {
            if (DeviceInfo.isExternalStorageMounted(context))
                filePath = Environment.getExternalStorageDirectory().getPath() + "/" + folder;
            else
                filePath = context.getCacheDir() + "/" + folder;
            if (StringUtils.isNotEmpty(filePath))
            {
                File file = new File(filePath);
                if (!file.exists())
                    if (file.mkdirs())
                        Logger.e("Folder Created ! " + filePath);
            }
        }
        catch (Exception e)
        {
            Logger.printStackTrace("error getting file path: ", e);
        }

        return filePath;
    }

    /**
     * this method used for reading the file at the given path
     * */
    public static String readFile(final String path) throws Exception
    {
        File file = new File(path);
        FileInputStream inputStream = new FileInputStream(file);
        String contentString = readStream(inputStream);
        inputStream.close();
        return contentString;
    }

    /**
     * this method used to read the stream
     * */
    private static String readStream(final InputStream inputStream) throws Exception
    {
        // This uses the platform default charset. Every line, including the last, gets "\n", so
        // "a\r\nb" becomes "a\nb\n" and an empty file gives "".
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null)
        {
            stringBuilder.append(line);
            stringBuilder.append("\n");
        }
        bufferedReader.close();
        return stringBuilder.toString();
    }

    /**
     * this method used to copy file to given location
     * */
    public static boolean copyFile(final File toCopy, final File destFile)
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(toCopy);
            out = new FileOutputStream(destFile);

            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
            // Returning here still runs the finally block, which closes both streams. A close
            // failure is only logged and does not change the result.
            return true;
        }
        catch (IOException e)
        {
            Logger.printStackTrace(e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    Logger.printStackTrace(e);
                }
            }
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    Logger.printStackTrace(e);
                }
            }
        }
        // Reached only after an IOException while opening, reading or writing.
        return false;
    }

    /**
     * this method used to build file name of asset (to save)
     * */
    public static String buildCacheFileName(final String url, final String asset)
    {
        // Returns "" when url is empty or hashing fails. asset must be non-null whenever url is
        // non-empty.
        String isValid = "";
        if (StringUtils.isNotEmpty(url))
        {
            try
            {
                // Decoding before hashing makes the encoded and plain forms of the same link map
                // to the same cache file.
                String decodedCampaignLink = URLDecoder.decode(url, "UTF-8");
                String extension = FileCache.getFileExtension(decodedCampaignLink);
                String campaignInfoHash = HashUtils.md5(decodedCampaignLink);
                if (asset.contains("TELLALIN")) { isValid = "." + campaignInfoHash + "_" + "TELLALIN" + extension; }
                else
                    isValid = "." + campaignInfoHash + "_" + asset + extension;
            }
            catch (UnsupportedEncodingException | TellalinException e)
            {
                Logger.printStackTrace(e);
            }
        }

        return isValid;
    }

    /**
     * this method used to delete the file at specified file path
     * */
    public static boolean deleteFile(final String filePath)
    {
        File fileToDelete = new File(filePath);
        if (fileToDelete.exists())
        {
            if (!fileToDelete.delete()) Logger.e("Could not delete file " + filePath);
            else return true;
        }
        return false;
    }

    /**
     * this method pulls the file extension, without any query part
     * @param url - url of the file
     * @return the file extension
     */
    public static String getFileExtension(final String url)
    {
        String extension = "";
        if (url.contains(".")) extension = url.substring(url.lastIndexOf(".")).trim();
        if(StringUtils.isNotEmpty(extension)) extension = extension.split("[?&$]")[0];
        if (extension.contains("/")) {
            String fileName = url.split("[?#]")[0];
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")).trim() : "";
        }
        return extension;
    }

    /**
     * this method used to list the file names inside the given folder, creating the folder when missing
     * */
    public static List<String> listFolderFiles(final Context context, final String type) throws TellalinException
    {
        File folder;
        try
        {
            if (DeviceInfo.isExternalStorageMounted(context))
            {
                String path = Environment.getExternalStorageDirectory().getPath() + "/" + type;
                folder = new File(path);
            }
            else
                folder = new File(context.getCacheDir().getPath() + "/" + type);

            // A failed mkdirs throws inside the try, so the catch below replaces it with the
            // generic "Exception in getting files !" error.
            if (!folder.exists())
                if (!folder.mkdirs()) throw new TellalinException("Could not create the videos folder!!.");

            if (folder.isDirectory())
            {
                String[] fileNames = folder.list();
                // A non-empty result is a fixed-size list backed by the array, so callers cannot
                // add or remove entries. An empty result is a new mutable ArrayList.
                return (fileNames.length > 0) ? Arrays.asList(fileNames) : new ArrayList<String>();
            }
        }
        catch (Exception e)
        {
            Logger.printStackTrace(e);
            throw new TellalinException("Exception in getting files !");
        }
        // Reached when the path exists but is a file, not a folder.
        return new ArrayList<>();
    }

    /**
     * this method used to get PCC folder
     * */
    public static String getPccFolder(final Context context)
    {
        // Only the PCC folder is resolved to a full path and created here. The getters below
        // return relative names, which are meant to be passed to getStoragePath.
        return FileCache.getStoragePath(context, ".Tellalin/PCC_" + AdManager.getInstance().getApplicationId());
    }

    /**
     * this method used to get directory path of PV
     * */
    public static String getPvFolder()
    {
        return ".Tellalin/PV_" + AdManager.getInstance().getApplicationId();
    }

    /**
     * this method used to get directory path of PI
     * */
    public static String getPiFolder()
    {
        return ".Tellalin/PI_" + AdManager.getInstance().getApplicationId();
    }

    /**
     * this method used to get directory path of PNI
     * */
    public static String getPniFolder()
    {
        return ".Tellalin/PNI_" + AdManager.getInstance().getApplicationId();
    }

    /**
     * this method used to get directory path of IGA
     * */
    public static String getIgaFolder()
    {
        return ".Tellalin/IGA_" + AdManager.getInstance().getApplicationId();
    }
}
