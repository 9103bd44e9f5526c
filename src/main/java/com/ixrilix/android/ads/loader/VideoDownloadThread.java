/*
 * Downloads a video on its own thread into a temporary file under Constants.VIDEO_DIR, then
 * reports code 6 to its AdHostAlt with the URL and the file's absolute path. The HTTP stream
 * opened through the host's helper is released in the outer finally on every path. Any failure,
 * including the rethrow from the copy loop, is logged to the host logger and to Log.e rather than
 * reported to the host.
 */
package com.ixrilix.android.ads.loader;

import android.util.Log;

import com.ixrilix.android.ads.Constants;
import com.ixrilix.android.ads.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

final class VideoDownloadThread extends Thread
{
    private String url;
    final AdHostAlt owner;
    
    public VideoDownloadThread(AdHostAlt owner, String url) {
        super();
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        // A null or empty URL ends the thread before anything is logged or opened.
        if (url == null || url.length() == 0) {
            return;
        }

        InputStream is = null;
        try {
            owner.logger.debug(Utils.concat("++ start to download video file", url));
            
            is = owner.httpHelper.openStream(url);
            
            File dir = new File(Constants.VIDEO_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // If mkdirs fails the thread exits with no report and no log entry; the stream already
            // opened is still closed by the outer finally.
            if (!dir.exists()) { // cannot create such directory
                return;
            }
            
            // The name is a seconds-level timestamp, this thread's id and "video.tmp", so two
            // downloads in the same second get files of their own.
            File tmp = new File(dir, Utils.concat(Utils.formatDate("yyyyMMddHHmmss"), getId(), "video.tmp"));
            if (tmp.exists()) {
                tmp.delete();
            }
            
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tmp);
                // 16 << 10 gives a 16384-byte copy buffer; the loop stops as soon as read returns
                // 0 or -1.
                byte[] buff = new byte[16 << 10];
                int reads;
                while ((reads = is.read(buff)) > 0) {
                    fos.write(buff, 0, reads);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A partial file is removed when the copy fails, and no code 6 is sent.
                if (tmp.exists()) {
                    tmp.delete();
                }
                throw ex;
            } finally {
                Utils.closeQuietly(fos);
            }
            
            owner.report(6, new String[]{url, tmp.getAbsolutePath()});
        } catch (Exception ex) {
            String msg = Utils.concat("Failed to download video file, err = ", ex.toString());
            owner.logger.debug(msg);
            Log.e("IxriLixError", msg);
        } finally {
            owner.httpHelper.closeStream(is);
        }
    }

}
