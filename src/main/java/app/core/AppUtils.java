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

import ap.e_2;
import ap.f_2;
import ap.i_2;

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

import cp.g_2;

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
        File zipDir = new File(zipDir()+"/"+DramelorSDK.userId);
        if (!zipDir.exists())
            zipDir.mkdir();
        return zipDir.getAbsolutePath();
    }

    public static boolean isAvailable() {
        return true;
    }

    public static boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(DramelorManager.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否安装了知识服务应用
     * @return
     */
    public static boolean isKnowledgeServiceInstalled() {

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

        float[] outerRadius = new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
        // 创建 ShaperDrawable 对象
        // 设置该图形圆角效果
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setCornerRadii(outerRadius);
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
        finalZip.delete();
        return unpassDir;
    }


    public static String joinAuthors(Content content){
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

        Author author = new Author();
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


        String authPath = content.getType()==0||content.getType()==2?
                articleDir(content.getContent_id()) + "/author.xml":articleDirWithSuffix(content.getContent_id()) + "/author.xml";

        File xmlFile = new File(authPath);

        g_2 f = new g_2();
        e_2 doc = null;
        try {
            doc = f.p(xmlFile);
        } catch (f_2 e) {
            e.printStackTrace();
        }
        if (doc != null){
            i_2 root = doc.m0();
            DramelorSDK.Log("" + root.getName());
            Iterator articleMetas = root.M0("contrib-group");
            while (articleMetas.hasNext()){
                Iterator contribs = ((i_2) articleMetas.next()).M0("contrib");
                while (contribs.hasNext()){
                    Contrib contrib = new Contrib();
                    i_2 caption = (i_2) contribs.next();
                    String name = caption.D0("name");
                    String type = caption.D0("type");
                    String authStr = caption.D0("");
                    contrib.setAff(authStr);
                    contrib.setName(name);
                    contrib.setType(type);
                    list_contrib.add(contrib);
                }
            }

            Iterator corresp_groups = root.M0("corresp-group");
            while (corresp_groups.hasNext()){
                Iterator corresps = ((i_2) corresp_groups.next()).M0("corresp");
                while (corresps.hasNext()){
                    i_2 corresp = (i_2) corresps.next();
                    String email = corresp.D0("email");
                    String linkName = corresp.O0();
                    linkName = linkName.replace(",Email","");
                    list_corresp.add(linkName+"!"+email);
                }
            }

            Iterator kwd_groups = root.M0("kwd-group");
            while (kwd_groups.hasNext()){
                Iterator kwds = ((i_2) kwd_groups.next()).M0("");
                while (kwds.hasNext()){
                    i_2 kwd = (i_2) kwds.next();
                    String kwdStr = kwd.O0();
                    list_kwd.add(kwdStr);
                }
            }

            Iterator funding_groups = root.M0("funding-group");
            while (funding_groups.hasNext()){
                Iterator fundings = ((i_2) funding_groups.next()).M0("funding");
                while (fundings.hasNext()){
                    i_2 funding = (i_2) fundings.next();
                    String fundingStr = funding.O0();
                    list_funding.add(fundingStr);
                }
            }

            Iterator author_notes = root.M0("author-notes");
            while (author_notes.hasNext()){
                Iterator fns = ((i_2) author_notes.next()).M0("");
                while (fns.hasNext()){
                    Fn fn_item = new Fn();
                    i_2 fn = (i_2) fns.next();
                    Iterator fnContet = fn.M0("");
                    while (fnContet.hasNext()){
                        i_2 content1 = (i_2) fnContet.next();
                        String bold = content1.D0("bold");
                        if (!TextUtils.isEmpty(bold)){
                            fn_item.setBold(bold);
                        }else {
                            String content_item = content1.P0();
                            if (!TextUtils.isEmpty(content_item)){
                                fn_item.setContent(content_item);
                            }
                        }
                    }
                    list_fn.add(fn_item);
                }
            }

            Iterator histories = root.M0("history");
            while (histories.hasNext()){
                i_2 history = (i_2) histories.next();
                Iterator dates = history.M0("date");
                while (dates.hasNext()){
                    History history_item = new History();
                    i_2 xmlElement = (i_2) dates.next();
                    String date_type = xmlElement.l("date-type");
                    String date = xmlElement.O0();
                    history_item.setDate_type(date_type);
                    history_item.setDate(date);
                    list_histories.add(history_item);
                }
            }

            Iterator editor_groups = root.M0("editor-group");
            while (editor_groups.hasNext()){
                Iterator editors = ((i_2) editor_groups.next()).M0("editor");
                while (editors.hasNext()){
                    String editor = ((i_2) editors.next()).O0();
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
        if (DramelorManager.getContext() == null)
            return "";
        File zipDir = new File(userZipDir()+"/"+ content_id+"");
        if (!zipDir.exists())
            zipDir.mkdir();
        return zipDir.getAbsolutePath();
    }
}
