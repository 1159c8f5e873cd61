/*
 * Reuses the library camera settings screen unchanged, adding no behaviour.
 */
package com.beltabex.squareart.activity.camera;

import meltavik.best.libcamera.activity.TemplateCameraSettingActivity;

public class CreamSettingActivity extends TemplateCameraSettingActivity {
}
