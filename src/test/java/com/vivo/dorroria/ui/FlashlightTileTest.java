/*
 * Robolectric tests check that a tile view switches the camera torch through FlashlightController
 * and redraws itself from the controller's state. Each test fakes one back camera, with or without
 * a flash, and starts the controller through SdkHelper. It then adds tiles to a live activity and
 * clicks them. Work is spread over several loopers (the controller's init and work threads,
 * DorroRiaHandler's handler and the main looper), so the helpers idle each of them before any
 * assertion reads torch or title state.
 */
package com.vivo.dorroria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dorroria.DorroRiaHandler;
import app.dorroria.FlashlightController;
import com.vivo.dorroria.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSystemClock;
import sdk.SdkHelper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTileTest {
    private Activity activity;
    private CameraManager cameraManager;

    @Before
    public void setUp() {
        // Clears the static controller so that state held from one test cannot carry into the
        // next.
        FlashlightController.instance = null;
        // The flash feature is declared before start() builds the controller, so it is in place
        // whenever startup reads it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A back camera, with or without a flash; then the controller starts as the app starts it. */
    private FlashlightController start(boolean flash) throws Exception {
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics characteristics = Shadow.extract(cc);
        characteristics.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        characteristics.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameraManager).addCamera("0", cc);
        // The controller is created only after camera "0" is registered, so its startup can see
        // that camera.
        FlashlightController controller = SdkHelper.getSdkInstance(RuntimeEnvironment.getApplication());
        // Robolectric idles only messages already due, so the clock is moved on by one second
        // between the two loopers to let delayed startup work on the work handler run too.
        shadowOf(controller.initThread.getLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(controller.workHandler.getLooper()).idle();
        if (flash) {
            // The framework reports the torch state on registration; Robolectric does not.
            cameraManager.setTorchMode("0", false);
        }
        return controller;
    }

    /**
     * Builds a tile by hand with the two child views it looks up by id, then attaches it to the
     * activity's content view.
     */
    private DorroRiaView addTile() {
        DorroRiaView tile = new DorroRiaView(activity);
        ImageView icon = new ImageView(activity);
        icon.setId(R.id.iv);
        tile.addView(icon);
        TextView title = new TextView(activity);
        title.setId(R.id.title);
        tile.addView(title);
        // The tile is not inflated from XML, so onFinishInflate is called here by hand after its
        // children are added.
        tile.onFinishInflate();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(tile);
        // Setting type 9 posts work to DorroRiaHandler's handler, and that looper is idled so the
        // tile is drawn before it is returned.
        tile.setCurrentType(9);
        shadowOf(DorroRiaHandler.handler.getLooper()).idle();
        return tile;
    }

    /**
     * Idles each looper a click can post to, so the torch call and the redraw it triggers are done
     * before the caller asserts.
     */
    private void tap(DorroRiaView tile, FlashlightController controller) {
        tile.performClick();
        shadowOf(DorroRiaHandler.handler.getLooper()).idle();
        shadowOf(controller.workHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The tile counts as on when its title ends with the "click to turn off" prompt.
     */
    private boolean showsOn(DorroRiaView tile) {
        return tile.getTitleView().getText().toString().endsWith(activity.getString(R.string.click_to_turn_off));
    }

    @Test
    public void tapTurnsTorchOn() throws Exception {
        FlashlightController controller = start(true);
        DorroRiaView tile = addTile();
        assertFalse(showsOn(tile));
        tap(tile, controller);
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        assertTrue(showsOn(tile));
    }

    @Test
    public void secondTapTurnsTorchOff() throws Exception {
        FlashlightController controller = start(true);
        DorroRiaView tile = addTile();
        tap(tile, controller);
        tap(tile, controller);
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertFalse(showsOn(tile));
        assertFalse(controller.torchOn);
    }

    @Test
    public void noFlashCameraLeavesTileOff() throws Exception {
        // With FLASH_INFO_AVAILABLE false, the controller picks no camera, and a tap then leaves
        // both torch and tile off.
        FlashlightController controller = start(false);
        DorroRiaView tile = addTile();
        tap(tile, controller);
        assertNull(controller.cameraId);
        assertFalse(controller.torchOn);
        assertFalse(showsOn(tile));
    }

    @Test
    public void oneSwitchRedrawsEveryTile() throws Exception {
        FlashlightController controller = start(true);
        DorroRiaView first = addTile();
        DorroRiaView second = addTile();
        // Each added tile registers one listener, so two tiles give two, and a single torch change
        // reaches both.
        assertEquals(2, controller.getListeners().size());
        tap(first, controller);
        assertTrue(showsOn(first));
        assertTrue(showsOn(second));
    }
}
