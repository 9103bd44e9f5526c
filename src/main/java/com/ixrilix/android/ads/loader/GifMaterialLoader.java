/*
 * Fetches GIF bytes over HTTP from the host's material URL when no path is given, or from the
 * local file at that path otherwise, buffers them in memory and decodes them into a GifMaterial
 * returned from load.
 */
package com.ixrilix.android.ads.loader;

import com.ixrilix.android.ads.GifMaterial;
import com.ixrilix.android.ads.Loadable;
import com.ixrilix.android.ads.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

final class GifMaterialLoader implements Loadable
{
    private final String path;
    
    final AdHost owner;
    
    GifMaterialLoader(AdHost owner, String path) {
        this.owner = owner;
        this.path = path;
    }
    
    @Override
    public final Object load() {
        InputStream in = null;
        ByteArrayOutputStream buffer = null;
        byte[] data = null;
        GifMaterial ret = null;
        try {
            if (path == null) {
                in = owner.httpHelper.openStream(owner.materialUrl.get().toString());
            } else { // read from file
                in = new FileInputStream(path);
            }
            
            buffer = new ByteArrayOutputStream();
            // Reads one byte per call until end of stream; an empty stream leaves ret null, so
            // load returns null without any report.
            for (int i = in.read();i != -1;i = in.read()) {
                buffer.write(i);
            }
            data = buffer.toByteArray();
            if (data != null && data.length > 0) {
                ret = GifMaterial.decode(data);
            }
        } catch (Exception ex) {
            // Any failure while opening, reading or decoding reports code 18 and returns null;
            // both streams are closed in either case.
            owner.report(18, "Gif AdMaterial is null");
        } finally {
            Utils.closeQuietly(in);
            Utils.closeQuietly(buffer);
        }
        return ret;
    }
}
