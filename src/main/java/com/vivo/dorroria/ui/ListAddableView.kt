/*
 * Shows one function cell that switches between a content view holding a DorroRiaView and an empty
 * background, depending on its current type. Type 14 shows the empty background; any other type is
 * passed to the function view and shows the content. A switch is either instant or a 350 ms
 * scale-and-fade. onFinishInflate must run first, since it looks up the child views and adjusts
 * title spacing for some locales. Before it runs, every child reference is null and type changes
 * only update the stored type. getFunctionName turns the current type into a label, which adapters
 * use for accessibility text.
 */
package com.vivo.dorroria.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.RemoteViews
import android.widget.TextView
import app.coroutine.VivoCompatUtils
import com.vivo.dorroria.R
import ui.animation.HideViewListener

@RemoteViews.RemoteView
class ListAddableView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var mAddOrDeleteView: ImageView? = null
    private var mContentView: View? = null
    private var mFunctionView: DorroRiaView? = null
    @JvmField
    var mEmptyBgView: View? = null

    /**
     * Starts at 13, so setCurrentType(13) on a fresh view returns early and leaves the
     * visibilities as inflated.
     */
    private var mCurrentType = 13
    private var isAddable = false

    val currentType: Int get() = mCurrentType

    public override fun onFinishInflate() {
        super.onFinishInflate()
        mFunctionView = findViewById(R.id.func_view)
        mAddOrDeleteView = findViewById(R.id.add_delete)
        mAddOrDeleteView?.let { VivoCompatUtils.disableViewNightMode(it) }
        mEmptyBgView = findViewById(R.id.add_bg_empty)
        mContentView = findViewById(R.id.content_view)
        mFunctionView?.setClickable(false)
        // Must come after the child lookups, since it reads the function view's titleView.
        setDynamicLineHeight(mFunctionView?.titleView,context)
    }

    /**
     * Reads only the first configured locale. Only my, ar and bo are changed, all with a dp_4
     * bottom margin; ar and bo also set the line height from sp_14 and sp_13. Every other language
     * keeps the layout values, and dimensions are pixels truncated by toInt.
     */
    private fun setDynamicLineHeight(titleView: TextView?, context: Context) {
        if (titleView == null) return
        val currentLocale = context.resources.configuration.locales[0]
        val languageCode = currentLocale.language
        when (languageCode) {
            LANGUAGE_MY -> {
                setViewBottomMargin(
                    titleView,
                    context.resources.getDimension(R.dimen.dp_4).toInt()
                )
            }

            LANGUAGE_AR -> {
                titleView.setLineHeight(
                    context.resources.getDimension(R.dimen.sp_14).toInt()
                )
                setViewBottomMargin(
                    titleView,
                    context.resources.getDimension(R.dimen.dp_4).toInt()
                )
            }

            LANGUAGE_BO -> {
                titleView.setLineHeight(
                    context.resources.getDimension(R.dimen.sp_13).toInt()
                )
                setViewBottomMargin(
                    titleView, context.resources.getDimension(R.dimen.dp_4).toInt()
                )
            }
        }
    }

    /**
     * Only acts when the view's params are RelativeLayout params, and does nothing otherwise;
     * reassigning layoutParams makes the view request a new layout.
     */
    private fun setViewBottomMargin(view: View, bottomMargin: Int) {
        val params = view.layoutParams as? RelativeLayout.LayoutParams
        params?.bottomMargin = bottomMargin
        if (params != null) {
            view.layoutParams = params
        }
    }

    /**
     * Repeating the current type does nothing, so rebinding the same type never restarts an
     * animation or resets visibility.
     */
    fun setCurrentType(type: Int, isAnim: Boolean = false) {
        if (mCurrentType == type) return
        mCurrentType = type
        if (type == 14){
            if (isAnim) {
                mContentView?.let { showDeleteAnim(it) }
            }else {
                mContentView?.visibility = View.GONE
                mEmptyBgView?.visibility = View.VISIBLE
            }
        }else{
            // The function view only receives types other than 14, so after a switch to 14 it
            // keeps the last such type while hidden.
            mFunctionView?.currentType = type
            if (isAnim) {
                mContentView?.let { showAddAnim(it) }
            }else {
                mContentView?.visibility = View.VISIBLE
                mEmptyBgView?.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the plus icon when addable and the minus icon otherwise.
     */
    fun setIsAddable(addable: Boolean) {
        isAddable = addable
        mAddOrDeleteView?.setImageResource(if (addable) R.drawable.ic_plus_animated else R.drawable.ic_minus_animated)
    }

    /**
     * Type 14 and any value outside 1 to 13 give an empty string, so a description built from it
     * starts with just a space.
     */
    fun getFunctionName(): String {
        return when (this.mCurrentType) {
            1 -> resources.getString(R.string.scan_in_app, resources.getString(R.string.wechat))
            2 -> resources.getString(R.string.open_in_app, resources.getString(R.string.wechat))
            3 -> resources.getString(R.string.display_in_app, resources.getString(R.string.wechat))
            4 -> resources.getString(R.string.scan_in_app, resources.getString(R.string.alipay))
            5 -> resources.getString(R.string.open_in_app, resources.getString(R.string.alipay))
            6 -> resources.getString(R.string.display_in_app, resources.getString(R.string.alipay))
            7 -> resources.getString(R.string.scan_code)
            8 -> resources.getString(R.string.open_in_app, resources.getString(R.string.union_pay))
            9 -> resources.getString(R.string.flashlight)
            10 -> resources.getString(R.string.qf_function_10)
            11 -> resources.getString(R.string.qf_function_11)
            12 -> resources.getString(R.string.qf_function_12)
            13 -> resources.getString(R.string.qf_function_13)
            else -> ""
        }
    }


    /**
     * Cancelling first stops a running delete animation. If the content is already visible, it
     * only hides the empty background and returns without animating.
     */
    private fun showAddAnim(contentView: View) {
        contentView.animate().cancel()
        if (contentView.visibility == View.VISIBLE) {
            val emptyBg = mEmptyBgView
            if (emptyBg != null && emptyBg.visibility == View.VISIBLE) {
                emptyBg.visibility = View.GONE
            }
            return
        }
        // Grows from zero scale and alpha about its centre, taken from the current size, so a view
        // not yet measured, with width and height 0, pivots at its top-left corner.
        contentView.alpha = 0f
        contentView.scaleX = 0f
        contentView.scaleY = 0f
        contentView.visibility = View.VISIBLE
        contentView.pivotX = contentView.width / 2.0f
        contentView.pivotY = contentView.height / 2.0f
        contentView.animate()
            .alpha(1.0f)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setDuration(DURATION)
            .setInterpolator(interpolator)
            .setListener(HideViewListener(0,this))
            .start()
    }

    /**
     * The empty background is shown at once beneath the shrinking content; nothing animates if the
     * content is not already visible.
     */
    private fun showDeleteAnim(contentView: View) {
        contentView.animate().cancel()
        mEmptyBgView?.visibility = View.VISIBLE
        if (contentView.visibility != View.VISIBLE) return
        contentView.pivotX = contentView.width / 2.0f
        contentView.pivotY = contentView.height / 2.0f
        contentView.animate()
            .alpha(0.0f)
            .scaleX(0.0f)
            .scaleY(0.0f)
            .setDuration(DURATION)
            .setInterpolator(interpolator)
            .setListener(HideViewListener(1, contentView))
            .start()
    }

    companion object {
        private const val TAG = "ListAddableView"
        /**
         * A single interpolator is shared by every instance for both the add and delete
         * animations.
         */
        private val interpolator: PathInterpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        private const val DURATION: Long = 350
        const val LANGUAGE_AR = "ar"
        const val LANGUAGE_BO = "bo"
        const val LANGUAGE_MY = "my"
    }
}
