package org.cyvirix.lib.uri;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * The picture Uri a camera or gallery result Intent carries: its data, else a Uri among its extras
 * (the capture output first). Null when it carries none.
 */
public class UriUtil {

    public static Uri getUriFromIntent(Intent data) {
        if (data == null) return null;
        if (data.getData() != null) return data.getData();
        Bundle extras = data.getExtras();
        if (extras == null) return null;
        Object output = extras.get(MediaStore.EXTRA_OUTPUT);
        if (output instanceof Uri) return (Uri) output;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Uri) return (Uri) value;
        }
        return null;
    }
}
