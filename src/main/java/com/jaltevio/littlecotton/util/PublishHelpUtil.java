package com.jaltevio.littlecotton.util;

import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.entity.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The publish queue and the set of resources already uploaded, both kept as JSON arrays in the
 * "xmh" preferences ("xmh_publish_list", "xmh_uploaded_resources") so they outlive the process.
 * <p>
 * The queue is read once and then kept in memory: getPublishWrapperList returns that same list,
 * which every change edits in place before it is written back. Callers that remove entries while
 * walking the list they got earlier rely on this.
 */
public class PublishHelpUtil {

    private static final String SP_NAME = "xmh";
    private static final String KEY_PUBLISH_LIST = "xmh_publish_list";
    private static final String KEY_UPLOADED_RESOURCES = "xmh_uploaded_resources";

    private static PublishHelpUtil instance;

    private final List<Publish> publishList;

    private PublishHelpUtil() {
        publishList = read(KEY_PUBLISH_LIST, Publish[].class);
    }

    public static synchronized PublishHelpUtil getInstance() {
        if (instance == null) {
            instance = new PublishHelpUtil();
        }
        return instance;
    }

    /**
     * The queue in order of adding; empty, never null.
     */
    public synchronized List<Publish> getPublishWrapperList() {
        return publishList;
    }

    public synchronized void addPublishWrapper(Publish publish) {
        publishList.add(publish);
        savePublishList();
    }

    /**
     * Replaces the entry at index; an index outside the queue (-1 for "not found") changes nothing.
     */
    public synchronized void setPublishWrapper(Publish publish, int index) {
        if (index < 0 || index >= publishList.size()) return;
        publishList.set(index, publish);
        savePublishList();
    }

    /**
     * Drops the finished entries: those whose resources are all uploaded (state 1) and whose
     * publish has just gone through.
     */
    public synchronized void removePublishWrapper() {
        for (int i = publishList.size() - 1; i >= 0; i--) {
            if (publishList.get(i).getState() == 1) {
                publishList.remove(i);
            }
        }
        savePublishList();
    }

    public synchronized void removePublishWrapper(int index) {
        if (index < 0 || index >= publishList.size()) return;
        publishList.remove(index);
        savePublishList();
    }

    /**
     * Replaces the uploaded set with the server's list.
     */
    public synchronized void setUploadedResources(List<Resource> resources) {
        saveUploadedResources(resources == null ? new ArrayList<>() : new ArrayList<>(resources));
    }

    /**
     * Adds the resources whose id is not in the set yet.
     */
    public synchronized void addUploadedResources(List<Resource> resources) {
        if (resources == null) return;
        List<Resource> uploaded = read(KEY_UPLOADED_RESOURCES, Resource[].class);
        for (Resource resource : resources) {
            if (indexOf(uploaded, resource) < 0) {
                uploaded.add(resource);
            }
        }
        saveUploadedResources(uploaded);
    }

    /**
     * Takes the resources out of the set by id.
     */
    public synchronized void removeUploadedResources(List<Resource> resources) {
        if (resources == null) return;
        List<Resource> uploaded = read(KEY_UPLOADED_RESOURCES, Resource[].class);
        for (Resource resource : resources) {
            int index = indexOf(uploaded, resource);
            if (index >= 0) {
                uploaded.remove(index);
            }
        }
        saveUploadedResources(uploaded);
    }

    private static int indexOf(List<Resource> list, Resource resource) {
        if (resource == null || resource.getId() == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            if (resource.getId().equals(list.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    private void savePublishList() {
        SPUtils.getInstance(SP_NAME).put(KEY_PUBLISH_LIST, GsonUtils.toJsonString(publishList));
    }

    private static void saveUploadedResources(List<Resource> resources) {
        SPUtils.getInstance(SP_NAME).put(KEY_UPLOADED_RESOURCES, GsonUtils.toJsonString(resources));
    }

    private static <T> List<T> read(String key, Class<T[]> arrayClass) {
        String json = SPUtils.getInstance(SP_NAME).getString(key);
        List<T> list = new ArrayList<>();
        if (!json.isEmpty()) {
            T[] array = GsonUtils.parserJsonToObject(json, arrayClass);
            if (array != null) {
                list.addAll(Arrays.asList(array));
            }
        }
        return list;
    }
}
