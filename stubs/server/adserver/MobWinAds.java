// The MobWin library's part of the stand-in ad server (an outside ad service, not rebuilt here).
// It decodes each request with the codec's Packet and answers activateApp, appLaunch (the
// settings newer than the app's), get_ad (the ads of stubs/data/mobwin/ads.properties in turn),
// click and reportAdPlayInfo; images come from /files/mobwin/. Every decoded request is kept.
package adserver;

import MobWin.ADInfo;
import MobWin.ADSettings;
import MobWin.PlaySettings;
import MobWin.ReqActivateApp;
import MobWin.ReqAppLaunch;
import MobWin.ReqClickAD;
import MobWin.ReqGetAD;
import MobWin.ReqReportAdPlayInfo;
import MobWin.ResActivateApp;
import MobWin.ResAppLaunch;
import MobWin.ResClickAD;
import MobWin.ResGetAD;
import MobWin.ResReportAdPlayInfo;
import MobWin.Response;

import com.codec.packet.base.Packet;
import com.codec.struct.base.Struct;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobWinAds {
    public final List<ADInfo> ads = new ArrayList<>();
    public final ADSettings adSettings = new ADSettings();
    public final PlaySettings playSettings = new PlaySettings();
    /** The index of the ad that the next get_ad serves; it moves on after each. */
    public volatile int next;
    /** get_ad answers with no ad. */
    public volatile boolean noAds;
    /** Functions answered with HTTP 500. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Every request as decoded, in order. */
    public final List<Struct> requests = new CopyOnWriteArrayList<>();
    private int sessions;

    public static MobWinAds install(AdServer server) throws IOException {
        MobWinAds mobWin = new MobWinAds();
        mobWin.load(new File(AdServer.DATA, "mobwin/ads.properties"));
        for (String function : new String[] { "activateApp", "appLaunch", "get_ad", "click", "reportAdPlayInfo" }) {
            server.handle("/" + function, mobWin::answer);
        }
        return mobWin;
    }

    private void load(File file) throws IOException {
        Properties data = new Properties();
        try (Reader reader = new FileReader(file)) {
            data.load(reader);
        }
        adSettings.version = playSettings.version = Long.parseLong(data.getProperty("settings.version"));
        playSettings.loadMode = Integer.parseInt(data.getProperty("settings.loadMode"));
        playSettings.interval.useDefault = false;
        playSettings.interval.value = Integer.parseInt(data.getProperty("settings.interval"));
        adSettings.minSizePercent = Integer.parseInt(data.getProperty("settings.minSizePercent"));
        for (int type = 0; data.containsKey("settings.badge" + type) || type < 1; type++) {
            adSettings.badgeUrls.add(data.getProperty("settings.badge" + type, ""));
        }
        for (int n = 1; data.containsKey("ad." + n); n++) {
            String[] fields = data.getProperty("ad." + n).split("\\|", -1);
            ADInfo ad = new ADInfo();
            ad.adId = Integer.parseInt(fields[0]);
            ad.type = ad.layout = Integer.parseInt(fields[1]);
            ad.badgeType = Integer.parseInt(fields[2]);
            ad.action = Integer.parseInt(fields[3]);
            ad.actionUrl = fields[4];
            ad.imageUrl = "-".equals(fields[5]) ? null : fields[5];
            ad.texts = fields[6].isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(fields[6].split(";")));
            ads.add(ad);
        }
    }

    /** The requests of one kind, in the order they came. */
    public <T extends Struct> List<T> received(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Struct request : requests) {
            if (type.isInstance(request)) {
                found.add(type.cast(request));
            }
        }
        return found;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Packet request = new Packet();
        request.decode((byte[]) exchange.getAttribute("body"));
        String function = request.getFunctionName();
        Struct received;
        Response response;
        switch (function) {
        case "activateApp":
            received = (Struct) request.get("req", new ReqActivateApp());
            response = new ResActivateApp();
            break;
        case "appLaunch":
            ReqAppLaunch launch = (ReqAppLaunch) request.get("req", new ReqAppLaunch());
            ResAppLaunch settings = new ResAppLaunch();
            settings.adSettings = launch.settingVersions.adVersion < adSettings.version ? adSettings : null;
            settings.playSettings = launch.settingVersions.playVersion < playSettings.version ? playSettings : null;
            received = launch;
            response = settings;
            break;
        case "get_ad":
            received = (Struct) request.get("req", new ReqGetAD());
            ResGetAD ad = new ResGetAD();
            synchronized (this) {
                ad.sessionToken = "session-" + ++sessions;
                if (!noAds) {
                    ad.adList.add(ads.get(next));
                    next = (next + 1) % ads.size();
                }
            }
            response = ad;
            break;
        case "click":
            received = (Struct) request.get("req", new ReqClickAD());
            response = new ResClickAD();
            break;
        case "reportAdPlayInfo":
            received = (Struct) request.get("req", new ReqReportAdPlayInfo());
            response = new ResReportAdPlayInfo();
            break;
        default:
            AdServer.reply(exchange, 404, new byte[0]);
            return;
        }
        requests.add(received);
        if (failing.contains(function)) {
            AdServer.reply(exchange, 500, new byte[0]);
            return;
        }
        Packet reply = new Packet();
        reply.setRequestId(request.getRequestId());
        reply.setServiceName("mobilewin");
        reply.setFunctionName(function);
        reply.put("res", response);
        AdServer.reply(exchange, 200, reply.encode());
    }
}
