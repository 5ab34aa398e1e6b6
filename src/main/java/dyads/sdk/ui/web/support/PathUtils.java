/*
 * Gives the app's external Downloads directory with a trailing separator, so callers append a bare
 * file name such as game.apk.
 */
package dyads.sdk.ui.web.support;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtils {

    /**
     * 应用自己的下载目录，以分隔符结尾
     */
    public static String getDownloadDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator;
    }
}
