/*
 * Lists and copies files packed into an Android app's assets. ListAsset walks the asset tree
 * recursively, and GetAllFilesInApk runs that walk from a given asset path using the activity's
 * AssetManager. UnzipAssets first checks the source with AssetExist, then copies its bytes
 * unchanged into a file on disk, creating missing parent directories.
 */
package com.lorlabex.io;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class IOUtils
{
    public static String LOG_TAG = "AndroidIOUtils";
    /**
     * Chunk size in bytes for the UnzipAssets copy loop; a 5000-byte asset needs at least five
     * reads of up to 1024 bytes.
     */
    public static int IOBufferSize = 1024;

    //list all file int assets folder
    public static void ListAsset(AssetManager assetManager, String assetPath, ArrayList<String> assetFiles)
    {
        Log.d(LOG_TAG,"ListAsset begin " + assetPath);
        String[] list;
        try
        {
            list = assetManager.list(assetPath);
        }
        catch (Exception e)
        {
            // If listing fails, nothing is added for this path and its subtree.
            Log.e(LOG_TAG, e.getMessage());
            return;
        }

        // An empty listing marks a leaf, so the path itself is recorded; this also records empty
        // directories.
        if (list.length > 0)
        {
            for (int i = 0; i < list.length; ++i)
            {
                // An empty assetPath is the assets root, so children are joined without a leading
                // slash: "" gives "a", then "a" gives "a/b.txt".
                ListAsset(assetManager, assetPath.isEmpty() ? list[i] : assetPath + "/" +list[i], assetFiles);
            }
        }
        else
        {
            assetFiles.add(assetPath);
        }
        Log.d(LOG_TAG,"ListAsset end");
    }

    public static boolean AssetExist(Activity activity, String assetFilePath)
    {
        Log.d(LOG_TAG,"AssetExist start " + assetFilePath);

        boolean isExist = false;
        InputStream fileStream = null;
        AssetManager assets = activity.getAssets();
        try
        {
            // Opening the asset is the existence test; the stream is closed in finally whether or
            // not it opened.
            fileStream = assets.open(assetFilePath);
            if (fileStream != null)
            {
                isExist = true;
                Log.d(LOG_TAG,"return true");
            }
            else
            {
                Log.d(LOG_TAG,"return false");
            }
        }
        catch (IOException e)
        {
            isExist = false;
            Log.d(LOG_TAG,"return false");
        }
        finally
        {
            if (fileStream != null)
            {
                try
                {
                    fileStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return isExist;
    }

    public static ArrayList<String> GetAllFilesInApk(Activity activity, String assetPath)
    {
        Log.d(LOG_TAG,"GetAllFilesInApk BEGIN");
        
        ArrayList<String> assetFiles = new ArrayList<String>();
        AssetManager assetManager = activity.getAssets();
        ListAsset(assetManager, assetPath, assetFiles);

        Log.d(LOG_TAG,"GetAllFilesInApk END");
        return assetFiles;
    }

    public static boolean UnzipAssets(Activity activity, String srcFilePathInApk, String destFilePath)
    {
        Log.d(LOG_TAG, "UnzipAssets BEGIN " + srcFilePathInApk + " " + destFilePath);
        // A missing source returns false before any destination file or directory is created.
        if (!AssetExist(activity, srcFilePathInApk))
        {
            Log.d(LOG_TAG, "UnzipAssets End Failed");
            return false;
        }

        try 
        {
            AssetManager assets = activity.getAssets();
            InputStream inputStream = assets.open(srcFilePathInApk);

            File destFile = new File(destFilePath);

            File destFileParentDir = new File(destFile.getParent());
            if (!destFileParentDir.exists())
                destFileParentDir.mkdirs();

            // Opening the destination replaces any existing file at that path.
            FileOutputStream outputStream = new FileOutputStream(destFile);
            byte[] bytes = new byte[IOBufferSize];
            // read returns -1 at end of stream, and only readLen bytes are written because the
            // last chunk is usually partial.
            for (int readLen = inputStream.read(bytes); readLen != -1; readLen = inputStream.read(bytes))
            {
                outputStream.write(bytes, 0, readLen);
            }

            outputStream.flush();
            inputStream.close();
            outputStream.close();

            return true;
        }
        catch (Exception e)
        {
            // String.valueOf keeps a null exception message from reaching Log.e, and every failure
            // in the copy ends in false.
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
            Log.d(LOG_TAG, "UnzipAssets end");
        }
        return false;
    }

}
