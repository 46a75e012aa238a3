/*
 * Shows one medication question with its options, lets the user pick options and submit, then
 * marks options right or wrong and reveals the analysis. Loading, submitting, selecting and
 * results all go through QuestionViewModel. The activity starts requests but ignores their direct
 * results, and the observers registered in observeViewModel redraw the screen from live data. The
 * first question load starts only after the options container has been laid out and the state
 * layout manager attached; it runs again on a new intent or a retry tap. Back and the up button
 * both leave through finishWithResult, and the share menu item opens a WeChat share sheet.
 */
package cn.dorvebex.drug.ui.faq

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import app.binding.FaqBinding
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.drug.bean.Question
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.MainActivity
import cn.dorvebex.guideline.android.R
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog
import com.mob.onekeyshare.customizeshare.Platform
import app.di.AppComponentHolder
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import javax.inject.Inject
import repository.GuidelineRepository
import app.common.prefs.StorageDirs
import statelayout.RetryCallback
import statelayout.StateLayoutManager
import app.ui.RoundTagSpan
import app.util4.LogUtil
import app.util4.autoDispose
import app.util4.showToast
import app.question.QuestionViewModel

/**
 * Expects an "id" extra holding the question id and an optional "from" extra; without an id it
 * shows a toast and finishes.
 */
class FaqActivity : BaseActivity() {
	private var questionId: String? = null
	private var from: String? = null
	private var question: Question? = null
	/**
	 * Assigned only in showQuestion from the question's isAnswered flag, and decides between
	 * RESULT_OK and RESULT_CANCELED in finishWithResult.
	 */
	private var answered = false
	private lateinit var mLayoutMgr: StateLayoutManager
	private lateinit var mViewModel: QuestionViewModel
	@Inject
	lateinit var mRepo: GuidelineRepository
	private lateinit var mBinding: FaqBinding
	private lateinit var onBackPressedCallback: OnBackPressedCallback
	/**
	 * Turns the view model's map of zero-based option index to correctness into the one-based
	 * numbers, as strings, of the options judged wrong; for example {0=true, 2=false} gives ["3"].
	 * It is empty until a result map exists.
	 */
	private val wrongAnswers: List<String> get() = mViewModel.optionResultsLive.value.orEmpty().filterValues { !it }.keys.map { (it + 1).toString() }
	private var shareImagePath: String? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		mBinding = FaqBinding.inflate(layoutInflater)
		setContentView(mBinding.root)

		setHeaderTitle("用药问答")

		AppComponentHolder.obtain().appComponent.inject(this)

		// Must come after inject, because the factory reads the lateinit mRepo.
		mViewModel = ViewModelProviders.of(this, QuestionViewModel.QuestionViewModelFactory(mRepo))
			.get(QuestionViewModel::class.java)

		observeViewModel()
		// Fills questionId before setupLayoutManager posts the first load, which reads it.
		readIntentExtras()
		setupLayoutManager()
		bindClickListeners()
		initOnBackPressedCallback()
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		menuInflater.inflate(R.menu.menu_question_detail, menu)
		return true
	}

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		// setIntent makes readIntentExtras see the new extras instead of those that first started
		// the screen, and the question is then reloaded for the new id.
		setIntent(intent)
		readIntentExtras()
		recordView()
	}

	/**
	 * 从通知栏进入的页面，点击返回按钮，跳回首页
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			android.R.id.home -> {
				finishWithResult()
				true
			}

			R.id.share -> {
				showShareDialog()
				true
			}

			else -> super.onOptionsItemSelected(item)
		}
	}

	private fun onSubmitClick(activity: FaqActivity, view: View) {
		activity.fetchQuestionStatus()
	}

	private fun onOptionClick(activity: FaqActivity, position: Int, view: View) {
		// Only records the choice in the view model; repainting happens in
		// highlightSelectedOptions when selectedOptionsLive changes.
		activity.mViewModel.selectOption(position)
	}

	private fun bindClickListeners() {
		mBinding.btnSubmit.setOnClickListener { view ->
			onSubmitClick(this@FaqActivity, view)
		}
	}

	/**
	 * Each live value drives one handler. shareLive, subtitleLive and favLive switch the state
	 * layout to content, error and empty, ignoring the values they carry.
	 */
	private fun observeViewModel() {
		mViewModel.questionLive.observe(this) { question ->
			onQuestionLoaded(this@FaqActivity, question)
		}
		mViewModel.shareLive.observe(this) { show ->
			onContentShown(this@FaqActivity, show)
		}
		mViewModel.subtitleLive.observe(this) { message ->
			onContentError(this@FaqActivity, message)
		}
		mViewModel.favLive.observe(this) { show ->
			onContentEmpty(this@FaqActivity, show)
		}
		mViewModel.loadingLive.observe(this) { show ->
			toggleBusy(this@FaqActivity, show)
		}
		mViewModel.titleLive.observe(this) { message ->
			showMessage(this@FaqActivity, message)
		}
		mViewModel.selectedOptionsLive.observe(this) { list ->
			highlightSelectedOptions(this@FaqActivity, list)
		}
		mViewModel.optionResultsLive.observe(this) { map ->
			showAnswerResult(this@FaqActivity, map)
		}
	}

	/**
	 * Submits through the view model for the current user id, runs on the schedulers from
	 * ResultTransformers and is disposed at ON_DESTROY. Both subscribe handlers are empty, so this
	 * method does nothing with the outcome or an error.
	 */
	private fun fetchQuestionStatus() {
		mViewModel.submitAnswer(AppApplication.getCurrentUserid())
			.compose(ResultTransformers.schedulerTransformer())
			.autoDispose(this, Lifecycle.Event.ON_DESTROY)
			.subscribe({ }, { })
	}

	private fun onQuestionLoaded(activity: FaqActivity, question: Question) {
		activity.showQuestion(question)
	}

	private fun showAnswerResult(
		activity: FaqActivity, map: Map<
				@kotlin.ParameterName(
					name = "answered"
				) Int, @kotlin.ParameterName(
					name = "correct"
				) Boolean>
	) {
		// Once results exist the submit button is hidden and the analysis shown, matching how
		// renderOptions draws an already answered question.
		activity.mBinding.btnSubmit.visibility = View.GONE
		activity.mBinding.analysisLayout.visibility = View.VISIBLE
		map.let {
			// Keys are zero-based indices into optionsLayout's children, so the map must refer to
			// options already rendered. Only options present in the map are restyled; the others
			// keep their current look.
			for ((k, v) in it) {
				val childAt = activity.mBinding.optionsLayout.getChildAt(k)
				val serialText = childAt.findViewById<TextView>(R.id.textSerial)
				val contentText = childAt.findViewById<TextView>(R.id.textOptionContent)
				val statusIcon = childAt.findViewById<ImageView>(R.id.icStatus)
				statusIcon.visibility = View.VISIBLE
				if (v) {
					childAt.setBackgroundResource(R.drawable.dra_faq_option_correct)
					statusIcon.setImageResource(R.mipmap.ic_faq_options_right)
					serialText.setTextColor(
						ContextCompat.getColor(
							activity,
							R.color.col_faq_correct
						)
					)
					contentText.setTextColor(
						ContextCompat.getColor(
							activity,
							R.color.col_faq_correct
						)
					)
				} else {
					childAt.setBackgroundResource(R.drawable.dra_faq_option_wrong)
					statusIcon.setImageResource(R.mipmap.ic_faq_options_wrong)
					serialText.setTextColor(
						ContextCompat.getColor(
							activity,
							R.color.col_faq_wrong
						)
					)
					contentText.setTextColor(
						ContextCompat.getColor(
							activity,
							R.color.col_faq_wrong
						)
					)
				}
			}
		}
	}

	// A recreated screen gets the retained state at start, before the posted attach; the load that
	// the attach starts sets the state again.
	private fun onContentShown(activity: FaqActivity, show: Boolean) {
		if (activity::mLayoutMgr.isInitialized) activity.mLayoutMgr.showContent()
	}

	private fun onContentError(activity: FaqActivity, message: String) {
		if (activity::mLayoutMgr.isInitialized) activity.mLayoutMgr.showError()
	}

	private fun onContentEmpty(activity: FaqActivity, show: Boolean) {
		if (activity::mLayoutMgr.isInitialized) activity.mLayoutMgr.showEmpty()
	}

	private fun toggleBusy(activity: FaqActivity, show: Boolean) {
		if (show) {
			activity.showBusyProgress()
		} else {
			activity.dismissBusyProgress()
		}
	}

	private fun showMessage(activity: FaqActivity, message: String) {
		activity.showToast(message)
	}

	private fun highlightSelectedOptions(
		activity: FaqActivity,
		list: List<@kotlin.ParameterName(name = "selected") Int>
	) {
		val size = activity.mBinding.optionsLayout.childCount
		// repeat runs once per child. Every option is first reset to unselected with the default
		// text colour, and then only the indices in the list are marked, so deselected options
		// lose their highlight and an empty list clears them all.
		repeat((0 until size).count()) {
			activity.mBinding.optionsLayout.getChildAt(it).isSelected = false
			activity.mBinding.optionsLayout.getChildAt(it).findViewById<TextView>(R.id.textSerial)
				.setTextColor(ContextCompat.getColor(activity, R.color.text_color_333))
			activity.mBinding.optionsLayout.getChildAt(it)
				.findViewById<TextView>(R.id.textOptionContent)
				.setTextColor(ContextCompat.getColor(activity, R.color.text_color_333))
		}
		// Indices are zero-based positions in optionsLayout, so [0, 2] highlights options A and C.
		for (selected in list) {
			LogUtil.logDebug("observer", selected)
			activity.mBinding.optionsLayout.getChildAt(selected).isSelected = true
			activity.mBinding.optionsLayout.getChildAt(selected).findViewById<TextView>(R.id.textSerial)
				.setTextColor(ContextCompat.getColor(activity, R.color.text_blue))
			activity.mBinding.optionsLayout.getChildAt(selected)
				.findViewById<TextView>(R.id.textOptionContent)
				.setTextColor(ContextCompat.getColor(activity, R.color.text_blue))
		}
	}

	private fun initOnBackPressedCallback() {
		// Enabled from creation, so system back always goes through finishWithResult instead of a
		// plain finish.
		onBackPressedCallback = object : OnBackPressedCallback(true) {
			override fun handleOnBackPressed() {
				finishWithResult()
			}
		}
		onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
	}

	private fun setupLayoutManager() {
		// Posted so the attach happens after optionsLayout has been laid out. The analysis panel
		// stays hidden until an answered question or a result shows it.
		mBinding.optionsLayout.post {
			initLayoutManager(this@FaqActivity)
		}
		mBinding.analysisLayout.visibility = View.GONE
	}

	private fun initLayoutManager(activity: FaqActivity) {
		activity.mBinding.apply {
			val t = btnSubmit.top
			activity.mLayoutMgr =
				StateLayoutManager.attach(optionsRow, object : RetryCallback() {
					override fun setLoadingEvent(loadingView: View?) {
						super.setLoadingEvent(loadingView)
					}

					override fun setRetryEvent(retryView: View?) {
						retryView?.setOnClickListener {
							activity.recordView()
						}
					}
				})
		}
		// The first load starts only here, after the manager exists, so the state changes it
		// triggers have somewhere to show.
		activity.recordView()
	}

	private fun renderOptions(question: Question, answered: Boolean) {
		// Rebuilds every option view from scratch, so rendering the same question again leaves no
		// duplicates.
		mBinding.optionsLayout.removeAllViews()
		mBinding.btnSubmit.isSelected = true
		question.options.forEachIndexed { index, option ->
			val optionView =
				layoutInflater.inflate(R.layout.item_faq_options, mBinding.optionsLayout, false)

			val serialText = optionView.findViewById<TextView>(R.id.textSerial)
			val contentText = optionView.findViewById<TextView>(R.id.textOptionContent)
			val statusIcon = optionView.findViewById<ImageView>(R.id.icStatus)
			// Set inside the loop, so a question with no options leaves the analysis text
			// unchanged.
			mBinding.analysisText.text = question.analysis
			// The letter comes from the zero-based index: 0 gives A and 2 gives C.
			serialText.text = ('A' + index).toString()
			contentText.text = option
			if (answered) {
				mBinding.btnSubmit.visibility = View.GONE
				mBinding.analysisLayout.visibility = View.VISIBLE
				statusIcon.visibility = View.VISIBLE
				// Answers and wrong results are compared as one-based numbers in string form, so
				// index 1 (B) is matched as "2". A correct option is shown selected with the right
				// icon, an option in wrongAnswers gets the wrong styling, and any other option
				// hides its icon but keeps its space.
				if (question.answers.contains((index + 1).toString())) {
					optionView.isSelected = true
					statusIcon.setImageResource(R.mipmap.ic_faq_options_right)
				} else if (wrongAnswers.contains((index + 1).toString())) {
					optionView.setBackgroundResource(R.drawable.dra_faq_option_wrong)
					statusIcon.setImageResource(R.mipmap.ic_faq_options_wrong)
					serialText.setTextColor(ContextCompat.getColor(this, R.color.col_faq_wrong))
					contentText.setTextColor(ContextCompat.getColor(this, R.color.col_faq_wrong))
				} else {
					statusIcon.visibility = View.INVISIBLE
				}
			} else {
				// An unanswered question gets no result icons, and each option becomes clickable,
				// passing its zero-based index to the view model.
				statusIcon.visibility = View.INVISIBLE
				optionView.setOnClickListener(View.OnClickListener { view ->
					onOptionClick(
						this@FaqActivity,
						index, view
					)
				})
			}
			mBinding.optionsLayout.addView(optionView)
		}
	}

	private fun showQuestion(question: Question) {
		this.question = question
		answered = question.isAnswered
		// Builds a rounded tag that reads 多选 for multiple choice or 单选 for single choice and sits
		// before the title.
		val tag = RoundTagSpan.TagBuilder(this@FaqActivity)
			.setTextColor(R.color.text_blue)
			.setBackgroundColor(R.color.text_blue)
			.setTextSize(26F)
			.addText(if (question.isMulti) "多选" else "单选")
			.setMargin(5)
			.setPadding(6)
			.setStrokeStyle()
			.build()
		val tagText = StringBuilder().append(tag)
		val builder = SpannableStringBuilder(tagText)
		builder.append(" " + question.title)
		// The span covers the tag text plus the following space, so a tag string of length n gives
		// the range 0 to n+1.
		builder.setSpan(tag, 0, tagText.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		mBinding.apply {
			questionTitleText.text = builder
			dateText.text = question.releaseDate
		}

		renderOptions(question, question.isAnswered)
	}

	private fun recordView() {
		// Loads the question for questionId through the view model with the fixed arguments as
		// they stand; a null id would be sent as the text "null". The handlers are empty, so data
		// and errors reach the screen only through whatever the view model publishes.
		mViewModel.fetchQuestion("app", "guide_android", "view", questionId.toString())
			.compose(ResultTransformers.schedulerTransformer())
			.autoDispose(this)
			.subscribe({ }, { })
	}

	/**
	 * 推送进入时回到首页，否则带结果关闭页面
	 */
	private fun finishWithResult() {
		// An "app_push" source returns to MainActivity with CLEAR_TOP instead of to a caller. Any
		// other source, including the null one left by start(), returns the id, with RESULT_OK
		// only if the question was answered when last shown.
		if ("app_push" == from) {
			val intent = Intent(mContext, MainActivity::class.java)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			startActivity(intent)
			finish()
		} else {
			val intent = Intent().apply {
				putExtra("id", questionId)
			}
			setResult(if (answered) RESULT_OK else RESULT_CANCELED, intent)
			finish()
		}
	}

	/**
	 * 获取intent
	 */
	private fun readIntentExtras() {
		questionId = intent.extras?.getString("id")
		from = intent.extras?.getString("from")
		// TextUtils.isEmpty covers both a missing and an empty id. finish does not stop the
		// caller, so onCreate still runs its remaining setup.
		if (TextUtils.isEmpty(questionId)) {
			this.showToast("问题不存在")
			finish()
		}
	}

	/**
	 * 初始化分享的图片
	 */
	private fun initShareImagePath() {
		try {
			// The file lives in the cache directory and is written only when missing, so later
			// shares reuse the same image.
			shareImagePath = "${StorageDirs.getCacheDirectory()}/ic_launcher.png"
			val file = File(shareImagePath)
			if (!file.exists()) {
				file.createNewFile()
				try {
					val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.share_icon_gray)
					// The format comes from the text after the first dot in the path. If it
					// contains PNG, PNG is used and the quality of 50 has no effect; otherwise the
					// image is JPEG at quality 50.
					FileOutputStream(file).use { fos ->
						if (!shareImagePath!!.substring(
								shareImagePath!!.indexOf(".") + 1
							)
								.uppercase(Locale.getDefault())
								.contains("PNG")
						) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
						} else {
							bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos)
						}
						fos.flush()
					}
				} catch (th: Throwable) {
					// A partly written file is removed so that the next call writes it again. The
					// rethrown error is printed by the outer catch, and shareImagePath stays set
					// either way.
					file.delete()
					throw th
				}
			}
		} catch (t: Throwable) {
			t.printStackTrace()
		}
	}

	private fun showShareDialog() {
		// Until the question has loaded there is nothing to share, and the tap does nothing.
		question ?: return
		// Runs on every share but writes the icon file only when it is missing.
		initShareImagePath()

		val platforms = ArrayList<Platform>(2)
		platforms.add(Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false))
		platforms.add(
			Platform(
				R.drawable.ssdk_oks_classic_wechatmoments,
				"朋友圈",
				WechatMoments.NAME,
				false
			)
		)

		// The question id fills in the link used as both the title link and the page link.
		val shareContent = String.format("https://m.drugqa.example/drug/q/%s", questionId)
		// show() returns the dialog whose window is restyled below; the !! throws if that dialog
		// has no window.
		val window = CustomizedShareDialog.Companion.Builder(this)
			.platforms(platforms)
			.imagePath(shareImagePath!!)
			.title(question!!.title)
			.titleUrl(shareContent)
			.url(shareContent)
			.text(question!!.content)
			.site(getString(R.string.app_name))
			.siteUrl("https://www.drugqa.example")
			.wxPath("")
			.isNetImage("0")
			.callback(object : cn.sharesdk.framework.PlatformActionListener {
				// Cancel and success each show a toast, while an error is only printed.
				override fun onCancel(platform: cn.sharesdk.framework.Platform?, i: Int) {
					this@FaqActivity.showToast("取消分享")
				}

				override fun onComplete(
					platform: cn.sharesdk.framework.Platform?,
					i: Int,
					map: HashMap<String, Any>?
				) {
					this@FaqActivity.showToast("分享成功")
				}

				override fun onError(platform: cn.sharesdk.framework.Platform?, i: Int, throwable: Throwable?) {
					throwable?.printStackTrace()
				}
			})
			.show().window!!
		window.apply {
			// With the background cleared, bottom gravity and the full display width, the sheet
			// spans the bottom edge of the screen.
			setBackgroundDrawable(null)
			val lp = window.attributes
			lp.gravity = Gravity.BOTTOM
			// 拉伸
			val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
			lp.width = wm.defaultDisplay.width
			attributes = lp
		}
	}

	companion object {
		/**
		 * Passes only the id, so a screen opened this way leaves through the result branch of
		 * finishWithResult.
		 */
		fun start(context: Context, questionId: String) {
			val intent = Intent(context, FaqActivity::class.java)
			val bundle = Bundle()
			bundle.putString("id", questionId)
			intent.putExtras(bundle)
			context.startActivity(intent)
		}
	}
}
