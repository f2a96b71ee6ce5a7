/*
 * Shows one of several shortcut functions as a clickable rounded card in a RemoteViews layout, and
 * runs that function when tapped. The function is picked by the integer currentType. Setting it
 * resets the flashlight state and repaints the background, icon and title. onClick then sends a
 * JSON skill command through SkillCallClient on DorroRiaHandler's thread, starts a deep-link
 * intent, or posts flashlight work there. Type 9 is the flashlight: isSwitchOn holds its drawn
 * state, and mStateListener holds a DorroRiaViewRef from attach to detach so the companion helpers
 * can add it to, and remove it from, the SDK controller's listener list.
 */
package com.vivo.dorroria.ui

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Animatable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.RemoteViews
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.torviria.core.utils.G2Utils
import com.vivo.dorroria.R
import common.SkillCallClient
import app.coroutine.VivoCompatUtils
import app.coroutine.VivoCompatUtils.Companion.dpToPx
import app.coroutine.VivoCompatUtils.Companion.logQfError
import app.coroutine.VivoCompatUtils.Companion.logQfMessage
import app.dorroria.DorroRiaHandler
import ui.animation.IconAnimationCallback
import ui.animation.DorroRiaViewRef
import ui.animation.FunctionUpdateListener
import ui.animation.ReportRunnable
import ui.animation.TextRunnable
import ui.animation.ViewRunnable
import java.lang.ref.WeakReference
import org.json.JSONObject
import sdk.getSdkInstance
import sdk.getStatistics

/**
 * The annotation allows this class to be inflated inside RemoteViews layouts.
 */
@RemoteViews.RemoteView
class DorroRiaView @JvmOverloads constructor(
	context: Context?,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
	defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {
	/**
	 * A public field so non-Kotlin code can reach the icon directly. It stays null until
	 * onFinishInflate finds R.id.iv.
	 */
	@JvmField
	var mIcon: ImageView? = null
	private var mTitle: TextView? = null
	/**
	 * Typed Any so onDetachedFromWindow can pass it to ReportRunnable. It is only set to a
	 * DorroRiaViewRef by setFlashlightListener, and only while none is held.
	 */
	private var mStateListener: Any? = null
	/**
	 * The starting value 13 matches no branch in the setter or in onClick, so a card clicked
	 * before currentType is set does nothing.
	 */
	private var mCurrentType = 13
	/**
	 * Three states: null means no flashlight state has been drawn yet, which makes the next
	 * updateStatus draw without animation. Every type change resets it to null.
	 */
	private var isSwitchOn: Boolean? = null
	/**
	 * One background drawable shared by the setter, updateStatus, setBgColor/setBgRadius and the
	 * animation helpers. Its corner radius comes from a dp constant converted to pixels.
	 */
	private val mBgDrawable = GradientDrawable().apply {
		cornerRadius = dpToPx(mContext, WidgetRootView.FUNCTION_CARD_RADIUS).toFloat()
	}

	init {
		background = mBgDrawable
	}

	var currentType: Int
		get() = mCurrentType
		set(type) {
			// Dropping the listener reference here posts no ReportRunnable; only
			// onDetachedFromWindow posts one.
			logQfMessage(TAG, "setCurrentType: $type")
			mStateListener = null
			isSwitchOn = null
			mCurrentType = type
			// Cleared for every type; only updateStatus sets it again, and only for a clickable
			// type 9 card.
			mTitle?.contentDescription = ""
			when (type) {
				// WeChat scan
				1 -> {
					mBgDrawable.setColor(resources.getColor(R.color.wx_background_color))
					mIcon?.setImageResource(R.drawable.wx_scan_qr_ic)
					mTitle?.text = mContext.getString(
						R.string.scan_in_app,
						mContext.getString(R.string.wechat)
					)
				}

				// WeChat payment code
				2 -> {
					mBgDrawable.setColor(resources.getColor(R.color.wx_background_color))
					mIcon?.setImageResource(R.drawable.wx_pay_qr_ic)
					mTitle?.text = mContext.getString(
						R.string.open_in_app,
						mContext.getString(R.string.wechat)
					)
				}

				// WeChat traffic code
				3 -> {
					mBgDrawable.setColor(resources.getColor(R.color.wx_background_color))
					mIcon?.setImageResource(R.drawable.wx_tdc_qr_ic)
					mTitle?.text = mContext.getString(
						R.string.display_in_app,
						mContext.getString(R.string.wechat)
					)
				}

				// Alipay scan
				4 -> {
					mBgDrawable.setColor(resources.getColor(R.color.alipay_background_color))
					mIcon?.setImageResource(R.drawable.alipay_scan_qr_ic)
					mTitle?.text =
						mContext.getString(R.string.scan_in_app, mContext.getString(R.string.alipay))
				}

				// Alipay payment code
				5 -> {
					mBgDrawable.setColor(resources.getColor(R.color.alipay_background_color))
					mIcon?.setImageResource(R.drawable.alipay_pay_qr_ic)
					mTitle?.text =
						mContext.getString(R.string.open_in_app, mContext.getString(R.string.alipay))
				}

				// Alipay traffic code
				6 -> {
					mBgDrawable.setColor(resources.getColor(R.color.alipay_background_color))
					mIcon?.setImageResource(R.drawable.alipay_tdc_qr_ic)
					mTitle?.text = mContext.getString(
						R.string.display_in_app,
						mContext.getString(R.string.alipay)
					)
				}

				// Scan
				7 -> {
					mBgDrawable.setColor(resources.getColor(R.color.alipay_background_color))
					mIcon?.setImageResource(R.drawable.scan_new_ic)
					mTitle?.setText(resources.getText(R.string.scan_code))
				}

				8 -> {
					mBgDrawable.setColor(resources.getColor(R.color.alipay_background_color))
					mIcon?.setImageResource(R.drawable.union_pay_ic)
					mTitle?.text =
						mContext.getString(R.string.open_in_app,
						mContext.getString(R.string.union_pay)
					)
				}

				// Flashlight
				9 -> {
					// A non-clickable flashlight card registers no listener. updateStatus(false)
					// then draws the on icon, the active color and the plain label.
					if (isClickable) {
						setFlashlightListener()
						// torchOn is read while holding the controller's monitor, the same lock
						// toggleFlashlight uses for cameraAvailable. With no controller, the card
						// starts in the off state.
						val controller = getSdkInstance(mContext.applicationContext)
						val isOn: Boolean = if (controller != null) {
							synchronized(controller) {
								controller.torchOn
							}
						} else {
							false
						}
						// isSwitchOn was just reset to null, so this first call draws the state
						// without animation.
						updateStatus(isOn)
					} else {
						updateStatus(false)
					}
				}
			}
		}

	val titleView: TextView?
		get() = mTitle

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		logQfMessage(TAG, "onAttachedToWindow")
		// Registers the listener if currentType was set to 9 before attach. The null check in
		// setFlashlightListener stops the setter and this call from both posting.
		setFlashlightListener()
	}

	private fun setFlashlightListener() {
		if (isClickable && mCurrentType == 9 && mStateListener == null) {
			mStateListener = DorroRiaViewRef(this)
			// Only posts a ViewRunnable with code 0 to the handler thread; no controller work
			// happens on the calling thread here.
			DorroRiaHandler.handler.post(ViewRunnable(this, 0))
		}
	}

	private fun showToast(text: String) {
		Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show()
	}

	/**
	 * Builds the command and sends it on DorroRiaHandler. For example, type 3 passes null params,
	 * so the command carries an empty "params" object next to cmd, serviceId and operationId.
	 */
	private fun startExecuteFunction(rptMode: String, serviceID: String, operationID: String, params: Map<String, String>?, retryToast: String? = null) {
		DorroRiaHandler.handler.post {
			val skillClient = SkillCallClient.getInstance(context.applicationContext)
			val jsonObject = JSONObject()
			val paramsObject = JSONObject()
			jsonObject.put("cmd", "skillExecute")
			jsonObject.put("serviceId", serviceID)
			jsonObject.put("operationId", operationID)
			params?.let {
				for ((key, value) in it) {
					paramsObject.put(key, value)
				}
			}
			jsonObject.put("params", paramsObject)
			val cmdJson = jsonObject.toString()

			logQfMessage(TAG, "startExecuteFunction cmdJson: $cmdJson")

			// This is a blocking call, so it runs on DorroRiaHandler; toasts go back to the
			// view's thread through post.
			val result = skillClient.callSync(cmdJson, Bundle())
			logQfMessage(TAG, "startExecuteFunction $result")
			// A null result does nothing. Code 0 with "success" reports OK. Any other message on
			// code 0 reports FAIL, and "userinteraction" also posts a TextRunnable with code 0.
			// The failure branch covers only retCode 1 with a "blockingCall timeout" log, or
			// retCode 12 for the SERVICE_OPERATION_ALIPAY_TRAFFIC_QR operation. It reports FAIL
			// and posts a TextRunnable with code 1. Any other response is neither reported nor
			// toasted.
			result?.let { responseBundle ->
				if (responseBundle.containsKey("result_key_code") && responseBundle.getInt("result_key_code") == 0) {
					logQfMessage(TAG, "success")
					val msg = responseBundle.getString("result_key_msg")
					var success = REDIRECT_RESULT_CODE_FAIL
					if (msg == SERVICE_RESULT_SUCCESS) {
						success = REDIRECT_RESULT_CODE_OK
					} else if (msg == SERVICE_RESULT_USERINTERACTION) {
						retryToast?.let { toastMsg ->
							post(TextRunnable(this, toastMsg, 0))
						}
					} else {
						logQfMessage(TAG, "other reason")
					}
					getStatistics(context)?.reportFunction(rptMode, success, null)
				} else if ((responseBundle.getInt("retCode") == RET_CODE_1 && responseBundle.getString("log") == "blockingCall timeout")
					|| (responseBundle.getInt("retCode") == RET_CODE_12 && operationID == SERVICE_OPERATION_ALIPAY_TRAFFIC_QR)) {
					logQfMessage(TAG, "fail")
					getStatistics(context)?.reportFunction(rptMode, REDIRECT_RESULT_CODE_FAIL, null)
					retryToast?.let { toastMsg ->
						post(TextRunnable(this, toastMsg, 1))
					}
				}
			}
		}
	}

	/**
	 * Redraws the flashlight card. It returns early for other types or when the state is
	 * unchanged, so repeated listener callbacks with the same value cost nothing. Example: null to
	 * true draws the static on look, then true to false animates.
	 */
	fun updateStatus(isOn: Boolean) {
		logQfMessage(TAG, "call updateStatus $isOn")
		if (mCurrentType != 9 || isSwitchOn == isOn) {
			return
		}
		logQfMessage(TAG, "updateStatus for $isOn")
		// Animation happens only when a previous state was drawn, so the first draw after a type
		// change or inflation is instant.
		val animate = isSwitchOn != null
		isSwitchOn = isOn
		val activeColor = resources.getColor(R.color.special_flashlight_background_color)
		val inactiveColor = resources.getColor(R.color.flashlight_inactive_background_color)
		val description: CharSequence
		if (isSwitchOn == true) {
			// Switching on registers an IconAnimationCallback with code 1. It also fades the
			// background from the inactive to the active color over 250 ms through
			// FunctionUpdateListener code 0.
			if (animate) {
				val sourceDrawable = ContextCompat.getDrawable(context, R.drawable.vector_flashlight_on_avd)
				if (sourceDrawable is AnimatedVectorDrawable) sourceDrawable.registerAnimationCallback(
					IconAnimationCallback(this, 1)
				)
				mIcon?.setImageDrawable(sourceDrawable)
				val animator = ValueAnimator.ofArgb(inactiveColor, activeColor)
				animator.setDuration(250)
				animator.addUpdateListener(FunctionUpdateListener(this, 0))
				animator.start()
				if (sourceDrawable is Animatable) sourceDrawable.start()
			} else {
				mIcon?.setImageDrawable(resources.getDrawable(R.drawable.ic_switch_on))
				mBgDrawable.setColor(activeColor)
			}

			val label = resources.getText(R.string.flashlight)
			description = resources.getText(R.string.click_to_turn_off)

			// The visible title joins the label and the action text. The spoken description puts
			// them through the flashlight_button_info format with the action first.
			mTitle?.text = "$label$description"
			mTitle?.setContentDescription(context.getString(R.string.flashlight_button_info, description, label))
		} else {
			// Switching off mirrors the on branch. It registers IconAnimationCallback code 0 and
			// fades from the active to the inactive color through FunctionUpdateListener code 1.
			if (animate) {
				val sourceDrawable = ContextCompat.getDrawable(context, R.drawable.ic_switch_on)
				if (sourceDrawable is AnimatedVectorDrawable) sourceDrawable.registerAnimationCallback(
					IconAnimationCallback(this, 0)
				)
				mIcon?.setImageDrawable(sourceDrawable)
				val animator =
					ValueAnimator.ofArgb(resources.getColor(R.color.special_flashlight_background_color), resources.getColor(R.color.flashlight_inactive_background_color))
				animator.setDuration(250)
				animator.addUpdateListener(FunctionUpdateListener(this, 1))
				animator.start()
				if (sourceDrawable is Animatable) sourceDrawable.start()
			} else if (isClickable) {
				mIcon?.setImageDrawable(resources.getDrawable(R.drawable.ic_switch_off))
				mBgDrawable.setColor(inactiveColor)
			} else {
				mIcon?.setImageResource(R.drawable.ic_switch_on)
				mBgDrawable.setColor(activeColor)
			}

			val label = resources.getText(R.string.flashlight)

			// Non-clickable cards return here with the plain label, so they skip
			// announceForAccessibility and keep the empty content description set by the setter.
			if (!isClickable) {
				mTitle?.text = label
				return
			}

			description = resources.getText(R.string.click_to_turn_on)

			mTitle?.text = "$label$description"
			mTitle?.setContentDescription(context.getString(R.string.flashlight_button_info, description, label))
		}
		// description is assigned on every path that reaches this line, so the spoken text always
		// matches the new state.
		announceForAccessibility(description)
	}

	/**
	 * Types 1 to 6 fill the four values and fall through to startExecuteFunction. Types 7 and 9 do
	 * their own work and return. Any other type, including 8 and the starting 13, does nothing.
	 */
	override fun onClick(v: View) {
		val rptMode: String
		var params: Map<String, String>?
		var serviceID: String
		var operationID: String
		var retryToast: String? = null

		when (mCurrentType) {
			1 -> {
				logQfMessage(TAG, "onClick WX_SCAN")
				rptMode = "1"
				serviceID = SERVICE_SETTING_ID
				operationID = SERVICE_OPERATION_WX_SCAN
				params = mapOf("operation" to "open")
				retryToast = resources.getString(R.string.retry_toast, resources.getString(R.string.wechat))
			}

			2 -> {
				logQfMessage(TAG, "onClick WX_PAY_QR")
				rptMode = "2"
				serviceID = SERVICE_SETTING_ID
				operationID = SERVICE_OPERATION_WX_PAY_QR
				params = mapOf("controller" to "wechat_money")
				retryToast = resources.getString(R.string.retry_toast, resources.getString(R.string.wechat))
			}

			3 -> {
				logQfMessage(TAG, "onClick WX_TRAFFIC_QR")
				rptMode = "3"
				serviceID = SERVICE_SETTING_ID
				operationID = SERVICE_OPERATION_WX_TRAFFIC_QR
				params = null
				retryToast = resources.getString(R.string.retry_toast, resources.getString(R.string.wechat))
			}

			4 -> {
				logQfMessage(TAG, "onClick ALIPAY_SCAN")
				rptMode = "4"
				serviceID = SERVICE_SETTING_ID
				operationID = SERVICE_OPERATION_ALIPAY_SCAN
				params = mapOf("operation" to "open")
				retryToast = this.resources.getString(R.string.retry_toast, this.resources.getString(R.string.alipay))
			}

			5 -> {
				logQfMessage(TAG, "onClick ALIPAY_PAY_QR")
				rptMode = "5"
				serviceID = SERVICE_SETTING_ID
				operationID = SERVICE_OPERATION_ALIPAY_PAY_QR
				params = mapOf("controller" to "alipay_money")
				retryToast = this.resources.getString(R.string.retry_toast, this.resources.getString(R.string.alipay))
			}

			6 -> {
				logQfMessage(TAG, "onClick ALIPAY_TRAFFIC_QR")
				rptMode = "6"
				// Type 6 uses a package-name service id instead of SERVICE_SETTING_ID. Its
				// operation is also the only one for which retCode 12 counts as a failure.
				serviceID = "com.eg.android.AlipayGphone"
				operationID = SERVICE_OPERATION_ALIPAY_TRAFFIC_QR
				params = null
				retryToast = this.resources.getString(R.string.retry_toast, this.resources.getString(R.string.alipay))
			}

			7 -> {
				logQfMessage(TAG, "onClick SCAN")
				// The intent is checked before it is started, so the report records OK only when
				// some activity can handle the URI.
				val uri: Uri = Uri.parse("vtouch://vivo.vtouch.com/launcher?id=com.vivo.dorroria&business=out_screen&default_mode=scan_code")
				val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
				val packageManager: PackageManager = this.getContext().getPackageManager()

				// Attempt to resolve activities for the generated Intent
				if (intent.resolveActivity(packageManager) != null) {
					// The activity is started through the context of the view three parents up. If
					// that ancestor is missing or is not a ViewGroup, no activity starts.
					val viewGroup = this.getParent()?.getParent()?.getParent() as? ViewGroup
					viewGroup?.context?.startActivity(intent)
					getStatistics(this.getContext())?.reportFunction("7", REDIRECT_RESULT_CODE_OK, null)
				} else {
					// Handle the case where the URI could not be resolved
					logQfError(TAG, "No Activity found to handle the Deep Link URI: $uri")
					getStatistics(this.getContext())?.reportFunction("7", REDIRECT_RESULT_CODE_FAIL, null)
				}
				return
			}

			9 -> {
				logQfMessage(TAG, "onClick FLASHLIGHT listener:$mStateListener")
				// Posts a ViewRunnable with code 1 and returns. No report is made here;
				// toggleFlashlight reports the direction it takes.
				DorroRiaHandler.handler.post(ViewRunnable(this, 1))
				return
			}

			else -> {
				return
			}
		}
		startExecuteFunction(rptMode, serviceID, operationID, params, retryToast)
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		logQfMessage(TAG, "onDetachedFromWindow")
		val listener = mStateListener
		if (listener != null) {
			// Removal is posted to the handler thread with the listener captured first. The field
			// is cleared right away so a later attach creates and registers a fresh
			// DorroRiaViewRef.
			DorroRiaHandler.handler.post(ReportRunnable(listener, this, 0))

			mStateListener = null
		}
	}

	override fun onFinishInflate() {
		super.onFinishInflate()

		// Runs once the children exist, so mIcon and mTitle stay null before this point and all
		// their uses are null-safe.
		mIcon = findViewById<ImageView>(R.id.iv)
		mTitle = findViewById<TextView>(R.id.title)

		val drawable = GradientDrawable()
		drawable.cornerRadius = dpToPx(getContext(), 6).toFloat()
		// Opaque white, drawn behind the icon with 6dp corners.
		drawable.setColor(Color.WHITE)
		mIcon?.setBackground(drawable)
		// Night-mode handling is turned off for the icon, keeping its white backing as set above.
		mIcon?.let { VivoCompatUtils.disableViewNightMode(it) }
		// The card itself is the click target; onClick dispatches on mCurrentType.
		setOnClickListener(this)
	}

	fun setBgColor(color: Int) {
		mBgDrawable.setColor(color)
	}

	fun setBgRadius(radius: Float) {
		mBgDrawable.cornerRadius = radius
	}

	fun setIconRadius(radius: Float) {
		// The radius changes only if the icon background is still the GradientDrawable set in
		// onFinishInflate. The icon and radius are then passed to G2Utils.setG2Outline either way.
		val bg = mIcon?.getBackground() as? GradientDrawable
		if (bg != null) {
			bg.cornerRadius = radius
		}
		G2Utils.setG2Outline(
			mIcon,
			radius
		)
	}

	/**
	 * Each helper takes the view explicitly and runs inside with(view), so it can read the view's
	 * private fields such as mStateListener, isSwitchOn and mBgDrawable.
	 */
	companion object {
		private const val TAG = "FunctionView"
		const val SERVICE_SETTING_ID = "setting"
		const val SERVICE_SCAN_ID = "com.vivo.vtouch"
		const val SERVICE_RESULT_SUCCESS = "success"
		const val SERVICE_RESULT_USERINTERACTION = "userinteraction"
		const val SERVICE_OPERATION_WX_SCAN = "open_wechat_scan"
		const val SERVICE_OPERATION_WX_PAY_QR = "open_wechat_money"
		const val SERVICE_OPERATION_WX_TRAFFIC_QR = "open_wechat_boarding_code"
		const val SERVICE_OPERATION_ALIPAY_SCAN = "open_alipay_scan"
		const val SERVICE_OPERATION_ALIPAY_PAY_QR = "open_alipay_money"
		const val SERVICE_OPERATION_ALIPAY_TRAFFIC_QR = "dlOpenMetro"
		const val SERVICE_OPERATION_SCAN = "vtouchRecognizeImage"
		const val REDIRECT_RESULT_CODE_FAIL = 0
		const val REDIRECT_RESULT_CODE_OK = 1
		const val RET_CODE_1 = 1
		const val RET_CODE_12 = 12

		@JvmStatic
		fun addStateListener(view: DorroRiaView) = with(view) {
			// Acts only when the view holds a DorroRiaViewRef. Under the listeners lock, it sets
			// up handlers if cameraId is null and calls cleanUpListeners with this listener before
			// adding it. The controller stores only a WeakReference, while the view's field keeps
			// the strong reference.
			val stateListener = mStateListener as? DorroRiaViewRef
			if (stateListener != null) {
				logQfMessage(TAG, "addListener: $stateListener")
				val controller = getSdkInstance(mContext.applicationContext)
				if (controller != null) {
					logQfMessage("FlashlightController", "addListener")
					synchronized(controller.listeners) {
						if (controller.cameraId == null) {
							controller.initHandlers()
						}
						controller.cleanUpListeners(stateListener)
						controller.listeners.add(WeakReference(stateListener))
					}
				}
			}
		}

		@JvmStatic
		fun toggleFlashlight(view: DorroRiaView) = with(view) {
			// The direction comes from the drawn isSwitchOn, not from torchOn. Reports use mode
			// "9" with 0 for off and 1 for on. The card is not redrawn here.
			val controller = getSdkInstance(mContext.applicationContext)
			// Does nothing if there is no controller, the device has no camera flash, or
			// the camera is not available.
			if (controller != null && controller.context.packageManager.hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH
				) && synchronized(controller) { controller.cameraAvailable }
			) {
				if (isSwitchOn == true) {
					logQfMessage(TAG, "turn off flashlight")
					controller.setFlashlight(false)
					getStatistics(context)?.reportFunction("9", null, 0)
				} else {
					logQfMessage(TAG, "turn on flashlight")
					controller.setFlashlight(true)
					getStatistics(context)?.reportFunction("9", null, 1)
				}
			}
		}

		@JvmStatic
		fun removeStateListener(listener: Any?, view: DorroRiaView) = with(view) {
			// Anything that is not a DorroRiaViewRef is ignored. It takes the same listeners lock
			// as addStateListener, so a removal and a registration never run inside the lock
			// together.
			val stateListener = listener as? DorroRiaViewRef
			if (stateListener != null) {
				logQfMessage(TAG, "removeListener: $stateListener")
				val controller = getSdkInstance(mContext.applicationContext)
				if (controller != null) {
					synchronized(controller.listeners) {
						controller.cleanUpListeners(stateListener)
					}
				}
			}
		}

		/**
		 * Both toast helpers call the same showToast, which shows a short toast with the view's
		 * context.
		 */
		@JvmStatic
		fun showToastAsync(view: DorroRiaView, text: String) = view.showToast(text)

		@JvmStatic
		fun showToastAsyncFallback(view: DorroRiaView, text: String) = view.showToast(text)

		@JvmStatic
		fun setBgColorOnAnimate(view: DorroRiaView, animation: ValueAnimator) = with(view) {
			val color = animation.animatedValue as Int
			mBgDrawable.setColor(color)
		}

		@JvmStatic
		fun setBgColorOnUpdate(view: DorroRiaView, animation: ValueAnimator) = with(view) {
			val color = animation.animatedValue as Int
			mBgDrawable.setColor(color)
		}
	}
}
