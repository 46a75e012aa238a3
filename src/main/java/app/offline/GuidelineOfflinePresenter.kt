/*
 * Loads the downloaded guideline list off the main thread, pushes it to the view, and deletes
 * chosen entries before reloading. Loading takes the database PDF records, keeps only those whose
 * file still exists, and merges them with ebook records. A PDF is folded into the ebook with the
 * same guideline_id and sub_type, and the result is sorted newest first. The subscription is bound
 * to the view's lifecycle, so the view must also be a LifecycleOwner or the cast fails.
 */
package app.offline

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import app.common.prefs.ConfigPreferences
import app.pdfdownload.PdfStorage
import app.storage.DbManager
import app.util2.DateUtils
import app.util4.bindToLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.GuidelineOffline
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer
import java.io.File
import java.io.Serializable

class GuidelineOfflinePresenter internal constructor(
    private val view: GuidelineOfflineView,
    private val type: Int
) : OfflineActions, Serializable {

    override fun deleteOfflines(offlines: List<GuidelineOffline>) {
        for (offline in offlines) {
            deleteGuideline(offline)
        }
        // Reloads once, after all deletions, using the type passed at construction.
        loadOfflines(this.type)
    }

    /**
     * Returns true if either a PDF record or an ebook was removed. An id of -1 skips the PDF side.
     * The file and its saved page are removed only when markDeleted reports rows.
     */
    private fun deleteGuideline(guideline: GuidelineOffline): Boolean {
        val myCollect = DbManager.getUserGuidelineDatabase(AppApplication.instance)
        var pdfResult = 0
        var ebookResult = 0
        if (guideline.id != -1L) {
            pdfResult = myCollect.markDeleted(guideline.id)
            if (pdfResult > 0) {
                val fileName = guideline.file_name
                if (!TextUtils.isEmpty(fileName)) {
                    val file = File(PdfStorage.getStorageDir() + "/" + fileName)
                    file.delete()
                    ConfigPreferences.removePdfPage("page" + fileName)
                }
            }
        }
        if (myCollect.hasEbook(guideline.guideline_id, guideline.sub_type.toLong())) {
            ebookResult = myCollect.deleteEbook(guideline.guideline_id, guideline.sub_type.toLong())
        }
        return pdfResult > 0 || ebookResult > 0
    }


    override fun loadOfflines(type: Int) {
        createOfflineObservable()
            .compose<List<GuidelineOffline>>(ResultTransformers.schedulerTransformer())
            .bindToLifecycle(view as LifecycleOwner)
            .subscribe(
                Consumer { guidelineOfflineList ->
                    handleLoadResult(guidelineOfflineList)
                },
                Consumer { throwable ->
                    printError(throwable)
                }
            )
    }

    private fun handleLoadResult(list: List<GuidelineOffline>) {
        // An empty result still sends an empty list, so the view drops stale rows after showing
        // the message.
        if (list.size > 0) {
            view.showGuidelines(list)
        } else {
            view.showMessage("你的下载列表是空的", R.drawable.empty_no_download)
            val guidelineOfflineList = ArrayList<GuidelineOffline>()
            view.showGuidelines(guidelineOfflineList)
        }
    }

    private fun printError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun createOfflineObservable(): Observable<List<GuidelineOffline>> {
        return Observable.create { emitter ->
            queryOfflineGuidelines(emitter)
        }
    }

    private fun queryOfflineGuidelines(emitter: ObservableEmitter<List<GuidelineOffline>>) {
        val myCollect =
            DbManager.getUserGuidelineDatabase(AppApplication.instance)
        val list = ArrayList<GuidelineOffline>()
        // A missing database ends the stream with an error, which loadOfflines only prints.
        if (myCollect == null) {
            emitter.onError(Throwable("sdcardDAO is null"))
            return
        }
        val listEbook = myCollect.listEbooks()
        val listPdf = myCollect.searchOffline(
            null, type, null,
            arrayOf(2), 0, 200
        )
        list.addAll(listPdf)
        // 倒序遍历，删除本地文件已不存在的记录
        for (i in list.size - 1 downTo 0) {
            val file = File(PdfStorage.getStorageDir() + "/" + list[i].file_name)
            if (!file.exists()) {
                ConfigPreferences.removePdfPage("page" + list[i].file_name)
                list[i].download_flag = 0
                list.remove(list[i])
            }
        }
        for (ebook in listEbook) {
            for (pdf in list) {
                // The break is required because the PDF is removed from the list being iterated,
                // and continuing would throw ConcurrentModificationException. Example: an ebook
                // (7, 1) and a PDF (7, 1) leave one entry, and that ebook carries the PDF's
                // file_name and id.
                if (ebook.guideline_id == pdf.guideline_id && ebook.sub_type == pdf.sub_type) {
                    ebook.file_name = pdf.file_name
                    ebook.id = pdf.id
                    list.remove(pdf)
                    break
                }
            }
        }
        // Unmatched PDFs stay in the list, and every ebook, matched or not, is appended before the
        // newest-first sort.
        list.addAll(listEbook)
        list.sortWith { g1, g2 -> compareByTime(g1, g2) }
        emitter.onNext(list)
        emitter.onComplete()
    }

    /**
     * Sorts newest first; unparseable times count as 0 and end up last. Comparing signs avoids
     * overflow from casting the Long difference: time1 = 2000, time2 = 1000 gives -1, so g1 comes first.
     */
    private fun compareByTime(g1: GuidelineOffline, g2: GuidelineOffline): Int {
        val d1 = DateUtils.parseDate(g1.time, "yyyy-MM-dd HH:mm:ss")
        val time1 = d1?.time ?: 0L
        val d2 = DateUtils.parseDate(g2.time, "yyyy-MM-dd HH:mm:ss")
        val time2 = d2?.time ?: 0L
        val diff = time1 - time2
        return if (diff == 0L) 0 else if (diff > 0) -1 else 1
    }
}
