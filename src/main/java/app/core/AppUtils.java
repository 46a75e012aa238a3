/*
 * Shared static helpers cover app-private directories on external storage, text-input filters, a
 * rounded-border drawable, author-name joining and a ten-thread background pool. They also choose
 * a downloader by content type and parse an article's author.xml into an Author. The directory
 * helpers nest: zipDir, then userZipDir per DramelorSDK.userId, then a directory per content id.
 * Each creates its level when absent and returns an empty string when DramelorManager has no
 * context. parseAuthor and prepareContentFile build on those paths, and AesFileDecryptor runs its
 * work through runInBackground.
 */
package app.core;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

import app.download.HtmlDownLoadInfo;
import app.download.PdfDownLoadInfo;
import app.download.TrialDownLoadInfo;
import app.util.FileUtils;

import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Author;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Contrib;
import com.dramelor.sdk.entry.Fn;
import com.dramelor.sdk.entry.History;
import com.dramelor.sdk.inter.ILoadFileInterface;

import org.dom4j.io.SAXReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils  {
    static {
        Pattern.compile("");
    }
    /**
     * An InputFilter that returns an empty string drops the typed text, and one that returns null
     * keeps it. This filter rejects any input in which the pattern finds a match anywhere,
     * ignoring case. The pattern is compiled again on every edit.
     */
    public static final InputFilter rejectMatchFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher m = Pattern.compile("",Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE).matcher(source);
            if (m.find()) {
                return "";
            }
            return null;
        }
    };
    /**
     * Like the filter above, but case-sensitive and using matches, so input is dropped only when
     * the whole typed chunk matches.
     */
    public static final InputFilter rejectFullMatchFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher m = Pattern.compile("").matcher(source.toString());
            if (m.matches()) {
                return "";
            }
            return null;
        }
    };

    public static String currentPath = null;

    /**
     * 用户文件存储目录
     * @return
     */
    public static String userCacheDir() {
        // Returns the per-user directory named by DramelorSDK.userId inside the app's external
        // files directory, creating both. The parent is made with mkdirs first, so the
        // single-level mkdir below can succeed.
        if (DramelorManager.getContext() == null)
            return "";

        StringBuilder builder = new StringBuilder();
        String contextPath = "";
        if (DramelorManager.getContext() != null) {
            File filesDir = DramelorManager.getContext().getExternalFilesDir("");
            if (!filesDir.exists())
                filesDir.mkdirs();
            contextPath = filesDir.getAbsolutePath();
        }
        builder.append(contextPath).append("/").append(DramelorSDK.userId);
        File destFile = new File(builder.toString());
        if (!destFile.exists()) destFile.mkdir();
        return destFile.getAbsolutePath();
    }

    /**
     * zip文件夹路径
     * @return
     */
    public static String zipDir(){
        // Uses the external files subdirectory "zip", creating it and any parents when absent.
        if (DramelorManager.getContext() == null)
            return "";
        File zipDir = DramelorManager.getContext().getExternalFilesDir("zip");
        if (!zipDir.exists())
            zipDir.mkdirs();
        return zipDir.getAbsolutePath();
    }


    public static String userZipDir(){
        if (DramelorManager.getContext() == null)
            return "";
        // zipDir() runs first and makes sure the parent exists, which the single-level mkdir
        // needs.
        File zipDir = new File(zipDir()+"/"+DramelorSDK.userId);
        if (!zipDir.exists())
            zipDir.mkdir();
        return zipDir.getAbsolutePath();
    }

    /**
     * Reports true with no condition checked.
     */
    public static boolean isAvailable() {
        return true;
    }

    public static boolean hasPhoneStatePermission() {
        // Compares the current READ_PHONE_STATE grant for the SDK's context with
        // PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(DramelorManager.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否安装了知识服务应用
     * @return
     */
    public static boolean isKnowledgeServiceInstalled() {

        // Scans the installed packages for one exact package name and stops at the first hit. It
        // returns false when none matches or the list is null.
        List<PackageInfo> packages =DramelorManager.getContext()
                .getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equals("com.cmaph.knowledgeservice")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置背景为圆角，边框。
     * @param radius
     * @param color
     * @param solid
     * @param strokeWidth
     * @return
     */
    public static GradientDrawable roundedBackground(int radius, int color, boolean solid, int strokeWidth) {

        // There are eight values because corner radii come as an x and y pair for each of the four
        // corners, so radius 8 rounds every corner by 8 pixels.
        float[] outerRadius = new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
        // 创建 ShaperDrawable 对象
        // 设置该图形圆角效果
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setCornerRadii(outerRadius);
        // solid gives a filled shape with a zero-width stroke. Otherwise the fill is transparent
        // and only a border of strokeWidth in color is drawn.
        int backgroundColor = solid?color:Color.TRANSPARENT;//只填充背景或者只有边框
        shapeDrawable.setColor(backgroundColor);
        shapeDrawable.setStroke(solid?0:strokeWidth,color);
        return shapeDrawable;
    }


    /**
     * 准备要阅读的内容文件
     * @return
     */
    public static File prepareContentFile(ILoadFileInterface.InfoDownLoad infoDownLoad) {
        System.out.println("当前线程为：" + Thread.currentThread().getName());
        File unpassDir = new File(userZipDir());
        File finalZip  = new File(zipDir(),infoDownLoad.getZipName());
        FileUtils.addFileToZip(finalZip,"",unpassDir.getAbsolutePath());
        // Only type 2 content takes this step. An exception from it is printed and swallowed, and
        // the passed file is deleted after the try either way.
        if (infoDownLoad.getContent().getType()==2) {
            try {
                FileUtils.encryptFileToZip(new File(infoDownLoad.getPassedFile()),
                        infoDownLoad.getUnPassFile()
                        ,AesEncrypter.encrypt(infoDownLoad.getContent().getContent_id(),""));

            } catch (Exception e) {
                e.printStackTrace();
            }
            new File(infoDownLoad.getPassedFile()).delete();
        }
        // The zip named by getZipName in zipDir is deleted before returning. The caller gets the
        // per-user zip directory itself, not a file inside it.
        finalZip.delete();
        return unpassDir;
    }


    public static String joinAuthors(Content content){
        // Starts from author 1, then appends authors 3 through 9 in order. Each field is split on
        // commas, and a comma goes before a name only when the text so far is not empty. Example:
        // author 1 "A", author 3 "B,C" and author 5 "D" give "A,B,C,D". With author 1 empty the
        // result starts "B,C". Spaces around names are kept and empty fields are skipped.
        StringBuilder builder = new StringBuilder(content.getAuthor_1());

        if (!TextUtils.isEmpty(content.getAuthor_3())){
            String[] split = content.getAuthor_3().split(",");
            for (String author : split) {
                builder.append((TextUtils.isEmpty(builder.toString())?"":",")+author+"");
            }
        }
        if (!TextUtils.isEmpty(content.getAuthor_4())){
            String[] split = content.getAuthor_4().split(",");
            for (String author : split) {
                builder.append((TextUtils.isEmpty(builder.toString())?"":",")+author+"");
            }
        }
        if (!TextUtils.isEmpty(content.getAuthor_5())){
            String[] split = content.getAuthor_5().split(",");
            for (String author : split) {
                builder.append((TextUtils.isEmpty(builder.toString())?"":",")+author+"");
            }
        }
        if (!TextUtils.isEmpty(content.getAuthor_6())){
            String[] split = content.getAuthor_6().split(",");
            for (String author : split) {
                builder.append((TextUtils.isEmpty(builder.toString())?"":",")+author+"");
            }
        }
        if (!TextUtils.isEmpty(content.getAuthor_7())){
            String[] split = content.getAuthor_7().split(",");
            for (String author : split) {
                builder.append((TextUtils.isEmpty(builder.toString())?"":",")+author+"");
            }
        }
        if (!TextUtils.isEmpty(content.getAuthor_8())){
            String[] split = content.getAuthor_8().split(",");
            for (String author : split) {
                builder.append((TextUtils.isEmpty(builder.toString())?"":",")+author+"");
            }
        }
        if (!TextUtils.isEmpty(content.getAuthor_9())){
            String[] split = content.getAuthor_9().split(",");
            for (String author : split) {
                builder.append((TextUtils.isEmpty(builder.toString())?"":",")+author+"");
            }
        }
        return builder.toString();
    }


    public static long lastTime = 0;
    /**
     * Fixed pool of ten threads shared by all background work. With all ten busy, further tasks
     * wait in the pool's queue instead of starting new threads.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(10);

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }


    /**
     * 根据内容信息创建下载器
     * @param content
     * @return
     */
    public static ILoadFileInterface.InfoDownLoad createDownloadInfo(Content content) {
        ILoadFileInterface.InfoDownLoad obj = null;
        int type = content.getType();
        int finalType = type;
        content.setType(finalType);
        // Type 0 maps to HtmlDownLoadInfo, 1 and 3 to TrialDownLoadInfo, and every other value,
        // including 2, to PdfDownLoadInfo.
        switch (finalType) {
            case 0:
                obj = new HtmlDownLoadInfo(content);
                break;
            case 1:
            case 3:
                obj = new TrialDownLoadInfo(content);
                break;
            default:
                obj = new PdfDownLoadInfo(content);
                break;
        }
        return obj;
    }


    /**
     * 解析作者xml到内存
     * @param content
     */
    public static Author parseAuthor(Content content) {

        // All seven lists are attached to the Author before parsing and filled in place. A missing
        // or unreadable author.xml therefore still yields an Author with the content id and empty
        // lists.
        Author author = new Author();
        author.id = content.getContent_id();
        List<Contrib> list_contrib = new ArrayList<>();
        List<String> list_corresp = new ArrayList<>();
        List<String> list_kwd = new ArrayList<>();
        List<String> list_funding = new ArrayList<>();
        List<Fn> list_fn = new ArrayList<>();
        List<History> list_histories = new ArrayList<>();
        List<String> list_editor = new ArrayList<>();

        author.setList_contrib(list_contrib);
        author.setList_corresp(list_corresp);
        author.setList_kwd(list_kwd);
        author.setList_funding(list_funding);
        author.setList_author_notes(list_fn);
        author.setList_history(list_histories);
        author.setList_editor(list_editor);


        // Content of type 0 or 2 reads author.xml from articleDir, and every other type from
        // articleDirWithSuffix. Both calls create the directory when it is absent.
        String authPath = content.getType()==0||content.getType()==2?
                articleDir(content.getContent_id()) + "/author.xml":articleDirWithSuffix(content.getContent_id()) + "/author.xml";

        File xmlFile = new File(authPath);

        SAXReader f = new SAXReader();
        Document doc = null;
        try {
            // A DocumentException is printed and leaves doc null, which skips all parsing below.
            doc = f.read(xmlFile);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        if (doc != null){
            Element root = doc.getRootElement();
            DramelorSDK.Log("" + root.getName());
            // A contrib-group may hold many contrib elements. elementText yields null for a
            // missing child, so name, type or aff can be null.
            Iterator articleMetas = root.elementIterator("contrib-group");
            while (articleMetas.hasNext()){
                Iterator contribs = ((Element) articleMetas.next()).elementIterator("contrib");
                while (contribs.hasNext()){
                    Contrib contrib = new Contrib();
                    Element caption = (Element) contribs.next();
                    String name = caption.elementText("name");
                    String type = caption.elementText("type");
                    String authStr = caption.elementText("");
                    contrib.setAff(authStr);
                    contrib.setName(name);
                    contrib.setType(type);
                    list_contrib.add(contrib);
                }
            }

            Iterator corresp_groups = root.elementIterator("corresp-group");
            while (corresp_groups.hasNext()){
                Iterator corresps = ((Element) corresp_groups.next()).elementIterator("corresp");
                while (corresps.hasNext()){
                    Element corresp = (Element) corresps.next();
                    String email = corresp.elementText("email");
                    // getText returns only this element's own text, not the email child's. So a
                    // corresp text of "Author A,Email" with email E becomes the entry "Author
                    // A!E".
                    String linkName = corresp.getText();
                    linkName = linkName.replace(",Email","");
                    list_corresp.add(linkName+"!"+email);
                }
            }

            Iterator kwd_groups = root.elementIterator("kwd-group");
            while (kwd_groups.hasNext()){
                Iterator kwds = ((Element) kwd_groups.next()).elementIterator("");
                while (kwds.hasNext()){
                    Element kwd = (Element) kwds.next();
                    String kwdStr = kwd.getText();
                    list_kwd.add(kwdStr);
                }
            }

            Iterator funding_groups = root.elementIterator("funding-group");
            while (funding_groups.hasNext()){
                Iterator fundings = ((Element) funding_groups.next()).elementIterator("funding");
                while (fundings.hasNext()){
                    Element funding = (Element) fundings.next();
                    String fundingStr = funding.getText();
                    list_funding.add(fundingStr);
                }
            }

            Iterator author_notes = root.elementIterator("author-notes");
            while (author_notes.hasNext()){
                Iterator fns = ((Element) author_notes.next()).elementIterator("");
                while (fns.hasNext()){
                    // Every element this iterator returns becomes one Fn. Among its inner
                    // elements, one with a non-empty bold child sets the bold text; otherwise its
                    // non-empty trimmed text sets the content. Later elements overwrite earlier
                    // values.
                    Fn fn_item = new Fn();
                    Element fn = (Element) fns.next();
                    Iterator fnContet = fn.elementIterator("");
                    while (fnContet.hasNext()){
                        Element content1 = (Element) fnContet.next();
                        String bold = content1.elementText("bold");
                        if (!TextUtils.isEmpty(bold)){
                            fn_item.setBold(bold);
                        }else {
                            String content_item = content1.getTextTrim();
                            if (!TextUtils.isEmpty(content_item)){
                                fn_item.setContent(content_item);
                            }
                        }
                    }
                    list_fn.add(fn_item);
                }
            }

            Iterator histories = root.elementIterator("history");
            while (histories.hasNext()){
                Element history = (Element) histories.next();
                Iterator dates = history.elementIterator("date");
                while (dates.hasNext()){
                    History history_item = new History();
                    Element xmlElement = (Element) dates.next();
                    // One History per date element holds its date-type attribute and text. A
                    // missing attribute gives null.
                    String date_type = xmlElement.attributeValue("date-type");
                    String date = xmlElement.getText();
                    history_item.setDate_type(date_type);
                    history_item.setDate(date);
                    list_histories.add(history_item);
                }
            }

            Iterator editor_groups = root.elementIterator("editor-group");
            while (editor_groups.hasNext()){
                Iterator editors = ((Element) editor_groups.next()).elementIterator("editor");
                while (editors.hasNext()){
                    // Each editor entry keeps only that element's own text.
                    String editor = ((Element) editors.next()).getText();
                    list_editor.add(editor);
                }
            }
        }
        return author;
    }

    /**
     * 文件夹路径
     * @param content_id
     * @return
     */
    public static String articleDir(String content_id) {
        // Per-content directory under userZipDir, created with a single-level mkdir once
        // userZipDir has made its parent.
        if (DramelorManager.getContext() == null)
            return "";
        File zipDir = new File(userZipDir()+"/"+ content_id);
        if (!zipDir.exists())
            zipDir.mkdir();
        return zipDir.getAbsolutePath();
    }

    /**
     * 文件夹路径
     * @param content_id
     * @return
     */
    public static String articleDirWithSuffix(String content_id) {
        // Builds a directory path from userZipDir and the content id, and creates it with mkdir
        // when absent.
        if (DramelorManager.getContext() == null)
            return "";
        File zipDir = new File(userZipDir()+"/"+ content_id+"");
        if (!zipDir.exists())
            zipDir.mkdir();
        return zipDir.getAbsolutePath();
    }
}
