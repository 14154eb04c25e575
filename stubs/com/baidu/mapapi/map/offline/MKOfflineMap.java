// Stand-in for the Baidu offline-map SDK's MKOfflineMap and the download server behind it. The
// city list (provinces with their cities, hot cities, sizes) is the data file cities.txt beside
// this class, read on init. start / pause / remove change a city's download state; one download
// runs at a time (later starts wait), advancing its ratio by 10 every second on the main thread
// and telling the listener (TYPE_DOWNLOAD_UPDATE, cityID) each step. The downloads kept are the
// device's: shared by every MKOfflineMap in the process; answers are copies.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Imitates the offline download service with static state shared by every instance, and nothing is
 * fetched. init loads the city list once from cities.txt, and start queues a city as WAITING. next
 * then makes the first waiting city DOWNLOADING and schedules sStep. Each second sStep adds to
 * that city's ratio and tells the listener. At 100 it marks the city FINISHED and starts the next
 * one, so one download runs at a time.
 */
public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    /**
     * Progress is simulated: the ratio rises by this step every STEP_MILLIS, not by bytes
     * received. A download therefore takes 10 steps, or 10 seconds, from 0.
     */
    private static final int STEP_RATIO = 10;
    private static final long STEP_MILLIS = 1000;

    private static ArrayList<MKOLSearchRecord> sCities;
    private static ArrayList<MKOLSearchRecord> sHotCities;
    private static final Map<Integer, MKOLSearchRecord> sById = new LinkedHashMap<Integer, MKOLSearchRecord>();
    private static final ArrayList<MKOLUpdateElement> sLocal = new ArrayList<MKOLUpdateElement>();
    private static MKOfflineMapListener sListener;
    private static Handler sHandler;

    private static final Runnable sStep = new Runnable() {
        @Override
        public void run() {
            MKOLUpdateElement element = find(MKOLUpdateElement.DOWNLOADING);
            if (element == null) {
                return;
            }
            element.ratio = Math.min(100, element.ratio + STEP_RATIO);
            if (element.ratio == 100) {
                element.status = MKOLUpdateElement.FINISHED;
                next();
            } else {
                schedule();
            }
            if (sListener != null) {
                sListener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, element.cityID);
            }
        }
    };

    public boolean init(MKOfflineMapListener listener) {
        sListener = listener;
        if (sCities == null) {
            load();
        }
        return true;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return sCities;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        return sHotCities;
    }

    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> result = new ArrayList<MKOLSearchRecord>();
        for (MKOLSearchRecord record : sById.values()) {
            if (record.cityName.contains(name)) {
                result.add(record);
            }
        }
        return result;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        if (sLocal.isEmpty()) {
            return null;
        }
        ArrayList<MKOLUpdateElement> result = new ArrayList<MKOLUpdateElement>();
        for (MKOLUpdateElement element : sLocal) {
            result.add(copy(element));
        }
        return result;
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        MKOLUpdateElement element = local(cityID);
        return element == null ? null : copy(element);
    }

    public boolean start(int cityID) {
        MKOLSearchRecord record = sById.get(cityID);
        if (record == null || record.cityType == 1) {
            return false;
        }
        MKOLUpdateElement element = local(cityID);
        if (element == null) {
            element = new MKOLUpdateElement();
            element.cityID = cityID;
            element.cityName = record.cityName;
            element.serversize = record.size;
            sLocal.add(element);
        } else if (element.status == MKOLUpdateElement.FINISHED || element.status == MKOLUpdateElement.DOWNLOADING) {
            return false;
        }
        element.status = MKOLUpdateElement.WAITING;
        if (find(MKOLUpdateElement.DOWNLOADING) == null) {
            next();
        }
        return true;
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement element = local(cityID);
        if (element == null || (element.status != MKOLUpdateElement.DOWNLOADING && element.status != MKOLUpdateElement.WAITING)) {
            return false;
        }
        boolean wasDownloading = element.status == MKOLUpdateElement.DOWNLOADING;
        element.status = MKOLUpdateElement.SUSPENDED;
        if (wasDownloading) {
            next();
        }
        return true;
    }

    public boolean remove(int cityID) {
        MKOLUpdateElement element = local(cityID);
        if (element == null) {
            return false;
        }
        sLocal.remove(element);
        if (element.status == MKOLUpdateElement.DOWNLOADING) {
            next();
        }
        return true;
    }

    // 下一个等待中的城市开始下载
    private static void next() {
        MKOLUpdateElement element = find(MKOLUpdateElement.WAITING);
        if (element != null) {
            element.status = MKOLUpdateElement.DOWNLOADING;
            schedule();
        }
    }

    private static void schedule() {
        if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.removeCallbacks(sStep);
        sHandler.postDelayed(sStep, STEP_MILLIS);
    }

    private static MKOLUpdateElement find(int status) {
        for (MKOLUpdateElement element : sLocal) {
            if (element.status == status) {
                return element;
            }
        }
        return null;
    }

    private static MKOLUpdateElement local(int cityID) {
        for (MKOLUpdateElement element : sLocal) {
            if (element.cityID == cityID) {
                return element;
            }
        }
        return null;
    }

    private static MKOLUpdateElement copy(MKOLUpdateElement element) {
        MKOLUpdateElement copy = new MKOLUpdateElement();
        copy.cityID = element.cityID;
        copy.cityName = element.cityName;
        copy.ratio = element.ratio;
        copy.status = element.status;
        copy.serversize = element.serversize;
        copy.update = element.update;
        return copy;
    }

    // 读城市表：编号,名称,类型,上级编号,大小,热门
    private static void load() {
        ArrayList<MKOLSearchRecord> cities = new ArrayList<MKOLSearchRecord>();
        ArrayList<MKOLSearchRecord> hotCities = new ArrayList<MKOLSearchRecord>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    MKOfflineMap.class.getResourceAsStream("cities.txt"), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split(",");
                    MKOLSearchRecord record = new MKOLSearchRecord();
                    record.cityID = Integer.parseInt(f[0].trim());
                    record.cityName = f[1].trim();
                    record.cityType = Integer.parseInt(f[2].trim());
                    record.size = Integer.parseInt(f[4].trim());
                    if (record.cityType == 1) {
                        record.childCities = new ArrayList<MKOLSearchRecord>();
                    }
                    MKOLSearchRecord parent = sById.get(Integer.parseInt(f[3].trim()));
                    if (parent == null) {
                        cities.add(record);
                    } else {
                        parent.childCities.add(record);
                        parent.size += record.size;
                    }
                    if ("1".equals(f[5].trim())) {
                        hotCities.add(record);
                    }
                    sById.put(record.cityID, record);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cities.txt", e);
        }
        sCities = cities;
        sHotCities = hotCities;
    }
}
