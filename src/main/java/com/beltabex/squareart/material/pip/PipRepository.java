/*
 * Keeps the in-memory PIP catalogue and the list shown to the user, built from three sources: the
 * config JSON stored in preferences, resource folders on external storage, and fixed built-in
 * shape and blur entries. reloadAll runs the steps in a fixed order. parseGroups fills the groups
 * plus the hot and banner lists; scanDownloaded then loads each on-disk folder and uses the banner
 * list to mark locked items. buildDisplayList merges the downloaded items, the built-in shapes and
 * the hot items not yet on disk, then puts the two blur entries in front. Folder names
 * "<uniqueId>:<name>" link disk and config, and a ";"-delimited id string in preferences records
 * the order of downloaded items. All state lives in one shared instance, and the list getters
 * return the live fields.
 */
package com.beltabex.squareart.material.pip;

import android.content.Context;
import android.graphics.Path;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import com.beltabex.lib.shape.CircularPath;
import com.beltabex.lib.shape.RingPath;
import com.beltabex.lib.shape.SquareBoxPath;
import com.beltabex.squareart.material.JsonFieldReader;

import org.cyvirix.lib.prefs.PrefsHelper;
import org.cyvirix.lib.resource.ResourceItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PipRepository {
    private Context context;
    /**
     * The final ordered list for display; buildDisplayList clears and rebuilds it, and
     * swapDisplayOrder reorders it in place.
     */
    private List<PipResource> displayList = new ArrayList<>();
    /**
     * Items loaded from disk by scanDownloaded, in the saved sort order when one exists.
     */
    private List<PipResource> downloadedResources = new ArrayList<>();
    /**
     * Config items whose is_rec flag is above 0; buildDisplayList shows the ones not yet on disk
     * as online entries.
     */
    private List<PipResource> hotResources = new ArrayList<>();
    private static PipRepository instance;
    /**
     * Config items whose is_lock flag is above 0; loadResource marks a disk item locked when its
     * id appears here.
     */
    private List<PipResource> bannerResources = new ArrayList<>();
    private List<PipGroup> groups = new ArrayList<>();

    /**
     * Creates the shared instance on the first call only; later calls ignore their context
     * argument.
     */
    public static PipRepository getInstance(Context context) {
        if (instance == null) {
            PipRepository.instance = new PipRepository(context);
        }
        return instance;
    }

    public PipRepository(Context context) {
        this.context = context;
        // The first time no flag is stored, any existing PIP directory is wiped before loading, so
        // folders present before the flag was written are never loaded.
        if (PrefsHelper.getString(context, "pipconfig", "pip_is_first_use") == null) {
            PrefsHelper.putString(context, "pipconfig", "pip_is_first_use", "1");
            File pipDir = new File(PipPathHelper.getPipDir(this.context));
            if (pipDir.exists()) {
                this.deleteRecursive(pipDir);
            }
        }
        this.reloadAll(context);
    }

    /**
     * Reads the stream as GBK text and joins its lines with the line breaks dropped, so "a\nb"
     * becomes "ab". On an IOException it returns what was read so far. The caller owns the stream
     * and closes it.
     */
    public static String readStream(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "gbk");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuffer stringBuffer = new StringBuffer("");
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            return stringBuffer.toString();
        }
        return stringBuffer.toString();
    }

    /**
     * A built-in entry with no mask or path, typed NONE and read from assets; the name doubles as
     * the unique id.
     */
    public PipResource createResource(String name, String iconFileName) {
        PipResource pipResource = new PipResource();
        pipResource.setMaterialName(name);
        pipResource.setUniqueId(name);
        pipResource.setAssetPath(iconFileName);
        pipResource.setSourceType(ResourceItem.SourceType.ASSERT);
        pipResource.setType(PipResource.PipResourceType.NONE);
        return pipResource;
    }

    /**
     * A built-in asset shape whose name doubles as the unique id: maskPath and path give the
     * shape, and the four ints are stored as left, top, right and bottom.
     */
    public PipResource createShapeResource(String name, String iconFileName, String maskPath, Path path, int left, int top, int right, int bottom) {
        PipResource pipResource = new PipResource();
        pipResource.setMaterialName(name);
        pipResource.setUniqueId(name);
        pipResource.setAssetPath(iconFileName);
        pipResource.setMaskPath(maskPath);
        pipResource.setPath(path);
        pipResource.setSourceType(ResourceItem.SourceType.ASSERT);
        pipResource.setType(PipResource.PipResourceType.SHAPE_RES_TYPE);
        pipResource.setLeft(left);
        pipResource.setTop(top);
        pipResource.setRight(right);
        pipResource.setBottom(bottom);
        return pipResource;
    }

    /**
     * Flattens every group's resources into a new list, with groups in stored order and each
     * group's items in its sortNum order; an empty catalogue gives an empty list.
     */
    public List<PipResource> getAllResources() {
        ArrayList<PipResource> resources = new ArrayList<PipResource>();
        if (this.groups.size() > 0) {
            Iterator<PipGroup> iterator = this.groups.iterator();
            while (iterator.hasNext()) {
                resources.addAll(iterator.next().getPipResources());
            }
        }
        return resources;
    }

    /**
     * Swaps two entries of the live display list at their indexOf positions, and does nothing if
     * either is absent. The change lasts until buildDisplayList runs again.
     */
    public void swapDisplayOrder(PipResource first, PipResource second) {
        if (this.displayList != null && this.displayList.size() > 0) {
            int firstIndex = this.displayList.indexOf(first);
            int secondIndex = this.displayList.indexOf(second);
            if (firstIndex > -1 && secondIndex > -1) {
                Collections.swap(this.displayList, firstIndex, secondIndex);
            }
        }
    }

    /**
     * Deletes depth-first, children before the folder itself, because File.delete fails on a
     * directory that still has entries.
     */
    public void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] fileArray = file.listFiles();
            int count = fileArray.length;
            int index = 0;
            while (index < count) {
                this.deleteRecursive(fileArray[index]);
                ++index;
            }
        }
        file.delete();
    }

    /**
     * Replaces the catalogue from a config JSON string. All four derived lists are cleared first,
     * so a parse keeps nothing from the previous one. Only a root with status 1 is read, and a
     * JSONException stops parsing but keeps the groups added so far.
     */
    void parseGroups(String json) {
        this.groups.clear();
        this.downloadedResources.clear();
        this.hotResources.clear();
        this.bannerResources.clear();
        try {
            JSONObject root = new JSONObject(json);
            if (root.getInt("status") == 1) {
                JSONArray dataArray = root.getJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); ++i) {
                        JSONObject groupObject = (JSONObject) dataArray.get(i);
                        PipGroup pipGroup = new PipGroup();
                        pipGroup.setId(JsonFieldReader.getString(groupObject, "id"));
                        pipGroup.setName(JsonFieldReader.getString(groupObject, "name"));
                        pipGroup.setIcon(JsonFieldReader.getString(groupObject, "icon"));
                        pipGroup.setSortNum(JsonFieldReader.getInt(groupObject, "sort_num"));
                        pipGroup.setDesc(JsonFieldReader.getString(groupObject, "desc"));
                        // A group without a conf array keeps its empty resource list but is still
                        // added.
                        JSONArray confArray = groupObject.optJSONArray("conf");
                        if (confArray != null && confArray.length() > 0) {
                            List<PipResource> list = new ArrayList<PipResource>();
                            for (int j = 0; j < confArray.length(); ++j) {
                                PipResource pipResource = new PipResource();
                                JSONObject itemObject = (JSONObject) confArray.get(j);
                                pipResource.setUniqueId(JsonFieldReader.getString(itemObject, "uniqid"));
                                pipResource.setPosition(JsonFieldReader.getInt(itemObject, "position"));
                                pipResource.setLocked(JsonFieldReader.getInt(itemObject, "is_lock"));
                                pipResource.setHot(JsonFieldReader.getInt(itemObject, "is_hot"));
                                pipResource.setNew(JsonFieldReader.getInt(itemObject, "is_new"));
                                pipResource.setRecommended(JsonFieldReader.getInt(itemObject, "is_rec"));
                                pipResource.setMobileBanner(JsonFieldReader.getInt(itemObject, "is_m_banner"));
                                pipResource.setHorizontalBanner(JsonFieldReader.getInt(itemObject, "is_h_banner"));
                                pipResource.setHorizontalCell(JsonFieldReader.getInt(itemObject, "is_h_cell"));
                                pipResource.setPaid(JsonFieldReader.getInt(itemObject, "is_paid"));
                                pipResource.setSortNum(JsonFieldReader.getInt(itemObject, "sort_num"));
                                pipResource.setMinVersion(JsonFieldReader.getString(itemObject, "min_version"));
                                pipResource.setMaxVersion(JsonFieldReader.getString(itemObject, "max_version"));
                                pipResource.setUpdateTime(JsonFieldReader.getString(itemObject, "update_time"));
                                // Items lacking a material object are dropped entirely and added
                                // to no list.
                                JSONObject materialObject = itemObject.optJSONObject("material");
                                if (materialObject != null) {
                                    pipResource.setMaterialId(JsonFieldReader.getString(materialObject, "id"));
                                    pipResource.setMaterialName(JsonFieldReader.getString(materialObject, "name"));
                                    pipResource.setIcon(JsonFieldReader.getString(materialObject, "icon"));
                                    pipResource.setImage(JsonFieldReader.getString(materialObject, "image"));
                                    pipResource.setBanner(JsonFieldReader.getString(materialObject, "banner"));
                                    pipResource.setDataZip(JsonFieldReader.getString(materialObject, "data_zip"));
                                    pipResource.setDataSize(JsonFieldReader.getString(materialObject, "data_size"));
                                    pipResource.setDataNumber(JsonFieldReader.getString(materialObject, "data_number"));
                                    pipResource.setDesc(JsonFieldReader.getString(materialObject, "desc"));
                                } else {
                                    continue;
                                }
                                // Download state comes from the folder "<uniqueId>:<name>" under
                                // the PIP directory: 2 when it exists, 0 otherwise.
                                File file = new File(PipPathHelper.getPipDir(this.context) + "/" + pipResource.getUniqueId() + ":" + pipResource.getMaterialName());
                                if (file.exists()) {
                                    pipResource.setDownloadState(2);
                                } else {
                                    pipResource.setDownloadState(0);
                                }
                                list.add(pipResource);
                                // One item may land in both hotResources and bannerResources; each
                                // holds the same object as the group's list.
                                if (pipResource.getRecommended() > 0) {
                                    this.hotResources.add(pipResource);
                                }
                                if (pipResource.isLocked() <= 0) continue;
                                this.bannerResources.add(pipResource);
                            }
                            // Sorts the group's items ascending by sortNum; ties keep their JSON
                            // order because Collections.sort is stable.
                            Collections.sort(list, new ResourceOrderComparator());
                            pipGroup.setResources(list);
                        }
                        this.groups.add(pipGroup);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for the name wrapped in semicolons, so with a stored value ";Blur;D-Blur;" the name
     * "Blur" matches but "Blu" does not. A missing or empty value means nothing is unlocked.
     */
    public boolean isBlurUnlocked(Context context, String name) {
        String unlocked = PrefsHelper.getString(context, "pipconfig", "blur_unlock");
        if (unlocked == null || unlocked.isEmpty() || !unlocked.contains(";" + name + ";")) {
            return false;
        }
        return true;
    }

    /**
     * A linear search over the flattened groups, so the index refers to getAllResources order, not
     * the display list. An id that is not found returns 0, the same as a match on the first item.
     */
    public int indexOfResource(String uniqueId) {
        List<PipResource> list = this.getAllResources();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                if (!list.get(i).getUniqueId().equals(uniqueId)) continue;
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds a cached resource from its folder "<uniqueId>:<name>". It returns null when the
     * folder or its config.json is missing or the JSON cannot be read. It consults
     * bannerResources, so parseGroups must run first for the lock flag to be set.
     */
    public PipResource loadResource(String uniqueId, String name) {
        PipResource pipResource = new PipResource();
        pipResource.setUniqueId(uniqueId);
        pipResource.setMaterialName(name);
        pipResource.setSourceType(ResourceItem.SourceType.CACHE);
        pipResource.setType(PipResource.PipResourceType.PIP_RES_TYPE);
        File resourceDir = new File(PipPathHelper.getPipDir(this.context) + "/" + uniqueId + ":" + name);
        if (resourceDir.exists()) {
            for (int i = 0; i < this.bannerResources.size(); ++i) {
                if (!this.bannerResources.get(i).getUniqueId().equals(uniqueId)) continue;
                pipResource.setLocked(1);
                break;
            }
            // Mask and overlay paths are set without checking that these files exist.
            pipResource.setMaskPath(resourceDir.getAbsolutePath() + "/mask.pj");
            pipResource.setOverlayPath(resourceDir.getAbsolutePath() + "/overlay.pj");
            File configFile = new File(resourceDir.getAbsoluteFile() + "/config.json");
            if (configFile.exists()) {
                try {
                    FileInputStream configStream = new FileInputStream(configFile.getAbsolutePath());
                    String config;
                    try {
                        config = PipRepository.readStream(configStream);
                    }
                    finally {
                        try {
                            configStream.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only the first entry of the rect array is used, and its four ints become the
                    // resource bounds.
                    JSONObject rect = (JSONObject) new JSONObject(config).getJSONArray("rect").get(0);
                    pipResource.setLeft(rect.getInt("left"));
                    pipResource.setTop(rect.getInt("top"));
                    pipResource.setRight(rect.getInt("right"));
                    pipResource.setBottom(rect.getInt("bottom"));
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
            return pipResource;
        }
        return null;
    }

    public List<PipResource> getDisplayList() {
        return this.displayList;
    }

    /**
     * The order matters: loadSavedData fills the banner and hot lists, scanDownloaded needs the
     * banner list, and buildDisplayList needs both the downloaded and hot lists.
     */
    public void reloadAll(Context context) {
        this.loadSavedData(context);
        this.scanDownloaded(context);
        this.buildDisplayList(context);
    }

    public List<PipResource> getDownloadedResources() {
        return this.downloadedResources;
    }

    /**
     * With no stored config, the previous catalogue stays as it was.
     */
    public void loadSavedData(Context context) {
        String data = PrefsHelper.getString(context, "pipconfig", "pip_data");
        if (data != null && !data.isEmpty()) {
            this.parseGroups(data);
        }
    }

    public void saveSortOrder(String sortOrder) {
        PrefsHelper.putString(this.context, "pipconfig", "pip_sort", sortOrder);
    }

    /**
     * Removes the folder "<uniqueId>:<name>" only when both parts are non-empty; the in-memory
     * lists are not touched.
     */
    public void deleteResource(String uniqueId, String name) {
        if (uniqueId == null || uniqueId.isEmpty()) {
            return;
        }
        if (name != null && !name.isEmpty()) {
            File resourceDir = new File(PipPathHelper.getPipDir(this.context) + "/" + uniqueId + ":" + name);
            if (resourceDir.exists() && resourceDir.isDirectory()) {
                this.deleteRecursive(resourceDir);
            }
        }
    }

    /**
     * Null when nothing has been saved; scanDownloaded treats null or empty as no order yet.
     */
    public String getSortOrder() {
        return PrefsHelper.getString(this.context, "pipconfig", "pip_sort");
    }

    /**
     * Steps in order: the downloaded items, then the three built-in shapes, then the hot items not
     * on disk inserted by position, and finally Blur at index 0 and D-Blur at index 1, which
     * shifts everything else by two.
     */
    public void buildDisplayList(Context context) {
        this.displayList.clear();
        this.displayList.addAll(this.getDownloadedResources());
        PipResource resource = this.createShapeResource("Circular", "shape/icon/icon_yuan.jpg", "shape/img/yuan.png", CircularPath.getPath(), 76, 76, 536, 536);
        this.displayList.add(resource);
        resource = this.createShapeResource("Ring", "shape/icon/icon_yuanhuan.jpg", "shape/img/yuanhuan.png", RingPath.getPath(), 26, 26, 586, 586);
        this.displayList.add(resource);
        resource = this.createShapeResource("Squarebox", "shape/icon/icon_xiangka.jpg", "shape/img/xiangka.png", SquareBoxPath.getPath(), 57, 39, 555, 573);
        this.displayList.add(resource);
        if (this.hotResources.size() > 0) {
            for (int i = 0; i < this.hotResources.size(); ++i) {
                PipResource hotResource = this.hotResources.get(i);
                File file = new File(PipPathHelper.getPipDir(this.context) + "/" + hotResource.getUniqueId() + ":" + hotResource.getMaterialName());
                if (file.exists()) continue;
                hotResource.setSourceType(ResourceItem.SourceType.ONLINE);
                // position is 1-based
                int index = hotResource.position - 1;
                if (index >= 0 && index < this.displayList.size()) {
                    this.displayList.add(index, hotResource);
                    continue;
                }
                this.displayList.add(hotResource);
            }
        }
        resource = this.createResource("Blur", "shape/icon/icon_blur.jpg");
        this.displayList.add(0, resource);
        resource = this.createResource("D-Blur", "shape/icon/icon_dblur.jpg");
        this.displayList.add(1, resource);
    }

    /**
     * Rebuilds downloadedResources from the PIP directory. With no saved order it loads every
     * folder and writes their ids as the new order; with a saved order it loads folders in that
     * order. A missing or empty directory leaves the list empty.
     */
    public void scanDownloaded(Context context) {
        this.downloadedResources.clear();
        File file = new File(PipPathHelper.getPipDir(this.context));
        if (!file.exists() || !file.isDirectory()) return;
        File[] fileArray = file.listFiles();
        if (fileArray == null || fileArray.length == 0) return;
        if (fileArray.length <= 0) return;
        if (this.getSortOrder() == null || this.getSortOrder().isEmpty()) {
            for (File child : fileArray) {
                String fileName = child.getName();
                // Names without ":" and folders that loadResource rejects are deleted; names that
                // split into anything other than two parts are only skipped.
                if (fileName.contains(":")) {
                    String[] parts = fileName.split(":");
                    if (parts.length != 2) continue;
                    PipResource pipResource = this.loadResource(parts[0], parts[1]);
                    if (pipResource != null) {
                        this.downloadedResources.add(pipResource);
                        continue;
                    }
                }
                this.deleteRecursive(child);
            }
            Collections.sort(this.downloadedResources, new ResourceOrderComparator());
            // stored as ";id1;id2;...;"
            StringBuffer buffer = new StringBuffer();
            buffer.append(";");
            for (PipResource pipResource : this.downloadedResources) {
                buffer.append(pipResource.getUniqueId());
                buffer.append(";");
            }
            this.saveSortOrder(buffer.toString());
            return;
        }
        String sortOrder = this.getSortOrder();
        // A value of two characters or fewer, such as the ";" written above when nothing was
        // downloaded, holds no id.
        if (sortOrder.isEmpty() || sortOrder.length() <= 2) return;
        // Strips the outer semicolons: ";a;b;" gives "a;b", which splits into "a" and "b"; ";a;"
        // gives "a", which has no ";" and takes the single-id branch below.
        String ids = sortOrder.substring(1, sortOrder.length() - 1);
        if (ids.contains(";")) {
            for (String id : ids.split(";")) {
                for (File child : fileArray) {
                    String fileName = child.getName();
                    if (fileName.contains(":")) {
                        String[] parts = fileName.split(":");
                        if (parts.length != 2 || !parts[0].equals(id)) continue;
                        PipResource pipResource = this.loadResource(parts[0], parts[1]);
                        if (pipResource != null) {
                            this.downloadedResources.add(pipResource);
                            continue;
                        }
                    }
                    this.deleteRecursive(child);
                }
            }
            return;
        }
        if (ids.isEmpty()) return;
        // With a single saved id, only folders with that id are loaded; names without ":" and
        // folders that loadResource rejects are deleted.
        for (File child : fileArray) {
            String fileName = child.getName();
            if (fileName.contains(":")) {
                String[] parts = fileName.split(":");
                if (parts.length != 2 || !parts[0].equals(ids)) continue;
                PipResource pipResource = this.loadResource(parts[0], parts[1]);
                if (pipResource != null) {
                    this.downloadedResources.add(pipResource);
                    continue;
                }
            }
            this.deleteRecursive(child);
        }
    }

    /**
     * Orders resources ascending by sortNum; it is a raw Comparator, so every element must be a
     * PipResource.
     */
    class ResourceOrderComparator
    implements Comparator {
        ResourceOrderComparator() {
        }

        /**
         * Returns 1, 0 or -1 by comparing the ints directly rather than subtracting them, so large
         * values cannot overflow.
         */
        public int compareSortNum(PipResource first, PipResource second) {
            if (first.getSortNum() > second.getSortNum()) {
                return 1;
            }
            if (first.getSortNum() == second.getSortNum()) {
                return 0;
            }
            return -1;
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareSortNum((PipResource) first, (PipResource) second);
        }
    }

}
