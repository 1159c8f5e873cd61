package org.cyvirix.libnativemanager.rateinfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Which ad slot a stored ad-rate entry is for. The stored rate info is a JSON object keyed by slot
 * name ({"HomeButton": ...}); keys that name no slot are skipped.
 */
public class AdRateInfo {

    public enum Position {
        HomeButton
    }

    private Position position;

    public Position getPosition() {
        return position;
    }

    public static List<AdRateInfo> parse(JSONObject json) {
        List<AdRateInfo> list = new ArrayList<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            for (Position position : Position.values()) {
                if (position.name().equals(key)) {
                    AdRateInfo info = new AdRateInfo();
                    info.position = position;
                    list.add(info);
                }
            }
        }
        return list;
    }
}
