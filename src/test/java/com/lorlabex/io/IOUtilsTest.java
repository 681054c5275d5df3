/*
 * Checks IOUtils's asset helpers against test assets under kgtest, using an ExampleActivity as the
 * asset source and a TemporaryFolder for copies. Listing is recursive and gives asset-relative
 * paths, and AssetExist tells present files from absent ones. UnzipAssets must copy a file whole,
 * making missing parent folders, and must return false without creating anything for a missing
 * asset or a destination with no parent.
 */
package com.lorlabex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lorlabex.sdk.example.ExampleActivity;

@RunWith(RobolectricTestRunner.class)
public class IOUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Activity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();

    @Test
    public void listsEveryFileUnderAnAssetPath() {
        ArrayList<String> files = IOUtils.GetAllFilesInApk(activity, "kgtest");
        // Sorting makes the comparison independent of the listing order.
        Collections.sort(files);
        assertEquals(Arrays.asList("kgtest/a.txt", "kgtest/sub/b.txt", "kgtest/sub/deep/c.txt"), files);
        // From the root, child paths carry no leading slash.
        assertTrue(IOUtils.GetAllFilesInApk(activity, "").contains("kgtest/sub/deep/c.txt"));
    }

    @Test
    public void assetExistTellsFilesFromMissingOnes() {
        assertTrue(IOUtils.AssetExist(activity, "kgtest/sub/b.txt"));
        assertFalse(IOUtils.AssetExist(activity, "kgtest/missing.txt"));
    }

    @Test
    public void unzipAssetsCopiesByteForByteAndMakesParentFolders() throws Exception {
        File dest = new File(folder.getRoot(), "new/nested/c.txt");
        int bufferSize = IOUtils.IOBufferSize;
        // A 4-byte buffer forces many reads: the 34-byte text takes eight full reads and a final
        // 2-byte one, so a short or repeated last chunk would change the result. The finally block
        // restores the shared static for the other tests.
        IOUtils.IOBufferSize = 4;
        try {
            assertTrue(IOUtils.UnzipAssets(activity, "kgtest/sub/deep/c.txt", dest.getPath()));
        } finally {
            IOUtils.IOBufferSize = bufferSize;
        }
        assertEquals("asset c, copied in several reads\n", new String(Files.readAllBytes(dest.toPath()), "UTF-8"));
    }

    @Test
    public void unzipAssetsFailsWithoutCreatingAnythingForAMissingAssetOrParentlessPath() {
        File dest = new File(folder.getRoot(), "new/missing.txt");

        assertFalse(IOUtils.UnzipAssets(activity, "kgtest/missing.txt", dest.getPath()));
        assertFalse(dest.getParentFile().exists());
        // A bare file name has no parent folder; the test expects false and no a.txt in the
        // working directory.
        assertFalse(IOUtils.UnzipAssets(activity, "kgtest/a.txt", "a.txt"));
        assertFalse(new File("a.txt").exists());
    }
}
