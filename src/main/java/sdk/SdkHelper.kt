@file:JvmName("SdkHelper")

package sdk

import android.content.Context
import app.dorroria.DorroRiaHandler
import app.dorroria.DorroRiaStatistics
import app.dorroria.FlashlightController
import common.SkillCallClient

/**
 * The app's shared singletons, each built on first use and kept in the class's own instance field.
 */
fun getInstance(): DorroRiaHandler? {
	DorroRiaHandler.instance?.let { return it }
	synchronized(DorroRiaHandler::class.java) {
		return DorroRiaHandler.instance ?: DorroRiaHandler().also { DorroRiaHandler.instance = it }
	}
}

fun getSdkInstance(): DorroRiaHandler? = getInstance()

fun getSdkInstance(context: Context): FlashlightController? {
	FlashlightController.instance?.let { return it }
	synchronized(FlashlightController::class.java) {
		return FlashlightController.instance
			?: FlashlightController(context.applicationContext ?: context).also { FlashlightController.instance = it }
	}
}

fun getStatistics(context: Context): DorroRiaStatistics? {
	DorroRiaStatistics.instance?.let { return it }
	synchronized(DorroRiaStatistics::class.java) {
		return DorroRiaStatistics.instance
			?: DorroRiaStatistics(context.applicationContext ?: context).also { DorroRiaStatistics.instance = it }
	}
}

/** Connects the skill SDK client once, for the tiles' later calls. */
fun initSdk(context: Context) {
	SkillCallClient.getInstance(context.applicationContext ?: context)
}
