// Stand-in for the OPPO ad SDK's native ad (not rebuilt): loads one ad (title, text, placeholder picture URLs)
// once MobAdManager.init was called and hands it to its listener on the main looper; shows and clicks are logged.
// Its pictures (img.png, icon.png, logo.png beside this file: one solid colour each) are served over HTTP on the
// loopback address, on a free port, as the ad SDK's picture server would.
// Test hook, for the next ad loaded only: nextImgFiles(files) (an ad with other pictures, e.g. none).
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

public class NativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final INativeAdListener listener;
    private static List<INativeAdFile> nextImgFiles;
    private static String pictures;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (!MobAdManager.getInstance().hasInit()) {
                listener.onAdFailed(new NativeAdError(MobAdManager.CODE_NOT_INIT, MobAdManager.MSG_NOT_INIT));
                return;
            }
            listener.onAdSuccess(Collections.singletonList(newAdData()));
        });
    }

    // test hook: the next ad loaded has these picture files
    public static void nextImgFiles(List<INativeAdFile> files) {
        nextImgFiles = files;
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
    }

    // the address of the pictures' server, started at the first ad
    public static synchronized String pictures() {
        if (pictures == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/mobad/", exchange -> {
                    String path = exchange.getRequestURI().getPath();
                    try (InputStream in = NativeAd.class.getResourceAsStream(path.substring(path.lastIndexOf('/') + 1))) {
                        if (in == null) {
                            exchange.sendResponseHeaders(404, -1);
                            return;
                        }
                        byte[] bytes = in.readAllBytes();
                        exchange.sendResponseHeaders(200, bytes.length);
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(bytes);
                        }
                    } finally {
                        exchange.close();
                    }
                });
                server.start();
                InetSocketAddress address = server.getAddress();
                pictures = "http://" + address.getHostString() + ":" + address.getPort() + "/mobad/";
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return pictures;
    }

    private static INativeAdFile file(final String url) {
        return () -> url;
    }

    private INativeAdData newAdData() {
        final String base = pictures() + posId + "/";
        final List<INativeAdFile> imgFiles = nextImgFiles != null ? nextImgFiles : Collections.singletonList(file(base + "img.png"));
        nextImgFiles = null;
        return new INativeAdData() {
            public boolean isAdValid() { return true; }
            public String getTitle() { return "Ad " + posId; }
            public String getDesc() { return "Native ad " + posId; }
            public String getClickBnText() { return "View"; }
            public int getInteractionType() { return 0; }
            public List<INativeAdFile> getImgFiles() { return imgFiles; }
            public List<INativeAdFile> getIconFiles() { return Collections.singletonList(file(base + "icon.png")); }
            public INativeAdFile getLogoFile() { return file(base + "logo.png"); }
            public void onAdShow(View view) { Log.i("MobAd", "native ad shown: " + posId); }
            public void onAdClick(View view) { Log.i("MobAd", "native ad clicked: " + posId); }
        };
    }
}
