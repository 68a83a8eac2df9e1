package com.jaltevio.littlecotton.util;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory hand-over of objects too large or not parcelable for an Intent (resource lists, the
 * picker result, the dynamic being edited). Readers clear a key by setting it to null.
 */
public class DataHolder {

    private static final DataHolder INSTANCE = new DataHolder();

    private final Map<String, Object> data = new HashMap<>();

    private DataHolder() {
    }

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    public void setData(String key, Object value) {
        data.put(key, value);
    }

    public Object getData(String key) {
        return data.get(key);
    }
}
