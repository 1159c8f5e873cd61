package com.effect.ai.beans;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One AI effect: its group, name, the effect type the AI image service runs, and how many faces
 * the picture must show for it (0: any picture).
 */
public class AIEffectBeanMaterial implements Serializable {
    /** The effects the app ships, in the order they are listed. */
    static final String EFFECTS_FILE = "aieffect/effects.json";

    private final String group_name;
    private final String name;
    private final String ai_type;
    private final int ai_face_num;

    AIEffectBeanMaterial(String group_name, String name, String ai_type, int ai_face_num) {
        this.group_name = group_name;
        this.name = name;
        this.ai_type = ai_type;
        this.ai_face_num = ai_face_num;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getName() {
        return name;
    }

    public String getAi_type() {
        return ai_type;
    }

    public int getAi_face_num() {
        return ai_face_num;
    }

    /** The list's label. */
    @Override
    public String toString() {
        return name;
    }

    /** The effects of the assets' effects file; an unreadable file lists none. */
    public static List<AIEffectBeanMaterial> loadEffects(Context context) {
        List<AIEffectBeanMaterial> effects = new ArrayList<>();
        try (InputStream in = context.getAssets().open(EFFECTS_FILE)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(text.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                effects.add(new AIEffectBeanMaterial(o.getString("group_name"), o.getString("name"),
                        o.getString("ai_type"), o.optInt("ai_face_num")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return effects;
    }
}
