/*
 * Plugs this app into the library camera photo selector by naming SizeActivity as the editor
 * screen it opens.
 */
package com.beltabex.squareart.activity.camera;

import meltavik.best.libcamera.activity.TemplateCameraPhotoSelectorActivity;

import com.beltabex.squareart.activity.SizeActivity;

public class CameraPhotoSelectorActivity extends TemplateCameraPhotoSelectorActivity {
    @Override
    public Class getEditorActivityClass() {
        return SizeActivity.class;
    }
}
