/*
 * Binds a list of Content records to rows that show a title, authors, a journal citation line,
 * read, download and like counts, an optional subject label, a document-type tag and a bought tag.
 * The row count follows contents. subjects and filteredSubjects are public fields set from outside
 * and are read only when a row's subject id is non-empty. Each bind sets every view's text or
 * visibility in both branches, because ViewHolders are recycled and would otherwise keep a
 * previous row's state. A row click goes to ContentLinkClickListener, which gets this adapter and
 * the bound content.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtils;

import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.entry.Buy_Subject_Data;
import com.dramelor.sdk.entry.Content;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter2 extends RecyclerView.Adapter {
    public Context context;
    /**
     * Replaced by the constructor argument. getItemCount calls size() on it without a null check,
     * so callers must pass a list.
     */
    public List<Content> contents = new ArrayList<>();
    /**
     * Catalogue used to label rows with a subject name; while it is null every subject label is
     * hidden.
     */
    public List<Buy_Subject_Data> subjects;
    /**
     * When non-empty it is searched instead of subjects, which narrows the subjects that can label
     * a row.
     */
    public List<Buy_Subject_Data> filteredSubjects;
    public ContentAdapter2(Context context,List<Content> contents){
        this.context = context;
        this.contents = contents;
    }
    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentHolder contentHolder=(ContentHolder)holder;
        Content content = contents.get(position);
        contentHolder.titleView.setText(TextUtils.isEmpty(content.getTitle())?"":content.getTitle());
        contentHolder.authorView.setText(AppUtils.joinAuthors(content));

        // Empty parts become empty strings but the separators stay. For example, journal X, year
        // 2020, vol 3, issue 2 and pages 10 to 20 give "X    2020,3(2) ;  10-20", and a record
        // with every part empty gives "    ,() ;  -".
        contentHolder.journalView.setText((TextUtils.isEmpty(content.getJournal_cn())?"":content.getJournal_cn())+"    "+
                (TextUtils.isEmpty(content.getYear())?"":content.getYear())+","+
                (TextUtils.isEmpty(content.getVol())?"":content.getVol())+"("+
                (TextUtils.isEmpty(content.getIssue())?"":content.getIssue())+") ;  "+
                (TextUtils.isEmpty(content.getArt_start_page())?"":content.getArt_start_page())+"-"+
                (TextUtils.isEmpty(content.getArt_end_page())?"":content.getArt_end_page()));

        contentHolder.readNumView.setText(TextUtils.isEmpty(content.getRead_num())?"":content.getRead_num());
        contentHolder.downloadNumView.setText(TextUtils.isEmpty(content.getDownload_num())?"":content.getDownload_num());
        contentHolder.zanNumView.setText(TextUtils.isEmpty(content.getSupport_num())?"":content.getSupport_num());
        Drawable drawable=context.getResources().getDrawable(R.drawable.zh_zan_num);
        Drawable checkedDrawable=context.getResources().getDrawable(R.drawable.zh_zaned_num);
        // setCompoundDrawables draws with a drawable's existing bounds, so both icons are given
        // bounds equal to their minimum size before use.
        drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
        checkedDrawable.setBounds(0, 0,checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
        // A null or zero isZan picks the plain icon; any other value picks the checked one.
        contentHolder.zanNumView.setCompoundDrawables(content.getIsZan()==null||content.getIsZan()==0?drawable:checkedDrawable,null,null,null);
        contentHolder.itemView.setOnClickListener(new ContentLinkClickListener(this,content));
        // There are three outcomes. No subject id, or no catalogue, hides the label. Otherwise the
        // first catalogue entry whose chdsubject contains any of the content's subject ids
        // supplies the label text, and no match hides it.
        if(TextUtils.isEmpty(content.getSubject_id())){
            contentHolder.subjectView.setVisibility(View.GONE);
        }else if(subjects!=null){
            boolean isExist=false;
            Buy_Subject_Data buy_subject_data =null;
            // Both branches run the same search and differ only in which list they scan.
            if(filteredSubjects!=null&& filteredSubjects.size()>0){
                for (Buy_Subject_Data subject_d :filteredSubjects) {
                    // A null id array skips every subject, so the label ends up hidden.
                    String[] subjectIds = content.getListSubject_id();
                    if (subjectIds == null) {
                        continue;
                    }
                    for (String string :subjectIds) {
                        if(subject_d.getChdsubject().contains(string)){
                            isExist = true;
                            buy_subject_data =subject_d;
                            // The inner break stops at the first matching id, and the outer check
                            // stops at the first matching subject, so list order decides which
                            // name is shown.
                            break;
                        }
                    }
                    if(isExist){
                        break;
                    }
                }
                if (isExist) {
                    contentHolder.subjectView.setVisibility(View.VISIBLE);
                    contentHolder.subjectView.setText(buy_subject_data.getSubjectname());
                } else {
                    contentHolder.subjectView.setVisibility(View.GONE);
                }
            }else {
                for (Buy_Subject_Data subject_d : subjects) {
                    String[] subjectIds = content.getListSubject_id();
                    if (subjectIds == null) {
                        continue;
                    }
                    for (String string : subjectIds) {
                        if (subject_d.getChdsubject().contains(string)) {
                            isExist = true;
                            buy_subject_data = subject_d;
                            break;
                        }
                    }
                    if (isExist) {
                        break;
                    }
                }
                if (isExist) {
                    contentHolder.subjectView.setVisibility(View.VISIBLE);
                    contentHolder.subjectView.setText(buy_subject_data.getSubjectname());
                } else {
                    contentHolder.subjectView.setVisibility(View.GONE);
                }
            }
        }else {
            contentHolder.subjectView.setVisibility(View.GONE);

        }

        // The document-type tag appears only for a non-empty value.
        if(TextUtils.isEmpty(content.getDoc_type())){
            contentHolder.docTypeView.setVisibility(View.GONE);
        }else {
            contentHolder.docTypeView.setVisibility(View.VISIBLE);
            contentHolder.docTypeView.setText(content.getDoc_type());
        }
        // The bought label shows when the content's app value contains the current
        // DramelorManager.appid.
        if(content.getApp().contains(DramelorManager.appid)){
            contentHolder.boughtView.setText("已购");
            contentHolder.boughtView.setVisibility(View.VISIBLE);
        }else{
            contentHolder.boughtView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so RecyclerView can add it itself while
        // the item XML's layout params are kept.
        View itemView = LayoutInflater.from(context).inflate(R.layout.zh_item_content, parent, false);
        ContentHolder viewHolder =new ContentHolder(itemView);
        return viewHolder;
    }

    /**
     * Looks up the row's TextViews once per inflated row, so binding does not repeat findViewById.
     */
    public static class ContentHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView authorView;
        public TextView journalView;
        public TextView subjectView;
        public TextView docTypeView;
        public TextView readNumView;
        public TextView downloadNumView;
        public TextView zanNumView;
        public TextView boughtView;//已购标签
        public ContentHolder(View view) {
            super(view);
            titleView = (TextView)view.findViewById(R.id.tv_title);
            authorView = (TextView)view.findViewById(R.id.author);
            journalView = (TextView)view.findViewById(R.id.tv_series);
            readNumView = (TextView)view.findViewById(R.id.tv_readnum);
            downloadNumView = (TextView)view.findViewById(R.id.tv_downnum);
            zanNumView = (TextView)view.findViewById(R.id.tv_zannum);
            subjectView = (TextView)view.findViewById(R.id.content_subject);
            docTypeView = (TextView)view.findViewById(R.id.content_doc_type);
            boughtView = (TextView)view.findViewById(R.id.content_hasbuyit);
        }
    }


}
