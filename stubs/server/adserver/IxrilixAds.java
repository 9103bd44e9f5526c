// Stand-in for the ixrilix ad server (an ad service, not rebuilt here), the part of AdServer that
// answers com.ixrilix.android.ads: an ad request (POST .../ixrilix/ad or .../ixrilix/backup/ad)
// gets the XML reply built from the ad's data file stubs/data/ixrilix/<ad>.properties (one element
// per key); every other /ixrilix/ path (impression, click and third-party tracks, landing pages)
// answers 200 with no body. AdServer records them all, and serves the ads' images under /files/.
package adserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class IxrilixAds {
    /** The ad that the next request gets: a data file's name; null answers an empty reply. */
    public volatile String ad;

    public static IxrilixAds install(AdServer server, String ad) {
        IxrilixAds ads = new IxrilixAds();
        ads.ad = ad;
        server.handle("/ixrilix/", exchange -> {
            byte[] body = new byte[0];
            String name = ads.ad;
            if (exchange.getRequestURI().getPath().endsWith("/ad") && name != null) {
                body = reply(new File(AdServer.DATA, "ixrilix/" + name + ".properties")).getBytes("UTF-8");
            }
            AdServer.reply(exchange, 200, body);
        });
        return ads;
    }

    static String reply(File data) throws java.io.IOException {
        Properties ad = new Properties();
        try (InputStream in = new FileInputStream(data)) {
            ad.load(in);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ad>\n");
        for (String key : ad.stringPropertyNames()) {
            String value = ad.getProperty(key).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append("  <").append(key).append('>').append(value).append("</").append(key).append(">\n");
        }
        return xml.append("</ad>\n").toString();
    }
}
