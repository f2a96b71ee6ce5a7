/*
 * Switches the device torch and sets a vendor torch level. Construction runs initHandlers first,
 * which starts a background work thread and then initCamera, which starts an init thread with a
 * SwitchingHandler and schedules two ControllerTask posts. After that, supportsTorchLevel is read
 * from a system property, and the vendor camera manager plus its setValue/getInfo methods are
 * looked up by reflection. setFlashlight posts torch work to the work thread and reports to
 * listeners, whose views are held weakly and updated through their own post queues.
 * setCurrentTorchGear picks a level and hands it to setTorchGear.
 */
package app.dorroria

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import android.provider.Settings

import ui.animation.DorroRiaViewRef
import app.coroutine.VivoCompatUtils.Companion.logDebug
import app.coroutine.VivoCompatUtils.Companion.logQfError
import app.coroutine.VivoCompatUtils.Companion.logFlashlight
import app.coroutine.VivoCompatUtils.Companion.logQfMessage
import app.coroutine.VivoCompatUtils.Companion.logQfWarning
import app.tasks.SwitchingHandler
import tasks.FlashlightRunnable

import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.ArrayList

class FlashlightController(val context: Context) {
    companion object {
        /**
         * Reads the property through reflection on SystemProperties.get(String). A null or empty
         * result, or any reflection failure, yields "0", which makes supportsTorchLevel false.
         */
        @JvmStatic fun getTorchProp(): String {
            try {
                val systemProperties = Class.forName("android.os.SystemProperties")
                val method = systemProperties.getMethod("get", String::class.java)
                val torchProp = method.invoke(null, "persist.vendor.camera.vivo_torch") as String?
                
                if (!torchProp.isNullOrEmpty()) {
                    return torchProp
                }
            } catch (e: Exception) {
                logQfWarning("FlashlightController", "getSystemProperties", e)
            }
            return "0"
        }

        @JvmStatic
        fun getDeclaredMethodOrNull(clazz: Class<*>?, methodName: String, vararg parameterTypes: Class<*>): Method? {
            return clazz?.let {
                try {
                    return clazz.getDeclaredMethod(methodName, *parameterTypes)
                } catch (e: NoSuchMethodException) {
                    logQfError("FlashlightController", "getMethod[$methodName] exception: $e") // print error only
                    return null
                }
            }
        }

        @JvmField
        var instance: FlashlightController? = null

        @JvmStatic
        @Throws(CameraAccessException::class)
        fun findFlashCameraId(controller: FlashlightController): String? {
            controller.cameraScanned = true
            val ids = controller.cameraManager?.cameraIdList
            ids ?: return null

            /*
            *   遍历所有摄像头信息并进行筛选
            */
            for (id in ids) {
                val characteristics = controller.cameraManager?.getCameraCharacteristics(id)
                val flashAvailable = characteristics?.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
                val lensFacing = characteristics?.get(CameraCharacteristics.LENS_FACING)

                /**
                 * lensFacing: 1代表背面摄像头,0代表正面摄像头
                 */
                if (flashAvailable != null && flashAvailable 
                    && lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    return id
                }
            }

            return null
        }
    }

    /**
     * Weak references let views be collected while registered. dispatchListeners locks this list;
     * cleanUpListeners takes no lock of its own and, in this code, runs only inside that lock.
     */
    val listeners = ArrayList<WeakReference<DorroRiaViewRef>>(1)
    @JvmField var cameraManager: CameraManager? = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    @JvmField val mainHandler: Handler = Handler(Looper.getMainLooper())

    @JvmField var workHandler: Handler? = null
    @JvmField var initHandler: SwitchingHandler? = null
    @JvmField var initThread: HandlerThread? = null

    /**
     * Together with a null cameraId, this decides whether setFlashlight retries initCamera or
     * carries on.
     */
    @JvmField var cameraScanned: Boolean = false
    @JvmField var torchOn = false
    @JvmField var cameraId: String? = null
    @JvmField var cameraAvailable = false

    var vivoCameraManager: Any? = null // vivo camera 实例,使用反射调用的,所以为Any
    var methodSetValue: Method? = null
    var methodGetValue: Method? = null


    /**
     * Kotlin runs initializers in declaration order, so initHandlers and initCamera run before
     * supportsTorchLevel, the vendor lookup and cameraCallback are assigned.
     */
    init {
        initHandlers()
    }

    /*
    *   查询系统属性：判断相机是否支持手电筒等级
    */
    val supportsTorchLevel: Boolean = try {
        // "2" gives true, and the fallback "0" gives false. Non-numeric text throws
        // NumberFormatException, which is caught to give false.
        val support = getTorchProp()
        logQfMessage("FlashlightController", "FlashlightController: isSupportFlashlightLevel supportFlashlightValue = $support")
        Integer.parseInt(support) > 0
    } catch (e: Exception) {
        logDebug("FlashlightController", "FlashlightController: e = ", e)
        false
    }

    init {
        // region initialize camera instance
        if (vivoCameraManager == null) {
            // getInstance is static, hence invoke(null). Any failure leaves this null, and the
            // method lookups below are then skipped.
            vivoCameraManager = try {
                val vivoCameraManagerClazz = Class.forName("android.hardware.vivocamera.VivoCameraManager")
                val methodGetInstance = vivoCameraManagerClazz.getDeclaredMethod("getInstance").apply {
                    isAccessible = true
                }
                methodGetInstance.invoke(null)
            } catch (e: Exception) {
                logDebug("FlashlightController", "invokeNoException", e)
                null
            }
        }
        // Inside run, javaClass is the runtime class of the vendor manager object, not of this
        // controller.
        vivoCameraManager?.run {
            if (methodSetValue == null) {
                methodSetValue = getDeclaredMethodOrNull(javaClass, "setValue", Int::class.java, Int::class.java)
                logQfMessage("FlashlightController", " initVivoCameraManagerInstance mMethodSetValue = $methodSetValue")
            }
            if (methodGetValue == null) {
                methodGetValue = getDeclaredMethodOrNull(javaClass, "getInfo", Int::class.java, Int::class.java)
                logQfMessage("FlashlightController", " initVivoCameraManagerInstance mMethodGetValue = $methodGetValue")
                // The single-int getInfo is tried only when the two-int form is not declared.
                if(methodGetValue == null) {
                    methodGetValue = getDeclaredMethodOrNull(javaClass, "getInfo", Int::class.java)
                    logQfMessage("FlashlightController", " initVivoCameraManagerInstance mMethodGetValue 2 = $methodGetValue")
                }
            }
        }
        // endregion
    }

    /**
     * This is the last initializer and is passed the partly built controller.
     */
    @JvmField val cameraCallback: FlashlightTorchCallback = FlashlightTorchCallback(this)

    fun cleanUpListeners(record: DorroRiaViewRef?) {
        /*
        *   倒序遍历，去掉已被回收的引用与指定的监听器
        */

        for (i in listeners.size - 1 downTo 0) {
            val listener = listeners[i].get()
            if (listener == null || listener === record) {
                logQfMessage("FlashlightController", "cleanUpListenersLocked removing $listener")
                listeners.removeAt(i)
            }
        }
    }

    fun dispatchListeners(type: Int, enabled: Boolean) {
        synchronized(listeners) {
            val count = listeners.size
            logQfMessage("FlashlightController", "dispatchListeners($type, $enabled), listeners=$count")
            var requireCleanup = false
            // count is fixed before the loop and removal is deferred until after it, so indices
            // stay valid. Type 1 updates each view; types 0 and 2 only log, and other types do
            // nothing.
            for (i in 0 until count) {
                val listener = listeners[i].get()
                if (listener != null) {
                    when (type) {
                        0 -> {
                            logQfMessage("FunctionView", "onFlashlightError")
                        }

                        1 -> {
                            logQfMessage("FunctionView", "onFlashlightChanged $enabled")
                            val view = listener.view
                            view.post(FlashlightRunnable(view, enabled, 1))
                        }

                        2 -> logQfMessage("FunctionView", "onFlashlightAvailabilityChanged $enabled")
                    }
                } else {
                    requireCleanup = true
                }
            }
            if (requireCleanup) {
                cleanUpListeners(null)
            }
            return
        }
    }

    /**
     * Every call refreshes cameraManager, sends message 4 again, and schedules ControllerTask 0 at
     * 1 s and 1 at 2 s. The init thread is created only once, under the lock on this. If
     * workHandler is null, the delayed tasks are skipped.
     */
    fun initCamera() {
        cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        synchronized(this) {
            if (initHandler == null) {
                initThread = HandlerThread("init_camera")
                initThread?.start()
                initHandler = SwitchingHandler(this, initThread?.looper, 3)
            }
        }

        initHandler?.sendEmptyMessage(4)
        workHandler?.postDelayed(ControllerTask(this, 0), 1000L)
        workHandler?.postDelayed(ControllerTask(this, 1), 2000L)
    }

    /**
     * When enabled is false, the level stays 0 and is still passed to setTorchGear. When enabled
     * is true but methodGetValue is null, it also stays 0, because the default of 3 is applied
     * only in the else branch.
     */
    fun setCurrentTorchGear(enabled: Boolean) {
        var torchValue = 0

        logQfError("FlashlightController", "setCurrentTorchGear: isSupportFlashlightLevel $supportsTorchLevel")

        // region 相机设备不支持等级设置,则直接返回
        if (!supportsTorchLevel) {
            logQfMessage("FlashlightController", "setCurrentTorchGear: unsupport flash light level!!!")
            return
        }
        // endregion

        // region 获取当前等级
        if (enabled) {
            if (methodGetValue == null) {
                logQfError("FlashlightController", "mMethodGetValue is null")
            } else {
                try {
                    torchValue = Settings.System.getInt(context.contentResolver, "flashligt_level", 0)
                    logQfMessage("FlashlightController", "getTorchValue: from system getInt torchValue = $torchValue")
                    // For example, a setting of 4 is used directly. A setting of 0 with getInfo
                    // returning 5 gives 5, and with getInfo returning 0 gives the default of 3.
                    if (torchValue <= 0) {
                        // Any reflective failure here, including an argument list that does not
                        // match the resolved getInfo signature or a non-Int result at the cast,
                        // lands in the catch and keeps the settings value.
                        val currentTorchValueInfo = methodGetValue?.invoke(vivoCameraManager, 29)
                        if (currentTorchValueInfo != null) {
                            torchValue = currentTorchValueInfo as Int
                        }
                        logQfMessage("FlashlightController", "getTorchValue: from getInfo torchvalue = $torchValue")
                    }
                } catch (e: Exception) {
                    logQfWarning("FlashlightController", "getTorchValue err ", e)
                }
                if (torchValue == 0) {
                    logQfMessage("FlashlightController", "getTorchValue: for default")
                    torchValue = 3
                }
            }
            logQfError("FlashlightController", "getTorchValue $torchValue")
        }
        // endregion

        setTorchGear(torchValue)
    }

    fun setFlashlight(enabled: Boolean) {
        synchronized(this) {
            // When there is no camera id and no scan has happened yet, initialization is retried
            // and nothing is dispatched. Once a scan has run, a null cameraId falls through.
            if (cameraId == null && !cameraScanned) {
                logFlashlight("setFlashlight failed, mCameraId is null, try init again")
                initCamera()
                return
            }

            // Work is posted only when the requested state differs from torchOn.
            if (torchOn != enabled) {
                workHandler?.post(FlashlightRunnable(this, enabled, 2))
            }
        }
        
        // torchOn is read here, after the post, while the posted work runs later on the work
        // thread, so listeners may receive the earlier state.
        dispatchListeners(1, torchOn)
    }

    /**
     * The guard checks the property flag, not methodSetValue. If methodSetValue is null, the safe
     * call silently does nothing. Invocation errors are logged, not thrown.
     */
    fun setTorchGear(torchValueIndex: Int) {
        logQfError("FlashlightController", "setTorchGear torch gear is $torchValueIndex")
        if (!supportsTorchLevel) {
            logQfError("FlashlightController", "mMethodSetTorchValue is null")
            return
        }
        
        try {
            methodSetValue?.invoke(vivoCameraManager, 29, torchValueIndex)
        } catch (e: Exception) {
            logQfWarning("FlashlightController", "setTorchGear err ", e)
        }
    }

    fun initHandlers() {
        // The work thread is created at most once at background priority. initCamera runs on every
        // call, outside this lock.
        synchronized(this) {
            /* 手电筒线程 */
            if (workHandler == null) {
                val flashThread = HandlerThread("FlashlightController", Process.THREAD_PRIORITY_BACKGROUND)
                flashThread.start()
                workHandler = Handler(flashThread.looper)
            }
        }

        initCamera()
    }
}
