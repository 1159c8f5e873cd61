/*
 * Builds the sticker groups for the sticker picker and publishes them, plus selection and change
 * events, through three LiveData streams. reload runs the rebuild. Off the main thread it wipes
 * the whole download folder when no sort order is saved. Then, on the main thread, it makes a
 * fresh StickerData: bundled asset groups, then groups parsed from a JSON config kept in
 * preferences, and finally the display list reordered by the saved order. Lookup, select, move and
 * swap methods then read and change those lists by icon name. They do nothing until the first
 * rebuild has run, and they call LiveData.setValue, so they must run on the main thread.
 */
package com.beltabex.squareart.material.sticker;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.cyvirix.lib.prefs.PrefsHelper;
import org.cyvirix.lib.resource.ResourceItem;
import com.beltabex.squareart.material.JsonFieldReader;
import com.beltabex.squareart.material.sticker.scrollviewPager.GroupInfo;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerManager {

    /**
     * Orders groups by getSortNum ascending, equivalent to Integer.compare.
     */
    static class StickerComparator implements Comparator<StickerGroup> {

        public int compareSort(StickerGroup c1, StickerGroup c2){
            return c1.getSortNum() > c2.getSortNum() ? 1 : (c1.getSortNum()==c2.getSortNum()? 0 : -1);
        }

        @Override
        public int compare(StickerGroup c1, StickerGroup c2) {
            return compareSort(c1,c2);
        }
    }

    /**
     * One shared manager. Only the Context passed on the first getInstance call is kept; later
     * arguments are ignored.
     */
    private static StickerManager instance;
    /**
     * Holds the application context rather than the caller's, so the singleton does not pin an
     * Activity. It stays null if the first caller passed null.
     */
    private Context context;
    /**
     * Bound to the main looper; reload posts the rebuild through it so the LiveData setValue calls
     * happen on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Carries the whole StickerData after every reload.
     */
    private MutableLiveData<StickerData> dataLiveData = new MutableLiveData<>();
    /**
     * Positions sent here (selectFirst, moveToTop, selectByName) index displayMaterials; reload
     * sends -1.
     */
    private MutableLiveData<StickerChange> selectLiveData = new MutableLiveData<>();
    /**
     * Positions sent here by notifyMaterialChange index allMaterials, not displayMaterials;
     * notifyPosition sends whatever the caller gives, and reload sends -1.
     */
    private MutableLiveData<StickerChange> changeLiveData = new MutableLiveData<>();

    /**
     * Null until the first reload has run its main-thread step, then replaced by a new object on
     * each reload.
     */
    private StickerData stickerData;

    private StickerManager(){

    }

    private StickerManager(Context context){
        if(context != null){
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls make one instance.
     */
    public static StickerManager getInstance(Context context){
        if(instance == null){
            synchronized (StickerManager.class){
                if(instance == null){
                    instance = new StickerManager(context);
                }
            }
        }
        return instance;
    }



    /**
     * Builds a bundled group from an assets folder; localDir becomes the icon name used for every
     * lookup by name. Each file is an item with a 1-based position, e.g. files a.png, b.png in
     * "sticker/fire" give positions 1 and 2 with paths "sticker/fire/a.png" and
     * "sticker/fire/b.png". If listing fails, the error is logged and the group is returned with
     * no items.
     */
    private StickerGroup createAssetMaterial(String localDir, String coverPath, String assetDir) {
        StickerGroup originMaterial = new StickerGroup(context);
        originMaterial.setIconName(localDir);
        originMaterial.setStickerSourceType(StickerGroup.SourceType.ASSERT);
        originMaterial.setAssetPath(coverPath);
        originMaterial.setTitle(assetDir);
        try {
            AssetManager assetManager = context.getAssets();
            String[] files = assetManager.list(assetDir);

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String path = assetDir + "/" + files[i];
                    originMaterial.addItem(createResource(files[i], path, i+1, ResourceItem.SourceType.ASSERT));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return originMaterial;
    }

    /**
     * Replaces the group's items with the files in its downloaded folder and points its icon path
     * at the icons folder. Unlike asset items, positions here start at 0, and every item is named
     * after the folder. Any Throwable, such as listFiles returning null, is logged and leaves the
     * group partly or wholly unchanged.
     */
    private void loadCacheFiles(StickerGroup originMaterial) {
        try {
            String templatePath = StickerPaths.getStickersPath(context) + "/" + originMaterial.getIconName();
            File dir = new File(templatePath);
            if (dir.exists() && dir.isDirectory()) {
                File[] fs = dir.listFiles();
                originMaterial.setAssetPath(StickerPaths.getStickersPath(context) + "/icons/" + dir.getName());
                originMaterial.getItems().clear();
                for (int i = 0; i < fs.length; i++) {
                    originMaterial.addItem(createResource(dir.getName(), fs[i].getAbsolutePath(), i, ResourceItem.SourceType.CACHE));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a folder named after the icon name exists under the stickers path.
     */
    private boolean hasLocalDir(String localDir){
        String templatePath = StickerPaths.getStickersPath(context) + "/" + localDir;
        File dir = new File(templatePath);
        return dir.exists() && dir.isDirectory();
    }

    /**
     * The seven bundled groups go in displayMaterials only, never in allMaterials, so the name
     * lookups that search allMaterials never find them.
     */
    private void addDefaultStickers(){
        try{
            stickerData.displayMaterials.add(createAssetMaterial("3dEmoji", "sticker/group/3d_love_icon.png", "sticker/3demoji"));
            stickerData.displayMaterials.add(createAssetMaterial("light", "sticker/group/light_icon.png", "sticker/light"));
            stickerData.displayMaterials.add(createAssetMaterial("FunnyTxt", "sticker/group/funny_txt_icon.png", "sticker/funnytxt"));
            stickerData.displayMaterials.add(createAssetMaterial("Fire", "sticker/group/fire_icon.png", "sticker/fire"));
            stickerData.displayMaterials.add(createAssetMaterial("emoji", "sticker/group/emoji.png", "sticker/emoji"));
            stickerData.displayMaterials.add(createAssetMaterial("faceu", "sticker/group/popular.png", "sticker/popular"));
            stickerData.displayMaterials.add(createAssetMaterial("heart", "sticker/group/heart.png", "sticker/heart"));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reads the saved config JSON and only acts when its status is 1. Each "conf" entry with a
     * "material" object becomes a group. The live group goes into allMaterials, a pre-download
     * copy goes into onlineMaterials, and the group is added to displayMaterials when its folder
     * is usable or its is_rec value is positive.
     */
    private void loadOnlineConfig(){
        String json = PrefsHelper.getString(context,"config", "stickerconfig");
        if(json != null && json.length() > 0){
            try{
                JSONObject result = new JSONObject(json);
                int status = result.getInt("status");
                if(status == 1) {
                    JSONArray data = result.getJSONArray("data");
                    if (data != null && data.length() > 0) {
                        for(int i=0; i<data.length(); i++){
                            JSONObject frameJson = (JSONObject) data.get(i);
                            GroupInfo groupInfo = new GroupInfo();
                            groupInfo.setTitle(JsonFieldReader.getString(frameJson, "id"));
                            groupInfo.setSubtitle(JsonFieldReader.getString(frameJson, "name"));
                            groupInfo.setThumbUrl(JsonFieldReader.getString(frameJson, "icon"));
                            groupInfo.setCount(JsonFieldReader.getInt(frameJson, "sort_num"));
                            groupInfo.setDescription(JsonFieldReader.getString(frameJson, "desc"));

                            JSONArray array = frameJson.optJSONArray("conf");

                            if(array != null && array.length() > 0) {
                                List<StickerGroup> groups = new ArrayList<>();
                                for (int j = 0; j < array.length(); j++) {
                                    StickerGroup stickerGroup = new StickerGroup(context);
                                    JSONObject object = (JSONObject) array.get(j);
                                    stickerGroup.setLocalDirName(JsonFieldReader.getString(object, "uniqid"));
                                    stickerGroup.setPosition(JsonFieldReader.getInt(object, "position"));
                                    stickerGroup.setGroupId(JsonFieldReader.getString(object, "is_lock"));
                                    stickerGroup.setOrderNo(JsonFieldReader.getInt(object, "is_hot"));
                                    stickerGroup.setChildCount(JsonFieldReader.getInt(object, "is_new"));
                                    // is_rec is stored through setIndex; getIndex() > 0 later puts
                                    // a not-yet-downloaded group on the display list and keeps it
                                    // there in resetToOnline.
                                    stickerGroup.setIndex(JsonFieldReader.getInt(object, "is_rec"));
                                    stickerGroup.setLayoutType(JsonFieldReader.getInt(object, "is_m_banner"));
                                    stickerGroup.setStyle(JsonFieldReader.getInt(object, "is_h_banner"));
                                    stickerGroup.setPagerSize(JsonFieldReader.getInt(object, "is_h_cell"));
                                    stickerGroup.setFlags(JsonFieldReader.getInt(object, "is_paid"));
                                    // sort_num is the key StickerComparator orders allMaterials
                                    // by.
                                    stickerGroup.setSortNum(JsonFieldReader.getInt(object, "sort_num"));
                                    stickerGroup.setLocalPath(JsonFieldReader.getString(object, "min_version"));
                                    stickerGroup.setPreviewPath(JsonFieldReader.getString(object, "max_version"));
                                    stickerGroup.setBannerPath(JsonFieldReader.getString(object, "update_time"));
                                    // optJSONObject returns null when "material" is absent,
                                    // and that entry is skipped.
                                    JSONObject materialJson = object.optJSONObject("material");
                                    if(materialJson != null) {
                                        stickerGroup.setThumbPath(JsonFieldReader.getString(materialJson, "id"));
                                        // The material "name" becomes the icon name, which is the
                                        // folder name under the stickers path and the key for
                                        // every lookup by name.
                                        stickerGroup.setIconName(JsonFieldReader.getString(materialJson, "name"));
                                        stickerGroup.setAssetPath(JsonFieldReader.getString(materialJson, "icon"));
                                        stickerGroup.setImageUrl(JsonFieldReader.getString(materialJson, "image"));
                                        stickerGroup.setBannerUrl(JsonFieldReader.getString(materialJson, "banner"));
                                        stickerGroup.setZipUrl(JsonFieldReader.getString(materialJson, "data_zip"));
                                        stickerGroup.setBackgroundPath(JsonFieldReader.getString(materialJson, "data_size"));
                                        stickerGroup.setResId(JsonFieldReader.getInt(materialJson, "data_number"));
                                        stickerGroup.setForegroundPath(JsonFieldReader.getString(materialJson, "desc"));
                                        stickerGroup.setIconUrl(JsonFieldReader.getString(materialJson, "thumbs"));
                                    } else {
                                        continue;
                                    }
                                    // The snapshot is taken before the source type is switched and
                                    // before loadCacheFiles replaces the icon path and items, so
                                    // resetToOnline can later restore the icon path from it.
                                    StickerGroup onlineGroup = stickerGroup.copy();
                                    stickerGroup.setStickerSourceType(StickerGroup.SourceType.ONLINE);
                                    stickerData.onlineMaterials.add(onlineGroup);

                                    groups.add(stickerGroup);
                                    // The same object is added to groups, allMaterials and
                                    // possibly displayMaterials, so later changes such as
                                    // resetToOnline show up in each list.
                                    stickerData.allMaterials.add(stickerGroup);

                                    // a downloaded group only counts as local once a sort order has been saved
                                    int hasTot = 0;
                                    boolean hasLoc = hasLocalDir(stickerGroup.getIconName());
                                    if(!TextUtils.isEmpty(getSortOrder())){
                                        hasTot = 1;
                                    }else{
                                        hasTot = 0;
                                    }
                                    if(hasLoc && hasTot == 1){
                                        hasLoc = true;
                                    }else{
                                        hasLoc = false;
                                    }
                                    int hasOnline = 0;
                                    if(stickerGroup.getIndex() > 0){
                                        hasOnline = 1;
                                    }
                                    // Example: a group with a folder and a saved order gets order
                                    // 2, SDCARD and its disk files, and is always shown. Without
                                    // both, it gets order 0 and ONLINE, and is shown only when
                                    // is_rec is positive; otherwise it sits only in allMaterials
                                    // and onlineMaterials.
                                    if(hasLoc){
                                        stickerGroup.setOrder(2);
                                        stickerGroup.setStickerSourceType(StickerGroup.SourceType.SDCARD);
                                        loadCacheFiles(stickerGroup);
                                        stickerData.displayMaterials.add(stickerGroup);
                                    }else{
                                        stickerGroup.setOrder(0);
                                        stickerGroup.setStickerSourceType(StickerGroup.SourceType.ONLINE);
                                    }
                                    if(hasOnline>0) {
                                        if(!hasLoc){
                                            stickerData.displayMaterials.add(stickerGroup);
                                        }
                                    }
                                }

                                groupInfo.setGroups(groups);

                            }
                        }
                    }

                    // Only allMaterials is sorted. Collections.sort is stable, so groups with
                    // equal sort_num keep their parse order. This runs only when status is 1.
                    Collections.sort(stickerData.allMaterials, new StickerComparator());
                }
            }catch (JSONException e){
                // On a JSON error, groups added before the failure stay in the lists and
                // allMaterials is left unsorted.
                e.printStackTrace();
            }
        }
    }

    /**
     * The saved order is icon names separated by semicolons, with empty parts dropped; e.g.
     * "fire;heart;;emoji" gives [fire, heart, emoji]. The result is SDCARD groups in that order,
     * then SDCARD groups not named, then ONLINE groups, then asset groups. Within the last three
     * blocks the previous display order is kept.
     */
    private void sortStickers() {
        if(stickerData != null && stickerData.displayMaterials != null){
            String orderString = getSortOrder();
            String[] prefs = null;
            List<String> names = null;
            if(!TextUtils.isEmpty(orderString)){
                prefs = orderString.split(";");
                if(prefs != null){
                    names = new ArrayList<>();
                    for(String pref : prefs){
                        if(!TextUtils.isEmpty(pref)){
                            names.add(pref);
                        }
                    }
                }
            }

            List<StickerGroup> sortByConfig = new ArrayList<>();
            List<StickerGroup> onlineMaterial = new ArrayList<>();
            List<StickerGroup> localAssetMaterial = new ArrayList<>();
            List<StickerGroup> unsortedSdMaterial = new ArrayList<>();

            StickerGroup[] sortLocals = null;

            // SD card groups in saved order come first, then the remaining SD card, online and asset groups
            for(StickerGroup group : stickerData.displayMaterials){
                if(group.getStickerSourceType() == StickerGroup.SourceType.ASSERT){
                    localAssetMaterial.add(group);
                }else if(group.getStickerSourceType() == StickerGroup.SourceType.ONLINE){
                    onlineMaterial.add(group);
                }else if(group.getStickerSourceType() == StickerGroup.SourceType.SDCARD){
                    // With no saved names, SDCARD groups go straight into the result in their
                    // current order.
                    if(names != null && names.size() != 0) {
                        if(sortLocals == null){
                            // One slot per saved name; names with no matching group leave null
                            // slots, which the copy loop below skips.
                            sortLocals = new StickerGroup[names.size()];
                        }
                        int pos = 0;
                        for (pos = 0; pos < names.size(); pos++) {
                            if(TextUtils.equals(names.get(pos), group.getIconName())){
                                break;
                            }
                        }
                        // The search ran off the end, so the name is not in the saved order.
                        if(pos == names.size()){
                            unsortedSdMaterial.add(group);
                        }else{
                            sortLocals[pos] = group;
                        }
                    }else{
                        sortByConfig.add(group);
                    }
                }
            }

            if(sortLocals != null) {
                for (int i = 0; i < sortLocals.length; i++) {
                    StickerGroup sortedGroup = sortLocals[i];
                    if (sortedGroup != null) {
                        sortByConfig.add(sortedGroup);
                    }
                }
            }

            sortByConfig.addAll(unsortedSdMaterial);
            sortByConfig.addAll(onlineMaterial);
            sortByConfig.addAll(localAssetMaterial);

            // The list object is replaced, so copies handed out earlier by getDisplayList keep the
            // old order.
            stickerData.displayMaterials = sortByConfig;
        }
    }

    /**
     * Returns the first allMaterials position with the same icon name, or -1; bundled asset groups
     * are never found here.
     */
    public int indexOfMaterial(StickerGroup material){
        if(material != null && stickerData != null && stickerData.allMaterials != null){
            for(int i=0; i<stickerData.allMaterials.size(); i++){
                if(TextUtils.equals(material.getIconName(),
                        stickerData.allMaterials.get(i).getIconName())){
                    return i;
                }
            }
        }
        return -1;
    }

    public StickerBitmapLoader createResource(String name, String assetPath, int position, ResourceItem.SourceType sourceType) {
        StickerBitmapLoader resourceItem = new StickerBitmapLoader();
        resourceItem.setName(name);
        resourceItem.setAssetPath(assetPath);
        resourceItem.setPosition(position);
        resourceItem.setSourceType(sourceType);
        return resourceItem;
    }

    /**
     * Position 0 refers to displayMaterials.
     */
    public void selectFirst() {
        if(selectLiveData != null){
            selectLiveData.setValue(new StickerChange(stickerData, 0));
        }
    }

    public void notifyPosition(int position) {
        if(changeLiveData != null){
            changeLiveData.setValue(new StickerChange(stickerData, position));
        }
    }

    public void observeData(LifecycleOwner lifecycleOwner, Observer<StickerData> observer){
        dataLiveData.observe(lifecycleOwner, observer);
    }

    /**
     * Looks the group up in allMaterials, so only config groups can move. Removing it first keeps
     * it in the display list once, and it is then announced as selected at 0. The saved sort order
     * is not changed.
     */
    public void moveToTop(String name) {
        if(stickerData != null && stickerData.allMaterials != null){
            StickerGroup topSelectMaterial = null;
            for(int i=0; i<stickerData.allMaterials.size(); i++){
                if(TextUtils.equals(name, stickerData.allMaterials.get(i).getIconName())){
                    topSelectMaterial = stickerData.allMaterials.get(i);
                    break;
                }
            }

            if(topSelectMaterial != null) {
                if(stickerData.displayMaterials != null){
                    if(stickerData.displayMaterials.contains(topSelectMaterial)){
                        stickerData.displayMaterials.remove(topSelectMaterial);
                    }
                    stickerData.displayMaterials.add(0, topSelectMaterial);

                    selectLiveData.setValue(new StickerChange(stickerData, 0));
                }


            }
        }
    }

    /**
     * Sends nothing when no displayed group has the name.
     */
    public void selectByName(String name) {
        if(stickerData != null && stickerData.displayMaterials != null){
            int selectPos = -1;
            for(int i=0; i<stickerData.displayMaterials.size(); i++){
                if(TextUtils.equals(name, stickerData.displayMaterials.get(i).getIconName())){
                    selectPos = i;
                    break;
                }
            }

            if(selectPos >= 0 && selectLiveData != null){
                selectLiveData.setValue(new StickerChange(stickerData, selectPos));
            }
        }

    }

    /**
     * The scan does not stop early, so the last group with each name wins. Positions are exchanged
     * in displayMaterials only, and no event is sent.
     */
    public void swapMaterials(StickerGroup src, StickerGroup dst) {
        if(src != null && dst != null && stickerData != null &&
                stickerData.displayMaterials != null){
            int srcPos = -1, dstPos = -1;
            for(int i=0; i<stickerData.displayMaterials.size(); i++){
                String materialName = stickerData.displayMaterials.get(i).getIconName();
                if(TextUtils.equals(src.getIconName(), materialName)){
                    srcPos = i;
                }
                if(TextUtils.equals(dst.getIconName(), materialName)){
                    dstPos = i;
                }
            }

            if(srcPos >= 0 && dstPos >= 0){
                StickerGroup old = stickerData.displayMaterials.set(srcPos,
                        stickerData.displayMaterials.get(dstPos));
                if(old != null){
                    stickerData.displayMaterials.set(dstPos, old);
                }
            }

        }
    }

    /**
     * The index sent is into allMaterials, matching getMaterialAt, so observers must not read it
     * as a display position.
     */
    public void notifyMaterialChange(StickerGroup material) {
        if(material == null){
            return;
        }
        if(stickerData != null && stickerData.allMaterials != null){
            int index = -1;
            for(int i=0; i<stickerData.allMaterials.size(); i++){
                if(TextUtils.equals(material.getIconName(), stickerData.allMaterials.get(i).getIconName())){
                    index = i;
                    break;
                }
            }

            if(index >= 0 && changeLiveData != null){
                changeLiveData.setValue(new StickerChange(stickerData, index));
            }
        }


    }

    /**
     * Returns a copy, or null before the first reload, unlike getAllMaterials, which returns an
     * empty list.
     */
    public List<StickerGroup> getDisplayList(){
        if(stickerData != null && stickerData.displayMaterials != null){
            return new ArrayList<>(stickerData.displayMaterials);
        }
        return null;
    }

    public List<StickerGroup> getAllMaterials() {
        if(stickerData != null && stickerData.allMaterials != null){
            // A copy is returned, an empty list before the first reload. Positions match
            // getMaterialAt and indexOfMaterial.
            return new ArrayList<>(stickerData.allMaterials);
        }
        return new ArrayList<>();
    }

    public void deleteDir(File dir){
        // Deletes the children, recursing into subfolders, then the directory itself. File.delete
        // removes a directory only when it is empty.
        if(dir.isDirectory()){
            // listFiles is not checked for null, so an unreadable directory throws here.
            for(File f : dir.listFiles()){
                if(f.isDirectory()){
                    deleteDir(f);
                }else{
                    f.delete();
                }
            }
            dir.delete();
        }
    }

    public void observeChange(LifecycleOwner lifecycleOwner, Observer<StickerChange> observer){
        changeLiveData.observe(lifecycleOwner, observer);
    }

    public void observeSelect(LifecycleOwner lifecycleOwner, Observer<StickerChange> observer){
        selectLiveData.observe(lifecycleOwner, observer);
    }

    /**
     * Returns null for a position outside allMaterials or before the first reload.
     */
    public StickerGroup getMaterialAt(int pos) {
        if(stickerData != null && stickerData.allMaterials != null){
            if(pos >= 0 && pos < stickerData.allMaterials.size()){
                return stickerData.allMaterials.get(pos);
            }
        }
        return null;
    }

    /**
     * Turns a downloaded group back into its online form using the copy kept at parse time. It
     * restores the icon path, clears its items and sets order 0. The group is dropped from the
     * display list unless is_rec is positive. Its folder is left on disk; deleteMaterialDir
     * removes that separately.
     */
    public void resetToOnline(StickerGroup material) {
        if(material == null){
            return;
        }
        if(stickerData != null && stickerData.onlineMaterials != null && stickerData.onlineMaterials.size() > 0) {
            StickerGroup onlineGroup = null;
            for (StickerGroup online : stickerData.onlineMaterials) {
                if (TextUtils.equals(material.getIconName(), online.getIconName())) {
                    onlineGroup = online;
                    break;
                }
            }

            if (onlineGroup != null) {
                material.setStickerSourceType(StickerGroup.SourceType.ONLINE);
                material.setOrder(0);
                material.setAssetPath(onlineGroup.getAssetPath());
                if(material.getItems() != null){
                    material.getItems().clear();
                }
                if(material.getIndex() <= 0){
                    stickerData.displayMaterials.remove(material);
                }
            }
        }

    }

    /**
     * The name is relative to the stickers path; an empty name targets the whole stickers folder.
     * Failures are logged and ignored.
     */
    public void deleteMaterialDir(String localDirName) {
        try {
            String templatePath = StickerPaths.getStickersPath(context) + "/" + localDirName;
            File dir = new File(templatePath);
            if (dir.exists() && dir.isDirectory()) {
                deleteDir(dir);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Without a saved order, downloaded folders would not count as local anyway, so the whole
     * stickers folder is deleted.
     */
    public void clearCacheIfUnsorted(){

        if(TextUtils.isEmpty(getSortOrder())){
            deleteMaterialDir("");
        }
    }

    /**
     * Expects the semicolon-separated icon names that sortStickers splits; it takes effect on the
     * next reload.
     */
    public void saveSortOrder(String order){
        PrefsHelper.putString(context, "stickers_sort", "stickers_sort_key", order);
    }

    public void reload(){
        // The folder is cleared off the main thread. The data is rebuilt and published on the main
        // thread through mainHandler, where readers and LiveData.setValue run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(getSortOrder()))
                    deleteMaterialDir("");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing empties the old lists, so observers still holding the previous
                        // StickerData or StickerChange see nulls from then on.
                        if(stickerData != null) {
                            stickerData.clearAll();
                            stickerData = null;
                        }
                        stickerData = new StickerData();
                        stickerData.displayMaterials = new ArrayList<>();
                        stickerData.allMaterials = new ArrayList<>();
                        stickerData.onlineMaterials = new ArrayList<>();
                        addDefaultStickers();
                        loadOnlineConfig();
                        // Runs last because it needs both the bundled and the config groups in
                        // displayMaterials. Asset groups end up at the end in their added order.
                        sortStickers();

                        dataLiveData.setValue(stickerData);
                        // -1 on both streams means nothing is selected or changed after a rebuild.
                        selectLiveData.setValue(new StickerChange(stickerData, -1));
                        changeLiveData.setValue(new StickerChange(stickerData, -1));
                    }
                });
            }
        }).start();

    }

    /**
     * Counts only config groups, so bundled groups alone still give false.
     */
    public boolean hasStickers(){
        if(stickerData != null && stickerData.allMaterials != null &&
                stickerData.allMaterials.size() > 0){
            return true;
        }
        return false;
    }

    /**
     * Gives one page count per displayed group at eight items a page; e.g. 17 items give ceil(17 /
     * 8) = 3 and 0 items give 0. ONLINE groups with a non-empty thumbs value count as 1 page. An
     * empty display list gives an empty array, and a thrown error gives a one-element array
     * holding 0.
     */
    public int[] getPageCounts(){

        try {
            int config = 0;
            if (stickerData != null && stickerData.displayMaterials != null && stickerData.displayMaterials.size() > 0)
                config = stickerData.displayMaterials.size();

            int[] countArray = new int[config];
            for (int i = 0; i < countArray.length; i++) {
                if (stickerData.displayMaterials.get(i).getStickerSourceType() == StickerGroup.SourceType.ASSERT
                        || stickerData.displayMaterials.get(i).getStickerSourceType() == StickerGroup.SourceType.SDCARD) {
                    countArray[i] = (int) Math.ceil((stickerData.displayMaterials.get(i).getItems().size() / 8F));
                } else if(stickerData.displayMaterials.get(i).getStickerSourceType() == StickerGroup.SourceType.ONLINE){
                    if(stickerData.displayMaterials.get(i).getIconUrl() == null || stickerData.displayMaterials.get(i).getIconUrl().isEmpty())
                        countArray[i] = (int) Math.ceil((stickerData.displayMaterials.get(i).getItems().size() / 8F));
                    else
                        countArray[i] = 1;
                }else {
                    countArray[i] = 1;
                }
            }

            return countArray;
        }catch (Throwable e){
            e.printStackTrace();
        }

        return new int[1];
    }

    /**
     * Null or empty when no order has been saved; callers test it with TextUtils.isEmpty, which
     * covers both.
     */
    public String getSortOrder(){
        return PrefsHelper.getString(context, "stickers_sort", "stickers_sort_key");
    }

    /**
     * The three lists are package-private, so only this package's code reaches them directly.
     */
    public static class StickerData{
        List<StickerGroup> allMaterials;
        List<StickerGroup> onlineMaterials;
        List<StickerGroup> displayMaterials;

        /**
         * Empties each list before nulling it, so other holders of the same list objects see them
         * empty.
         */
        void clearAll(){
            if(allMaterials != null)allMaterials.clear();
            if(displayMaterials != null)displayMaterials.clear();
            if(onlineMaterials != null)onlineMaterials.clear();
            allMaterials = null;
            displayMaterials = null;
            onlineMaterials = null;
        }
    }

    /**
     * position is -1 for "none"; which list it indexes depends on the stream it came from. tag is
     * never set here.
     */
    public static class StickerChange{
        public StickerData data;
        public int position;
        public int tag = 0;

        StickerChange(StickerData data, int pos){
            this.data = data;
            position = pos;
        }
    }

}
